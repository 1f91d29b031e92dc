/*
 * Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging; the served build needs
 * Firebase, AndroidX and Play services at run time): one pushed message, held as its bundle.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
