/*
 * Turns each incoming Firebase message into a system notification from its data entries title and
 * body; an absent key gives null.
 */
package com.zendavel.mobile.qrmplus.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class QRMFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        new NotificationHelper(this).sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
    }

}
