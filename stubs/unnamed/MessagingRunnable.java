// Stand-in for Firebase Cloud Messaging's token deletion task.
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public class MessagingRunnable implements Runnable {
    private final FirebaseMessaging messaging;
    private final TaskCompletionSource source;

    public MessagingRunnable(FirebaseMessaging messaging, TaskCompletionSource source, int kind) {
        this.messaging = messaging;
        this.source = source;
    }

    /**
     * Kind 1 deletes the token, then completes the source.
     */
    @Override
    public void run() {
        messaging.token = null;
        source.setResult(null);
    }
}
