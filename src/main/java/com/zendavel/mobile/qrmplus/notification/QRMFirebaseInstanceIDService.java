/*
 * Reacts to a Firebase instance token refresh by calling the superclass, then requesting the
 * current token.
 */
package com.zendavel.mobile.qrmplus.notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class QRMFirebaseInstanceIDService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        FirebaseInstanceId.getInstance().getToken();
    }

}
