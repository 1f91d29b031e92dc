/*
 * Sends ping and traceroute requests as JSON POST bodies to the utils endpoints and parses the
 * replies into Ping or Traceroute. The caller supplies string parameters in a map. Numeric entries
 * are converted to integers before being put into the JSON object.
 */
package com.zendavel.mobile.qrmplus.api;

import com.zendavel.mobile.qrmplus.model.Ping;
import com.zendavel.mobile.qrmplus.model.Traceroute;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilsApi extends BaseAPI {

    public static void pingDevice(ApiCallback<Ping> callback, HashMap<String, String> params) {
        String url = getApiUrlV1("utils", "ping");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("host",params.get("host"));
            // A missing or non-numeric "timeout" or "delay" makes Integer.valueOf throw
            // NumberFormatException. Only JSONException is caught, so that exception reaches the
            // caller and no request is sent.
            jsonObject.put("timeout",Integer.valueOf(params.get("timeout")));
            jsonObject.put("delay",Integer.valueOf(params.get("delay")));
        } catch (JSONException e) {
            // If a put fails, the object is still sent with whatever fields were already added.
            e.printStackTrace();
        }
        RequestManager.getInstance().sentPostWithJson(url,Ping.class,jsonObject.toString(),callback);
    }


    public static void tracerouteDevice(ApiCallback<Traceroute> callback, HashMap<String, String> params){
        String url = getApiUrlV1("utils", "traceroute");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("host",params.get("host"));
            // "ttl" follows the same rule as "timeout" above: a missing or non-numeric value
            // throws before anything is sent.
            jsonObject.put("ttl", Integer.valueOf(params.get("ttl")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.getInstance().sentPostWithJson(url,Traceroute.class,jsonObject.toString(),callback);
    }

}
