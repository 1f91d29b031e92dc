/*
 * Defines settings actions: cache deletion and size lookup, crash-report setup, and sign-out and
 * listing of accounts.
 */
package com.zendavel.mobile.qrmplus.presenter;

public interface SettingPresenter {

    void deleteCache();
    void startGetCacheSizeThread();
    void initCrashReport(boolean isCheck);
    void signoutQidAccount(String userId, boolean needCheckFactor);
    void initQidAccountList();
}
