package com.zendavel.mobile.networklibrary;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BaseAbstractModel will be base class for all kind of request objects and it will have APi related functionality
 */
public class BaseAbstractApiModel {


    private static String BASE_URL = "http://%s:8080/";
    /**
     * Points at this instance; builder methods return it for chaining.
     */
    private BaseAbstractApiModel mBaseAbstractApiModel;
    public String requestUrl;
    private String postData;
    private List<NameValuePair> parameters = new ArrayList<NameValuePair>();
    private MethodType mMethodType;
    private HashMap<String, String> headerMap = new HashMap<String, String>();
    private boolean mSecured;
    private String endPoint;


    public enum MethodType {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD,
        OPTIONS,
        TRACE
    }

    /**
     * Constructor
     */
    public BaseAbstractApiModel() {
        mBaseAbstractApiModel = this;
        mMethodType = MethodType.GET;
        // Empty post data means APIClient sends no body.
        postData = new String("");
    }

    /**
     * Get Method  Name
     *
     * @return MethodType
     */
    public MethodType getMethodName() {
        return mMethodType;
    }

    /**
     * Set Method Name
     *
     * @param mMethodName Name of the method to be executed
     */
    public void setMethodName(MethodType mMethodName) {
        this.mMethodType = mMethodName;
    }

    /**
     * return whether https is used
     *
     * @return true when the request URL starts with https
     */
    public boolean isSecured() {
        return this.mSecured;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public BaseAbstractApiModel setEndPoint(String endPoint) {
        this.endPoint = endPoint;
        return mBaseAbstractApiModel;
    }

    /**
     * Get Request URL
     *
     * @return Request URL to be executed
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Set Request URL
     *
     * @param mRequestUrl Request URL to be executed
     */
    public void setRequestUrl(String mRequestUrl) {
        // The prefix check is case-sensitive and sets the flag either way, so a later non-https URL
        // clears it. A null URL throws here.
        this.requestUrl = mRequestUrl;
        this.mSecured = this.requestUrl.startsWith("https");
    }

    /**
     * Get Request Post Data
     *
     * @return The Post data of the request
     */
    public String getPostData() {
        return postData;
    }

    /**
     * Set Request Post Data
     *
     * @param mPostData post data
     */
    public BaseAbstractApiModel setPostData(String mPostData) {
        this.postData = mPostData;
        return mBaseAbstractApiModel;
    }


    /**
     * This method is used to add a header for the connection
     *
     * @param value The value of the header key. e.g. 101010
     * @param key   The name of the header key. e.g.; hKey or m2DeviceId.
     */
    public BaseAbstractApiModel putHeader(String key, String value) {
        // APIClient applies and then removes these headers, so they last for one send.
        headerMap.put(key, value);
        return mBaseAbstractApiModel;
    }

    /**
     * This method is used to return the header map
     *
     * @return headerMap contains the key value of the header.
     */
    public HashMap<String, String> getHeaderMap() {
        // Returns the live map, which APIClient empties while sending.
        return this.headerMap;
    }

    /**
     * This method is used to set the header map. All the headers are added at once.
     *
     * @param headerMap The map which is sent to be set.
     */
    public BaseAbstractApiModel setHeaderMap(HashMap<String, String> headerMap) {
        this.headerMap = headerMap;
        return mBaseAbstractApiModel;
    }

    /**
     * This method is used to add the parameters to the requestUrl based on the float value
     *
     * @param value  The value for the parameter. Eg: 1.5
     * @param param1 The parameter type. Eg: radius=1.5
     */
    public BaseAbstractApiModel setParam(String param1, float value) {
        if (this.requestUrl == null) {
            return mBaseAbstractApiModel;
        }
        if (!this.requestUrl.contains("?")) {
            this.requestUrl = requestUrl + "?" + param1 + "=" + value;
        } else {
            this.requestUrl = requestUrl + "&" + param1 + "=" + value;
        }
        return mBaseAbstractApiModel;
    }

    /**
     * This method is used to add the parameters to the requestUrl based on the String value
     *
     * @param value  The value for the parameter. Eg: false
     * @param param1 The parameter type. Eg: lfc_recorded=false
     */
    public BaseAbstractApiModel setParam(String param1, String value) {
        if (this.requestUrl == null) {
            return mBaseAbstractApiModel;
        }
        if (!this.requestUrl.contains("?")) {
            // Only the value is percent-encoded, so "a b" becomes "a%20b". The name is appended as
            // given.
            this.requestUrl = requestUrl + "?" + param1 + "=" + Uri.encode(value);
        } else {
            this.requestUrl = requestUrl + "&" + param1 + "=" + Uri.encode(value);
        }
        return mBaseAbstractApiModel;
    }

    /**
     * This method is used to add the parameters to the requestUrl based on the int value
     *
     * @param value  The value for the parameter. Eg: 80
     * @param param1 The parameter type. Eg: limit=80
     */
    public BaseAbstractApiModel setParam(String param1, int value) {
        if (this.requestUrl == null) {
            return mBaseAbstractApiModel;
        }
        if (!this.requestUrl.contains("?")) {
            this.requestUrl = requestUrl + "?" + param1 + "=" + value;
        } else {
            this.requestUrl = requestUrl + "&" + param1 + "=" + value;
        }
        return mBaseAbstractApiModel;
    }

    /**
     * This method is used to add the parameters to the requestUrl based on the Object value
     *
     * @param value  The value for the parameter. Eg: object containing 1 false
     * @param param1 The parameter type. Eg: enabled=1
     */
    public BaseAbstractApiModel setParam(String param1, Object value) {
        if (this.requestUrl == null) {
            return mBaseAbstractApiModel;
        }
        if (!this.requestUrl.contains("?")) {
            // The value's toString is appended unencoded. A null value appends the text "null".
            this.requestUrl = requestUrl + "?" + param1 + "=" + value;
        } else {
            this.requestUrl = requestUrl + "&" + param1 + "=" + value;
        }
        return mBaseAbstractApiModel;
    }

    /**
     * This method is used to add parameters dynamically. These set of parameters are sent as form params and not as query parameters.
     *
     * @param key   The name of the parameter. Eg: lfc_recorded
     * @param value The value for the parameter. Eg: false
     */
    public BaseAbstractApiModel addParams(String key, String value) {
        // Form parameters go into the request body through getQuery, not into the URL. Duplicate
        // keys are kept as separate pairs.
        NameValuePair param = new NameValuePair();
        param.setName(key);
        param.setValue(value);
        parameters.add(param);
        return mBaseAbstractApiModel;
    }

    /**
     * This method is used to return the list which contains the objects, which is used to create dynamic form params
     *
     * @return returns the list containing all the form params
     */
    public List<NameValuePair> getNameValueParams() {
        return parameters;
    }
}
