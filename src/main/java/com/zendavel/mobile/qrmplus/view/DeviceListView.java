/*
 * Receives a full device list, a device list from a query, or a failure message.
 */
package com.zendavel.mobile.qrmplus.view;

import com.zendavel.mobile.qrmplus.model.Devices;

public interface DeviceListView {
    void setDeviceList(Devices devices);
    void setQueryDeviceList(Devices devices);
    void setDeviceFail(String message);
}
