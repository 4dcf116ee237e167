// Stand-in for Play services' SuccessContinuation.
package unnamed;

public interface ResultContinuation {
    AsyncResult extractResult(Object result);
}
