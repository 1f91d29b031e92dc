/*
 * Loads a device and its KVM data and passes both to the view's InitView in one call. getDevice()
 * fetches the device by deviceID only when none was supplied; the success callback stores the
 * device and requests KVM data. The KVM callbacks end the chain by calling InitView with the
 * device and either the array or null.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;

import com.zendavel.mobile.qrmplus.interactor.DeviceManagementInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.DeviceManagementInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementPresenter;
import com.zendavel.mobile.qrmplus.view.DeviceManagementView;

public class DeviceManagementPresenterImpl implements DeviceManagementPresenter {

    Context context;
    DeviceManagementView deviceManagementView;
    DeviceManagementInteractor deviceManagementInteractor;
    Device device;
    String deviceID;

    public DeviceManagementPresenterImpl(Context context, DeviceManagementView deviceManagementView, Device device, String deviceID) {
        this.context = context;
        this.deviceManagementView = deviceManagementView;
        this.device = device;
        this.deviceID = deviceID;
        deviceManagementInteractor = new DeviceManagementInteractorImpl(this);
    }

    @Override
    public void getDevice() {

        // A device passed to the constructor skips the network fetch and goes straight to the KVM
        // request.
        if (device == null) {
            deviceManagementInteractor.getSingleDevice(deviceID);
        } else {
            getDeviceSuccess(device);
        }
    }

    @Override
    public void getDeviceSuccess(Device data) {
        device = data;
        getKVMData();
    }

    @Override
    public void getDeviceFail(String message) {
        // On failure the view still gets InitView, with both arguments null, and no KVM request is
        // made.
        deviceManagementView.InitView(null, null);
    }

    @Override
    public void getKVMData() {
        deviceManagementInteractor.getKVMData();
    }

    @Override
    public void getKVMDataSuccess(DeviceKvmData[] datas) {
        deviceManagementView.InitView(device, datas);
    }

    @Override
    public void getKVMDataFail(String message) {
        // The device is still shown when the KVM request fails; only the array is null.
        deviceManagementView.InitView(device, null);
    }
}
