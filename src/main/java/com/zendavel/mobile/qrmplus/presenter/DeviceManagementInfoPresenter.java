/*
 * Single method, createView, for the device management info screen.
 */
package com.zendavel.mobile.qrmplus.presenter;

public interface DeviceManagementInfoPresenter {
    void createView();
}
