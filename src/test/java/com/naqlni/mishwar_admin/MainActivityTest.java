/*
 * Starts MainActivity and checks that its emergency channel answers "readiness" at once with the
 * initial state. The reply is decoded inside the callback, and the list is checked right after
 * send without idling any looper, so the answer must be given synchronously.
 */
package com.naqlni.mishwar_admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelCodec;
import unnamed.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndAnswersReadinessOnItsChannel() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Object> replies = new ArrayList<>();
        activity.messenger.send("com.naqlni.mishwar_admin/emergency",
                ChannelCodec.INSTANCE.encodeMethodCall(new MethodCall("readiness", null, 19, false)),
                reply -> replies.add(ChannelCodec.INSTANCE.decodeEnvelope(reply)));
        assertEquals(1, replies.size());
        JSONObject readiness = (JSONObject) replies.get(0);
        // The readiness object is expected to hold exactly 17 fields, so any added or removed
        // field fails this test.
        assertEquals(17, readiness.length());
        // Before any alert is tried, the last result reads "not_tested".
        assertEquals("not_tested", readiness.getString("lastResult"));
        // 4 is NotificationManager.IMPORTANCE_HIGH, the importance given to the emergency channel
        // in ChannelHelper.
        assertEquals(4, readiness.getInt("channelImportance"));
    }
}
