/*
 * Receives a full alert list, an alert list from a query, or a failure message.
 */
package com.zendavel.mobile.qrmplus.view;

import com.zendavel.mobile.qrmplus.model.Alerts;

public interface AlertView {
    void setAlertFail(String message);
    void setAlertList(Alerts alerts);
    void setQueryAlertList(Alerts alerts);
}
