/*
 * Callbacks that an adapter uses toward its host: open the info screen for a device's detail, show
 * or hide loading, and report a success text for a control action.
 */
package com.zendavel.mobile.qrmplus.view;

import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceDetail;
import com.zendavel.mobile.qrmplus.model.DeviceIpmiDetail;

public interface DeviceManagementSubAdapterView {

    /**
     * The two callInfoFragment overloads accept either a DeviceDetail or a DeviceIpmiDetail, each
     * paired with the device it came from.
     */
    void callInfoFragment(DeviceDetail deviceDetail, Device queryDevice);
    void callInfoFragment(DeviceIpmiDetail deviceIpmiDetail, Device queryDevice);
    void controlLoadingProcess(boolean isShow);
    void callControlSuccess(String displayText);

}
