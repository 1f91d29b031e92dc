/*
 * Presenter contract for the device management sub adapter: list data, detail fetches for a device
 * and for an IPMI device, a confirmation dialog for a command on a device, and sending that
 * command. Each request has success and failure callbacks, and a successful control gets the
 * command string back.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.app.AlertDialog;

import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceDetail;
import com.zendavel.mobile.qrmplus.model.DeviceIpmiDetail;
import com.zendavel.mobile.qrmplus.model.DeviceManagementModel;

import java.util.List;

public interface DeviceManagementSubAdapterPresenter {

    List<DeviceManagementModel> getListData();

    void getDeviceDetail(String deviceId);

    void getIpmiDeviceDetail(String deviceId);

    AlertDialog confirmDialog(Device device, String command);

    void callControlDevice(String command);

    void onGetDeviceDetailSuccess(DeviceDetail deviceDetail);

    void onGetDeviceDetailFail(String error);

    void onGetIpmiDeviceDetailSuccess(DeviceIpmiDetail deviceIpmiDetail);

    void onGetIpmiDeviceDetailFail(String error);

    void onControlDeviceSuccess(String command);

    void onControlDeviceFail(String error);

}
