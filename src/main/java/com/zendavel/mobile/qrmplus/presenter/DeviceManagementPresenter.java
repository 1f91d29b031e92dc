/*
 * Fetches a device and its KVM data, each with success and failure callbacks; the KVM result
 * arrives as a DeviceKvmData array.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;

public interface DeviceManagementPresenter {
    void getDevice();

    void getDeviceSuccess(Device deviceModel);

    void getDeviceFail(String error);

    void getKVMData();

    void getKVMDataSuccess(DeviceKvmData[] deviceKvmData);

    void getKVMDataFail(String error);
}
