package com.lanmetro.base.wrapper.qid;

/**
 * Answers of QBW_QidHelper.refreshCloudDevice when a QID's sign-in has expired: sign in to it
 * again, or it was signed out and removed.
 */
public interface QBW_QidTokenExpireCallback {
    void onQidSignIn(String qid);

    void onRemoveQid();
}
