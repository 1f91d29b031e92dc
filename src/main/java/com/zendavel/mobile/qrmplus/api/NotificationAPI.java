/*
 * Builds URLs for paged event and alert log listings and searches, then sends each one as a GET
 * through the shared RequestManager. The response is parsed into NotificationIpmi or
 * NotificationAlert and handed to the caller's callback. Every method packs the same five-element
 * array: path, category or search key, max, offset, LIMIT. Each method passes that array to a
 * different BaseAPI URL builder.
 */
package com.zendavel.mobile.qrmplus.api;

import com.zendavel.mobile.qrmplus.model.NotificationAlert;
import com.zendavel.mobile.qrmplus.model.NotificationIpmi;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;

public class NotificationAPI extends BaseAPI {


    /**
     * Sent as the fifth element of every request, next to the caller's max and offset; it is
     * static but not final, so changing it affects all four calls.
     */
    private static int LIMIT=50;

    public static void getIpmiList(int offset, int max,ApiCallback<NotificationIpmi> callback) {
        // The builder gets max before offset, the reverse of the parameter order, so keep this
        // sequence when editing.
        String input[] = {"logs/event", "ipmi", String.valueOf(max), String.valueOf(offset), String.valueOf(LIMIT)};
        String url = getLogApiUrl(input);
        RequestManager.getInstance().sendGet(url, NotificationIpmi.class, callback);

    }

    public static void getAlertList(int offset, int max,ApiCallback<NotificationAlert> callback) {
        String input[] = {"logs/alert", "qagent", String.valueOf(max), String.valueOf(offset), String.valueOf(LIMIT)};
        String url = getLogApiUrlV2(input);
        RequestManager.getInstance().sendGet(url, NotificationAlert.class, callback);
    }

    /**
     * Works like getAlertList, except the caller's key replaces the fixed "qagent" category and
     * the URL comes from getLogApiUrlV3.
     */
    public static void searchAlertList(String key, int offset, int max, ApiCallback<NotificationAlert> callback) {
        String input[] = {"logs/alert", key, String.valueOf(max), String.valueOf(offset), String.valueOf(LIMIT)};
        String url = getLogApiUrlV3(input);
        RequestManager.getInstance().sendGet(url, NotificationAlert.class, callback);
    }

    public static void searchIpmiList(String key,int offset, int max,ApiCallback<NotificationIpmi> callback){
        String input[] = {"logs/event", key, String.valueOf(max), String.valueOf(offset), String.valueOf(LIMIT)};
        String url = getLogApiUrlV4(input);
        RequestManager.getInstance().sendGet(url, NotificationIpmi.class, callback);
    }

}
