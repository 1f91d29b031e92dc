/*
 * Builds query URLs for the device's appRequest.cgi endpoint with subfunc=qpkg and sends each as a
 * GET through RequestManager. The raw response string is passed to the callback. IP is used as the
 * URL prefix, so it must already carry the scheme and host. SID and qpkgurl are inserted as given.
 */
package com.zendavel.mobile.qrmplus.api;

import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;

public class QTSApi {


    public static void checkQPKGInstalled(String IP, String SID, ApiCallback<String> callback) {
        String url = IP + "/cgi-bin/application/appRequest.cgi?subfunc=qpkg&action=reload&sid=" + SID;
        RequestManager.getInstance().sendGetWithStringRequest(url, callback);

    }

    public static void checkQPKGInstallStatus(String IP, String SID, ApiCallback<String> callback) {
        // Differs from checkQPKGInstalled only in its query parameters; the response format is
        // left to the callback.
        String url = IP + "/cgi-bin/application/appRequest.cgi?&apply=1&getstatus=1&subfunc=qpkg&sid=" + SID;
        RequestManager.getInstance().sendGetWithStringRequest(url, callback);
    }


    public static void installQPKG(String IP, String SID, String qpkgurl, ApiCallback<String> callback) {
        // The isZip=1 and lang=eng flags are fixed here; only the qname value and the sid come
        // from the caller.
        String url = IP + "/cgi-bin/application/appRequest.cgi?&apply=8&isZip=1&lang=eng&qname=" + qpkgurl + "&subfunc=qpkg&sid=" + SID;
        RequestManager.getInstance().sendGetWithStringRequest(url, callback);
    }

    public static void activeQPKG(String IP, String SID, String qpkgurl, ApiCallback<String> callback) {
        // Uses the same qname value as installQPKG but with apply=3 instead of apply=8.
        String url = IP + "/cgi-bin/application/appRequest.cgi?subfunc=qpkg&apply=3&sid=" + SID + "&qname=" + qpkgurl;
        RequestManager.getInstance().sendGetWithStringRequest(url, callback);
    }
}
