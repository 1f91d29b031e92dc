/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging; the served
 * firebase-messaging 22.0.0 needs Firebase, AndroidX and Play services at run time, and no push
 * service is rebuilt here): a Service that hands each intent it is started with, as a message of
 * the intent's extras, to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
