/*
 * Declares live and historic fetches of one device's CPU, memory, disk usage, disk I/O, network
 * I/O and IPMI readings. Every method returns void, so results must come back by another path. The
 * historic variants take start and end times as strings.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface AreaChartInteractor {
    void callGetLiveCpuUsageApi(String deviceId);
    void callGetHistoricCpuUsageApi(String deviceId, String startTime, String endTime);
    void callGetLiveMemoryUsageApi(String deviceId);
    void callGetHistoricMemoryUsageApi(String deviceId, String startTime, String endTime);
    void callGetLiveDiskUsageApi(String deviceId);
    void callGetHistoricDiskUsageApi(String deviceId, String startTime, String endTime);
    void callGetLiveDiskIoInfoApi(String deviceId);
    /**
     * The disk and network I/O histories also take a disk or interface name to narrow the query.
     */
    void callGetHistoricDiskIoInfoApi(String deviceId, String startTime, String endTime, String diskName);
    void callGetLiveNetworkIoInfoApi(String deviceId);
    void callGetHistoricNetworkIoInfoApi(String deviceId, String startTime, String endTime, String interfaceName);
    void callGetLiveIpmiMonitorApi(String deviceId, String name);
    void callGetHistoricIpmiMonitorApi(String deviceId, String name, String startTime, String endTime);
}
