/*
 * Fetches live readings for one device from the livedata endpoints. Most URLs take the form
 * base/livedata/{deviceId}/{resource}?metric={resource}, with the same name used in the path and
 * in the metric parameter. Each call is a single GET whose reply the RequestManager parses into
 * the model class passed with it. The IPMI calls fetch either the whole livedata path for the
 * device or a single named reading, which is encoded first.
 */
package com.zendavel.mobile.qrmplus.api;

import com.zendavel.mobile.qrmplus.model.DisksIoInfoAreaData;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.MemoryInfo;
import com.zendavel.mobile.qrmplus.model.NetworkIoInfo;
import com.zendavel.mobile.qrmplus.model.UsageAreaData;
import com.zendavel.mobile.qrmplus.model.VolumeInfo;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

public class LiveDataAPI extends BaseAPI implements AppConstants {

    private static final String LIVE_DATA = "livedata";

    public static void getLiveCpuUsage(String deviceId, ApiCallback<UsageAreaData> callback) {
        // For device 7 this gives base/livedata/7/cpu_usage?metric=cpu_usage.
        String apiUrl = getApiUrlV4(LIVE_DATA, deviceId, "cpu_usage", "cpu_usage");
        RequestManager.getInstance().sendGet(apiUrl, UsageAreaData.class, callback);
    }

    public static void getLiveMemoryUsage(String deviceId, ApiCallback<UsageAreaData> callback) {
        String apiUrl = getApiUrlV4(LIVE_DATA, deviceId, "memory_usage", "memory_usage");
        RequestManager.getInstance().sendGet(apiUrl, UsageAreaData.class, callback);
    }

    public static void getDiskUsage(String deviceId, ApiCallback<VolumeInfo> callback) {
        // Reads the volumes_info resource into VolumeInfo, unlike getLiveDiskUsage below, which
        // reads disk_usage as area data.
        String apiUrl = getApiUrlV4(LIVE_DATA, deviceId, "volumes_info", "volumes_info");
        RequestManager.getInstance().sendGet(apiUrl, VolumeInfo.class, callback);
    }

    public static void getLiveDiskUsage(String deviceId, ApiCallback<UsageAreaData> callback) {
        String apiUrl = getApiUrlV4(LIVE_DATA, deviceId, "disk_usage", "disk_usage");
        RequestManager.getInstance().sendGet(apiUrl, UsageAreaData.class, callback);
    }

    public static void getLiveDiskIoInfo(String deviceId, ApiCallback<DisksIoInfoAreaData> callback) {
        String apiUrl = getApiUrlV4(LIVE_DATA, deviceId, "disks_io_info","disks_io_info");
        RequestManager.getInstance().sendGet(apiUrl, DisksIoInfoAreaData.class, callback);
    }

    public static void getIpmiMonitor(String deviceId, ApiCallback<IpmiMonitor> callback) {
        // Uses the two-part helper, so the URL is base/livedata/{deviceId} with no resource
        // segment and no metric parameter.
        String apiUrl = getApiUrlV1(LIVE_DATA, deviceId);
        RequestManager.getInstance().sendGet(apiUrl, IpmiMonitor.class, callback);
    }

    public static void getIpmiMonitorSingleParameter(String deviceId, String singleIpmiMonitor, ApiCallback<IpmiMonitor> callback) {
        String singleIpmiMonitorStr = urlEncode(singleIpmiMonitor);
        // urlEncode writes spaces as "+", which a path segment keeps literally, so each one is
        // replaced with %20; for example, "CPU Temp" becomes "CPU+Temp" and then "CPU%20Temp". A
        // literal "+" in the name was already escaped as %2B and is unaffected.
        if(singleIpmiMonitorStr.contains("+")){
            singleIpmiMonitorStr = singleIpmiMonitorStr.replaceAll("\\+","%20");
        }
        String apiUrl = getApiUrlV4(LIVE_DATA, deviceId, singleIpmiMonitorStr, singleIpmiMonitorStr);

        RequestManager.getInstance().sendGet(apiUrl, IpmiMonitor.class, callback);
    }

    public static void getLiveNetworkIoInfo(String deviceId, ApiCallback<NetworkIoInfo> callback) {
        String apiUrl = getApiUrlV4(LIVE_DATA, deviceId, "network_io_info","network_io_info");
        RequestManager.getInstance().sendGet(apiUrl, NetworkIoInfo.class, callback);
    }

    public static void getMemoryInfo(String deviceId, ApiCallback<MemoryInfo> callback) {
        String apiUrl = getApiUrlV4(LIVE_DATA, deviceId, "memory_info","memory_info");
        RequestManager.getInstance().sendGet(apiUrl, MemoryInfo.class, callback);
    }


}
