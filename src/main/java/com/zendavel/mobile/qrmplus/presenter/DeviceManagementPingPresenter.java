/*
 * Ping and traceroute for a device: click handlers, requests that take a string parameter map, and
 * callbacks receiving a Ping or Traceroute model or an error string.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.Ping;
import com.zendavel.mobile.qrmplus.model.Traceroute;

import java.util.HashMap;

public interface DeviceManagementPingPresenter {
    void pingOnClick();
    void tracerouteOnClick();
    void callPingDevice(HashMap<String, String> map);
    void pingDeviceSuccess(Ping str);
    void pingDeviceFail(String error);
    void callTracerouteDevice(HashMap<String, String> map);
    void tracerouteDeviceSuccess(Traceroute str);
    void tracerouteDeviceFail(String error);
}
