/*
 * Issues GET requests for the device list, the sensors for a metric, overall status and per-device
 * details. Each URL is built under base/devices, and each reply is parsed into the model class
 * passed with it.
 */
package com.zendavel.mobile.qrmplus.api;

import com.zendavel.mobile.qrmplus.model.AllDeviceStatus;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceDetail;
import com.zendavel.mobile.qrmplus.model.DeviceIpmiDetail;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;

public class DeviceAPI extends BaseAPI {

    public static void getDeviceList(ApiCallback<Devices> callback) {
        String apiUrl = getApiUrlV2("devices");
        RequestManager.getInstance().sendGet(apiUrl, Devices.class,callback );
    }

    public static void getSensorIDList(String metric, ApiCallback<Sensors[]> callback) {
        // Produces base/devices/sensors/{metric} with the metric inserted unencoded, and the reply
        // is read as an array of Sensors.
        String apiUrl = getApiUrlV6("devices", "sensors", metric);
        RequestManager.getInstance().sendGet(apiUrl, Sensors[].class, callback);
    }

    public static void getAllDeviceStatus(ApiCallback<AllDeviceStatus> callback) {
        String apiUrl = getApiUrlV6("devices", "status", "all");
        RequestManager.getInstance().sendGet(apiUrl, AllDeviceStatus.class, callback);
    }

    public static void getSingleDeviceDetail(String deviceId, ApiCallback<DeviceDetail> callback) {
        // Uses the same URL as getSingleIpmiDeviceDetail; the two differ only in the class the
        // reply is parsed into, so the caller chooses the shape the reply is read as.
        String apiUrl = getApiUrlV6("devices", "detail", deviceId);
        RequestManager.getInstance().sendGet(apiUrl, DeviceDetail.class, callback);
    }

    public static void getSingleIpmiDeviceDetail(String deviceId, ApiCallback<DeviceIpmiDetail> callback) {
        String apiUrl = getApiUrlV6("devices", "detail", deviceId);
        RequestManager.getInstance().sendGet(apiUrl, DeviceIpmiDetail.class, callback);
    }

    public static void getSingleDevice(String deviceId, ApiCallback<Device> callback) {
        // Uses the two-part helper, which gives base/devices/{deviceId} without the detail
        // segment.
        String apiUrl = getApiUrlV1("devices", deviceId);
        RequestManager.getInstance().sendGet(apiUrl,Device.class, callback);
    }
}
