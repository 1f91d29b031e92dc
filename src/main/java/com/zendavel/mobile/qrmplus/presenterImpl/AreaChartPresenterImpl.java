/*
 * Turns live and historic server metrics into line-chart points and time labels for an area-chart
 * widget, acting between an AreaChartView and an AreaChartInteractor. Each get*Live or
 * get*Historic call first stores the view's entry and label lists in fields, calls preGetData,
 * then asks the interactor; the interactor answers through the matching onGet*Success or
 * onGet*Fail method. Success handlers append points and labels to those same lists in place and
 * pass them to the view's postGet* method. Historic responses are converted on a new thread and
 * handed back on the UI thread. Live updates also arrive as broadcasts through
 * SocketBroadcastReceiver, which skips timestamps already shown and keeps live charts to a sliding
 * window of xAxisMax points.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.interactor.AreaChartInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.AreaChartInteractorImpl;
import com.zendavel.mobile.qrmplus.model.DisksIoInfoAreaData;
import com.zendavel.mobile.qrmplus.model.DisksIoInfoMetricValue;
import com.zendavel.mobile.qrmplus.model.DisksIoInfoMetrics;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithInfo;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithoutInfo;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitorMetrics;
import com.zendavel.mobile.qrmplus.model.NetworkIoInfo;
import com.zendavel.mobile.qrmplus.model.NetworkIoInfoMetricValue;
import com.zendavel.mobile.qrmplus.model.NetworkIoInfoMetrics;
import com.zendavel.mobile.qrmplus.model.UsageAreaData;
import com.zendavel.mobile.qrmplus.model.UsageMetric;
import com.zendavel.mobile.qrmplus.presenter.AreaChartPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.DateUtils;
import com.zendavel.mobile.qrmplus.utils.StringUtils;
import com.zendavel.mobile.qrmplus.view.AreaChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Holds a single view and builds its own interactor with this presenter as the callback target, so
 * every interactor reply comes back into the onGet* methods below.
 */
public class AreaChartPresenterImpl implements AreaChartPresenter, AppConstants {

    private AreaChartView areaChartView;
    private AreaChartInteractor areaChartInteractor;
    /**
     * Window size for live charts only: when a 13th live point arrives, the oldest is dropped, the
     * rest are renumbered 0 to 10 and the new one goes in at x = 11. Historic loading never trims
     * to this size.
     */
    private int xAxisMax = 12;

    /**
     * Lists belong to the view and are changed in place, so the view sees new points without a
     * copy. These references are replaced on each get* call and on each broadcast.
     */
    private ArrayList<Entry> dataEntriesBlue;
    /**
     * Second series, used only by network charts for received bytes. It is set only by the network
     * get* calls and by the receiver.
     */
    private ArrayList<Entry> dataEntriesGreen;
    /**
     * HH:mm axis labels kept index-aligned with the entries and with the view's full-date list.
     */
    private ArrayList<String> xValves;

    /**
     * The interactor is created here, so a presenter is ready to issue requests as soon as it is
     * constructed.
     */
    public AreaChartPresenterImpl(AreaChartView areaChartView) {
        this.areaChartView = areaChartView;
        areaChartInteractor = new AreaChartInteractorImpl(this);
    }

    @Override
    public void registerSocketBroadcastReceiver(String metric) {
        // The action joins the metric and the view's device ID, so this receiver only gets
        // broadcasts for one metric on one device. Example: metric cpu_usage and device 7 give
        // "QRM_socket_action:cpu_usage,7".
        IntentFilter intentFilter = new IntentFilter(String.format("QRM_socket_action:%s,%s", metric, areaChartView.getDeviceID()));
        SocketBroadcastReceiver socketBroadcastReceiver;
        socketBroadcastReceiver = new SocketBroadcastReceiver();
        // Registered on the widget context and then also recorded in the activity's
        // broadcastReceiverList, so the receiver is kept with the activity's other receivers.
        areaChartView.getWidgetContext().registerReceiver(socketBroadcastReceiver, intentFilter);
        areaChartView.getActivity().broadcastReceiverList.add(socketBroadcastReceiver);
    }

    @Override
    public void getCpuUsageLive(String deviceID, ArrayList<Entry> dataEntriesBlue, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        areaChartInteractor.callGetLiveCpuUsageApi(deviceID);
    }

    @Override
    public void getMemoryUsageLive(String deviceID, ArrayList<Entry> dataEntriesBlue, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        areaChartInteractor.callGetLiveMemoryUsageApi(deviceID);
    }

    @Override
    public void getDiskUsageLive(String deviceID, ArrayList<Entry> dataEntriesBlue, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        areaChartInteractor.callGetLiveDiskUsageApi(deviceID);
    }

    @Override
    public void getDiskIoInfoLive(String deviceID, ArrayList<Entry> dataEntriesBlue, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        areaChartInteractor.callGetLiveDiskIoInfoApi(deviceID);
    }

    @Override
    public void getNetworkIoInfoLive(String deviceID, ArrayList<Entry> dataEntriesBlue, ArrayList<Entry> dataEntriesGreen, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.dataEntriesGreen = dataEntriesGreen;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        areaChartInteractor.callGetLiveNetworkIoInfoApi(deviceID);
    }

    @Override
    public void getIpmiMonitorLive(String deviceID, String metricKey, ArrayList<Entry> dataEntriesBlue, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        areaChartInteractor.callGetLiveIpmiMonitorApi(deviceID, metricKey);
    }

    @Override
    public void getCpuUsageHistoric(String deviceID, ArrayList<Entry> dataEntriesBlue, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        String startTime;
        String endTime;
        // An empty widget start time means no range has been chosen, so the one-day range from
        // DateUtils is used. Otherwise the widget's own start and end are sent unchanged, and the
        // end time is not checked.
        if (TextUtils.isEmpty(areaChartView.getWidget().getStartTime())) {
            startTime = DateUtils.getStartAndEndTimeForOneDay()[0];
            endTime = DateUtils.getStartAndEndTimeForOneDay()[1];
        } else {
            startTime = areaChartView.getWidget().getStartTime();
            endTime = areaChartView.getWidget().getEndTime();
        }
        areaChartInteractor.callGetHistoricCpuUsageApi(deviceID, startTime, endTime);
    }

    @Override
    public void getMemoryUsageHistoric(String deviceID, ArrayList<Entry> dataEntriesBlue, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        String startTime;
        String endTime;
        if (TextUtils.isEmpty(areaChartView.getWidget().getStartTime())) {
            startTime = DateUtils.getStartAndEndTimeForOneDay()[0];
            endTime = DateUtils.getStartAndEndTimeForOneDay()[1];
        } else {
            startTime = areaChartView.getWidget().getStartTime();
            endTime = areaChartView.getWidget().getEndTime();
        }
        areaChartInteractor.callGetHistoricMemoryUsageApi(deviceID, startTime, endTime);
    }

    @Override
    public void getDiskUsageHistoric(String deviceID, ArrayList<Entry> dataEntriesBlue, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        String startTime;
        String endTime;
        if (TextUtils.isEmpty(areaChartView.getWidget().getStartTime())) {
            startTime = DateUtils.getStartAndEndTimeForOneDay()[0];
            endTime = DateUtils.getStartAndEndTimeForOneDay()[1];
        } else {
            startTime = areaChartView.getWidget().getStartTime();
            endTime = areaChartView.getWidget().getEndTime();
        }
        areaChartInteractor.callGetHistoricDiskUsageApi(deviceID, startTime, endTime);
    }

    @Override
    public void getDiskIoInfoHistoric(String deviceID, String name, ArrayList<Entry> dataEntriesBlue, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        String startTime;
        String endTime;
        if (TextUtils.isEmpty(areaChartView.getWidget().getStartTime())) {
            startTime = DateUtils.getStartAndEndTimeForOneDay()[0];
            endTime = DateUtils.getStartAndEndTimeForOneDay()[1];
        } else {
            startTime = areaChartView.getWidget().getStartTime();
            endTime = areaChartView.getWidget().getEndTime();
        }
        areaChartInteractor.callGetHistoricDiskIoInfoApi(deviceID, name, startTime, endTime);
    }

    @Override
    public void getNetworkIoInfoHistoric(String deviceID, String name, ArrayList<Entry> dataEntriesBlue, ArrayList<Entry> dataEntriesGreen, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.dataEntriesGreen = dataEntriesGreen;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        String startTime;
        String endTime;
        if (TextUtils.isEmpty(areaChartView.getWidget().getStartTime())) {
            startTime = DateUtils.getStartAndEndTimeForOneDay()[0];
            endTime = DateUtils.getStartAndEndTimeForOneDay()[1];
        } else {
            startTime = areaChartView.getWidget().getStartTime();
            endTime = areaChartView.getWidget().getEndTime();
        }
        areaChartInteractor.callGetHistoricNetworkIoInfoApi(deviceID, name, startTime, endTime);
    }

    @Override
    public void getIpmiMonitorHistoric(String deviceID, String unit, ArrayList<Entry> dataEntriesBlue, ArrayList<String> xValves) {
        this.dataEntriesBlue = dataEntriesBlue;
        this.xValves = xValves;
        this.areaChartView.preGetData();
        String startTime;
        String endTime;
        if (TextUtils.isEmpty(areaChartView.getWidget().getStartTime())) {
            startTime = DateUtils.getStartAndEndTimeForOneDay()[0];
            endTime = DateUtils.getStartAndEndTimeForOneDay()[1];
        } else {
            startTime = areaChartView.getWidget().getStartTime();
            endTime = areaChartView.getWidget().getEndTime();
        }
        areaChartInteractor.callGetHistoricIpmiMonitorApi(deviceID, unit, startTime, endTime);
    }

    @Override
    public void onGetCpuUsageLiveSuccess(UsageAreaData usageAreaData) {
        handleUsageLivaData(usageAreaData, dataEntriesBlue, xValves);
        areaChartView.postGetCpuUsageLive(usageAreaData, dataEntriesBlue, xValves);
    }

    @Override
    public void onGetCpuUsageHistoricSuccess(final HistoricDataWithoutInfo historicData) {
        // A historic range can hold many points, so parsing runs on a new thread. Only the view
        // call is posted back to the UI thread. The cast requires the widget context to be an
        // Activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleWithoutInfoHistoricData(historicData, dataEntriesBlue, xValves);

                ((Activity) areaChartView.getWidgetContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        areaChartView.postGetCpuUsageHistoric(historicData, dataEntriesBlue, xValves);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onGetMemoryUsageLiveSuccess(UsageAreaData usageAreaData) {
        handleUsageLivaData(usageAreaData, dataEntriesBlue, xValves);
        areaChartView.postGetMemoryUsageLive(usageAreaData, dataEntriesBlue, xValves);
    }

    @Override
    public void onGetMemoryUsageHistoricSuccess(final HistoricDataWithoutInfo historicData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleWithoutInfoHistoricData(historicData, dataEntriesBlue, xValves);

                ((Activity) areaChartView.getWidgetContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        areaChartView.postGetMemoryUsageHistoric(historicData, dataEntriesBlue, xValves);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onGetDiskUsageLiveSuccess(UsageAreaData usageAreaData) {
        handleUsageLivaData(usageAreaData, dataEntriesBlue, xValves);
        areaChartView.postGetDiskUsageLive(usageAreaData, dataEntriesBlue, xValves);
    }

    @Override
    public void onGetDiskUsageHistoricSuccess(final HistoricDataWithoutInfo historicData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleWithoutInfoHistoricData(historicData, dataEntriesBlue, xValves);

                ((Activity) areaChartView.getWidgetContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        areaChartView.postGetDiskUsageHistoric(historicData, dataEntriesBlue, xValves);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onGetDiskIoInfoLiveSuccess(DisksIoInfoAreaData disksIoInfoAreaData) {
        handleDisksIoInfoLivaData(disksIoInfoAreaData, dataEntriesBlue, xValves);
        areaChartView.postGetDiskIoInfoLive(disksIoInfoAreaData, dataEntriesBlue, xValves);
    }

    @Override
    public void onGetDiskIoInfoHistoricSuccess(final HistoricDataWithInfo historicData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Disk I/O history is drawn as one series. Each point holds the write plus read
                // total for its timestamp.
                handleWithDiskInfoHistoricData(historicData, dataEntriesBlue, xValves);

                ((Activity) areaChartView.getWidgetContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        areaChartView.postGetDiskIoInfoHistoric(historicData, dataEntriesBlue, xValves);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onGetNetworkIoInfoLiveSuccess(NetworkIoInfo networkIoInfoAreaData) {
        handleNetworkIoInfoLivaData(networkIoInfoAreaData, dataEntriesBlue, dataEntriesGreen, xValves);
        areaChartView.postGetNetworkIoInfoLive(networkIoInfoAreaData, dataEntriesBlue, dataEntriesGreen, xValves);
    }

    @Override
    public void onGetNetworkIoInfoHistoricSuccess(final HistoricDataWithInfo historicData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both series are filled in the same loop, so blue and green entries share x
                // positions and labels.
                handleWithNetworkInfoHistoricData(historicData, dataEntriesBlue, dataEntriesGreen, xValves);

                ((Activity) areaChartView.getWidgetContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        areaChartView.postGetNetworkIoInfoHistoric(historicData, dataEntriesBlue, dataEntriesGreen, xValves);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onGetIpmiMonitorLiveSuccess(IpmiMonitor ipmiMonitor) {
        handleIpmiMonitorLivaData(ipmiMonitor,dataEntriesBlue,xValves);
        areaChartView.postGetIpmiMonitorLive(ipmiMonitor,dataEntriesBlue, xValves);
    }

    @Override
    public void onGetIpmiMonitorHistoricSuccess(final HistoricDataWithoutInfo historicData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleWithoutInfoHistoricData(historicData, dataEntriesBlue, xValves);

                ((Activity) areaChartView.getWidgetContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact string "degrees C" is swapped for the localized resource
                        // text. This happens on the UI thread, right before the view uses the
                        // unit.
                        if(historicData.getUnit().equals("degrees C")){
                            historicData.setUnit(areaChartView.getWidgetContext().getString(R.string.degrees_c));
                        }
                        areaChartView.postGetIpmiMonitorHistoric(historicData, dataEntriesBlue, xValves);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onGetCpuUsageLiveFail(String errMsg) {
        areaChartView.getCpuUsageLiveFailed(errMsg);
    }

    @Override
    public void onGetCpuUsageHistoricFail(String errMsg) {
        areaChartView.getGetCpuUsageHistoricFailed(errMsg);
    }

    @Override
    public void onGetMemoryUsageLiveFail(String errMsg) {
        areaChartView.getMemoryUsageLiveFailed(errMsg);

    }

    @Override
    public void onGetMemoryUsageHistoricFail(String errMsg) {
        areaChartView.getGetMemoryUsageHistoricFailed(errMsg);
    }

    @Override
    public void onGetDiskUsageLiveFail(String errMsg) {
        areaChartView.getDiskUsageLiveFailed(errMsg);
    }

    @Override
    public void onGetDiskUsageHistoricFail(String errMsg) {
        areaChartView.getGetDiskUsageHistoricFailed(errMsg);
    }

    @Override
    public void onGetDiskIoInfoLiveFail(String errMsg) {
        areaChartView.getDiskIoInfoLiveFailed(errMsg);
    }

    @Override
    public void onGetDiskIoInfoHistoricFail(String errMsg) {
        areaChartView.getGetDiskIoInfoHistoricFailed(errMsg);
    }

    @Override
    public void onGetNetworkIoInfoLiveFail(String errMsg) {
        areaChartView.getNetworkIoInfoLiveFailed(errMsg);
    }

    @Override
    public void onGetNetworkIoInfoHistoricFail(String errMsg) {
        areaChartView.getGetNetworkIoInfoHistoricFailed(errMsg);
    }

    @Override
    public void onGetIpmiMonitorHistoricFail(String errMsg) {
        areaChartView.getGetIpmiMonitorHistoricFailed(errMsg);
    }

    @Override
    public void onGetIpmiMonitorLiveFail(String errMsg) {
        areaChartView.getIpmiMonitorLiveFailed(errMsg);
    }

    /**
     * Adds one live point from a timestamp in the form yyyy-MM-dd HH:mm:ss. A time of 14:05:30
     * gives the label 14:05, and the full timestamp is also stored in the view's full-date list.
     * The receiver later checks that list to skip duplicates.
     */
    private void handleUsageLivaData(UsageAreaData usageAreaData, ArrayList<Entry> dataEntries, ArrayList<String> xValves) {
        SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Date d = oldDateFormat.parse(usageAreaData.getTime());
            // The value is parsed before any list is touched. A bad timestamp or value therefore
            // leaves the labels and entries unchanged.
            float value = Float.valueOf(usageAreaData.getMetrics().get(0).getValue());
            SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            xValves.add(newDateFormat.format(d));

            SimpleDateFormat fullDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The full-date list is trimmed together with xValves, so both keep the same length
            // and order.
            areaChartView.getFullDateValves().add(fullDate.format(d));
            // Labels are trimmed after adding, when the size goes above 12, while entries are
            // trimmed before adding, when the size reaches 12. Both end at no more than 12 items.
            if (xValves.size() > xAxisMax) {
                xValves.remove(0);
                areaChartView.getFullDateValves().remove(0);
            }
            if (dataEntries.size() == xAxisMax) {
                dataEntries.remove(0);
                // After the oldest entry is removed, x values are reset to 0..n-1. Without this
                // reset they would start at 1, and the new entry at index size would collide with
                // the last one.
                for (int i = 0; i < dataEntries.size(); i++) {
                    dataEntries.get(i).setX(i);
                }
            }
            // The x value is the list index. Only the first metric's value is plotted. A
            // non-numeric value throws NumberFormatException before any label is added, which the
            // catch below swallows, so no label and no point are added.
            dataEntries.add(new Entry(dataEntries.size(), value));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sliding-window logic as handleUsageLivaData. The value comes from the first IPMI
     * monitor metric.
     */
    private void handleIpmiMonitorLivaData(IpmiMonitor ipmiMonitor, ArrayList<Entry> dataEntries, ArrayList<String> xValves) {
        SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Date d = oldDateFormat.parse(ipmiMonitor.getTime());
            float value = Float.valueOf(ipmiMonitor.getIpmiMonitorMetrics().get(0).getValue());
            SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            xValves.add(newDateFormat.format(d));

            SimpleDateFormat fullDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            areaChartView.getFullDateValves().add(fullDate.format(d));
            if (xValves.size() > xAxisMax) {
                xValves.remove(0);
                areaChartView.getFullDateValves().remove(0);
            }
            if (dataEntries.size() == xAxisMax) {
                dataEntries.remove(0);
                for (int i = 0; i < dataEntries.size(); i++) {
                    dataEntries.get(i).setX(i);
                }
            }
            dataEntries.add(new Entry(dataEntries.size(), value));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each map pairs a yyyyMMddHHmmss key with a value string. A key ending 123000 gives the label
     * 12:30. The lists are not cleared and not trimmed, so every accepted point is appended after
     * what they already hold.
     */
    private void handleWithoutInfoHistoricData(HistoricDataWithoutInfo historicData, ArrayList<Entry> dataEntries, ArrayList<String> xValves) {
        ArrayList<LinkedHashMap<String, String>> datas = historicData.getDatas();
        try {
            for (LinkedHashMap<String, String> data : datas) {
                for (String key : data.keySet()) {
                    // only numeric values are plotted
                    if (data.get(key).matches("\\d+\\.?\\d*|\\.\\d+")) {
                        SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                        // A key that fails to parse throws out of both loops, into the catch.
                        // Points added before it stay, and the rest of the response is dropped.
                        Date d = oldDateFormat.parse(key);
                        SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                        xValves.add(newDateFormat.format(d));
                        SimpleDateFormat fullDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        areaChartView.getFullDateValves().add(fullDate.format(d));
                        dataEntries.add(new Entry(dataEntries.size(), Float.valueOf(data.get(key))));
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dataset labels are set first, outside the try, so a failure there is not caught. The column
     * names come from the widget's metric, for example bytes_sent and bytes_recv for
     * network_io_info.
     */
    private void handleWithNetworkInfoHistoricData(HistoricDataWithInfo historicData, ArrayList<Entry> dataEntriesBlue, ArrayList<Entry> dataEntriesGreen, ArrayList<String> xValves) {
        setupMultiLineDataSetLabel();
        ArrayList<LinkedHashMap<String, ArrayList<String>>> datas = historicData.getDatas();
        try {
            // Each row's value list is positional, so the column list gives the index of the write
            // and read fields. If a name is missing, indexOf returns -1, the first get throws, and
            // the catch ends the loop.
            int writeIndex = historicData.getColumns().indexOf(getWriteAndReadBytesStr()[0]);
            int readIndex = historicData.getColumns().indexOf(getWriteAndReadBytesStr()[1]);

            for (LinkedHashMap<String, ArrayList<String>> data : datas) {
                for (String key : data.keySet()) {
                    SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                    Date d = oldDateFormat.parse(key);
                    SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    xValves.add(newDateFormat.format(d));

                    SimpleDateFormat fullDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    areaChartView.getFullDateValves().add(fullDate.format(d));
                    // Integer.valueOf accepts whole numbers only. A row value of 2048 becomes 2.0
                    // on the chart, and a decimal string throws into the catch.
                    float write = Integer.valueOf(data.get(key).get(writeIndex)) / (float) 1024;
                    float read = Integer.valueOf(data.get(key).get(readIndex)) / (float) 1024;
                    // Each series uses its own size as x. Because both are appended together here,
                    // the x values stay equal when the two series start at the same length.
                    Entry entryBlue = new Entry(dataEntriesBlue.size(), write);
                    Entry entryGreen = new Entry(dataEntriesGreen.size(), read);
                    dataEntriesBlue.add(entryBlue);
                    dataEntriesGreen.add(entryGreen);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same row layout as the network case, but write and read are summed into one series. For
     * example, write 1024 and read 3072 give 1.0 + 3.0 = 4.0.
     */
    private void handleWithDiskInfoHistoricData(HistoricDataWithInfo historicData, ArrayList<Entry> dataEntries, ArrayList<String> xValves) {
        ArrayList<LinkedHashMap<String, ArrayList<String>>> datas = historicData.getDatas();
        try {
            int writeIndex = historicData.getColumns().indexOf(getWriteAndReadBytesStr()[0]);
            int readIndex = historicData.getColumns().indexOf(getWriteAndReadBytesStr()[1]);
            for (LinkedHashMap<String, ArrayList<String>> data : datas) {
                for (String key : data.keySet()) {
                    SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                    Date d = oldDateFormat.parse(key);
                    SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    xValves.add(newDateFormat.format(d));

                    SimpleDateFormat fullDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    areaChartView.getFullDateValves().add(fullDate.format(d));
                    float write = Integer.valueOf(data.get(key).get(writeIndex)) / (float) 1024;
                    float read = Integer.valueOf(data.get(key).get(readIndex)) / (float) 1024;
                    dataEntries.add(new Entry(dataEntries.size(), write + read));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live disk point: the label and full date are recorded, the window is trimmed, then the first
     * value of the first metric is read. Only then is its write plus read total (divided by 1024)
     * appended.
     */
    private void handleDisksIoInfoLivaData(DisksIoInfoAreaData disksIoInfoAreaData, ArrayList<Entry> dataEntries, ArrayList<String> xValves) {
        SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Date d = oldDateFormat.parse(disksIoInfoAreaData.getTime());
            SimpleDateFormat fullDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            areaChartView.getFullDateValves().add(fullDate.format(d));
            SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            xValves.add(newDateFormat.format(d));
            if (xValves.size() > xAxisMax) {
                xValves.remove(0);
                areaChartView.getFullDateValves().remove(0);
            }
            if (dataEntries.size() == xAxisMax) {
                dataEntries.remove(0);
                for (int i = 0; i < dataEntries.size(); i++) {
                    dataEntries.get(i).setX(i);
                }
            }
            // The values are read after the labels are appended and the entries trimmed. A missing
            // metric or value throws here, after those changes.
            float write = disksIoInfoAreaData.getMetrics().get(0).getValue().get(0).getWriteBytes() / (float) 1024;
            float read = disksIoInfoAreaData.getMetrics().get(0).getValue().get(0).getReadBytes() / (float) 1024;
            dataEntries.add(new Entry(dataEntries.size(), write + read));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live network point with two series. Both entry lists are trimmed separately at xAxisMax, so
     * they stay aligned when they start at the same length.
     */
    private void handleNetworkIoInfoLivaData(NetworkIoInfo networkIoInfoAreaData, ArrayList<Entry> dataEntriesBlue, ArrayList<Entry> dataEntriesGreen, ArrayList<String> xValves) {
        setupMultiLineDataSetLabel();
        SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            Date d = oldDateFormat.parse(networkIoInfoAreaData.getTime());
            SimpleDateFormat fullDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            areaChartView.getFullDateValves().add(fullDate.format(d));
            SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            xValves.add(newDateFormat.format(d));
            if (xValves.size() > xAxisMax) {
                xValves.remove(0);
                areaChartView.getFullDateValves().remove(0);
            }
            if (dataEntriesBlue.size() == xAxisMax) {
                dataEntriesBlue.remove(0);
                for (int i = 0; i < dataEntriesBlue.size(); i++) {
                    dataEntriesBlue.get(i).setX(i);
                }
            }
            if (dataEntriesGreen.size() == xAxisMax) {
                dataEntriesGreen.remove(0);
                for (int i = 0; i < dataEntriesGreen.size(); i++) {
                    dataEntriesGreen.get(i).setX(i);
                }
            }
            int index = 0;
            String curSubMetricName;
            // With no sub-metric chosen, the first entry of the widget's sub-metric list is used
            // and saved back to the widget. Later updates then pick the same interface.
            if (TextUtils.isEmpty(areaChartView.getWidget().getSubMetricName())) {
                curSubMetricName = areaChartView.getWidget().getSubMetricList().get(0);
                areaChartView.getWidget().setSubMetricName(curSubMetricName);
            } else {
                curSubMetricName = areaChartView.getWidget().getSubMetricName();
            }

            // Finds the value whose name matches the chosen sub-metric, keeping the last match.
            // With values named A and B and B chosen, index is 1. With no match, index stays 0, so
            // the first value is drawn.
            for (int i = 0; i < networkIoInfoAreaData.getMetrics().get(0).getValue().size(); i++) {
                if (networkIoInfoAreaData.getMetrics().get(0).getValue().get(i).getName().equals(curSubMetricName)) {
                    index = i;
                }
            }
            // Bytes sent go to blue and bytes received go to green, each divided by 1024. For
            // example, 5120 sent gives 5.0.
            float write = networkIoInfoAreaData.getMetrics().get(0).getValue().get(index).getBytesSent() / (float) 1024;
            dataEntriesBlue.add(new Entry(dataEntriesBlue.size(), write));
            float read = networkIoInfoAreaData.getMetrics().get(0).getValue().get(index).getBytesRecv() / (float) 1024;
            dataEntriesGreen.add(new Entry(dataEntriesGreen.size(), read));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the widget's metric to the names of its write and read columns. Those names are used as
     * column lookups and as label keys. For any other metric both strings stay empty.
     */
    private String[] getWriteAndReadBytesStr() {
        String write = "";
        String read = "";
        if (areaChartView.getWidget().getMetric().equals("network_io_info")) {
            write = "bytes_sent";
            read = "bytes_recv";
        } else if (areaChartView.getWidget().getMetric().equals("disks_io_info")) {
            write = "write_bytes";
            read = "read_bytes";
        }
        return new String[]{write, read};
    }

    /**
     * Requires the view's data set list to hold at least two ILineDataSet entries. Index 0 is the
     * write series and index 1 is the read series, labelled with localized text for the column
     * keys.
     */
    private void setupMultiLineDataSetLabel() {
        ((ILineDataSet) areaChartView.getDataSet().get(0)).setLabel(StringUtils.getTextFromKey(areaChartView.getWidgetContext(), getWriteAndReadBytesStr()[0]));
        ((ILineDataSet) areaChartView.getDataSet().get(1)).setLabel(StringUtils.getTextFromKey(areaChartView.getWidgetContext(), getWriteAndReadBytesStr()[1]));
    }

    /**
     * Inner class, so it reads and replaces the presenter's list fields directly and calls its
     * live success handlers.
     */
    public class SocketBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("event_broadcast_data");
            String metric = intent.getStringExtra("event_broadcast_metric");
            // An empty action is ignored. The metric extra must be present, because it is compared
            // with equals below.
            if (!TextUtils.isEmpty(intent.getAction())) {
                // The lists are re-read from the view on each broadcast, so points go into the
                // view's current lists even if no get* call has stored them.
                dataEntriesBlue = areaChartView.getDataEntriesBlue();
                dataEntriesGreen = areaChartView.getDataEntriesGreen();
                xValves = areaChartView.getXValves();
                if (metric.equals("cpu_usage")) {
                    UsageAreaData usageAreaData = new Gson().fromJson(data, UsageAreaData.class);
                    // Skips a point whose raw time string is already in the full-date list. The
                    // match only works when the server sends the same yyyy-MM-dd HH:mm:ss form
                    // that the handlers store.
                    if (!areaChartView.getFullDateValves().contains(usageAreaData.getTime())) {
                        onGetCpuUsageLiveSuccess(usageAreaData);
                    }
                } else if (metric.equals("memory_usage")) {
                    UsageAreaData usageAreaData = new Gson().fromJson(data, UsageAreaData.class);
                    if (!areaChartView.getFullDateValves().contains(usageAreaData.getTime())) {
                        onGetMemoryUsageLiveSuccess(usageAreaData);
                    }
                } else if (metric.equals("disk_usage")) {
                    UsageAreaData usageAreaData = new Gson().fromJson(data, UsageAreaData.class);
                    if (!areaChartView.getFullDateValves().contains(usageAreaData.getTime())) {
                        onGetDiskUsageLiveSuccess(usageAreaData);
                    }
                } else if (metric.equals("disks_io_info")) {
                    DisksIoInfoAreaData disksIoInfoAreaData = new Gson().fromJson(data, DisksIoInfoAreaData.class);
                    if (!areaChartView.getFullDateValves().contains(disksIoInfoAreaData.getTime())) {
                        onGetDiskIoInfoLiveSuccess(disksIoInfoAreaData);
                    }
                } else if (metric.equals("network_io_info")) {
                    NetworkIoInfo networkIoInfoAreaData = new Gson().fromJson(data, NetworkIoInfo.class);
                    if (!areaChartView.getFullDateValves().contains(networkIoInfoAreaData.getTime())) {
                        onGetNetworkIoInfoLiveSuccess(networkIoInfoAreaData);
                    }
                } else {//ipmi_monitor
                    IpmiMonitor ipmiMonitor = new Gson().fromJson(data, IpmiMonitor.class);
                    if (!areaChartView.getFullDateValves().contains(ipmiMonitor.getTime())) {
                        onGetIpmiMonitorLiveSuccess(ipmiMonitor);
                    }
                }
            }
        }
    }
}
