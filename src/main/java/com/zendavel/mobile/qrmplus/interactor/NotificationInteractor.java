/*
 * Declares paged alert and IPMI list requests, each in a plain form and a keyword search form,
 * bounded by offset and limit.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface NotificationInteractor {
    void getAlertListApi(int offset, int limit);
    void searchAlertListApi(String key, int offset, int limit);
    void getIPMIListApi(int offset, int limit);
    void searchIpmiListApi(String key, int offset, int limit);
}
