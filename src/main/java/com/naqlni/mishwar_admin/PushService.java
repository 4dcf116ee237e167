/*
 * Receives Firebase data messages and posts them as emergency alerts.
 */
package com.naqlni.mishwar_admin;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.EmergencyNotifier;

public class PushService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        EmergencyNotifier.instance.postEmergencyNotification(this, message.getData(), false);
    }
}
