// Stand-in for Flutter's JSON wrapping utility and Firebase's wakeful-intent holder.
package unnamed;

import android.content.Intent;
import android.os.PowerManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class NotificationLauncher {
    /**
     * Wake locks held while the work started for an intent runs.
     */
    public static final Map<Intent, PowerManager.WakeLock> HELD = new ConcurrentHashMap<>();

    private NotificationLauncher() {
    }

    /**
     * A JSON-ready value: null becomes JSONObject.NULL, maps, collections and arrays are wrapped
     * deeply, JSON and primitive values stay as they are.
     */
    public static Object wrap(Object value) {
        return JSONObject.wrap(value);
    }

    public static void completeIntent(Intent intent) {
        PowerManager.WakeLock wakeLock = HELD.remove(intent);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
