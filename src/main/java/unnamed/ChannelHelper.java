/*
 * API 26 helpers for the emergency notification channel and its notifications, kept apart so
 * that older devices never load the channel classes.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

public final class ChannelHelper {
    private ChannelHelper() {
    }

    /**
     * Returns the emergency channel, or null when it has not been created.
     */
    public static NotificationChannel getEmergencyChannel(NotificationManager manager) {
        return manager.getNotificationChannel("mishwar_emergency");
    }

    public static void prepareChannel() {
    }

    public static NotificationChannel newChannel() {
        return new NotificationChannel("mishwar_emergency", "تنبيهات الطوارئ", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("بلاغات الطوارئ التي تحتاج متابعة من الإدارة");
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static void configureChannelAlerts(NotificationChannel channel) {
        channel.enableVibration(true);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
    }

    /**
     * Lets the alerts through Do Not Disturb where the user has granted policy access.
     */
    public static void finishChannel(NotificationChannel channel) {
        channel.setBypassDnd(true);
    }

    public static Notification.Builder newBuilder(Context context) {
        return new Notification.Builder(context, "mishwar_emergency");
    }

    public static void setTimeout(Notification.Builder builder, long durationMs) {
        builder.setTimeoutAfter(durationMs);
    }
}
