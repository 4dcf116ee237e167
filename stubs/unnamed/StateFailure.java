// Stand-in for Guava's checkState failure: logs it, and the caller goes on with null.
package unnamed;

import android.util.Log;

public final class StateFailure {
    private StateFailure() {
    }

    public static void report(String message) {
        Log.e("SchedulerConfig", "Illegal state: " + message);
    }
}
