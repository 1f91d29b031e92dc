/*
 * Defines the main screen's presenter. It takes lifecycle hooks, a login with username, password
 * and controller IP, a device-list fetch, each with success and failure callbacks, and
 * notification and back-button events.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.os.Bundle;

import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.model.LoginResult;

public interface MainPresenter {
    void onCreate(Bundle savedInstanceState);
    void onDestroy();

    void onLoginClick(String username, String password, String controllerIp);
    void onLoginSuccess(LoginResult apiLoginResult);
    void onLoginFail(String msg);
    void onGetDeviceListClick();
    void onGetDeviceListSuccess(Devices deviceListResponse);
    void onGetDeviceListFail(String msg);

    void onNotificationClick();
    void onResume();
    void onPause();
    void onBackPressed();
}
