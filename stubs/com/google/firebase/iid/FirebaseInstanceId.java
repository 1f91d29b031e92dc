/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid; the served build needs
 * Firebase, AndroidX and Play services at run time). No push service is rebuilt here, so no device
 * is ever registered and there is no token.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Null, as the real one answers before registration has finished. */
    public String getToken() {
        return null;
    }
}
