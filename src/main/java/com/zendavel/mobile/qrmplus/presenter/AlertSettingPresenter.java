/*
 * Requests to save or delete an alert setting, each paired with success and failure callbacks that
 * report the result.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.Alert;

public interface AlertSettingPresenter {
    void alertSetting(Alert alert, boolean isAdd);

    void alertSettingSuccess(int alertId, boolean status);

    void alertSettingFail(int code, boolean status, String error);

    void deleteAlertSetting(Alert alert);

    void deleteAlertSettingSuccess();

    void deleteAlertSettingFail(String error);
}
