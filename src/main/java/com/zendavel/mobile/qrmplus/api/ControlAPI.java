/*
 * Posts a remote-control request to remote/control by copying device_type, devices, jid and
 * remote_command from the caller's map into a JSON body, and delivers the raw reply to the
 * callback as a String.
 */
package com.zendavel.mobile.qrmplus.api;

import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlAPI extends BaseAPI {
    public static void ControlDevice(HashMap<String, Object> mapParams, ApiCallback<String> callback) {
        String apiUrl = getApiUrlV1("remote", "control");

        JSONObject devID = new JSONObject();
        try {
            // A key missing from the map yields null, and JSONObject.put with a null value leaves
            // that key out of the body.
            devID.put("device_type", mapParams.get("device_type"));
            devID.put("devices", mapParams.get("devices"));
            devID.put("jid", mapParams.get("jid"));
            devID.put("remote_command", mapParams.get("remote_command"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.getInstance().sentPostWithJson(apiUrl, String.class, devID.toString(), callback);
    }
}
