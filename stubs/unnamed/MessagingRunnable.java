// Stand-in for Firebase Cloud Messaging's token deletion task.
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public class MessagingRunnable implements Runnable {
    private final FirebaseMessaging messaging;
    private final TaskCompletionSource source;
    public final int kind;

    public MessagingRunnable(FirebaseMessaging messaging, TaskCompletionSource source, int kind) {
        this.messaging = messaging;
        this.source = source;
        this.kind = kind;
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
