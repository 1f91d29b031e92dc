/*
 * Serves the device-management screen with two unrelated requests: one device by ID from
 * DeviceAPI, and the full KVM data array from KvmApi. Each success or error is forwarded unchanged
 * to the matching DeviceManagementPresenter method. Nothing is shared between the two calls beyond
 * the presenter reference.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.DeviceAPI;
import com.zendavel.mobile.qrmplus.api.KvmApi;
import com.zendavel.mobile.qrmplus.interactor.DeviceManagementInteractor;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementPresenter;

public class DeviceManagementInteractorImpl implements DeviceManagementInteractor {
    private DeviceManagementPresenter deviceManagementPresenter;

    public DeviceManagementInteractorImpl(DeviceManagementPresenter deviceManagementPresenter) {
        this.deviceManagementPresenter = deviceManagementPresenter;
    }

    @Override
    public void getSingleDevice(String deviceId) {
        DeviceAPI.getSingleDevice(deviceId, new ApiCallback<Device>() {
            @Override
            public void onSuccess(Device device) {
                deviceManagementPresenter.getDeviceSuccess(device);
            }

            @Override
            public void onError(String errorMsg) {
                deviceManagementPresenter.getDeviceFail(errorMsg);
            }
        });
    }

    @Override
    public void getKVMData() {
        // Takes no device ID, so the whole DeviceKvmData array comes back and is handed over as
        // is. Matching entries to a device is left to whoever receives it.
        KvmApi.getKVMData(new ApiCallback<DeviceKvmData[]>() {
            @Override
            public void onSuccess(DeviceKvmData[] deviceKvmData) {
                deviceManagementPresenter.getKVMDataSuccess(deviceKvmData);
            }

            @Override
            public void onError(String errorMsg) {
                deviceManagementPresenter.getKVMDataFail(errorMsg);
            }
        });
    }
}
