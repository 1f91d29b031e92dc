/*
 * Sits between the alert list view and its interactor. A fetch request goes to the interactor,
 * which calls back with the list or an error message that is passed straight to the view.
 * Filtering works locally on an already loaded Alerts object and sends the result to the view's
 * query method.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.text.TextUtils;

import com.zendavel.mobile.qrmplus.interactorImpl.AlertInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.presenter.AlertPresenter;
import com.zendavel.mobile.qrmplus.view.AlertView;

import java.util.ArrayList;

public class AlertPresenterImpl implements AlertPresenter {
    private AlertView alertView;
    private AlertInteractorImpl alertInteractor;

    public AlertPresenterImpl(AlertView alertView) {
        this.alertView = alertView;
        // The interactor gets this presenter so it can report results back through the success and
        // failure callbacks.
        this.alertInteractor = new AlertInteractorImpl(this);
    }

    @Override
    public void getAlertList() {
        alertInteractor.getAlertListApi();
    }

    @Override
    public void getAlertListSuccess(Alerts alertList) {
        alertView.setAlertList(alertList);
    }

    @Override
    public void queryAlertList(Alerts alertList, String str) {
        Alerts alerts = new Alerts();
        ArrayList<Alert> alertArrayList = new ArrayList<>();

        // An alert is kept when its lowercased name or any of its device IPs contains str. Only
        // those values are lowercased; str is compared as given. For example, "10.0" keeps an
        // alert whose device has IP 10.0.0.5.
        for (Alert alert:alertList.getDatas()) {
            if (alert.getAlertName().toLowerCase().contains(str)) {
                alertArrayList.add(alert);
                // The continue and the break below each add an alert at most once, even when
                // several fields match.
                continue;
            }
            for (Device device:alert.getDevices()) {
                // Devices with an empty IP are skipped.
                if (!TextUtils.isEmpty(device.getIp())) {
                    if (device.getIp().toLowerCase().contains(str)) {
                        alertArrayList.add(alert);
                        break;
                    }
                }
            }
        }
        alerts.setDatas(alertArrayList);
        // The total is set to the filtered count, not to the size of the original list.
        alerts.setTotal(alertArrayList.size());
        alertView.setQueryAlertList(alerts);
    }

    @Override
    public void getAlertListFail(String errorMessage) {
        alertView.setAlertFail(errorMessage);
    }
}
