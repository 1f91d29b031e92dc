/*
 * Declares requests listing devices and IPMI devices for an id, plus a control request taking a
 * map with mixed value types.
 */
package com.zendavel.mobile.qrmplus.interactor;

import java.util.HashMap;

public interface DeviceManagementSubInteractor {
    void callDevicesApi(String deviceID);
    void callIpmiDevicesApi(String deviceID);
    void callControlDevice(HashMap<String, Object> params);
}
