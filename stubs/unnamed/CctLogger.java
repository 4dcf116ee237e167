// Stand-in for the data-transport library's logging helper.
package unnamed;

import android.util.Log;

public final class CctLogger {
    private CctLogger() {
    }

    /**
     * Tags begin with "Transport.", unlike the library's "TransportRuntime." prefix.
     */
    public static String tag(String name) {
        return "Transport." + name;
    }

    public static void error(String name, String message, Throwable error) {
        Log.e(tag(name), message, error);
    }

    public static void debug(String name, String format, Object arg) {
        String tag = tag(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }
}
