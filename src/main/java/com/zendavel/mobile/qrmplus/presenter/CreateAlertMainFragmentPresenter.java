/*
 * Presenter contract for the create-alert main fragment: filling an edit view from an existing
 * Alert, checking alert settings for a device, saving and deleting settings, and a loading toggle.
 * Each server request has success and failure callbacks, and each failure carries an error string.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;

public interface CreateAlertMainFragmentPresenter {
    void setEditView(CreateAlertModel createAlertModel, Alert editAlert);
    void callCreateAlertSuccess();
    void callCreateAlertFail(String error);
    void callCheckAlertSetting(CreateAlertModel model,String deviceId);
    void callCheckAlertSettingSuccess(Alerts alerts);
    void callCheckAlertSettingFail(String error);
    void callAlertSetting(CreateAlertModel model, String deviceId);
    void callDeleteAlertSetting( Alert alert);
    void callDeleteAlertSettingSuccess();
    void callDeleteAlertSettingFail(String error);
    void showLoading(int show);
}
