/*
 * Declares performance monitor and IPMI monitor requests for one device.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface GaugeViewInteractor {
    void callPerformanceMonitorApi(String deviceID);
    void callIpmiMonitorApi(String deviceID);
}
