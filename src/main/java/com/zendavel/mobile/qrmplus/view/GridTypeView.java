/*
 * Callback contract for grid widgets covering top-ten CPU, memory and disk usage, status changes,
 * volume info, an IPMI monitor and a shutdown list. Each success callback takes the loaded data
 * plus an int getType, and each has a matching failure callback that takes an error message. The
 * getters give the loader the host activity and the widget context.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;

import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.ShutdownListData;
import com.zendavel.mobile.qrmplus.model.StatusChange;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.model.VolumeInfo;

import java.util.ArrayList;

public interface GridTypeView {
    /**
     * The getType int appears on every success callback, so the type of the fetch travels with its
     * result.
     */
    void postGetCpuUsage(ArrayList<TopTenData> cpuUsageList, int getType);
    void getCpuUsageFailed(String errorMessage);
    void postGetMemoryUsage(ArrayList<TopTenData> memoryUsageList, int getType);
    void getMemoryUsageFailed(String errorMessage);
    void postGetDiskUsage(ArrayList<TopTenData> diskUsageList, int getType);
    void getDiskUsageFailed(String errorMessage);
    void postGetStatusChange(ArrayList<StatusChange> statusChangeList, int getType);
    void getStatusChangeFailed(String errorMessage);
    void postGetVolumesInfo(VolumeInfo volumeInfo, int getType);
    void getVolumesInfoFailed(String errorMessage);
    void postGetIpmiMonitor(IpmiMonitor ipmiMonitor, int getType);
    void getIpmiMonitorFail(String errorMessage);
    void postGetShutdownList(ArrayList<ShutdownListData> shutdownListDataArrayList, int getType);
    void getShutdownListFailed(String errorMessage);
    BasePageActivity getActivity();
    Context getWidgetContext();
}
