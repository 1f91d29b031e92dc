/*
 * Signs an Android app in to a cloud account service and reads the user's devices and their
 * network addresses from a device-directory service, all over HTTPS on port 443. The Context
 * constructor loads the app's name, id, key and redirect URL from an asset file, plus the app
 * version. After that, each public request method picks a host from the static site type and the
 * region check, adds device headers, and sends the request through connector (GET) or
 * connectorByPost (POST). Responses are parsed as JSON into instance fields, such as the QID,
 * access token, device lists, searched device id, connection info and error code, which callers
 * read through getters once a call returns. When a device call reports code 1013001, the method
 * signs in again for a new token and calls itself with it; all requests share one connection field
 * that cancelRequest can disconnect.
 */
package com.zendavel.tutkcontroller;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zendavel.tutkcontroller.definevalue.CloudDeviceConnectionInfo;
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo;
import com.zendavel.tutkcontroller.exception.CloudHttp4XxException;
import com.zendavel.tutkcontroller.exception.CloudHttp5XxException;
import com.lanmetro.common.library.util.QCL_RegionUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps the outcome of its last calls in fields. A caller invokes a fetch or sign-in
 * method, checks the boolean or null result, then reads the matching getter, or getErrorCode on
 * failure. The methods block on network I/O and sleep between retries, and Android rejects network
 * access on the main thread by default, so they must run on a worker thread.
 */
public class VlinkController1_1 {
    // Production site
    private static final String ACCOUNT_HOST_PRODUCTION_SITE = "auth.api.cloudhub.example";
    /**
     * Account hosts serve the OAuth paths (token, tokeninfo, signout) and the core2 hosts serve
     * the device paths. Each site pair has a mainland China variant, chosen when
     * QCL_RegionUtil.isInChina returns true for mContext.
     */
    private static final String VLINK_HOST_PRODUCTION_SITE = "core2.api.cloudhub.example";

    // Alpha site
    private static final String ACCOUNT_HOST_ALPHA_SITE = "auth.api.alpha-cloudhub.example";
    private static final String VLINK_HOST_ALPHA_SITE = "core2.api.alpha-cloudhub.example";

    // China Alpha site
    private static final String ACCOUNT_HOST_ALPHA_SITE_CHINA = "auth.api.alpha.cloudhub-cn.example";
    private static final String VLINK_HOST_ALPHA_SITE_CHINA = "core2.api.alpha.cloudhub-cn.example";

    /**
     * China production pair, returned for site type 3 when the region check returns true.
     */
    private static final String ACCOUNT_HOST_PRODUCTION_SITE_CHINA = "auth.api.cloudhub-cn.example";
    private static final String VLINK_HOST_PRODUCTION_SITE_CHINA = "core2.api.cloudhub-cn.example";

    // QA and DEV sites
    private static final String ACCOUNT_HOST_QA_SITE = "qa-auth-nr.api.dev-cloudhub.example";
    private static final String VLINK_HOST_QA_SITE = "qa-api-nr.api.dev-cloudhub.example";
    /**
     * The dev site has only this device host. getAccountConnectionDomain also returns it for site
     * type 0, so OAuth calls on dev go to the same host as device calls.
     */
    private static final String VLINK_HOST_DEV_SITE = "dev-api.dev-cloudhub.example";

    // China QA site
    private static final String ACCOUNT_HOST_QA_SITE_CHINA = "auth.api.qa-nr.cloudhub-cn.example";
    private static final String VLINK_HOST_QA_SITE_CHINA = "core2.api.qa-nr.cloudhub-cn.example";

    // China DEV site
    private static final String VLINK_HOST_DEV_SITE_CHINA = "core2.api.dev.cloudhub-cn.example";

    // Site type: 0 = dev, 1 = QA, 2 = alpha, 3 = production
    private static int mCloudServerSiteType = 3;

    // Http request header
    private static final String REQUEST_PROPERTY_APP_VER = "X-QNAP-APP-VER";
    /**
     * Every GET request here, and the sign-in POST, carries these five headers: app version, app
     * id from mAppIdMap, OS release, ANDROID_ID and the model string from getDeviceModelName.
     */
    private static final String REQUEST_PROPERTY_APP_ID = "X-QNAP-APP-ID";
    private static final String REQUEST_PROPERTY_FIRMWARE_VERSION = "X-QNAP-FIRMWARE";
    private static final String REQUEST_PROPERTY_DEVICE_HARDWARE_ID = "X-QNAP-DIGEST";
    private static final String REQUEST_PROPERTY_DEVICE_NAME = "X-QNAP-DEVICE-HOSTNAME";
    private static final String REQUEST_PROPERTY_DEVICE_MODEL = "X-QNAP-MODEL";
    private static final String REQUEST_PROPERTY_CHECKSUM = "X-QNAP-CHECK";
    private static final String REQUEST_PROPERTY_TIMESTAMP = "X-QNAP-TIME";

    // OAuth paths
    private static final String OAUTH_TOKENINFO = "/oauth/tokeninfo?";
    /**
     * signInQid posts its form body to this path, so it has no query part. The tokeninfo path
     * above ends in "?" because fetchQid appends the access_token query straight after it.
     */
    private static final String OAUTH_TOKEN = "/oauth/token";
    private static final String OAUTH_SIGNOUT = "/oauth/signout";

    // Path
    private static final String VLINK_MY_DEVICE_LIST = "/v1.1/device?";
    private static final String VLINK_SHARED_DEVICE_LIST = "/v1.1/device/sharedtome?";
    private static final String VLINK_DEVICE_SEARCH = "/v1.1/device/search?";
    /**
     * String.format fills %s with the device id in getDeviceConnectionInfo, so id "abc" gives
     * "/v1.1/device/abc/network?".
     */
    private static final String VLINK_DEVICE_CONNECTION_INFO = "/v1.1/device/%s/network?";
    private static final String VLINK_DEVICE_INFO = "/v1.1/device/search/";
    private static final String VLINK_INFO_PATH = "/v1/services/vlink/";
    private static final String VLINK_SERVICE_PORTS_PATH = "/v1/devices/services/portMapping/";

    // Query format
    private static final String ACCESS_TOKEN = "access_token=%s";
    /**
     * Both list fetches fill this with "0" and "200": one page starting at the first device, with
     * at most 200 devices per call.
     */
    private static final String OFFSET_LIMIT = "offset=%s&limit=%s";
    /**
     * fetchSearchDeviceId fills this with the URLEncoder form of the name, so "My NAS" becomes
     * "device_name=My+NAS".
     */
    private static final String DEVICE_NAME = "device_name=%s";

    // VLINK PORT
    private static final String VLINK_PORT = "443";

    // Connection Timeout
    public static final int CONNECT_TIMEOUT = 30000;    // 30 sec

    /**
     * Used by both connectors as the last loop index. Indexes 0 through 3 allow up to four
     * response checks, and a 5xx on the fourth check throws.
     */
    private static final int MAX_API_RETRY = 3;
    /**
     * The connection of the request currently in flight. connector and connectorByPost set it and
     * null it in their finally blocks, and cancelRequest reads it from another thread to abort.
     */
    private HttpURLConnection mConnection;

    /**
     * All three maps get exactly one entry in the Context constructor, keyed by the package name
     * read from the asset. The request headers look up the app id through mPackageName.
     */
    private HashMap<String, String> mAppNameMap = new HashMap<>();
    private HashMap<String, String> mAppIdMap = new HashMap<>();
    private HashMap<String, String> mAppKeyMap = new HashMap<>();

    /**
     * Copied from the asset's package_name value, not from Context.getPackageName, so the map keys
     * follow the asset file.
     */
    private String mPackageName = "";
    private Context mContext = null;
    /**
     * versionName of the running package, sent as the app version header; it stays empty if the
     * package lookup fails or no Context was given.
     */
    private String mAppVersion = "";
    private String mAppPackageName = "";
    private String mAppName = "";
    /**
     * mAppId and mAppKey go into signInQid's body as client_id and client_secret. Their map copies
     * supply the X-QNAP-APP-ID header.
     */
    private String mAppId = "";
    private String mAppKey = "";
    /**
     * Sent as redirect_uri only for the authorization_code grant.
     */
    private String mRedUrl = "";

    /**
     * Email from the last successful tokeninfo call; fetchQid clears it first, so it is empty
     * after a failure.
     */
    private String mQid = "";
    /**
     * Overwritten by every request method with its token argument, then by signInQid with the
     * server's new token, or with "" when sign-in fails. Retries read it to get the refreshed
     * token.
     */
    private String mAccessToken = "";
    /**
     * device_id of the first search hit; cleared at the start of each search.
     */
    private String mSearchDeviceId = "";

    /**
     * Starts as an empty object, but fetchDeviceConnectionInfo replaces it with whatever the
     * lookup returns, so it becomes null after a failed fetch.
     */
    private CloudDeviceConnectionInfo mCloudDeviceConnectionInfo = null;
    /**
     * Cleared at the start of the matching fetch and filled entry by entry, so a parse error
     * partway through leaves the entries read so far.
     */
    private ArrayList<CloudDeviceInfo> mMyDeviceList = null;
    private ArrayList<CloudDeviceInfo> mSharedToMeDeviceList = null;

    /**
     * Holds the server's "code" value from the last device call, 9000001 or 9000002 for HTTP 4xx
     * or 5xx exceptions, or 1000004 for a missing search result. No method clears it except
     * resetTokenErrorCode, and early returns on empty arguments leave the previous value.
     */
    private int mErrorCode = 0;

    /**
     * A controller built this way has no Context. Request methods that add device headers read
     * ANDROID_ID through mContext, so their calls end in the generic catch and return false or
     * null.
     */
    public VlinkController1_1() {
        // The Context constructor calls this first and then overrides the setting from the
        // debuggable flag.
        DebugLog.setEnable(true);
        mCloudDeviceConnectionInfo = new CloudDeviceConnectionInfo();
        mMyDeviceList = new ArrayList<>();
        mSharedToMeDeviceList = new ArrayList<>();
    }

    /**
     * Fills the package name, app name, redirect URL, app id and key from a key=value text asset.
     * Each line is matched against both keyword chains independently, and later lines overwrite
     * earlier ones.
     */
    private void loadDataFromAsset(Context context) {
        BufferedReader reader = null;
        InputStream inputStream = null;
        String fileName = "Vlink_Info_1_1.txt";

        try {
            inputStream = context.getAssets().open(fileName);
            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    // The value is everything after the first "=", so "app_id=xy=z" gives "xy=z".
                    // A line with no "=" makes indexOf return -1, and the whole line becomes the
                    // value.
                    String value = line.substring(line.indexOf("=") + 1);

                    // Matching is by substring anywhere in the line, not by exact key. The else-if
                    // order decides which field takes a line that happens to contain two keywords.
                    if (line.contains("package_name")) {
                        mAppPackageName = value;
                    } else if (line.contains("app_name")) {
                        mAppName = value;
                    } else if (line.contains("redir_url")) {
                        mRedUrl = value;
                    }

                    // The alpha site uses its own app id and key
                    if (mCloudServerSiteType == 2) {
                        if (line.contains("app_alpha_id")) {
                            mAppId = value;
                        } else if (line.contains("app_alpha_key")) {
                            mAppKey = value;
                        }
                    } else {
                        // Neither "app_alpha_id" nor "app_alpha_key" contains "app_id" or
                        // "app_key" as a substring, so one file can hold both credential sets. The
                        // static site type read at construction decides which set is kept.
                        if (line.contains("app_id")) {
                            mAppId = value;
                        } else if (line.contains("app_key")) {
                            mAppKey = value;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A missing asset or read error is only logged. Any field not yet read keeps its empty
            // default, so sign-in would send an empty client_id and client_secret.
            DebugLog.log(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getVlinkConnectDomain()
    {
        String host ="";

        if (mCloudServerSiteType==2)
        {
            host = QCL_RegionUtil.isInChina(mContext) ? VLINK_HOST_ALPHA_SITE_CHINA: VLINK_HOST_ALPHA_SITE;
        } else if (mCloudServerSiteType==3) {
            host = QCL_RegionUtil.isInChina(mContext) ? VLINK_HOST_PRODUCTION_SITE_CHINA: VLINK_HOST_PRODUCTION_SITE;
        } else if (mCloudServerSiteType==0) {
            host = QCL_RegionUtil.isInChina(mContext) ? VLINK_HOST_DEV_SITE_CHINA: VLINK_HOST_DEV_SITE;
        } else if (mCloudServerSiteType==1) {
            host = QCL_RegionUtil.isInChina(mContext) ? VLINK_HOST_QA_SITE_CHINA: VLINK_HOST_QA_SITE;
        }
        return host;
    }

    /**
     * Chooses the host for the OAuth paths the same way as getVlinkConnectDomain. It returns ""
     * for an unknown site type.
     */
    public String getAccountConnectionDomain() {
        String host = "";

        if (mCloudServerSiteType == 2) {
            host = QCL_RegionUtil.isInChina(mContext) ? ACCOUNT_HOST_ALPHA_SITE_CHINA : ACCOUNT_HOST_ALPHA_SITE;
        } else if (mCloudServerSiteType == 3) {
            host = QCL_RegionUtil.isInChina(mContext) ? ACCOUNT_HOST_PRODUCTION_SITE_CHINA : ACCOUNT_HOST_PRODUCTION_SITE;
        } else if (mCloudServerSiteType == 0) {
            host = QCL_RegionUtil.isInChina(mContext) ? VLINK_HOST_DEV_SITE_CHINA : VLINK_HOST_DEV_SITE;
        } else if (mCloudServerSiteType == 1) {
            host = QCL_RegionUtil.isInChina(mContext) ? ACCOUNT_HOST_QA_SITE_CHINA : ACCOUNT_HOST_QA_SITE;
        }

        return host;
    }

    /**
     * Both return constants and do not read mCloudServerSiteType.
     */
    public static boolean useAlphaSite() {
        return false;
    }

    public static boolean useProductionSite() {
        return true;
    }

    /**
     * Builds the model header value. Manufacturer "samsung" with model "SM-G900" gives "Samsung
     * SM-G900". A model that already starts with the manufacturer is used alone, so that the name
     * is not repeated.
     */
    public static String getDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive: manufacturer "htc" with model "HTC One" fails the check
        // and gives "Htc HTC One".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves every other
     * character as it is. Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {

        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char first[] = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";

        for (char c : first) {
            // The flag is set at the start and after each whitespace, and it is only consumed by a
            // letter. Digits and symbols keep it set, so "1plus x" becomes "1Plus X".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;

                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            // Characters that are not the first letter of a word pass through unchanged, so "sM-g"
            // becomes "SM-g".
            phrase += c;
        }

        return phrase;
    }


    /**
     * Runs the no-argument constructor first for the empty result holders, then stores the Context
     * that the region checks and ANDROID_ID lookups use. With a null context, only the map entries
     * under the empty package name are set.
     */
    public VlinkController1_1(Context context) {
        this();

        mContext = context;

        if (context != null) {
            // Config log manager
            boolean enable = DebugLog.isEnableDebugMode(context, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            DebugLog.setEnable(context, enable);
            DebugToast.setEnable(enable);

            // Load app info from asset
            loadDataFromAsset(context);
            // Must run after loadDataFromAsset, because the map keys and later header lookups use
            // this value.
            mPackageName = mAppPackageName;

            PackageManager packageManager = context.getPackageManager();
            try {
                // Looks up the running app's own package (not the asset's package name) to read
                // versionName. NameNotFoundException is only logged, and the version stays "".
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

                mAppVersion = packageInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.log(e);
            }
        }

        DebugLog.log("App Version: " + mAppVersion);
        DebugLog.log("App Package name: " + mPackageName);
        DebugLog.log("App Name: " + mAppName);

        // Keyed by the asset package name, so the header lookup mAppIdMap.get(mPackageName) finds
        // the id loaded from the asset.
        mAppNameMap.put(mPackageName, mAppName);
        mAppIdMap.put(mPackageName, mAppId);
        mAppKeyMap.put(mPackageName, mAppKey);

    }

    public String getQid() {
        return mQid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Stores the token as given; the request methods still overwrite it with their own token
     * argument.
     */
    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getSearchDeviceId() {
        return mSearchDeviceId;
    }


    /**
     * Can return null after a failed fetchDeviceConnectionInfo, because that method stores the
     * null result here.
     */
    public CloudDeviceConnectionInfo getCloudDeviceConnectionInfo() {
        return mCloudDeviceConnectionInfo;
    }

    /**
     * Returns the live list that the next fetchMyDeviceList clears and refills, not a snapshot.
     */
    public ArrayList<CloudDeviceInfo> getMyDeviceList() {
        return mMyDeviceList;
    }

    public ArrayList<CloudDeviceInfo> getSharedToMeDeviceList() {
        return mSharedToMeDeviceList;
    }

    /**
     * See mErrorCode. It is meaningful only after a call that returned false or null, and it may
     * still hold an older value when the failing call returned before any request.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Asks the tokeninfo endpoint which account owns the token and stores user.email as the QID.
     * It returns true only if that field was parsed; an empty token returns false without a
     * request.
     */
    public boolean fetchQid(String accessToken) {

        DebugLog.log("fetchQid() called");

        // Cleared first so that every failure path leaves getQid() empty rather than holding the
        // previous user's email.
        mQid = "";

        try {
            if (accessToken != null && accessToken.length() > 0) {
                String accessTokenQuery = String.format(ACCESS_TOKEN, accessToken);
                String httpURL = "https://";
                httpURL += getAccountConnectionDomain() +":" + VLINK_PORT;
                httpURL += OAUTH_TOKENINFO + accessTokenQuery;
                // The token is masked only in the log line; the real URL carries it in the query
                // unencoded.
                DebugLog.log("httpURL = " + httpURL.replace(accessToken, "***"));

                HashMap<String, String> requestHeader = new HashMap<>();
                requestHeader.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                requestHeader.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                requestHeader.put(REQUEST_PROPERTY_FIRMWARE_VERSION, android.os.Build.VERSION.RELEASE);
                requestHeader.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                requestHeader.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());


                // A 4xx reply with a body comes back as a normal string. Its JSON then lacks
                // "user", getJSONObject throws, and the generic catch returns false without
                // setting an error code.
                String resultResponse = connector(httpURL, requestHeader, true);
                DebugLog.log("response: " + resultResponse);

                JSONObject jsonParser = new JSONObject(resultResponse);
                JSONObject userObject = jsonParser.getJSONObject("user");
                mQid = userObject.getString("email");

                DebugLog.log("qid: " + mQid);

                return true;
            }
        } catch (CloudHttp4XxException e1) {
            // 9000001 and 9000002 are set only when the connector throws, which is on a 4xx with
            // no readable body or a 5xx on all four checks.
            mErrorCode = 9000001;
        } catch (CloudHttp5XxException e2) {
            mErrorCode = 9000002;
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return false;
    }

    /**
     * Posts the token to the signout endpoint. true means the POST completed without an exception:
     * the response, even an error body from a 4xx, is only logged and never checked.
     */
    public boolean signOutQid(String accessToken) {

        DebugLog.log("signOutQid() called");

        try {
            if (accessToken != null && accessToken.length() > 0) {
                String httpURL = "https://";
                httpURL += getAccountConnectionDomain() +":" + VLINK_PORT;
                httpURL += OAUTH_SIGNOUT;
                DebugLog.log("httpURL = " + httpURL);

                // This request sends none of the device headers that the other calls add.
                HashMap<String, String> requestHeader = new HashMap<>();
                ContentValues openPostValues = new ContentValues();
                openPostValues.put("access_token", accessToken);

                // Form-encodes the token as "access_token=<encoded>" for the POST body.
                String postQueryString = getQuery(openPostValues);
                String resultResponse = connectorByPost(httpURL, requestHeader, postQueryString, true);
                DebugLog.log("response: " + resultResponse);

                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return false;
    }

    /**
     * Requests a token with one of five OAuth grant types, chosen by the type string, and stores
     * the access_token from the reply in mAccessToken. The device fetches call it with ("",
     * "refresh_token" or "client_credentials", ...) to renew an expired token before retrying.
     */
    public boolean signInQid(String accessToken, String type, String username, String password, String auth_code, String refresh_token) {

        DebugLog.log("signInQid() called");

        // Set first so that the exchange_token grant below can send the caller's token; on the
        // refresh and credential paths this is "".
        mAccessToken = accessToken;

        try {
            DebugLog.log("signInQid grantType: " + type);

            String httpURL = "https://";
            httpURL += getAccountConnectionDomain() +":" + VLINK_PORT;
            httpURL += OAUTH_TOKEN;

            HashMap<String, String> requestHeader = new HashMap<>();
            requestHeader.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
            requestHeader.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
            requestHeader.put(REQUEST_PROPERTY_FIRMWARE_VERSION, android.os.Build.VERSION.RELEASE);
            requestHeader.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            requestHeader.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());


            // client_id and client_secret come from the asset values for the current site type.
            // They are sent with every grant, and an unmatched type string sends only these two
            // fields, without a grant_type.
            ContentValues keyValues = new ContentValues();
            keyValues.put("client_id", mAppId);
            keyValues.put("client_secret", mAppKey);

            // A null type throws here, which the catch turns into false with mAccessToken cleared.
            if (type.equals("authorization_code")) {
                keyValues.put("grant_type", "authorization_code");
                keyValues.put("code", auth_code);
                keyValues.put("redirect_uri", mRedUrl);
            } else if(type.equals("client_credentials")) {
            keyValues.put("grant_type", "client_credentials");
            } else if(type.equals("exchange_token")) {
                keyValues.put("grant_type", "exchange_token");
                keyValues.put("access_token", mAccessToken);
            }else if(type.equals("password")) {
                keyValues.put("grant_type", "password");
                keyValues.put("username", username);
                keyValues.put("password", password);
            } else if(type.equals("refresh_token")) {
                keyValues.put("grant_type", "refresh_token");
                keyValues.put("refresh_token", refresh_token);
            }

            DebugLog.log("httpURL = " + httpURL);

            // getQuery throws NullPointerException if any value put above is null, for example a
            // null password on the password grant. That also ends in the catch.
            String resultResponse = connectorByPost(httpURL, requestHeader, getQuery(keyValues), true);
            JSONObject jsonParser = new JSONObject(resultResponse);
            mAccessToken = jsonParser.getString("access_token");

            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            // Cleared on any failure, so a caller reading getAccessToken after a failed refresh
            // gets "" rather than the expired token.
            mAccessToken = "";
        }

        return false;
    }

    /**
     * The only method that sets mErrorCode back to 0.
     */
    public void resetTokenErrorCode() {
        mErrorCode = 0;
    }

    /**
     * Loads the caller's own devices, up to 200, into mMyDeviceList, parsing every device field
     * only when its key is present. On code 1013001 it renews the token with refresh_token and
     * calls itself once more with the new token from mAccessToken.
     */
    public boolean fetchMyDeviceList(String accessToken, String refresh_token) {

        DebugLog.log("fetchMyDeviceList() called");

        mAccessToken = accessToken;

        // Cleared before the request, so any failure leaves the list empty or partly filled.
        if (mMyDeviceList != null) {
            mMyDeviceList.clear();
        }

        try {
            if (accessToken != null && accessToken.length() > 0) {
                String accessTokenQuery = String.format(ACCESS_TOKEN, accessToken);

                String limitPageQuery = String.format(OFFSET_LIMIT, "0", "200");
                String httpURL = "https://";
                httpURL += getVlinkConnectDomain() +":" + VLINK_PORT;
                httpURL += VLINK_MY_DEVICE_LIST + accessTokenQuery + "&" + limitPageQuery;
                DebugLog.log("httpURL = " + httpURL.replace(accessToken, "***"));

                HashMap<String, String> requestHeader = new HashMap<>();
                requestHeader.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                requestHeader.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                requestHeader.put(REQUEST_PROPERTY_FIRMWARE_VERSION, android.os.Build.VERSION.RELEASE);
                requestHeader.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                requestHeader.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());


                String resultResponse = connector(httpURL, requestHeader, true);
                DebugLog.log("response: " + resultResponse);

                JSONObject jsonParser = new JSONObject(resultResponse);
                // A reply without "code" is given -1, which falls to the last branch and returns
                // false.
                mErrorCode = jsonParser.has("code")? jsonParser.getInt("code"): -1;
                JSONArray resultArray = jsonParser.has("result") ? jsonParser.getJSONArray("result") : null;

                // code 0 with no "result" array also falls through to the final return false.
                if (mErrorCode == 0 && resultArray != null) {
                    for (int i = 0; i < resultArray.length(); ++i) {
                        CloudDeviceInfo cloudDeviceInfo = new CloudDeviceInfo();

                        // Basic information
                        if (resultArray.getJSONObject(i).has("device_name")) {
                            // Every field is optional in this parser: a missing key leaves the
                            // CloudDeviceInfo default, and it does not abort the device.
                            cloudDeviceInfo.setDeviceName(resultArray.getJSONObject(i).getString("device_name"));
                        }

                        if (resultArray.getJSONObject(i).has("domain_name")) {
                            cloudDeviceInfo.setMyQNAPcloudAddress(resultArray.getJSONObject(i).getString("domain_name"));
                        }

                        if (resultArray.getJSONObject(i).has("device_id")) {
                            cloudDeviceInfo.setDeviceId(resultArray.getJSONObject(i).getString("device_id"));
                        }

                        if (resultArray.getJSONObject(i) != null) {
                            // "info" is optional here. Without it, model, MAC and IP lists stay at
                            // their defaults, but ports from local_services are still read.
                            JSONObject cloudDeviceInfoObject = resultArray.getJSONObject(i).has("info") ? resultArray.getJSONObject(i).getJSONObject("info") : null;
                            if (cloudDeviceInfoObject != null) {
                                if (cloudDeviceInfoObject.has("fw_model_name")) {
                                    cloudDeviceInfo.setModelName(cloudDeviceInfoObject.getString("fw_model_name"));
                                }
                                if (cloudDeviceInfoObject.has("model_name")) {
                                    cloudDeviceInfo.setDisplayModelName(cloudDeviceInfoObject.getString("model_name"));
                                }
                                if (cloudDeviceInfoObject.has("mac_address")) {
                                    cloudDeviceInfo.setMac0(cloudDeviceInfoObject.getString("mac_address"));
                                }

                                // optJSONArray returns null when "lan_ips" is present but is not
                                // an array, so a JSON null or a string there is skipped instead of
                                // throwing.
                                JSONArray lanIpArray = cloudDeviceInfoObject.has("lan_ips") && (cloudDeviceInfoObject.optJSONArray("lan_ips") != null) ? cloudDeviceInfoObject.getJSONArray("lan_ips") : null;
                                if (lanIpArray != null) {
                                    for (int j = 0; j < lanIpArray.length(); ++j) {
                                        // Each array element must be an object; anything else
                                        // makes getJSONObject throw, and the whole fetch returns
                                        // false with a partial list.
                                        if (lanIpArray.getJSONObject(j).has("ipv4")) {
                                            cloudDeviceInfo.getLanIpV4List().add(lanIpArray.getJSONObject(j).getString("ipv4"));
                                        }
                                        if (lanIpArray.getJSONObject(j).has("ipv6")) {
                                            cloudDeviceInfo.getLanIpV6List().add(lanIpArray.getJSONObject(j).getString("ipv6"));
                                        }
                                    }
                                }

                                JSONArray wanIpArray = cloudDeviceInfoObject.has("wan_ips") && (cloudDeviceInfoObject.optJSONArray("wan_ips") != null) ? cloudDeviceInfoObject.getJSONArray("wan_ips") : null;
                                if (wanIpArray != null) {
                                    for (int j = 0; j < wanIpArray.length(); ++j) {
                                        if (wanIpArray.getJSONObject(j).has("ipv4")) {
                                            cloudDeviceInfo.getWanIpV4List().add(wanIpArray.getJSONObject(j).getString("ipv4"));
                                        }
                                        if (wanIpArray.getJSONObject(j).has("ipv6")) {
                                            cloudDeviceInfo.getWanIpV6List().add(wanIpArray.getJSONObject(j).getString("ipv6"));
                                        }
                                    }
                                }
                            }

                            // Scans the device's advertised services for the web ports. A later
                            // matching entry overwrites an earlier one, so with WebAdministration
                            // on 8080 followed by FileServer on 8081, the internal port ends as
                            // 8081.
                            if (resultArray.getJSONObject(i).has("local_services")) {
                                JSONArray baseDeviceArray = resultArray.getJSONObject(i).getJSONArray("local_services");
                                if (baseDeviceArray != null) {
                                    for (int j = 0; j < baseDeviceArray.length(); ++j) {
                                        if (baseDeviceArray.getJSONObject(j).has("service_name")) {
                                            String name = baseDeviceArray.getJSONObject(j).getString("service_name");
                                            // Only the plain HTTP services set the non-SSL ports,
                                            // and the protocol must be present and equal "http" in
                                            // any letter case.
                                            if ((name.equals("WebAdministration") ||
                                                    name.equals("FileServer")) &&
                                                    baseDeviceArray.getJSONObject(j).has("protocol") &&
                                                    baseDeviceArray.getJSONObject(j).getString("protocol").equalsIgnoreCase("http")) {

                                                if (baseDeviceArray.getJSONObject(j).has("internal_port")) {
                                                    cloudDeviceInfo.setInternalPort(baseDeviceArray.getJSONObject(j).getInt("internal_port"));
                                                }

                                                if (baseDeviceArray.getJSONObject(j).has("external_port")) {
                                                    cloudDeviceInfo.setExternalPort(baseDeviceArray.getJSONObject(j).getInt("external_port"));
                                                }
                                            }

                                            // The secured services must report "https" to set the
                                            // SSL ports; a secured name with protocol "http" sets
                                            // nothing.
                                            if ((name.equals("Secured WebAdministration") ||
                                                    name.equals("Secured FileServer")) &&
                                                    baseDeviceArray.getJSONObject(j).has("protocol") &&
                                                    baseDeviceArray.getJSONObject(j).getString("protocol").equalsIgnoreCase("https")) {

                                                if (baseDeviceArray.getJSONObject(j).has("internal_port")) {
                                                    cloudDeviceInfo.setInternalSslPort(baseDeviceArray.getJSONObject(j).getInt("internal_port"));
                                                }

                                                if (baseDeviceArray.getJSONObject(j).has("external_port")) {
                                                    cloudDeviceInfo.setExternalSslPort(baseDeviceArray.getJSONObject(j).getInt("external_port"));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Belong type 0 marks devices from the caller's own list; the shared-to-me
                        // fetch uses 1.
                        cloudDeviceInfo.setBelongType(0);
                        mMyDeviceList.add(cloudDeviceInfo);
                    }
                } else if (mErrorCode == 1013001) {
                    // Token expired: refresh it and retry
                    boolean bResult = this.signInQid("", "refresh_token", "", "", "", refresh_token);
                    if (bResult) {
                        // The retry passes the token that signInQid just stored in mAccessToken.
                        // The recursive call clears the list again before refilling it.
                        return fetchMyDeviceList(mAccessToken, refresh_token);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

                // Reached only on code 0 with a result array, including an empty one, which gives
                // true with an empty list.
                return true;
            }
        } catch (CloudHttp4XxException e1) {
            mErrorCode = 9000001;
        } catch (CloudHttp5XxException e2) {
            mErrorCode = 9000002;
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return false;
    }

    /**
     * Loads devices shared with the caller into mSharedToMeDeviceList, with the same token refresh
     * and retry as fetchMyDeviceList. This parser is stricter, and only the per-device fields at
     * the top and inside "info" are optional.
     */
    public boolean fetchSharedDeviceList(String accessToken, String refresh_token) {

        DebugLog.log("getMyDeviceList() called");

        mAccessToken = accessToken;

        if (mSharedToMeDeviceList != null) {
            // Cleared before the request, so a failure leaves the list empty or holding only the
            // devices parsed before the error.
            mSharedToMeDeviceList.clear();
        }

        try {
            if (accessToken != null && accessToken.length() > 0) {
                String accessTokenQuery = String.format(ACCESS_TOKEN, accessToken);

                String limitPageQuery = String.format(OFFSET_LIMIT, "0", "200");
                String httpURL = "https://";
                httpURL += getVlinkConnectDomain() + ":" + VLINK_PORT;
                httpURL += VLINK_SHARED_DEVICE_LIST + accessTokenQuery + "&" + limitPageQuery;
                DebugLog.log("httpURL = " + httpURL.replace(accessToken, "***"));

                HashMap<String, String> requestHeader = new HashMap<>();
                requestHeader.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                requestHeader.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                requestHeader.put(REQUEST_PROPERTY_FIRMWARE_VERSION, android.os.Build.VERSION.RELEASE);
                requestHeader.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                requestHeader.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());

                String resultResponse = connector(httpURL, requestHeader, true);
                DebugLog.log("response: " + resultResponse);

                JSONObject jsonParser = new JSONObject(resultResponse);
                // getInt throws if "code" is missing, so that reply ends in the generic catch
                // instead of the -1 path that fetchMyDeviceList uses.
                mErrorCode = jsonParser.getInt("code");
                if (mErrorCode == 0) {
                    JSONArray resultArray = jsonParser.getJSONArray("result");

                    for (int i = 0; i < resultArray.length(); ++i) {
                        // Entries carrying an "error" key are skipped entirely, so the list can be
                        // shorter than the result array.
                        if (!resultArray.getJSONObject(i).has("error")) {
                            CloudDeviceInfo cloudDeviceInfo = new CloudDeviceInfo();

                            // Basic information
                            if (resultArray.getJSONObject(i).has("device_name")) {
                                cloudDeviceInfo.setDeviceName(resultArray.getJSONObject(i).getString("device_name"));
                            }

                            if (resultArray.getJSONObject(i).has("domain_name")) {
                                cloudDeviceInfo.setMyQNAPcloudAddress(resultArray.getJSONObject(i).getString("domain_name"));
                            }

                            if (resultArray.getJSONObject(i).has("device_id")) {
                                cloudDeviceInfo.setDeviceId(resultArray.getJSONObject(i).getString("device_id"));
                            }

                            if (resultArray.getJSONObject(i) != null) {
                                // "info" is required here: a device without it throws, which stops
                                // the whole fetch and returns false.
                                JSONObject cloudDeviceInfoObject = resultArray.getJSONObject(i).getJSONObject("info");
                                if (cloudDeviceInfoObject != null) {
                                    if (cloudDeviceInfoObject.has("fw_model_name")) {
                                        cloudDeviceInfo.setModelName(cloudDeviceInfoObject.getString("fw_model_name"));
                                    }

                                    if (cloudDeviceInfoObject.has("model_name")) {
                                        cloudDeviceInfo.setDisplayModelName(cloudDeviceInfoObject.getString("model_name"));
                                    }

                                    if (cloudDeviceInfoObject.has("mac_address")) {
                                        cloudDeviceInfo.setMac0(cloudDeviceInfoObject.getString("mac_address"));
                                    }

                                    JSONArray lanIpArray = cloudDeviceInfoObject.has("lan_ips") && (cloudDeviceInfoObject.optJSONArray("lan_ips") != null) ? cloudDeviceInfoObject.getJSONArray("lan_ips") : null;
                                    if (lanIpArray != null) {
                                        for (int j = 0; j < lanIpArray.length(); ++j) {
                                            if (lanIpArray.getJSONObject(j).has("ipv4")) {
                                                cloudDeviceInfo.getLanIpV4List().add(lanIpArray.getJSONObject(j).getString("ipv4"));
                                            }
                                            if (lanIpArray.getJSONObject(j).has("ipv6")) {
                                                cloudDeviceInfo.getLanIpV6List().add(lanIpArray.getJSONObject(j).getString("ipv6"));
                                            }
                                        }
                                    }

                                    JSONArray wanIpArray = cloudDeviceInfoObject.has("wan_ips") && (cloudDeviceInfoObject.optJSONArray("wan_ips") != null) ? cloudDeviceInfoObject.getJSONArray("wan_ips") : null;
                                    if (wanIpArray != null) {
                                        for (int j = 0; j < wanIpArray.length(); ++j) {
                                            if (wanIpArray.getJSONObject(j).has("ipv4")) {
                                                cloudDeviceInfo.getWanIpV4List().add(wanIpArray.getJSONObject(j).getString("ipv4"));
                                            }
                                            if (wanIpArray.getJSONObject(j).has("ipv6")) {
                                                cloudDeviceInfo.getWanIpV6List().add(wanIpArray.getJSONObject(j).getString("ipv6"));
                                            }
                                        }
                                    }
                                }

                                // "local_services" is required as well. Within each service,
                                // "protocol", "internal_port" and "external_port" are read
                                // unguarded once "service_name" exists.
                                JSONArray baseDeviceArray = resultArray.getJSONObject(i).getJSONArray("local_services");
                                if (baseDeviceArray != null) {
                                    for (int j = 0; j < baseDeviceArray.length(); ++j) {
                                        if (baseDeviceArray.getJSONObject(j).has("service_name")) {
                                            // A later matching service overwrites the port of an
                                            // earlier one, the same as in the own-device parser.
                                            if ((baseDeviceArray.getJSONObject(j).getString("service_name").equals("WebAdministration") || baseDeviceArray.getJSONObject(j).getString("service_name").equals("FileServer")) &&
                                                    baseDeviceArray.getJSONObject(j).getString("protocol").equalsIgnoreCase("http")) {
                                                cloudDeviceInfo.setInternalPort(baseDeviceArray.getJSONObject(j).getInt("internal_port"));
                                                cloudDeviceInfo.setExternalPort(baseDeviceArray.getJSONObject(j).getInt("external_port"));
                                            }

                                            if ((baseDeviceArray.getJSONObject(j).getString("service_name").equals("Secured WebAdministration") ||
                                                    baseDeviceArray.getJSONObject(j).getString("service_name").equals("Secured FileServer")) &&
                                                    baseDeviceArray.getJSONObject(j).getString("protocol").equalsIgnoreCase("https")) {

                                                cloudDeviceInfo.setInternalSslPort(baseDeviceArray.getJSONObject(j).getInt("internal_port"));
                                                cloudDeviceInfo.setExternalSslPort(baseDeviceArray.getJSONObject(j).getInt("external_port"));
                                            }
                                        }
                                    }
                                }
                            }

                            // Belong type 1 marks a shared device.
                            cloudDeviceInfo.setBelongType(1);
                            mSharedToMeDeviceList.add(cloudDeviceInfo);

                        }
                    }
                } else if (mErrorCode == 1013001) {
                    // Token expired: refresh it and retry
                    boolean bResult = this.signInQid("", "refresh_token", "", "", "", refresh_token);
                    if (bResult) {
                        // Retries with the refreshed token that signInQid stored in mAccessToken.
                        return fetchSharedDeviceList(mAccessToken, refresh_token);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

                return true;
            }
        } catch (CloudHttp4XxException e1) {
            mErrorCode = 9000001;
        } catch (CloudHttp5XxException e2) {
            mErrorCode = 9000002;
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return false;
    }

    /**
     * Looks a device up by name and keeps the device_id of the first hit in mSearchDeviceId. On
     * code 1013001 it renews the token and retries: with the refresh-token grant when a refresh
     * token is given, otherwise with client credentials.
     */
    public boolean fetchSearchDeviceId(String accessToken, String refresh_token, String deviceName) {

        DebugLog.log("fetchSearchDeviceId() called");

        // Both are reset before the argument check, so an empty token or name returns false with
        // the search id cleared and the token field set to the empty argument.
        mSearchDeviceId = "";
        mAccessToken = accessToken;

        try {
            if (accessToken != null && accessToken.length() > 0 && deviceName != null && deviceName.length() > 0) {
                String accessTokenQuery = String.format(ACCESS_TOKEN, accessToken);

                // UTF-8 URL encoding keeps spaces, "&" and non-ASCII characters in the name from
                // breaking the query string.
                String deviceNameQuery = String.format(DEVICE_NAME, URLEncoder.encode(deviceName, "UTF-8"));
                String httpURL = "https://";
                httpURL += getVlinkConnectDomain() + ":" + VLINK_PORT;
                httpURL += VLINK_DEVICE_SEARCH + accessTokenQuery + "&" + deviceNameQuery;
                DebugLog.log("httpURL = " + httpURL.replace(accessToken, "***"));

                HashMap<String, String> requestHeader = new HashMap<>();
                requestHeader.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                requestHeader.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                requestHeader.put(REQUEST_PROPERTY_FIRMWARE_VERSION, android.os.Build.VERSION.RELEASE);
                requestHeader.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                requestHeader.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());


                String resultResponse = connector(httpURL, requestHeader, true);
                DebugLog.log("response: " + resultResponse);

                JSONObject jsonParser = new JSONObject(resultResponse);
                mErrorCode = jsonParser.getInt("code");
                if (mErrorCode == 0) {
                    JSONArray resultArray = jsonParser.getJSONArray("result");

                    // An empty result array is turned into the local code 1000004 and false.
                    if (resultArray.length() == 0)
                    {
                        // Device not found
                        mErrorCode = 1000004;
                        return false;
                    }

                    // Only the first hit is used. If it lacks device_id, the method still returns
                    // true with mSearchDeviceId left "".
                    if (resultArray.getJSONObject(0).has("device_id")){
                        mSearchDeviceId = resultArray.getJSONObject(0).getString("device_id");
                    }
                } else if (mErrorCode == 1013001) {
                    // Token expired: get a new one and retry
                    if(refresh_token.isEmpty()) {
                        // The client_credentials grant needs only the app id and key from the
                        // asset. A null refresh token throws on isEmpty before this point, and the
                        // generic catch returns false.
                        if (signInQid("", "client_credentials", "", "", "", refresh_token)) {
                            return fetchSearchDeviceId(mAccessToken, refresh_token, deviceName);
                        }else{
                            return false;
                        }
                    }
                    else {
                        if (signInQid("", "refresh_token", "", "", "", refresh_token)) {
                            return fetchSearchDeviceId(mAccessToken, refresh_token, deviceName);
                        }else{
                            return false;
                        }
                    }
                } else {
                    return false;
                }

                // Reached on code 0 with at least one hit.
                return true;
            }
        } catch (CloudHttp4XxException e1) {
            mErrorCode = 9000001;
        } catch (CloudHttp5XxException e2) {
            mErrorCode = 9000002;
        }
        catch (JSONException je) {
            // Any JSON problem, such as a missing "code" or "result", is reported with the same
            // code as an empty result.
            mErrorCode = 1000004;
        }
        catch (Exception e) {
            DebugLog.log(e);
        }

        return false;
    }

    /**
     * Stores the lookup result in mCloudDeviceConnectionInfo, including null on failure, and
     * reports whether it was non-null.
     */
    public boolean fetchDeviceConnectionInfo(String accessToken, String refresh_token, String deviceId) {
        mCloudDeviceConnectionInfo = getDeviceConnectionInfo(accessToken, refresh_token, deviceId);
        if(mCloudDeviceConnectionInfo != null)
            return true;
        else
            return false;
    }

    /**
     * Fetches a device's network resources and folds them into a new CloudDeviceConnectionInfo:
     * WAN and LAN addresses, ports, DDNS host names and the cloud link id. It returns null on any
     * failure, and on code 1013001 it renews the token the same way as fetchSearchDeviceId and
     * calls itself.
     */
    public CloudDeviceConnectionInfo getDeviceConnectionInfo(String accessToken, String refresh_token, String deviceId) {

        DebugLog.log("fetchDeviceConnectionInfo() called");
        mAccessToken = accessToken;
        try {
            if (accessToken != null && accessToken.length() > 0 && deviceId != null && deviceId.length() > 0) {
                String accessTokenQuery = String.format(ACCESS_TOKEN, accessToken);


                // The device id is inserted into the path as given, without URL encoding.
                String connectionPath = String.format(VLINK_DEVICE_CONNECTION_INFO, deviceId);
                String httpURL = "https://";
                httpURL += getVlinkConnectDomain() + ":" + VLINK_PORT;
                httpURL += connectionPath + accessTokenQuery;
                DebugLog.log("httpURL = " + httpURL.replace(accessToken, "***"));

                HashMap<String, String> requestHeader = new HashMap<>();
                requestHeader.put(REQUEST_PROPERTY_APP_VER, mAppVersion);
                requestHeader.put(REQUEST_PROPERTY_APP_ID, mAppIdMap.get(mPackageName));
                requestHeader.put(REQUEST_PROPERTY_FIRMWARE_VERSION, android.os.Build.VERSION.RELEASE);
                requestHeader.put(REQUEST_PROPERTY_DEVICE_HARDWARE_ID, Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                requestHeader.put(REQUEST_PROPERTY_DEVICE_MODEL, getDeviceModelName());


                String resultResponse = connector(httpURL, requestHeader, true);
                DebugLog.log("response: " + resultResponse);

                JSONObject jsonParser = new JSONObject(resultResponse);
                mErrorCode = jsonParser.getInt("code");
                if (mErrorCode == 0) {
                    // Requires result.resources to be an array; otherwise JSONException, caught by
                    // the generic catch, gives null.
                    JSONArray resultArray = jsonParser.getJSONObject("result").getJSONArray("resources");

                    // A new object for each call, so addresses from an earlier lookup never
                    // accumulate in the lists.
                    CloudDeviceConnectionInfo info = new CloudDeviceConnectionInfo();
                    for (int i = 0; i < resultArray.length(); ++i) {
                        // Entries without "type", or with a type other than wan_ip, lan_ip, ddns
                        // or cloud_link, are ignored. For the first three types, "protocol" is
                        // required, and its absence gives null for the whole lookup.
                        if (resultArray.getJSONObject(i).has("type")) {
                            if (resultArray.getJSONObject(i).getString("type").equals("wan_ip")) {
                                // An HTTP wan_ip entry sets the external port and may add one
                                // address, while an HTTPS entry only sets the SSL port. The last
                                // entry of each kind decides the port.
                                if (resultArray.getJSONObject(i).getString("protocol").equalsIgnoreCase("http")) {
                                    info.setExternalPort(resultArray.getJSONObject(i).getInt("port"));
                                    // An entry with both ipv4 and ipv6 contributes only its ipv4
                                    // address.
                                    if (resultArray.getJSONObject(i).has("ipv4")) {
                                        if (info.getWanIpV4List().size() == 0) {
                                            info.getWanIpV4List().add(resultArray.getJSONObject(i).getString("ipv4"));
                                        } else {
                                            if (!info.getWanIpV4List().contains(resultArray.getJSONObject(i).getString("ipv4"))) {
                                                info.getWanIpV4List().add(resultArray.getJSONObject(i).getString("ipv4"));
                                            }
                                        }
                                    } else if (resultArray.getJSONObject(i).has("ipv6")) {
                                        if (info.getWanIpV6List().size() == 0) {
                                            info.getWanIpV6List().add(resultArray.getJSONObject(i).getString("ipv6"));
                                        } else {
                                            if (!info.getWanIpV6List().contains(resultArray.getJSONObject(i).getString("ipv6"))) {
                                                info.getWanIpV6List().add(resultArray.getJSONObject(i).getString("ipv6"));
                                            }
                                        }
                                    }
                                } else if (resultArray.getJSONObject(i).getString("protocol").equalsIgnoreCase("https")) {
                                    info.setExternalSslPort(resultArray.getJSONObject(i).getInt("port"));
                                }
                            } else if (resultArray.getJSONObject(i).getString("type").equals("lan_ip")) {
                                if (resultArray.getJSONObject(i).getString("protocol").equalsIgnoreCase("http")) {
                                    info.setInternalPort(resultArray.getJSONObject(i).getInt("port"));

                                    if (resultArray.getJSONObject(i).has("ipv4")) {
                                        if (info.getLanIpV4List().size() == 0) {
                                            info.getLanIpV4List().add(resultArray.getJSONObject(i).getString("ipv4"));
                                        } else {
                                            if (!info.getLanIpV4List().contains(resultArray.getJSONObject(i).getString("ipv4"))) {
                                                info.getLanIpV4List().add(resultArray.getJSONObject(i).getString("ipv4"));
                                            }
                                        }
                                    } else if (resultArray.getJSONObject(i).has("ipv6")) {
                                        if (info.getLanIpV6List().size() == 0) {
                                            info.getLanIpV6List().add(resultArray.getJSONObject(i).getString("ipv6"));
                                        } else {
                                            if (!info.getLanIpV6List().contains(resultArray.getJSONObject(i).getString("ipv6"))) {
                                                info.getLanIpV6List().add(resultArray.getJSONObject(i).getString("ipv6"));
                                            }
                                        }
                                    }
                                } else if (resultArray.getJSONObject(i).getString("protocol").equalsIgnoreCase("https")) {
                                    info.setInternalSslPort(resultArray.getJSONObject(i).getInt("port"));
                                }
                            } else if (resultArray.getJSONObject(i).getString("type").equals("ddns")) {
                                if (resultArray.getJSONObject(i).getString("protocol").equalsIgnoreCase("http")) {
                                    info.setExternalPort(resultArray.getJSONObject(i).getInt("port"));

                                    // Hosts of the cloud service itself are skipped
                                    if (info.getDdnsList().size() == 0) {
                                        // The check lower-cases the host, so
                                        // "NAS.CloudHub.Example" is skipped as well. Other host
                                        // names are added once each, in their original case.
                                        if (!resultArray.getJSONObject(i).getString("host").toLowerCase().contains("cloudhub.example")) {
                                            info.getDdnsList().add(resultArray.getJSONObject(i).getString("host"));
                                        }
                                    } else {
                                        if (!resultArray.getJSONObject(i).getString("host").toLowerCase().contains("cloudhub.example")) {
                                            if (!info.getDdnsList().contains(resultArray.getJSONObject(i).getString("host"))) {
                                                info.getDdnsList().add(resultArray.getJSONObject(i).getString("host"));
                                            }
                                        }
                                    }
                                } else if (resultArray.getJSONObject(i).getString("protocol").equalsIgnoreCase("https")) {
                                    info.setExternalSslPort(resultArray.getJSONObject(i).getInt("port"));
                                }
                            } else if (resultArray.getJSONObject(i).getString("type").equals("cloud_link")) {
                                // "cloud_link_id" is required for this type, and a later
                                // cloud_link entry overwrites the id.
                                info.setVlinkId(resultArray.getJSONObject(i).getString("cloud_link_id"));
                            }
                        }
                    }

                    // Returned even if no entry matched, which gives an info object with empty
                    // lists and default ports.
                    return info;
                } else if (mErrorCode == 1013001) {
                    // Token expired: get a new one and retry
                    if(refresh_token.isEmpty()) {
                        // Same grant choice as fetchSearchDeviceId: client credentials when the
                        // refresh token is empty, and the refresh-token grant otherwise.
                        if (signInQid("", "client_credentials", "", "", "", refresh_token)) {
                            return getDeviceConnectionInfo(mAccessToken, refresh_token, deviceId);
                        }else {
                            return null;
                        }
                    }
                    else {
                        if (signInQid("", "refresh_token", "", "", "", refresh_token)) {
                            return getDeviceConnectionInfo(mAccessToken, refresh_token, deviceId);
                        } else {
                            return null;
                        }
                    }
                } else {
                    return null;
                }
            }
        } catch (CloudHttp4XxException e1) {
            mErrorCode = 9000001;
        } catch (CloudHttp5XxException e2) {
            mErrorCode = 9000002;
        } catch (Exception e) {
            DebugLog.log(e);
        }

        // Reached when the token or device id is empty (mErrorCode untouched) or after an
        // exception.
        return null;
    }

    /**
     * Joins the values as key=value pairs separated by "&", URL-encoding each key and value as
     * UTF-8, so the result holds only ASCII characters. Empty params give "".
     */
    private String getQuery(ContentValues params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, Object> item : params.valueSet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(item.getKey(), "UTF-8"));
            result.append("=");
            // Each value must be non-null, because toString is called on it.
            result.append(URLEncoder.encode(item.getValue().toString(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Aborts the request in flight from another thread. The connector then fails with an
     * IOException, which its caller catches.
     */
    public void cancelRequest() {
        // The connectors set mConnection to null in their finally blocks, so reading it once into
        // a local keeps it from turning null between the check and disconnect.
        HttpURLConnection connection = mConnection;
        if (connection !=null) {
            connection.disconnect();
        }
    }

    /**
     * Makes the connection a GET with the request headers, no caching and 30 s limits.
     */
    private static void setUpGet(HttpURLConnection connection, HashMap<String, String> requestHeader) throws ProtocolException {
        connection.setRequestMethod("GET");
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(false);
        connection.setReadTimeout(CONNECT_TIMEOUT);
        connection.setConnectTimeout(CONNECT_TIMEOUT);

        if (requestHeader != null && requestHeader.size() > 0) {
            for (Map.Entry<String, String> entry : requestHeader.entrySet()) {
                // Header names come from a map, so each is added once; a null map or an empty one
                // adds none.
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Sends a GET and returns the body. The body comes from the input stream on 200, or from the
     * error stream on 400–417 when non-empty, which lets callers parse the server's JSON "code"
     * from error replies. HTTP 500–510 is retried with growing delays before throwing
     * CloudHttp5XxException, and any other code leaves the result "".
     */
    private String connector(String httpURL, HashMap<String, String> requestHeader, boolean useHTTPS) throws Exception {
        StringBuilder resultResponse = null;
        InputStream inputStream = null;
        BufferedReader responseReader = null;
        BufferedReader tempBufferedReader = null;


        // Cleared before connecting so that cancelRequest during URL parsing finds nothing to
        // disconnect.
        mConnection = null;
        try {
            URL url = new URL(httpURL);
            mConnection = (HttpURLConnection) url.openConnection();

            if (useHTTPS) {
                mConnection = (HttpsURLConnection) url.openConnection();
            }
            // Configured only once the final connection object exists; setting up the first object
            // would have no effect on the one that is used.
            setUpGet(mConnection, requestHeader);

            // Retry on 5xx with a growing delay
            for (int i = 0; i <= MAX_API_RETRY; ++i) {
                // The first getResponseCode call connects and sends the request.
                int responseCode = mConnection.getResponseCode();
                DebugLog.log("connector response code: " + responseCode);
                // With the retry limit of 3, a server that keeps answering 5xx is asked four
                // times, with waits of 1, 2 and 3 seconds (6 seconds total) before the exception.
                if (responseCode >= 500 && responseCode <= 510) {
                    if (i == MAX_API_RETRY) {
                        throw new CloudHttp5XxException();
                    } else {
                        // The wait grows linearly with the attempt number, so attempt i waits (i +
                        // 1) × 1000 ms.
                        Thread.sleep((i + 1) * 1000);
                        DebugLog.log("connector Max try test: " + (i + 1));
                        mConnection.disconnect();
                        // A new connection object is needed for each retry because a used
                        // HttpURLConnection cannot resend; it is set up again with the same
                        // headers.
                        mConnection = (HttpURLConnection) url.openConnection();
                        setUpGet(mConnection, requestHeader);
                    }
                } else if (responseCode >= 400 && responseCode <= 417) {
                    // When there is no error stream at all, a bare CloudHttp4XxException reaches
                    // the caller, which maps it to 9000001.
                    inputStream = mConnection.getErrorStream();
                    if (inputStream == null) {
                        throw new CloudHttp4XxException();
                    }
                    tempBufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    resultResponse = new StringBuilder();
                    String inputLine = null;
                    while ((inputLine = tempBufferedReader.readLine()) != null) {
                        resultResponse.append(inputLine + "\n");
                    }

                    DebugLog.log("4xx StringBuilder: " + resultResponse);
                    // Each read line gets "\n" appended, so only a body with no lines at all
                    // counts as empty here.
                    if (resultResponse.toString().equals("")) {
                        throw new CloudHttp4XxException();
                    }
                    // A 4xx body is returned as though successful; the caller's JSON parse decides
                    // whether the call failed.
                    break;
                } else if (responseCode == 200) {
                    // Each line is appended with "\n", so the returned string ends in a newline,
                    // which JSONObject parsing accepts.
                    responseReader = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));

                    resultResponse = new StringBuilder();
                    String inputLine = null;
                    while ((inputLine = responseReader.readLine()) != null) {
                        resultResponse.append(inputLine + "\n");
                    }
                    // Without a break, codes outside the handled ranges loop to the end, and
                    // resultResponse stays null, which gives "".
                    break;
                }
            }
        } catch (MalformedURLException e) {
            // Both IO paths only log and rethrow; CloudHttp exceptions and InterruptedException
            // pass straight through to the finally block.
            DebugLog.log(e);
            throw e;
        } catch (IOException e) {
            DebugLog.log(e);
            throw e;
        } finally {
            // Always disconnects and clears the shared field, whether the request succeeded,
            // failed or was cancelled.
            if (mConnection != null) {
                mConnection.disconnect();
                mConnection = null;
            }
        }

        // An empty result makes the callers' JSONObject constructor throw, which their generic
        // catch handles.
        String result = "";
        if(resultResponse != null)
            result = resultResponse.toString();

        return result;
    }

    /**
     * Posts a form-encoded body and reads the reply with the same 200, 4xx and 5xx handling as
     * connector.
     */
    private String connectorByPost(String urlString, HashMap<String, String> requestHeader, String query, boolean useHTTPS) throws Exception {
        StringBuilder resultResponse = null;
        InputStream inputStream = null;
        BufferedReader responseReader = null;
        BufferedReader tempBufferedReader = null;

        mConnection = null;
        DataOutputStream output = null;
        try {

            URL url = new URL(urlString);
            mConnection = (HttpURLConnection) url.openConnection();

            if (useHTTPS) {
                mConnection = (HttpsURLConnection) url.openConnection();
            }
            // All settings must be applied before getOutputStream below, which opens the
            // connection.
            mConnection.setRequestMethod("POST");
            mConnection.setUseCaches(false);
            mConnection.setDoInput(true);
            mConnection.setDoOutput(true);
            mConnection.setReadTimeout(CONNECT_TIMEOUT);
            mConnection.setConnectTimeout(CONNECT_TIMEOUT);

            if (requestHeader != null && requestHeader.size() > 0) {
                for (Map.Entry<String, String> entry : requestHeader.entrySet()) {
                    mConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }


            if (query != null) {
                // The length in chars equals the byte count because getQuery output is plain
                // ASCII. A null query leaves streaming unset and writes no body.
                mConnection.setFixedLengthStreamingMode(query.length());
            }
            // getOutputStream connects and sends the headers; writeBytes then writes the low byte
            // of each char, which for ASCII is the exact byte.
            output = new DataOutputStream(mConnection.getOutputStream());
            if (query != null) {
                output.writeBytes(query);
            }

            // Retry on 5xx with a growing delay
            for (int i = 0; i <= MAX_API_RETRY; ++i) {
                // The retries check the response code of this same connection and do not resend
                // the body.
                int responseCode = mConnection.getResponseCode();
                DebugLog.log("connector response code: " + responseCode);
                if (responseCode >= 500 && responseCode <= 510) {
                    if (i == MAX_API_RETRY) {
                        throw new CloudHttp5XxException();
                    } else {
                        // The waits are the same as in connector: 1, 2 and 3 seconds, then
                        // CloudHttp5XxException on the fourth 5xx check.
                        Thread.sleep((i + 1) * 1000);
                        DebugLog.log("connectorByPost Max try test: " + (i + 1));
                    }
                } else if (responseCode >= 400 && responseCode <= 417) {
                    // The same 4xx rule as connector applies: a non-empty error body is returned,
                    // and a missing or empty body throws CloudHttp4XxException.
                    inputStream = mConnection.getErrorStream();
                    if (inputStream == null) {
                        throw new CloudHttp4XxException();
                    }
                    tempBufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    resultResponse = new StringBuilder();
                    String inputLine = null;
                    while ((inputLine = tempBufferedReader.readLine()) != null) {
                        resultResponse.append(inputLine + "\n");
                    }

                    DebugLog.log("4xx StringBuilder: " + resultResponse);
                    if (resultResponse.toString().equals("")) {
                        throw new CloudHttp4XxException();
                    }
                    break;
                } else if (responseCode == 200) {
                    responseReader = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));

                    resultResponse = new StringBuilder();
                    String inputLine = null;
                    while ((inputLine = responseReader.readLine()) != null) {
                        resultResponse.append(inputLine + "\n");
                    }
                    break;
                }
            }
        } catch (MalformedURLException e) {
            DebugLog.log(e);
            throw e;
        } catch (IOException e) {
            DebugLog.log(e);
            throw e;
        } finally {
            // Always disconnects and clears the shared field, as connector does.
            if (mConnection != null) {
                mConnection.disconnect();
                mConnection = null;
            }
        }

        // Codes outside the handled ranges, and a 200 with no body, return "".
        String result = "";
        if(resultResponse != null)
            result = resultResponse.toString();

        return result;
    }
}
