/*
 * Alert list presenter contract: a fetch, a keyword query over loaded Alerts, and success and
 * failure callbacks.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.Alerts;

public interface AlertPresenter {
    void getAlertList();

    void queryAlertList(Alerts alerts, String key);

    void getAlertListSuccess(Alerts alerts);

    void getAlertListFail(String error);
}
