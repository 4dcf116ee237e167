/*
 * Plays a script of JSON lines against a started MainActivity. Each line is one step, keyed
 * "method", "push", "tap" or "permission". Every step prints what it sent, and after each one the
 * main looper is idled until outstanding channel replies have come back or about two seconds have
 * passed. Then every showing notification is printed. The fields waiting, seen and newest carry
 * state between steps: how many calls still await a reply, which notifications were already seen,
 * and which one a later "tap" acts on.
 */
package com.naqlni.mishwar_admin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ChannelCodec;
import unnamed.ChannelError;
import unnamed.MethodCall;
import unnamed.StringCodec;

/**
 * Starts MainActivity and plays the file named by -Dlines, one host action a line, printing what
 * comes back. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Counts channel calls that have not been answered yet; the idle loop after each step waits on
     * it.
     */
    private final AtomicInteger waiting = new AtomicInteger();
    /**
     * Notifications already printed, so that a notification is taken as newest only the first time
     * it appears.
     */
    private final Set<Notification> seen = new HashSet<>();
    /**
     * The most recently appeared notification; it is null until one is shown, and it stays set
     * after it goes away.
     */
    private Notification newest;

    @Test
    public void play() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("lines")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            JSONObject step = new JSONObject(line);
            if (step.has("method")) {
                String method = step.getString("method");
                // In org.json isNull is also true for a missing key, so "args" may be left out for
                // a null argument.
                Object args = step.isNull("args") ? null : step.get("args");
                // Incremented before sending because the reply can run inside send itself. If it
                // ran first, the count would briefly go negative.
                waiting.incrementAndGet();
                activity.messenger.send("com.naqlni.mishwar_admin/emergency",
                        ChannelCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args, 19, false)), reply -> {
                            waiting.decrementAndGet();
                            System.out.println("< " + method + ": " + describe(reply));
                        });
            } else if (step.has("push")) {
                Map<String, String> data = new HashMap<>();
                JSONObject push = step.getJSONObject("push");
                for (Iterator<String> keys = push.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, push.getString(key));
                }
                Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage(data));
            } else if (step.has("tap")) {
                // A tap needs the newest notification to still be showing. One that was cancelled
                // or timed out is reported instead of tapped.
                if (newest == null || !shadowOf(manager).getAllNotifications().contains(newest)) {
                    System.out.println("  no notification showing to tap");
                } else {
                    // "ack" uses the first action; any other value taps the notification body.
                    PendingIntent intent = step.getString("tap").equals("ack")
                            ? newest.actions[0].actionIntent : newest.contentIntent;
                    controller.newIntent(shadowOf(intent).getSavedIntent());
                }
            } else if (step.has("permission")) {
                ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
                // Started activities that are not permission requests are taken off the queue and
                // skipped until a permission request is found.
                while (request != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
                    request = shadowOf(activity).getNextStartedActivityForResult();
                }
                if (request == null) {
                    System.out.println("  no permission request open");
                } else {
                    boolean granted = step.getBoolean("permission");
                    // The shadow's permission state is set to the answer first, so later
                    // permission checks agree with the result delivered below.
                    if (granted) {
                        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
                    } else {
                        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
                    }
                    // Answered as the system's permission screen answers it.
                    shadowOf(activity).receiveResult(request.intent, -1, new Intent(request.intent)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {granted ? 0 : -1}));
                }
            }
            // The first pass idles once without sleeping. Further passes of 20 ms run only while
            // calls are unanswered, up to 99 of them, about two seconds, and unanswered calls are
            // then left behind.
            for (int i = 0; i < 100 && (i == 0 || waiting.get() > 0); i++) {
                Thread.sleep(i == 0 ? 0 : 20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            showNotifications(shadowOf(manager).getAllNotifications());
        }
    }

    private void showNotifications(List<Notification> showing) {
        if (showing.isEmpty()) {
            System.out.println("  (no notifications showing)");
        }
        for (Notification notification : showing) {
            // add returns true only for a notification not seen before, and that one becomes
            // newest.
            if (seen.add(notification)) {
                newest = notification;
            }
            System.out.println("  [notification] " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private static String describe(ByteBuffer reply) {
        // A null reply is how the channel answers a method it has no handler for.
        if (reply == null) {
            return "not implemented";
        }
        try {
            return "value " + ChannelCodec.INSTANCE.decodeEnvelope(reply);
        } catch (ChannelError e) {
            return "error " + e.code + ": " + e.getMessage();
        } catch (IllegalArgumentException e) {
            // The handler threw: the four-element envelope ["error", message, null, stack trace].
            try {
                // Element 1 of that array is the message.
                return "error: " + new JSONArray(StringCodec.decode(reply)).opt(1);
            } catch (JSONException unreadable) {
                return "unreadable reply " + StringCodec.decode(reply);
            }
        }
    }
}
