/*
 * Declares a device information request described by a map of string parameters.
 */
package com.zendavel.mobile.qrmplus.interactor;

import java.util.HashMap;

public interface DeviceManagementRawInteractor {
    void getDeviceInfo(HashMap<String, String> params);
}
