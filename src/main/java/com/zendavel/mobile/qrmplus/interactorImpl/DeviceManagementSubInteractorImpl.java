/*
 * Backs the device-management sub adapter with three requests. Two come from DeviceAPI by device
 * ID: the general device detail and the IPMI device detail. The third sends a control command
 * through ControlAPI. Each outcome goes to its own success or fail method on the
 * DeviceManagementSubAdapterPresenter, so results of the two detail calls reach separate handlers.
 * The only state is the presenter reference.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.ControlAPI;
import com.zendavel.mobile.qrmplus.api.DeviceAPI;
import com.zendavel.mobile.qrmplus.interactor.DeviceManagementSubInteractor;
import com.zendavel.mobile.qrmplus.model.DeviceDetail;
import com.zendavel.mobile.qrmplus.model.DeviceIpmiDetail;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementSubAdapterPresenter;

import java.util.HashMap;

public class DeviceManagementSubInteractorImpl implements DeviceManagementSubInteractor {
    DeviceManagementSubAdapterPresenter deviceManagementSubAdapterPresenter;

    public DeviceManagementSubInteractorImpl(DeviceManagementSubAdapterPresenter deviceManagementSubAdapterPresenter) {
        this.deviceManagementSubAdapterPresenter = deviceManagementSubAdapterPresenter;
    }


    @Override
    public void callDevicesApi(String deviceID) {
        DeviceAPI.getSingleDeviceDetail(deviceID, new ApiCallback<DeviceDetail>() {
            @Override
            public void onSuccess(DeviceDetail deviceDetail) {
                deviceManagementSubAdapterPresenter.onGetDeviceDetailSuccess(deviceDetail);
            }

            @Override
            public void onError(String errorMsg) {
                deviceManagementSubAdapterPresenter.onGetDeviceDetailFail(errorMsg);
            }
        });
    }

    @Override
    public void callIpmiDevicesApi(String deviceID) {
        // Takes the same device ID as callDevicesApi but uses a separate API call and result type,
        // reported through the Ipmi-specific presenter methods.
        DeviceAPI.getSingleIpmiDeviceDetail(deviceID, new ApiCallback<DeviceIpmiDetail>() {
            @Override
            public void onSuccess(DeviceIpmiDetail deviceIpmiDetail) {
                deviceManagementSubAdapterPresenter.onGetIpmiDeviceDetailSuccess(deviceIpmiDetail);
            }

            @Override
            public void onError(String errorMsg) {
                deviceManagementSubAdapterPresenter.onGetIpmiDeviceDetailFail(errorMsg);
            }
        });
    }

    @Override
    public void callControlDevice(HashMap<String, Object> paramsMap) {
        // paramsMap holds Object values, so mixed value types can be sent to ControlAPI. Unlike
        // the detail calls, success hands the response string itself to the presenter.
        ControlAPI.ControlDevice(paramsMap, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                deviceManagementSubAdapterPresenter.onControlDeviceSuccess(response);
            }

            @Override
            public void onError(String errorMsg) {
                deviceManagementSubAdapterPresenter.onControlDeviceFail(errorMsg);
            }
        });
    }


}
