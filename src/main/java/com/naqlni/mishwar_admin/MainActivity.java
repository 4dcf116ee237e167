/*
 * The app's start: hosts the engine's channels, hands emergency taps to EmergencyNotifier and
 * answers the notification-permission request that the emergency channel parks here.
 */
package com.naqlni.mishwar_admin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import unnamed.ChannelCodec;
import unnamed.ChannelMessenger;
import unnamed.DispatchingCallback;
import unnamed.EmergencyNotifier;
import unnamed.EventBatchBuilder;
import unnamed.MethodResult;

public class MainActivity extends Activity {
    /**
     * Holds the channel call waiting for the permission answer; onRequestPermissionsResult answers
     * it at most once and then clears it.
     */
    public MethodResult pendingPermissionResult;
    public ChannelMessenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new ChannelMessenger();
        // Tests reach the emergency handler by sending to this channel name on messenger, so the
        // string must match the one they use.
        new EventBatchBuilder(messenger, "com.naqlni.mishwar_admin/emergency", ChannelCodec.INSTANCE, 18)
                .setHandler(new DispatchingCallback(0, this));
        new EmergencyNotifier(messenger, 15);
        // Handles the launch intent here so that a tap which starts the app is seen; taps that
        // arrive while the activity already runs come through onNewIntent instead.
        EmergencyNotifier.handleIntent(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EmergencyNotifier.handleIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no parked call, are ignored.
        if (requestCode == 6841 && pendingPermissionResult != null) {
            // A cancelled request has an empty grantResults, so it is answered false, the same as
            // a denial.
            pendingPermissionResult.success(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            // Cleared so that a later result with the same code cannot answer the same call twice.
            pendingPermissionResult = null;
        }
    }
}
