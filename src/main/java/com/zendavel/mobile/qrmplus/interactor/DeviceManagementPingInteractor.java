/*
 * Declares ping and traceroute requests, each described by a string parameter map.
 */
package com.zendavel.mobile.qrmplus.interactor;

import java.util.HashMap;

public interface DeviceManagementPingInteractor {
    void pingDevice(HashMap<String, String> params);
    void tracerouteDevice(HashMap<String, String> params);
}
