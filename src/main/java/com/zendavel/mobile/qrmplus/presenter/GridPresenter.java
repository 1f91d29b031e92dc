/*
 * Defines the presenter for a grid of device data. Shutdown list, CPU, disk and memory usage,
 * volumes, status changes and IPMI readings each have a request method plus a success and a
 * failure callback. Volumes and IPMI take a device IP, and the socket receiver is registered per
 * device ID.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.ShutdownListData;
import com.zendavel.mobile.qrmplus.model.StatusChange;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.model.VolumeInfo;

import java.util.ArrayList;

public interface GridPresenter {
    void getShutdownList();
    void onGetShutdownListSuccess(ArrayList<ShutdownListData> shutdownListDataList);
    void onGetShutdownListFail(String msg);

    void getCpuUsage();
    void onGetCpuUsageSuccess(ArrayList<TopTenData> topTenDataArrayList);
    void onGetCpuUsageFail(String msg);

    void getDiskUsage();
    void onGetDiskUsageSuccess(ArrayList<TopTenData> topTenDataArrayList);
    void onGetDiskUsageFail(String msg);

    void getMemoryUsage();
    /**
     * Implementers must match these memory callback names exactly as spelled, since they differ
     * from the pattern of the other pairs.
     */
    void onGetMemoryUsageSueccess(ArrayList<TopTenData> topTenDataArrayList);
    void onGetMemoUsageFail(String msg);

    void getVolumesInfo(String deviceIp);
    void onGetVolumesInfoSuccess(VolumeInfo volumeInfo);
    void onGetVolumesInfoFail(String msg);

    void getStatusChange();
    void onGetStatusChangeSuccess(ArrayList<StatusChange> statusChangeArrayList);
    void onGetStatusChangeFail(String msg);

    void getIpmiMonitor(String deviceIp);
    void onGetIpmiMonitorSuccess(IpmiMonitor ipmiMonitor);
    void onGetIpmiMonitorFail(String msg);

    void registerSocketBroadcastReceiver(String deviceID);
}
