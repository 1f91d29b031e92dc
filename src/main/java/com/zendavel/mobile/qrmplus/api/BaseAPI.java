/*
 * Assembles request URLs for the API classes in this package from a base of protocol, host and
 * port stored in app preferences, followed by path parts placed through fixed format strings.
 * Every getter reads the preferences again on each call, so a changed server setting applies to
 * the next request. The helpers index params directly, so passing fewer parts than a format needs
 * throws before any request is made.
 */
package com.zendavel.mobile.qrmplus.api;

import android.text.TextUtils;

import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;

import java.net.URLEncoder;

public class BaseAPI {

    public static final String UTF_8 = "UTF-8";
    private static final String logApiFormat = "%s/%s?d_type=%s&page=%s&start=%s&limit=%s";
    private static final String logApiFormatV2 = logApiFormat + "&order_by=alert_status&sort=desc";
    /**
     * In the V3 and V4 log formats the second part follows the path with no separator and is
     * followed by "&", so it must carry the "?" and the first query pairs itself.
     */
    private static final String logApiFormatV3 = "%s/%s%s&page=%s&start=%s&limit=%s&order_by=alert_status&sort=desc";
    private static final String logApiFormatV4 = "%s/%s%s&page=%s&start=%s&limit=%s";
    private static final String apiFormatV2 = "%s/%s";
    private static final String apiFormatV3 = "%s/%s/%s?metric=%s";
    private static final String apiFormatV4 = "%s/%s/%s/%s?metric=%s";
    private static final String apiFormatV5 = "%s/%s/%s/%s/%s";
    private static final String apiFormatV6 = "%s/%s/%s/%s";
    public static final String apiBaseFormat = "%s%s:%s/qrmplusapi/api/%s";
    public static final String apiFormatV1 = "%s/%s/%s";
    private static String getBaseUrl() {
        ApplicationController appController = ApplicationController.getInstance();
        // Missing preferences default to empty strings, which gives ":/qrmplusapi/api/v1" rather
        // than an error.
        return String.format(apiBaseFormat, AppPreferences.getAppPreferences(appController).getString("protocol", ""), AppPreferences.getAppPreferences(appController).getString("host", ""),
                AppPreferences.getAppPreferences(appController).getString("port", ""), "v1");
    }

    static String getApiUrlV1(final String... params) {
        return String.format(apiFormatV1, getBaseUrl(), params[0], params[1]);
    }

    static String getApiUrlV2(final String... params) {
        return String.format(apiFormatV2, getBaseUrl(), params[0]);
    }

    static String getApiUrlV3(final String... params) {
        return String.format(apiFormatV3, getBaseUrl(), params[0], params[1], params[2]);
    }

    static String getApiUrlV4(final String... params) {
        return String.format(apiFormatV4, getBaseUrl(), params[0], params[1], params[2], params[3]);
    }

    static String getApiUrlV5(final String... params) {
        // Uses four parts, so analysis, qagent, host and device give
        // base/analysis/qagent/host/device.
        return String.format(apiFormatV5, getBaseUrl(), params[0], params[1], params[2], params[3]);
    }

    static String getApiUrlV6(final String... params) {
        return String.format(apiFormatV6, getBaseUrl(), params[0], params[1], params[2]);
    }

    static String getLogApiUrl(final String... params) {
        return String.format(logApiFormat, getBaseUrl(), params[0], params[1], params[2], params[3], params[4]);
    }

    static String getLogApiUrlV2(final String... params) {
        return String.format(logApiFormatV2, getBaseUrl(), params[0], params[1], params[2], params[3], params[4]);
    }

    static String getLogApiUrlV3(final String... params) {
        return String.format(logApiFormatV3, getBaseUrl(), params[0], params[1], params[2], params[3], params[4]);
    }

    static String getLogApiUrlV4(final String... params) {
        return String.format(logApiFormatV4, getBaseUrl(), params[0], params[1], params[2], params[3], params[4]);
    }

    /**
     * URLEncoder turns spaces into "+" and percent-escapes reserved characters, and if encoding
     * throws, the raw string is returned unchanged.
     */
    static String urlEncode(final String raw) {
        try {
            return URLEncoder.encode(raw, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return raw;
        }
    }

    static String replaceSpace(final String raw) {
        // Null or empty input returns an empty string; otherwise only spaces are replaced, so "a
        // b" becomes "a%20b".
        if (!TextUtils.isEmpty(raw)) {
            return raw.replace(" ", "%20");
        }
        return "";
    }
}
