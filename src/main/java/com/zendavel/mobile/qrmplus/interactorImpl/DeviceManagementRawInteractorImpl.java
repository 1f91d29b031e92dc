/*
 * Fetches device info through KvmApi using a parameter map built by the caller. It forwards the
 * DeviceInfo or the error message to the DeviceManagementRawPresenter given at construction.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.KvmApi;
import com.zendavel.mobile.qrmplus.interactor.DeviceManagementRawInteractor;
import com.zendavel.mobile.qrmplus.model.DeviceInfo;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementRawPresenter;

import java.util.HashMap;

public class DeviceManagementRawInteractorImpl implements DeviceManagementRawInteractor {
    DeviceManagementRawPresenter deviceManagementRawPresenter;

    public DeviceManagementRawInteractorImpl(DeviceManagementRawPresenter deviceManagementRawPresenterLister) {
        this.deviceManagementRawPresenter = deviceManagementRawPresenterLister;
    }

    @Override
    public void getDeviceInfo(HashMap<String, String> paramsMap) {
        // The map is handed on unchanged after the callback, so which device is queried depends
        // entirely on the keys the caller filled in.
        KvmApi.getDeviceInfo(new ApiCallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo deviceInfoData) {
                deviceManagementRawPresenter.getDeviceInfoSuccess(deviceInfoData);
            }

            @Override
            public void onError(String errorMsg) {
                deviceManagementRawPresenter.getDeviceInfoFail(errorMsg);
            }
        }, paramsMap);
    }
}
