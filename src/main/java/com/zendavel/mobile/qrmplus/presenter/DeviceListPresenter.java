/*
 * Device list loading with a refresh flag and an order type, plus keyword querying; the success
 * callback gets the refresh flag back with the list.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.Devices;

public interface DeviceListPresenter {
    void getDeviceList(boolean mReflashList, int orderType);

    void queryDeviceList(Devices devices, String key);

    void getDeviceListSuccess(Devices deviceListModel, boolean mReflashList);

    void getDeviceListFail(String result);

}
