/*
 * Declares requests for the alert setting behind a notification and for one device's details.
 */
package com.zendavel.mobile.qrmplus.interactor;

import com.zendavel.mobile.qrmplus.model.NotificationData;

public interface NotificationDetailInteractor {
    void callGetAlertSetting(NotificationData notificationData);
    void callGetSingleDeviceApi(String deviceId);
}
