/*
 * Declares requests for one device's details and for KVM data.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface DeviceManagementInteractor {
    void getSingleDevice(String deviceID);
    void getKVMData();
}
