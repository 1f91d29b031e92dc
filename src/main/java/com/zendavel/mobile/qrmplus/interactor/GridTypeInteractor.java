/*
 * Declares usage, volume, IPMI, status change and shutdown list requests; only the volume and IPMI
 * requests take a device id.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface GridTypeInteractor {
    void callGetCpuUsageApi();
    void callGetDiskUsageApi();
    void callGetMemoryUsageApi();
    void callGetVolumesInfoApi(String deviceID);
    void callGetIpmiMonitorApi(String deviceID);
    void callGetStatusChangeApi();
    void callGetShutdownListApi();
}
