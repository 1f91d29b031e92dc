/*
 * Posts a device's KVM connection details to kvm/deviceinfo as JSON and reads a DeviceInfo back.
 * It also fetches KVM data with a GET to kvm/data, parsed as an array of DeviceKvmData.
 */
package com.zendavel.mobile.qrmplus.api;

import com.zendavel.mobile.qrmplus.model.DeviceInfo;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KvmApi extends BaseAPI {
    public static void getDeviceInfo(ApiCallback<DeviceInfo> callback, HashMap<String, String> mapParams) {
        String apiUrl = getApiUrlV1("kvm", "deviceinfo");

        JSONObject devID = new JSONObject();
        try {
            // device_id and secure_enable are parsed with Integer.valueOf, so a missing or
            // non-numeric value throws NumberFormatException; the JSONException handler does not
            // catch it, and no request is sent.
            devID.put("device_id", Integer.valueOf(mapParams.get("device_id")));
            devID.put("device_mark", mapParams.get("device_mark"));
            devID.put("device_type", mapParams.get("device_type"));
            devID.put("hostname", mapParams.get("hostname"));
            devID.put("ip", mapParams.get("ip"));
            devID.put("os", mapParams.get("os"));
            devID.put("password", mapParams.get("password"));
            devID.put("port", mapParams.get("port"));
            devID.put("secure_enable", Integer.valueOf(mapParams.get("secure_enable")));
            // username is added only when present, while the other string fields are put
            // unconditionally and a null value leaves its key out.
            if (null != mapParams.get("username")) {
                devID.put("username", mapParams.get("username"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.getInstance().sentPostWithJson(apiUrl, DeviceInfo.class, devID.toString(), callback);
    }

    public static void getKVMData(ApiCallback<DeviceKvmData[]> callback) {
        String apiUrl = getApiUrlV1("kvm", "data");
        RequestManager.getInstance().sendGet(apiUrl, DeviceKvmData[].class,callback);
    }
}
