// Stand-in for a four-value tuple of the data-transport library, also a logger of formatted lines.
package unnamed;

import android.util.Log;

public class BackendRequest {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public BackendRequest(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public void log(String format, Object... args) {
        Log.d("BackendRequest", String.format(format, args));
    }
}
