// Stand-in for Guava's checkNotNull failure: logs it, and the caller goes on with null.
package unnamed;

import android.util.Log;

public final class NullFailure {
    private NullFailure() {
    }

    public static void report(String message) {
        Log.e("SchedulerConfig", "Null value: " + message);
    }
}
