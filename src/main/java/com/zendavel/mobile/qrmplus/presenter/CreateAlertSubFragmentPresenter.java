/*
 * Presenter contract for the create-alert sub fragment. It builds the view from an inflater,
 * container and title, then loads and filters a device list by key. It adds and removes devices as
 * chips, switches to a device's info, and reports load results and the loading state.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.view.CreateAlertSubFragmentView;

public interface CreateAlertSubFragmentPresenter {
    View onCreateView(LayoutInflater inflater, CreateAlertSubFragmentView createAlertSubFragmentView, ViewGroup container, String alertSubFragmentTitle);

    void callGetDeviceListSuccess(Devices deviceListModel);

    void callGetDeviceListFail(String error);

    void addToChip(Device device);

    void removeChip(Device device);

    void showLoading(int show);

    void queryDeviceList(String key);

    void switchToInfo(Device device);

   void menuItemActionCollapse();

}
