/*
 * Contract between a line-chart widget and the code that loads its data. Live and historic results
 * arrive through paired success and failure callbacks. The getters let the loader read the host
 * activity, widget context, widget, unit, device ID and the widget's current entry, data set and
 * label lists. Each success callback hands over its model object together with MPAndroidChart
 * Entry lists and a String list of x labels. preGetData stands apart from the result callbacks and
 * is named as a hook run before a fetch.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.model.DisksIoInfoAreaData;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithInfo;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithoutInfo;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.NetworkIoInfo;
import com.zendavel.mobile.qrmplus.model.UsageAreaData;
import com.zendavel.mobile.qrmplus.model.Widget;

import java.util.ArrayList;

public interface AreaChartView extends BaseChartView {
    void preGetData();
    void postGetCpuUsageLive(UsageAreaData usageData, ArrayList<Entry> yVals, ArrayList<String> xVals);
    void postGetMemoryUsageLive(UsageAreaData usageData, ArrayList<Entry> yVals, ArrayList<String> xVals);
    void postGetDiskUsageLive(UsageAreaData usageData, ArrayList<Entry> yVals, ArrayList<String> xVals);
    /**
     * Network I/O is the only live callback that takes two y-value lists, yVals and yVals2, which
     * share one x label list; the other live callbacks pass a single series.
     */
    void postGetNetworkIoInfoLive(NetworkIoInfo networkIoinfo, ArrayList<Entry> yVals, ArrayList<Entry> yVals2, ArrayList<String> xVals);
    void postGetDiskIoInfoLive(DisksIoInfoAreaData disksIoInfo, ArrayList<Entry> yVals, ArrayList<String> xVals);
    void postGetIpmiMonitorLive(IpmiMonitor ipmiMonitor, ArrayList<Entry> yVals, ArrayList<String> xVals);
    void getCpuUsageLiveFailed(String errorMessage);
    void getMemoryUsageLiveFailed(String errorMessage);
    void getDiskUsageLiveFailed(String errorMessage);
    void getNetworkIoInfoLiveFailed(String errorMessage);
    void getDiskIoInfoLiveFailed(String errorMessage);
    void getIpmiMonitorLiveFailed(String errorMessage);
    /**
     * Historic CPU, memory, disk usage and IPMI callbacks take HistoricDataWithoutInfo, while the
     * historic network and disk I/O callbacks take HistoricDataWithInfo.
     */
    void postGetCpuUsageHistoric(HistoricDataWithoutInfo historicDataWithoutInfo, ArrayList<Entry> yVals, ArrayList<String> xVals);
    void postGetMemoryUsageHistoric(HistoricDataWithoutInfo historicDataWithoutInfo, ArrayList<Entry> yVals, ArrayList<String> xVals);
    void postGetDiskUsageHistoric(HistoricDataWithoutInfo historicDataWithoutInfo, ArrayList<Entry> yVals, ArrayList<String> xVals);
    /**
     * Like its live form, historic network I/O carries two y series against one shared set of x
     * labels.
     */
    void postGetNetworkIoInfoHistoric(HistoricDataWithInfo historicDataWithInfo, ArrayList<Entry> yVals, ArrayList<Entry> yVals2, ArrayList<String> xVals);
    void postGetDiskIoInfoHistoric(HistoricDataWithInfo disksHistoricDataWithInfo, ArrayList<Entry> yVals, ArrayList<String> xVals);
    void postGetIpmiMonitorHistoric(HistoricDataWithoutInfo historicDataWithInfo, ArrayList<Entry> yVals, ArrayList<String> xVals);
    /**
     * The historic failure callbacks use a getGet prefix, unlike the live failure callbacks, so
     * implementers must match these names exactly.
     */
    void getGetCpuUsageHistoricFailed(String errorMessage);
    void getGetMemoryUsageHistoricFailed(String errorMessage);
    void getGetDiskUsageHistoricFailed(String errorMessage);
    void getGetNetworkIoInfoHistoricFailed(String errorMessage);
    void getGetDiskIoInfoHistoricFailed(String errorMessage);
    void getGetIpmiMonitorHistoricFailed(String errorMessage);
    BasePageActivity getActivity();
    Context getWidgetContext();
    Widget getWidget();
    String getUnit();
    String getDeviceID();
    /**
     * The green and blue entry lists are exposed separately from the ILineDataSet list, so a
     * caller can reach the raw entries as well as the data sets.
     */
    ArrayList<Entry> getDataEntriesGreen();
    ArrayList<Entry> getDataEntriesBlue();
    ArrayList<ILineDataSet> getDataSet();
    /**
     * Two String lists are exposed, getXValves and getFullDateValves; the names are kept as
     * declared.
     */
    ArrayList<String> getXValves();
    ArrayList<String> getFullDateValves();
}
