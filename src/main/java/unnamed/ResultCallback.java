/*
 * Answers a Firebase task's success: kind 1 (fcmToken) with the value, kind 0 (disconnectFCM)
 * with true.
 */
package unnamed;

public final class ResultCallback {
    private final MethodResult result;
    private final int kind;

    public ResultCallback(MethodResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    public void onResult(Object value) {
        result.success(kind == 1 ? value : Boolean.TRUE);
    }
}
