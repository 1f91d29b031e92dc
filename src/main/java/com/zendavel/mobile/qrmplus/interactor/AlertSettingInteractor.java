/*
 * Declares requests to enable or disable an alert and to delete one.
 */
package com.zendavel.mobile.qrmplus.interactor;

import com.zendavel.mobile.qrmplus.model.Alert;

public interface AlertSettingInteractor {
    void alertSettingApi(int alertId, boolean isEnable);
    void deleteAlertSettingApi(Alert singleAlert);
}
