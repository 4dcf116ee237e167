/*
 * Answers a failed Firebase task with an error whose code names the call: 0 enableFCM,
 * 1 disconnectFCM, 2 fcmToken.
 */
package unnamed;

public final class ErrorReporterCallback {
    private static final String[] CODES = {"ENABLE_FCM_FAILED", "DISCONNECT_FCM_FAILED", "FCM_TOKEN_FAILED"};

    private final MethodResult result;
    private final int code;

    public ErrorReporterCallback(MethodResult result, int code) {
        this.result = result;
        this.code = code;
    }

    public void onFailure(Exception exception) {
        result.error(CODES[code], exception.getMessage(), null);
    }
}
