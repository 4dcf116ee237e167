/*
 * Answers enableFCM with the token once Firebase has it, recording whether a token is ready.
 */
package unnamed;

import com.naqlni.mishwar_admin.MainActivity;

public final class EnableFcmCallback {
    private final MainActivity activity;
    private final MethodResult result;

    public EnableFcmCallback(MainActivity activity, MethodResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void onResult(Object token) {
        String value = (String) token;
        activity.getSharedPreferences("mishwar_emergency_state", 0).edit()
                .putBoolean("token_ready", value != null && !value.isEmpty()).apply();
        result.success(value);
    }
}
