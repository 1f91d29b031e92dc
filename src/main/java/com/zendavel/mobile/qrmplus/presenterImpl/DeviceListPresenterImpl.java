/*
 * Fetches the device list through the interactor, receives the result through the success and
 * failure callbacks, filters the devices and passes them to the view. getDeviceList records the
 * widget type that decides which devices getDeviceListSuccess keeps, so the filtering uses the
 * value from the latest getDeviceList call. queryDeviceList does not fetch anything: it narrows an
 * already loaded Devices by a search string and hands the result to the view.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import com.zendavel.mobile.qrmplus.interactor.DeviceListInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.DeviceListInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.presenter.DeviceListPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.DeviceListView;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenterImpl implements DeviceListPresenter, AppConstants {
    private DeviceListView deviceListView;
    private DeviceListInteractor deviceListInteractor;
    /**
     * Widget type from the latest getDeviceList call, compared with WIDGET_TYPE_ALL,
     * WIDGET_TYPE_QAGENT and WIDGET_TYPE_IPMI when results arrive; a value equal to none of them
     * leaves the delivered list empty in both branches.
     */
    private int widgetType;

    public DeviceListPresenterImpl(DeviceListView deviceListView) {
        this.deviceListView = deviceListView;
        // The interactor is constructed with this presenter, the object that implements the
        // success and failure callbacks.
        deviceListInteractor = new DeviceListInteractorImpl(this);
    }

    @Override
    public void getDeviceList(boolean flag , int WidgetType) {
        deviceListInteractor. getDeviceListApi(flag);
        widgetType = WidgetType;
    }

    @Override
    public void queryDeviceList(Devices devices, String filterText) {
        Devices filteredDevices = new Devices();
        ArrayList<Device> computingDeviceDataList = new ArrayList<>();
        List<Device> devicesList = devices.getDatas();
        for (Device device : devicesList) {
            // A device matches when its lowercased hostname, IP or tag contains filterText, which
            // is used as given; e.g. hostname "Server01" matches "server" but not "Server". A
            // device that matches in several fields is still added only once.
            if (device.getHostname().toLowerCase().contains(filterText)||device.getDeviceIP().toLowerCase().contains(filterText)||device.getDeviceTag().toLowerCase().contains(filterText)) {
                computingDeviceDataList.add(device);
            }
        }
        filteredDevices.setDatas(computingDeviceDataList);
        deviceListView.setQueryDeviceList(filteredDevices);
    }

    @Override
    public void getDeviceListSuccess(Devices devices, boolean showAllFlag) {
        // With showAllFlag false, only devices with monitor status 0 are kept, and they are
        // narrowed by device type unless the widget type is WIDGET_TYPE_ALL; e.g. WIDGET_TYPE_IPMI
        // keeps a monitored "ipmi" device but drops a monitored "qagent" one.
        if (!showAllFlag) {
            Devices filterStatusDevices = new Devices();
            ArrayList<Device> filterStatusDeviceDataList = new ArrayList<>();
            List<Device> devicesList = devices.getDatas();
            for (Device device : devicesList) {
                // only monitored devices, filtered by widget type
                if (device.getMonitorStatus() == 0) {
                    if (widgetType == WIDGET_TYPE_ALL){
                        filterStatusDeviceDataList.add(device);
                    }else if (widgetType == WIDGET_TYPE_QAGENT && device.getDeviceType().equals("qagent")){
                        filterStatusDeviceDataList.add(device);
                    }else if (widgetType == WIDGET_TYPE_IPMI && device.getDeviceType().equals("ipmi")){
                        filterStatusDeviceDataList.add(device);
                    }
                }
            }
            filterStatusDevices.setDatas(filterStatusDeviceDataList);
            deviceListView.setDeviceList(filterStatusDevices);
        } else {
            // With showAllFlag true, neither monitor status nor device type is checked: every
            // device is kept as long as widgetType equals one of the three constants.
            Devices filterStatusDevices = new Devices();
            ArrayList<Device> filterStatusDeviceDataList = new ArrayList<>();
            List<Device> devicesList = devices.getDatas();
            for (Device device : devicesList) {
                if (widgetType == WIDGET_TYPE_ALL){
                    filterStatusDeviceDataList.add(device);
                }else if (widgetType == WIDGET_TYPE_QAGENT){
                    filterStatusDeviceDataList.add(device);
                }else if (widgetType == WIDGET_TYPE_IPMI){
                    filterStatusDeviceDataList.add(device);
                }
            }
            filterStatusDevices.setDatas(filterStatusDeviceDataList);
            deviceListView.setDeviceList(filterStatusDevices);
        }

    }

    @Override
    public void getDeviceListFail(String errorMessage) {
        // The error text is forwarded to the view unchanged.
        deviceListView.setDeviceFail(errorMessage);
    }



}
