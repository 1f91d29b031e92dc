/*
 * Contract that opens a URL from an IP, a user name and a password, and hides loading.
 */
package com.zendavel.mobile.qrmplus.view;

public interface DeviceManagementRawView {
    void openUrl(String ip, String userName, String password);
    void hideLoading();
}
