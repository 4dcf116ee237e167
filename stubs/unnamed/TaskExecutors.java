// Stand-in for Play services' TaskExecutors.
package unnamed;

public final class TaskExecutors {
    public static final MainThreadExecutor mainThread = new MainThreadExecutor();

    private TaskExecutors() {
    }
}
