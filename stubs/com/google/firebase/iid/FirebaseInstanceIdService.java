/*
 * Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid). The served
 * firebase-iid 21.1.0 needs FirebaseApp and the rest of Firebase, AndroidX and Play services at run
 * time, which this support-library app cannot carry, and no push service is rebuilt here: a plain
 * Service whose onTokenRefresh the app overrides.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the token changes; with no push service here, nothing calls it. */
    public void onTokenRefresh() {
    }
}
