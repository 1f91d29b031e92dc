/*
 * Contract for a startup flow: hooks before and after login, hooks before and after fetching the
 * device list, and an update-finished signal.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;

public interface MainView {
    Context getContext();
    void preLogin();
    /**
     * loginFinish receives an Ssid string, and getDeviceListFinish receives the raw result as a
     * string rather than a parsed model.
     */
    void loginFinish(String Ssid);
    void preGetDeviceList();
    void getDeviceListFinish(String result);
    void updatedFinish();
}
