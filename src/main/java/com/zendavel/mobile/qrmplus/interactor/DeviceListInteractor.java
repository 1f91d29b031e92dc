/*
 * Declares a device list request with a flag asking for forced refresh.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface DeviceListInteractor {
    void getDeviceListApi(boolean forceRefresh);
}
