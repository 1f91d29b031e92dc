/*
 * Sends alert enable or disable changes and alert deletions through AlertAPI, then reports each
 * outcome to the AlertSettingPresenter supplied at construction. Both requests return immediately
 * and answer later through an anonymous ApiCallback. On success the String response is ignored, so
 * the presenter receives only what the caller passed in.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.AlertAPI;
import com.zendavel.mobile.qrmplus.interactor.AlertSettingInteractor;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.AlertSettingPresenter;

public class AlertSettingInteractorImpl implements AlertSettingInteractor {
    private AlertSettingPresenter alertSettingPresenter;

    public AlertSettingInteractorImpl(AlertSettingPresenter alertSettingPresenter) {
        this.alertSettingPresenter = alertSettingPresenter;
    }

    @Override
    public void alertSettingApi(int alertId, boolean isEnable) {
        // The callback captures alertId and isEnable and echoes them to both presenter methods, so
        // the presenter can tell which alert and which requested state a result belongs to. For
        // example, a failed attempt to enable alert 5 yields alertSettingFail(5, true, message).
        AlertAPI.alertSetting(alertId, isEnable, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                alertSettingPresenter.alertSettingSuccess(alertId, isEnable);
            }

            @Override
            public void onError(String errorMessage) {
                alertSettingPresenter.alertSettingFail(alertId, isEnable, errorMessage);
            }
        });
    }

    @Override
    public void deleteAlertSettingApi(Alert singleAlert) {
        // Unlike the setting call, neither deletion callback passes singleAlert back; they report
        // only success or the error message.
        AlertAPI.deleteAlertSetting(singleAlert, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                alertSettingPresenter.deleteAlertSettingSuccess();
            }

            @Override
            public void onError(String errorMessage) {
                alertSettingPresenter.deleteAlertSettingFail(errorMessage);
            }
        });
    }
}
