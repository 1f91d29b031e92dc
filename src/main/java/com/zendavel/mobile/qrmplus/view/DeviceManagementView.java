/*
 * Single-method contract that initializes the screen with a device and an array of DeviceKvmData.
 */
package com.zendavel.mobile.qrmplus.view;

import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;

public interface DeviceManagementView {
    void InitView(Device device, DeviceKvmData[] deviceKvmData);
}
