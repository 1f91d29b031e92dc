/*
 * Declares one argument-free request for the status of all devices.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface PieChartInteractor {
    void callGetAllDeviceStatusApi();
}
