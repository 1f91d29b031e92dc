/*
 * Declares one request for the alert list, returning nothing directly.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface AlertInteractor {
    void getAlertListApi();
}
