/*
 * Builds JSON bodies for the alert/setting endpoint and sends them through the shared
 * RequestManager: a GET lists settings, PUT toggles or updates one, POST adds one and a delete
 * request removes one. Every body wraps a single setting object in an array under
 * add_alert_settings, update_alert_settings or delete_alert_settings. A JSONException while
 * building is only printed, and the request is still sent with whatever was built up to that
 * point.
 */
package com.zendavel.mobile.qrmplus.api;

import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertAPI extends BaseAPI {

    public static void getAlertList(ApiCallback<Alerts> callback) {
        String apiUrl = getApiUrlV1("alert", "setting");
        RequestManager.getInstance().sendGet(apiUrl, Alerts.class, callback);
    }

    /**
     * Sends a PUT whose body is
     * {"update_alert_settings":[{"alert_setting_id":sId,"alert_status":isAlertOn}]}, so only the
     * on/off status of one existing setting changes.
     */
    public static void alertSetting(int _sId, boolean isAlertOn, ApiCallback<String> callback) {
        String apiUrl = getApiUrlV1("alert", "setting");
        int sId = _sId;
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject objectInner = new JSONObject();
            objectInner.put("alert_setting_id", sId);
            objectInner.put("alert_status", isAlertOn);

            JSONArray updateAlertSettings = new JSONArray();
            updateAlertSettings.put(objectInner);
            jsonObject.put("update_alert_settings", updateAlertSettings);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.getInstance().sentPutWithJson(apiUrl, String.class, jsonObject.toString(), callback);
    }

    public static void addAlertSetting(CreateAlertModel createAlertModel, ApiCallback<String> callback) {
        String apiUrl = getApiUrlV1("alert", "setting");
        // A force value of exactly 1 appends ?force=1 to the path, and any other value posts to
        // the plain setting URL.
        if (createAlertModel.getForce() == 1) {
            apiUrl = getApiUrlV1("alert", "setting?force=1");
        }

        JSONArray jsonParams = new JSONArray();
        JSONObject devID = new JSONObject();

        try {
            JSONObject userJsonObj = new JSONObject();
            userJsonObj.put("alert_name", createAlertModel.getAlert_name());
            // The comparison is exact and case-sensitive, so any type other than "qagent",
            // including "QAgent", is sent as "ipmi".
            if (createAlertModel.getAlert_type().equals("qagent")) {
                userJsonObj.put("alert_type", "qagent");
            } else {
                userJsonObj.put("alert_type", "ipmi");
            }
            userJsonObj.put("devices", createAlertModel.getDevices().get("devices"));

            // Sensor and condition fields are added unless the type contains "ipmi" in any case;
            // for example, a type of "QAGENT" is sent as "ipmi" above but still carries sensor_id
            // and the condition fields here.
            if (!createAlertModel.getAlert_type().toLowerCase().contains("ipmi")) {
                userJsonObj.put("sensor_id", createAlertModel.getSensor_id());
                userJsonObj.put("condition_symbol", createAlertModel.getCondition_symbol());
                userJsonObj.put("condition_value", createAlertModel.getCondition_value());
            }

            jsonParams.put(userJsonObj);
            devID.put("add_alert_settings", jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.getInstance().sentPostWithJson(apiUrl, String.class, devID.toString(), callback);
    }

    /**
     * Sends only the alert's setting id, as {"delete_alert_settings":[{"alert_setting_id":...}]},
     * through the request manager's delete-with-body call.
     */
    public static void deleteAlertSetting(Alert alert, ApiCallback<String> callback) {
        String apiUrl = getApiUrlV1("alert", "setting");

        JSONArray jsonParams = new JSONArray();
        JSONObject userJsonObj = new JSONObject();
        JSONObject devID = new JSONObject();

        try {
            userJsonObj.put("alert_setting_id", alert.getAlertSettingID());
            jsonParams.put(userJsonObj);
            devID.put("delete_alert_settings", jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.getInstance().sentDeletePostWithJson(apiUrl, String.class, devID.toString(), callback);
    }

    /**
     * Builds the same fields as addAlertSetting, with the same force, type and sensor rules, but
     * sends them with a PUT under update_alert_settings.
     */
    public static void updateAlertSetting(CreateAlertModel createAlertModel, ApiCallback<String> callback) {

        String apiUrl = getApiUrlV1("alert", "setting");
        if (createAlertModel.getForce() == 1)
            apiUrl = getApiUrlV1("alert", "setting?force=1");

        JSONArray jsonParams = new JSONArray();
        JSONObject devID = new JSONObject();

        try {
            JSONObject userJsonObj = new JSONObject();
            // An alert id of -1 leaves alert_setting_id out of the body, so the setting object
            // carries no id.
            if (createAlertModel.getAlert_id() != -1)
                userJsonObj.put("alert_setting_id", createAlertModel.getAlert_id());
            userJsonObj.put("alert_name", createAlertModel.getAlert_name());

            if (createAlertModel.getAlert_type().equals("qagent"))
                userJsonObj.put("alert_type", "qagent");
            else
                userJsonObj.put("alert_type", "ipmi");

            userJsonObj.put("devices", createAlertModel.getDevices().get("devices"));

            if (!createAlertModel.getAlert_type().toLowerCase().contains("ipmi")) {
                userJsonObj.put("sensor_id", createAlertModel.getSensor_id());
                userJsonObj.put("condition_symbol", createAlertModel.getCondition_symbol());
                userJsonObj.put("condition_value", createAlertModel.getCondition_value());
            }

            jsonParams.put(userJsonObj);
            devID.put("update_alert_settings", jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.getInstance().sentPutWithJson(apiUrl, String.class, devID.toString(), callback);

    }
}
