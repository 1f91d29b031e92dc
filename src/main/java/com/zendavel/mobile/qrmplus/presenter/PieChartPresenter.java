/*
 * Defines a presenter that fetches all device status, with success and failure callbacks.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.AllDeviceStatus;

public interface PieChartPresenter {
    void getAllDeviceStatus();
    void onGetAllDeviceStatusSuccess(AllDeviceStatus response);
    void onGetAllDeviceStatusFail(String msg);
}
