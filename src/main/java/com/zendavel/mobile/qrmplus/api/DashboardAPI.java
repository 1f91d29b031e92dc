/*
 * Queries the dashboards endpoint with a dash_type parameter and an optional device_id, and parses
 * the reply into QueryDashboardResult.
 */
package com.zendavel.mobile.qrmplus.api;

import android.text.TextUtils;

import com.zendavel.mobile.qrmplus.model.QueryDashboardResult;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;

public class DashboardAPI extends BaseAPI {

    public static void queryDashboard(String dashType, String deviceId, ApiCallback<QueryDashboardResult> callback) {
        String apiUrl = getApiUrlV2("dashboards") + "?dash_type=" + dashType;

        // device_id is appended only for a non-null, non-empty id, and both values go into the
        // query unencoded.
        if (!TextUtils.isEmpty(deviceId)) {
            apiUrl += "&device_id=" + deviceId;
        }

        RequestManager.getInstance().sendGet(apiUrl, QueryDashboardResult.class, callback);
    }
}
