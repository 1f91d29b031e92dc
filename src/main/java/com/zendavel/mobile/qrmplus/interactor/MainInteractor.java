/*
 * Declares login with account, password and address, a device list fetch, and notification
 * creation.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface MainInteractor {
    void startLogin(String account, String password, String addr);
    void getDeviceList();
    void createNotification();
}
