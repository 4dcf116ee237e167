// Stand-in for Firebase Cloud Messaging's token service; no server: tokens are made here.
package com.google.firebase.messaging;

import java.util.UUID;

import unnamed.Task;
import unnamed.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final Settings settings = new Settings();
    /**
     * The cached registration token, or null when there is none.
     */
    public volatile String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing here starts on its own, so there is no auto-init to switch.
     */
    public void setAutoInitEnabled(boolean enabled) {
    }

    /**
     * Answers the cached token, making a new random one when there is none.
     */
    public synchronized Task getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(token);
    }

    public String getCachedToken() {
        return token;
    }

    public static class Settings {
        public volatile boolean apiDisabled;

        public boolean isApiDisabled() {
            return apiDisabled;
        }
    }
}
