/*
 * Robolectric tests that drive each method of the emergency channel through the activity's
 * messenger and decode the replies with ChannelCodec. Unlike AlertsTest, the notification
 * permission starts ungranted here, and grant() gives it when a test needs it. send() keeps idling
 * the main looper until a reply arrives or about a second has passed, so the Firebase-backed calls
 * can also be tested. The tests cover local test alerts, FCM token and registration state,
 * disconnecting, acknowledgements, pending taps, the settings openers, the permission request and
 * unknown methods.
 */
package com.naqlni.mishwar_admin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ChannelCodec;
import unnamed.ChannelError;
import unnamed.MethodCall;
import unnamed.StringCodec;

@RunWith(RobolectricTestRunner.class)
public class EmergencyChannelTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own started activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @Test
    public void localTestPostsOnlyWithPermission() {
        assertEquals("permission_or_channel_blocked", call("localTest"));
        assertTrue(shown().isEmpty());
        // The default of true means the test fails if readiness leaves out the permission field.
        assertFalse(((JSONObject) call("readiness")).optBoolean("permission", true));
        grant();
        assertEquals("posted", call("localTest"));
        assertEquals("عرض الجاهزية", shown().get(0).actions[1].title);
    }

    @Test
    public void enableFcmTokenAndServerRegistered() {
        assertNull(call("fcmToken"));
        // enableFCM answers with the token, and fcmToken then returns the same value. Before
        // enabling, fcmToken answers null.
        assertEquals(call("enableFCM"), call("fcmToken"));
        assertEquals(true, call("serverRegistered"));
        JSONObject r = (JSONObject) call("readiness");
        assertTrue(r.optBoolean("fcmEnabled") && r.optBoolean("tokenReady"));
        assertTrue(r.optLong("serverRegisteredAt") > 0);
    }

    @Test
    public void disconnectFcmClearsAlertsAndState() {
        grant();
        Object token = call("enableFCM");
        call("serverRegistered");
        call("localTest");
        tap();
        assertEquals(true, call("disconnectFCM"));
        assertTrue(shown().isEmpty());
        JSONObject r = (JSONObject) call("readiness");
        // Both flags default to true here, so a missing field also fails the check.
        assertFalse(r.optBoolean("fcmEnabled", true) || r.optBoolean("tokenReady", true));
        assertEquals(0, r.optLong("serverRegisteredAt", -1));
        assertNull(call("pending"));
        assertNull(call("fcmToken"));
        // Enabling again is expected to produce a different token from the one before the
        // disconnect.
        assertNotEquals(token, call("enableFCM"));
    }

    @Test
    public void acknowledgedCancelsAndBlocksKey() {
        grant();
        push("incident7", "1");
        assertEquals(true, decode(send("acknowledged", Map.of("event_key", "incident7"))));
        assertTrue(shown().isEmpty());
        long until = activity.getSharedPreferences("mishwar_emergency_state", 0).getLong("ack_incident7", 0);
        assertEquals(System.currentTimeMillis() + 3_600_000L, until, 60_000L);
        // Attempt 2 of the acknowledged key is not shown while the acknowledgement holds.
        push("incident7", "2");
        assertTrue(shown().isEmpty());
    }

    @Test
    public void acknowledgedWithOddArguments() {
        // Missing arguments are answered true, but a non-map argument makes the handler fail, and
        // its reply is an envelope starting with "error".
        assertEquals(true, call("acknowledged"));
        assertTrue(StringCodec.decode(send("acknowledged", 7).get(0)).startsWith("[\"error\""));
    }

    @Test
    public void pendingAnswersTapRecordOrNull() {
        grant();
        push("incident9", "1");
        tap();
        assertEquals("{\"id\":42,\"key\":\"incident9\",\"action\":\"open\",\"local\":false}", call("pending").toString());
        assertEquals(true, call("consumePending"));
        assertNull(call("pending"));
        activity.getSharedPreferences("mishwar_emergency_state", 0).edit().putString("pending", "{\"id\":1}").commit();
        // A stored record without the fields of a tap, here just an id, reads as no pending tap.
        assertNull(call("pending"));
    }

    @Test
    public void openSettingsScreens() {
        assertEquals("#Intent;action=android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS;end", opened("openDndSettings"));
        assertEquals("#Intent;action=android.settings.CHANNEL_NOTIFICATION_SETTINGS;S.android.provider.extra.CHANNEL_ID="
                + "mishwar_emergency;S.android.provider.extra.APP_PACKAGE=com.naqlni.mishwar_admin;end",
                opened("openNotificationSettings"));
        assertEquals("package:com.naqlni.mishwar_admin#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;end",
                opened("openBatterySettings"));
    }

    @Test
    public void requestPermissionAnswersUsersChoice() {
        var first = send("requestPermission", null);
        // Sends the request without waiting on its answer; the reply comes only once the user
        // answers.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // While the first request is open, a second is refused with PERMISSION_PENDING instead of
        // being parked.
        assertEquals("PERMISSION_PENDING", assertThrows(ChannelError.class, () -> call("requestPermission")).code);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the user denies, as the permission screen answers
        shadowOf(activity).receiveResult(asked, -1,
                new Intent(asked).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {-1}));
        // The denial answers the first call false.
        assertEquals(false, decode(first));
        // With the permission still denied, a new request is parked again and gets no reply yet.
        assertTrue(send("requestPermission", null).isEmpty());
        grant();
        assertEquals(true, call("requestPermission"));
    }

    @Test
    public void otherMethodIsNotImplemented() {
        // An unknown method gets a null reply, the channel's "not implemented".
        assertNull(send("reboot", null).get(0));
    }

    private List<ByteBuffer> send(String method, Object args) {
        var replies = new ArrayList<ByteBuffer>();
        activity.messenger.send("com.naqlni.mishwar_admin/emergency",
                ChannelCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args, 19, false)), replies::add);
        // Polls at most 50 times with a 20 ms park, about one second in all, idling the main
        // looper each time so replies posted to it get delivered.
        for (int i = 0; i < 50 && replies.isEmpty(); i++) {
            LockSupport.parkNanos(20_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return replies;
    }

    private Object decode(List<ByteBuffer> replies) {
        // Exactly one reply is required; a missing or repeated answer fails here.
        assertEquals(1, replies.size());
        return ChannelCodec.INSTANCE.decodeEnvelope(replies.get(0));
    }

    private Object call(String method) {
        return decode(send(method, null));
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private void push(String key, String attempt) {
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage(Map.of("event_key", key,
                "emergency_id", "42", "expires_at_ms", "" + (System.currentTimeMillis() + 600_000L), "attempt", attempt)));
    }

    private void tap() {
        // newIntent delivers the tap through onNewIntent, the same way a running activity receives
        // it.
        controller.newIntent(shadowOf(shown().get(0).contentIntent).getSavedIntent());
    }

    private List<Notification> shown() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private String opened(String method) {
        assertEquals(true, call(method));
        return shadowOf(activity).getNextStartedActivity().toUri(0);
    }
}
