/*
 * Loads the device list through DeviceAPI and passes it, together with the caller's
 * showNonMonitorDevice flag, to the DeviceListPresenter, or passes the error message on failure.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.DeviceAPI;
import com.zendavel.mobile.qrmplus.interactor.DeviceListInteractor;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.DeviceListPresenter;

public class DeviceListInteractorImpl implements DeviceListInteractor {
    private DeviceListPresenter deviceListPresenter;

    public DeviceListInteractorImpl(DeviceListPresenter deviceListPresenter) {
        this.deviceListPresenter = deviceListPresenter;
    }

    @Override
    public void getDeviceListApi(final boolean showNonMonitorDevice) {
        DeviceAPI.getDeviceList(new ApiCallback<Devices>() {
            @Override
            public void onSuccess(Devices devices) {
                // The flag is never sent to the API and only rides along so the presenter gets it
                // with the response. It is final so the anonymous callback can capture it.
                deviceListPresenter.getDeviceListSuccess(devices, showNonMonitorDevice);
            }

            @Override
            public void onError(String errorMsg) {
                deviceListPresenter.getDeviceListFail(errorMsg);
            }
        });
    }
}
