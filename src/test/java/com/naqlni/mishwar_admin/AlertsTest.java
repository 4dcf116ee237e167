/*
 * Robolectric tests that post emergency alerts straight through EmergencyNotifier or through
 * PushService and check what is shown, what is refused and what the emergency channel then
 * reports. Each test starts a fresh MainActivity with the notification permission granted.
 * Payloads come from alert(), which sets a fixed key and id and an expiry relative to now. Results
 * are read from the string returned by postEmergencyNotification, from the notification manager's
 * shadow and from "readiness" and "pending" calls. Taps are replayed by handing a notification's
 * saved intents to onNewIntent.
 */
package com.naqlni.mishwar_admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelCodec;
import unnamed.EmergencyNotifier;
import unnamed.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private static final String KEY = "incident_0001", BLOCKED = "permission_or_channel_blocked",
            PERM = "android.permission.POST_NOTIFICATIONS";
    private MainActivity a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(a.getApplication()).grantPermissions(PERM);
    }

    private static Map<String, String> alert(String key, String attempt, long in) {
        // The map is copied into a HashMap because Map.of cannot be changed and rejects nulls, and
        // tests put null values into it. For example, attempt is added afterwards so it can be
        // null.
        Map<String, String> m = new HashMap<>(Map.of("event_key", key, "emergency_id", "42",
                "expires_at_ms", "" + (System.currentTimeMillis() + in)));
        m.put("attempt", attempt);
        return m;
    }

    private String post(String key, String attempt) {
        // 600_000 ms puts the expiry ten minutes ahead, inside the window that refusalsAndExpiry
        // shows is accepted.
        return post(alert(key, attempt, 600_000));
    }

    private String post(Map<String, String> m) {
        return EmergencyNotifier.instance.postEmergencyNotification(a, m, false);
    }

    private JSONObject call(String method) {
        Object[] out = new Object[1];
        // The reply arrives inside send, so out[0] is already set when send returns; a null or
        // non-object reply, such as an empty "pending", gives null.
        a.messenger.send("com.naqlni.mishwar_admin/emergency", ChannelCodec.INSTANCE.encodeMethodCall(
                new MethodCall(method, null, 19, false)), r -> out[0] = ChannelCodec.INSTANCE.decodeEnvelope(r));
        return out[0] instanceof JSONObject ? (JSONObject) out[0] : null;
    }

    private List<Notification> shown() {
        return shadowOf(a.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Intent action(int i) {
        return shadowOf(shown().get(0).actions[i].actionIntent).getSavedIntent();
    }

    @Test
    public void pushShowsRemoteAlert() {
        Robolectric.setupService(PushService.class)
                .onMessageReceived(new RemoteMessage(alert(KEY, "1", 600_000)));
        var n = shown().get(0);
        assertEquals("تنبيه طوارئ في مشوار", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("استلمت التنبيه", n.actions[0].title);
        assertEquals("فتح البلاغ", n.actions[1].title);
        // The alert's timeout is expected to match the ten-minute expiry, with 10 s of slack for
        // the time between building the payload and posting it.
        assertEquals(600_000, n.getTimeoutAfter(), 10_000);
        var r = call("readiness");
        assertEquals("remote_notification_posted", r.opt("lastResult"));
        assertEquals(KEY, r.opt("lastEvent"));
        assertTrue(r.optLong("lastPushAt") > 0 && r.optLong("lastPostedAt") > 0);
    }

    @Test
    public void tapOpenStoresPending() {
        post(KEY, "1");
        a.onNewIntent(shadowOf(shown().get(0).contentIntent).getSavedIntent());
        assertEquals("{\"id\":42,\"key\":\"incident_0001\",\"action\":\"open\",\"local\":false}",
                "" + call("pending"));
    }

    @Test
    public void ackOnLocalAlert() {
        call("localTest");
        // The key is read before the tap because the acknowledged notification is gone afterwards.
        String key = action(0).getStringExtra("emergency_key");
        a.onNewIntent(action(0));
        assertTrue(shown().isEmpty());
        assertTrue(call("pending").optBoolean("local"));
        // Attempt 2 of the acknowledged local alert's key is still refused.
        assertEquals("duplicate", post(key, "2"));
    }

    @Test
    public void attemptParsing() {
        // "+2" is accepted as a new attempt. "x" then also posts, so it is not read as the same
        // attempt as "+2".
        assertEquals("posted", post(KEY, "+2"));
        assertEquals("posted", post(KEY, "x"));
        // Each value here is expected to count as attempt 1 and so to repeat the attempt that "x"
        // marked. That covers null, empty, a bare sign, and numbers too big for an int: 2147483648
        // is Integer.MAX_VALUE + 1.
        for (String asOne : new String[] {"1", null, "", "-", "2147483648", "99999999999"}) {
            assertEquals(asOne, "duplicate", post(KEY, asOne));
        }
    }

    @Test
    public void refusalsAndExpiry() {
        // Each case breaks one field: no key, a key containing a space, no id, a negative id, no
        // expiry, or an attempt outside 1 to 5. Parsable out-of-range attempts are refused, unlike
        // the unparsable ones in attemptParsing.
        for (String[] kv : new String[][] {{"event_key", null}, {"event_key", "bad key"}, {"emergency_id", null},
                {"emergency_id", "-1"}, {"expires_at_ms", null}, {"attempt", "0"}, {"attempt", "6"}, {"attempt", "-1"}}) {
            var m = alert(KEY, "1", 600_000);
            m.put(kv[0], kv[1]);
            assertEquals(kv[1], "invalid", post(m));
        }
        assertEquals("expired", post(alert(KEY, "1", -1_000)));
        // 3_605_000 ms is more than an hour ahead and counts as expired, while 3_595_000 ms, just
        // under an hour, still posts.
        assertEquals("expired", post(alert(KEY, "1", 3_605_000)));
        assertTrue(shown().isEmpty());
        assertEquals("posted", post(alert(KEY, "1", 3_595_000)));
    }

    @Test
    public void dedupMarkersAndCleanUp() {
        var prefs = a.getSharedPreferences("mishwar_emergency_state", 0);
        long now = System.currentTimeMillis();
        // The seeded markers expired a millisecond ago, so they must not block anything. Even
        // seen_stale_01_1 lets attempt 1 post, and the other two are expected to be removed by
        // that post.
        prefs.edit().putLong("seen_stale_01_1", now - 1).putLong("seen_stale_01_2", now - 1)
                .putLong("ack_stale_01", now - 1).commit();
        assertEquals("posted", post("stale_01", "1"));
        assertTrue(!prefs.contains("seen_stale_01_2") && !prefs.contains("ack_stale_01"));
        assertEquals("posted", post(KEY, "2"));
        assertEquals("posted", post(KEY, "3"));
        assertEquals("duplicate", post(KEY, "2"));
        EmergencyNotifier.acknowledge(a, KEY);
        // Only the stale_01 alert is left, so acknowledging KEY removed the single notification
        // shown for its attempts.
        assertEquals(1, shown().size());
        // The acknowledgement is stored as an expiry about one hour ahead, checked to within a
        // minute.
        assertEquals(now + 3_600_000, prefs.getLong("ack_" + KEY, 0), 60_000);
        assertEquals("duplicate", post(KEY, "4"));
        // The stale marker was replaced by a fresh one when stale_01 posted, so the same attempt
        // is now a duplicate.
        assertEquals("duplicate", post("stale_01", "1"));
    }

    @Test
    public void blockedPermissionOrChannel() {
        var app = shadowOf(a.getApplication());
        var nm = a.getSystemService(NotificationManager.class);
        app.denyPermissions(PERM);
        assertEquals(BLOCKED, post(KEY, "1"));
        app.grantPermissions(PERM);
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals(BLOCKED, post(KEY, "1"));
        shadowOf(nm).setNotificationsEnabled(true);
        assertEquals("posted", post(KEY, "1"));
        // Recreating the channel with importance 0 counts as a blocked channel, and the alert
        // posted earlier stays.
        nm.createNotificationChannel(new NotificationChannel("mishwar_emergency", "off", 0));
        assertEquals(BLOCKED, post(KEY, "2"));
        assertEquals(1, shown().size());
    }

    @Test
    public void handleIntentFilters() {
        post(KEY, "1");
        // The action is changed to one the app does not use, so the tap must be ignored.
        a.onNewIntent(new Intent(action(1)).setAction("VIEW"));
        for (String[] bad : new String[][] {{"emergency_key", null}, {"emergency_key", "bad"},
                {"emergency_id", null}, {"emergency_action", "dismiss"}}) {
            a.onNewIntent(new Intent(action(1)).putExtra(bad[0], bad[1]));
        }
        // None of the malformed taps left a pending record.
        assertEquals(null, call("pending"));
        a.onNewIntent(action(0));
        assertEquals("ack", call("pending").opt("action"));
        // After this ack tap the key still takes a new attempt, unlike after
        // EmergencyNotifier.acknowledge in dedupMarkersAndCleanUp.
        assertEquals("posted", post(KEY, "2"));
    }
}
