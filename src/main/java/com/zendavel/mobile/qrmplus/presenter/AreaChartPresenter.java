/*
 * Presenter contract behind area charts of one device's metrics: CPU, memory and disk usage,
 * network and disk I/O, and IPMI sensors. Each metric has a historic request and a live request
 * that take the chart lists to fill. Each also has a success callback carrying the model type for
 * that source and a failure callback carrying an error string. The network requests take two
 * y-value lists, while the other requests take one.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.github.mikephil.charting.data.Entry;
import com.zendavel.mobile.qrmplus.model.DisksIoInfoAreaData;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithInfo;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithoutInfo;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.NetworkIoInfo;
import com.zendavel.mobile.qrmplus.model.UsageAreaData;

import java.util.ArrayList;

public interface AreaChartPresenter {
    void registerSocketBroadcastReceiver(String deviceId);

    /**
     * yVals and xValString are the chart's y entries and x labels; historic CPU and memory take
     * monitor text rather than the device id that the I/O and IPMI requests take.
     */
    void getCpuUsageHistoric(String monitorText, ArrayList<Entry> yVals, ArrayList<String> xValString);

    void getCpuUsageLive(String deviceId, ArrayList<Entry> yVals, ArrayList<String> xValString);

    void getMemoryUsageHistoric(String monitorText, ArrayList<Entry> yVals, ArrayList<String> xValString);

    void getMemoryUsageLive(String deviceId, ArrayList<Entry> yVals, ArrayList<String> xValString);

    /**
     * Disk usage, historic and live, takes a selected time item instead of a device id.
     */
    void getDiskUsageHistoric(String selectedTimeItem, ArrayList<Entry> yVals, ArrayList<String> xValString);

    void getDiskUsageLive(String selectedTimeItem, ArrayList<Entry> yVals, ArrayList<String> xValString);

    void getNetworkIoInfoHistoric(String deviceId, String interfaceId, ArrayList<Entry> yVals, ArrayList<Entry> yVals2, ArrayList<String> xValString);

    void getNetworkIoInfoLive(String deviceId, ArrayList<Entry> yVals, ArrayList<Entry> yVals2, ArrayList<String> xValString);

    void getDiskIoInfoHistoric(String deviceId, String diskId, ArrayList<Entry> yVals, ArrayList<String> xValString);

    void getDiskIoInfoLive(String deviceId, ArrayList<Entry> yVals, ArrayList<String> xValString);

    void getIpmiMonitorHistoric(String deviceId, String sensorId, ArrayList<Entry> yVals, ArrayList<String> xValString);

    void getIpmiMonitorLive(String deviceId, String sensorId, ArrayList<Entry> yVals, ArrayList<String> xValString);

    /**
     * Historic callbacks receive HistoricDataWithoutInfo for CPU, memory, disk usage and IPMI, but
     * HistoricDataWithInfo for network and disk I/O.
     */
    void onGetCpuUsageHistoricSuccess(HistoricDataWithoutInfo historicDataWithoutInfo);

    void onGetCpuUsageHistoricFail(String error);

    /**
     * Each live source has its own model, with UsageAreaData shared by CPU, memory and disk usage.
     */
    void onGetCpuUsageLiveSuccess(UsageAreaData usageAreaData);

    void onGetCpuUsageLiveFail(String error);

    void onGetMemoryUsageHistoricSuccess(HistoricDataWithoutInfo historicDataWithoutInfo);

    void onGetMemoryUsageHistoricFail(String error);

    void onGetMemoryUsageLiveSuccess(UsageAreaData usageAreaData);

    void onGetMemoryUsageLiveFail(String error);

    void onGetDiskUsageHistoricSuccess(HistoricDataWithoutInfo historicDataWithoutInfo);

    void onGetDiskUsageHistoricFail(String error);

    void onGetDiskUsageLiveSuccess(UsageAreaData usageAreaData);

    void onGetDiskUsageLiveFail(String error);

    void onGetNetworkIoInfoHistoricSuccess(HistoricDataWithInfo histo);

    void onGetNetworkIoInfoHistoricFail(String error);

    void onGetNetworkIoInfoLiveSuccess(NetworkIoInfo networkIoInfo);

    void onGetNetworkIoInfoLiveFail(String error);

    void onGetDiskIoInfoHistoricSuccess(HistoricDataWithInfo histo);

    void onGetDiskIoInfoHistoricFail(String error);

    void onGetDiskIoInfoLiveSuccess(DisksIoInfoAreaData disksIoInfoAreaData);

    void onGetDiskIoInfoLiveFail(String error);

    void onGetIpmiMonitorHistoricSuccess(HistoricDataWithoutInfo history);

    void onGetIpmiMonitorHistoricFail(String error);

    void onGetIpmiMonitorLiveSuccess(IpmiMonitor data);

    void onGetIpmiMonitorLiveFail(String error);
}
