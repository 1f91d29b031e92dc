/*
 * Hands out a shared instance created on the first call. Its getExampleAbstractModel shows how a
 * request model is assembled: URL, header, method, query parameter, form parameter and JSON body.
 */
package com.zendavel.mobile.networklibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiModelForRequest {

    public static BaseApiModelForRequest instance;
    public static final String JSON_CONTENT_TYPE = "application/json";
    public static final String XML_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static final String TAG = BaseApiModelForRequest.class.getSimpleName();

    public static BaseApiModelForRequest getInstance() {

        if (instance == null) {
            instance = new BaseApiModelForRequest();
        }
        return instance;
    }

    public BaseAbstractApiModel getExampleAbstractModel() {
        BaseAbstractApiModel apiModel = new BaseAbstractApiModel();
        apiModel.setRequestUrl("base url");
        // APIClient applies model headers after its defaults, so this value replaces its
        // Content-Type.
        apiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        apiModel.setMethodName(BaseAbstractApiModel.MethodType.POST);
        // Appends to the URL set above, giving "base url?key=value"; if called before
        // setRequestUrl it would do nothing, because the URL would still be null.
        apiModel.setParam("key", "value");
        apiModel.addParams("key", "value");


        try {
            JSONObject params = new JSONObject();
            params.put("key", "value");
            apiModel.setPostData(String.valueOf(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return apiModel;
    }

}
