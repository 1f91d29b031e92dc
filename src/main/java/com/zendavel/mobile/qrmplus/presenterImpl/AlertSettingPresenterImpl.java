/*
 * Passes alert-setting actions from the view to an interactor and relays the results back.
 * Toggling sends only the setting's ID and the requested flag. The success and failure callbacks
 * carry that ID and flag back to the view, so a result can be matched to its row. Deleting sends
 * the whole Alert and reports success or an error message.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import com.zendavel.mobile.qrmplus.interactorImpl.AlertSettingInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.presenter.AlertSettingPresenter;
import com.zendavel.mobile.qrmplus.view.AlertSettingView;

public class AlertSettingPresenterImpl implements AlertSettingPresenter {

    private AlertSettingView alertSettingView;
    private AlertSettingInteractorImpl alertSettingInteractor;

    public AlertSettingPresenterImpl(AlertSettingView alertSettingView) {
        this.alertSettingView = alertSettingView;
        // The interactor holds this presenter to deliver the callbacks below.
        this.alertSettingInteractor = new AlertSettingInteractorImpl(this);
    }

    @Override
    public void alertSetting(Alert alert, boolean enable) {
        // Only the setting ID leaves this method; the rest of the Alert is not sent to the
        // interactor.
        alertSettingInteractor.alertSettingApi(alert.getAlertSettingID(), enable);
    }

    @Override
    public void alertSettingSuccess(int id, boolean enable) {
        alertSettingView.setAlertSettingSuccess(id, enable);
    }

    @Override
    public void alertSettingFail(int id, boolean enable, String errorMessage) {
        alertSettingView.setAlertSettingFail(id, enable, errorMessage);
    }

    @Override
    public void deleteAlertSetting(Alert alert) {
        // Unlike the toggle, deletion hands the full Alert object to the interactor.
        alertSettingInteractor.deleteAlertSettingApi(alert);
    }

    @Override
    public void deleteAlertSettingSuccess() {
        alertSettingView.deleteAlertSettingSuccess();
    }

    @Override
    public void deleteAlertSettingFail(String errorMessage) {
        alertSettingView.deleteAlertSettingFail(errorMessage);
    }
}
