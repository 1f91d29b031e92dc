/*
 * Defines the notification detail presenter. It looks up a device from related IPs before a log is
 * viewed, loads detail data, and fetches alert settings; success hands back both the notification
 * and the alerts.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.NotificationData;

public interface NotificationDetailPresenter {
    void getDeviceBeforeViewLog(String relatedDeviceIps);
    void onGetDeviceSuccess(Device deviceResponse);
    void onGetDeviceFail(String msg);

    void getDetailData(NotificationData notificationData);

    void getAlertSetting(NotificationData notificationData);
    void getAlertSettingSuccess(NotificationData notificationData, Alerts alertsResponse);
    void getAlertSettingFail(String msg);
}
