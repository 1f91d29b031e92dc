/*
 * Builds analysis endpoint URLs for historic per-device data, recent top usage, status changes,
 * shutdown lists and multi-device monitoring. Each call issues a GET whose JSON reply the
 * RequestManager parses into the model class passed with it. Historic queries use the path
 * base/analysis/{type}/{host}/{device} and append URL-encoded start and end times, plus a metric
 * for the with-info variant. Recent-usage calls use the metric query parameter of the V3 URL
 * helper to choose the resource.
 */
package com.zendavel.mobile.qrmplus.api;

import com.zendavel.mobile.qrmplus.model.HistoricDataWithInfo;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithoutInfo;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;
import com.zendavel.mobile.qrmplus.model.ShutdownListData;
import com.zendavel.mobile.qrmplus.model.StatusChange;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

public class AnalysisApi extends BaseAPI implements AppConstants {
    private static final String ANALYSIS="analysis";
    private static final String DEVICE = "device";
    private static final String DEVICE_STATUSCHANGE = "device/statuschange";
    private static final String QAGNET = "qagent";
    private static final String RECENTUTIL = "recentutil" ;
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    /**
     * Both formats take the path first; this one then takes metric, start and end time in that
     * order, and the next one takes only start and end time.
     */
    private static final String historicDataWithInfoForQagentApiFormat = "%s?metric=%s&" + START_TIME + "=%s&" + END_TIME + "=%s";
    private static final String historicDataWithoutInfoForQagentApiFormat = "%s?" + START_TIME + "=%s&" + END_TIME + "=%s";

    public static void queryHistoricDataForQagentWithoutInfo(final String host, final String deviceName,
                                                             final String startTime, final String endTime,
                                                             ApiCallback<HistoricDataWithoutInfo> callback) {
        // Only the times are URL-encoded, and host and deviceName go into the path as given; for
        // example, a start time of "10:00 am" becomes "10%3A00+am".
        final String encodedStartTime = urlEncode(startTime);
        final String encodedEndTime = urlEncode(endTime);
        final String apiUrl = String.format(historicDataWithoutInfoForQagentApiFormat, getApiUrlV5(ANALYSIS,QAGNET,host,deviceName),
                encodedStartTime, encodedEndTime);

        RequestManager.getInstance().sendGet(apiUrl,HistoricDataWithoutInfo.class,callback);
    }

    /**
     * Query historic data for qagent.
     *
     * @param host        the host
     * @param deviceName  the device name
     * @param metricName  the metric name
     * @param startTime   the start time
     * @param endTime     the end time
     */
    public static void queryHistoricDataForQagentWithInfo(final String host, final String deviceName,
                                                          final String metricName, final String startTime,
                                                          final String endTime, ApiCallback<HistoricDataWithInfo> callback) {
        // The metric name is URL-encoded like the times, so spaces become "+" and reserved
        // characters are percent-escaped before String.format places them in the query.
        final String encodedMetricName = urlEncode(metricName);
        final String encodedStartTime = urlEncode(startTime);
        final String encodedEndTime = urlEncode(endTime);
        final String apiUrl = String.format(historicDataWithInfoForQagentApiFormat, getApiUrlV5(ANALYSIS,QAGNET,host,deviceName),
                encodedMetricName, encodedStartTime, encodedEndTime);

        RequestManager.getInstance().sendGet(apiUrl,HistoricDataWithInfo.class,callback);
    }

    public static void queryHistoricDataForIpmi(final String host, final String deviceName,
                                                final String startTime, final String endTime,
                                                ApiCallback<HistoricDataWithoutInfo> callback) {
        final String encodedStartTime = urlEncode(startTime);
        final String encodedEndTime = urlEncode(endTime);
        // Uses the same start/end-only query as the qagent variant, puts ipmi in place of qagent
        // in the path, and parses the reply into the same HistoricDataWithoutInfo type.
        final String apiUrl = String.format(historicDataWithoutInfoForQagentApiFormat, getApiUrlV5(ANALYSIS, "ipmi", host,deviceName),
                encodedStartTime, encodedEndTime);

        RequestManager.getInstance().sendGet(apiUrl,HistoricDataWithoutInfo.class,callback);
    }

    public static void getCpuUsage(ApiCallback<TopTenData[]> callback) {
        // Produces base/analysis/recentutil?metric=cpu_usage, and the disk and memory variants
        // below differ only in that metric value.
        String url = getApiUrlV3(ANALYSIS, RECENTUTIL, "cpu_usage");
        RequestManager.getInstance().sendGet(url,TopTenData[].class,callback);
    }
    public static void getDiskUsage(ApiCallback<TopTenData[]> callback){

        String url = getApiUrlV3(ANALYSIS, RECENTUTIL, "disk_usage");
        RequestManager.getInstance().sendGet(url, TopTenData[].class,callback);
    }
    public static void getMemoryUsage(ApiCallback<TopTenData[]> callback){
        String url = getApiUrlV3(ANALYSIS, RECENTUTIL, "memory_usage");
        RequestManager.getInstance().sendGet(url, TopTenData[].class,callback);
    }
    public static void getStatusChange(ApiCallback<StatusChange[]> callback){
        // Passing an empty third part yields base/analysis/device/statuschange?metric= with an
        // empty metric value.
        String url = getApiUrlV3(ANALYSIS, DEVICE_STATUSCHANGE, "");
        RequestManager.getInstance().sendGet(url, StatusChange[].class,callback);
    }
    public static void getShutdownlist(ApiCallback<ShutdownListData[]> callback){
        String url = getApiUrlV3(ANALYSIS, "device/shutdownlist", "");
        RequestManager.getInstance().sendGet(url, ShutdownListData[].class,callback);
    }
    /**
     * The callback comes first because the device list is a varargs parameter, which Java requires
     * to be last.
     */
    public static void getMultiMonitor(ApiCallback<MultiMonitor[]> callback,String... devices){
        StringBuilder url = new StringBuilder(getApiUrlV6(ANALYSIS,DEVICE, "multimonitor"));
        url.append("?");
        // Each device is appended unencoded as device=X&, so for devices "a" and "b" the URL ends
        // in multimonitor?device=a&device=b after the trim below.
        for (String device : devices){
            url.append("device=").append(device).append("&");
        }
        // Drops the last character, which is the trailing "&", or the lone "?" when no devices are
        // passed, which leaves the bare multimonitor URL.
        String urlString = url.substring(0,url.length()-1);
        RequestManager.getInstance().sendGet(urlString,MultiMonitor[].class, callback);
    }

    public static void getPerformanceMonitor(String devices, ApiCallback<MultiMonitor[]> callback){
        // Sends one device parameter whose value is the string as given, against the same
        // multimonitor endpoint as getMultiMonitor.
        String url = getApiUrlV6(ANALYSIS, DEVICE, "multimonitor") + "?device=" + devices;
        RequestManager.getInstance().sendGet(url, MultiMonitor[].class, callback);
    }
}
