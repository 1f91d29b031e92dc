/*
 * Fetches the alert list through AlertAPI and relays the outcome to the AlertPresenter given at
 * construction. The call returns at once. Later, the presenter's success method receives the
 * parsed Alerts, or its failure method receives the error message, depending on which callback
 * AlertAPI invokes.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.AlertAPI;
import com.zendavel.mobile.qrmplus.interactor.AlertInteractor;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.AlertPresenter;

public class AlertInteractorImpl implements AlertInteractor {

    /**
     * This is the only state, and every request shares it, so every response goes to this one
     * presenter.
     */
    private AlertPresenter alertPresenter;

    public AlertInteractorImpl(AlertPresenter alertPresenter) {
        this.alertPresenter = alertPresenter;
    }

    @Override
    public void getAlertListApi() {
        AlertAPI.getAlertList(new ApiCallback<Alerts>() {
            @Override
            public void onSuccess(Alerts result) {
                alertPresenter.getAlertListSuccess(result);
            }

            @Override
            public void onError(String errorMessage) {
                alertPresenter.getAlertListFail(errorMessage);
            }
        });
    }
}
