// Stand-in for Play services' task Continuation.
package unnamed;

public interface TaskContinuation {
    Object retryOnFidConflict(Task task);
}
