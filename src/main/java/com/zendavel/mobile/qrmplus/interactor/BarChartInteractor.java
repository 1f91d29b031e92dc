/*
 * Declares a single monitoring-data request for any number of device ids.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface BarChartInteractor {
    void callMultiMonitorApi(String... devices);
}
