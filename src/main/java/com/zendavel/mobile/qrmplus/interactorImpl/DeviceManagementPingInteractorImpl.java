/*
 * Runs ping and traceroute through UtilsApi with parameter maps built by the caller. It forwards
 * the Ping or Traceroute result, or the error message, to the DeviceManagementPingPresenter. Both
 * methods follow the same shape and share only the presenter reference.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.UtilsApi;
import com.zendavel.mobile.qrmplus.interactor.DeviceManagementPingInteractor;
import com.zendavel.mobile.qrmplus.model.Ping;
import com.zendavel.mobile.qrmplus.model.Traceroute;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementPingPresenter;

import java.util.HashMap;

public class DeviceManagementPingInteractorImpl implements DeviceManagementPingInteractor {
    DeviceManagementPingPresenter deviceManagementPingPresenter;

    public DeviceManagementPingInteractorImpl(DeviceManagementPingPresenter deviceManagementPingPresenter) {
        this.deviceManagementPingPresenter = deviceManagementPingPresenter;
    }

    @Override
    public void pingDevice(HashMap<String, String> paramsMap) {
        // UtilsApi takes the callback first and the parameters second, unlike most API calls in
        // these files. paramsMap is passed on as given, so the keys the caller supplies decide
        // what is pinged.
        UtilsApi.pingDevice(new ApiCallback<Ping>() {
            @Override
            public void onSuccess(Ping pingData) {
                deviceManagementPingPresenter.pingDeviceSuccess(pingData);
            }

            @Override
            public void onError(String errorMs) {
                deviceManagementPingPresenter.pingDeviceFail(errorMs);
            }
        }, paramsMap);
    }

    @Override
    public void tracerouteDevice(HashMap<String, String> paramsMap) {
        // Uses the same callback-then-map order as pingDevice, and the map is neither copied nor
        // checked here.
        UtilsApi.tracerouteDevice(new ApiCallback<Traceroute>() {
            @Override
            public void onSuccess(Traceroute traceRouteData) {
                deviceManagementPingPresenter.tracerouteDeviceSuccess(traceRouteData);
            }

            @Override
            public void onError(String errorMs) {
                deviceManagementPingPresenter.tracerouteDeviceFail(errorMs);
            }
        }, paramsMap);
    }
}
