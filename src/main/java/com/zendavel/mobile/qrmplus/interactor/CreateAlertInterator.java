/*
 * Declares the requests behind alert creation: the device list, saving a setting with a filter,
 * checking settings, and deleting an alert.
 */
package com.zendavel.mobile.qrmplus.interactor;

import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;

public interface CreateAlertInterator {
    void getDeviceList();
    void callAlertSetting(CreateAlertModel alertId, String alertForFilter);
    void callCheckAlertSetting();
    void deleteAlertSettingApi(Alert singleAlert);
}
