/*
 * Every public method funnels into send, which builds a BaseAbstractApiModel with the URL, method,
 * body and an optional Authorization header, and runs it on an ApiCallAsyncTask. For each result
 * the delegate calls exactly one callback method: onError for a status of 400 or more, a
 * JsonParseException or a cancelled task, and onSuccess otherwise.
 */
package com.zendavel.mobile.qrmplus.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.zendavel.mobile.networklibrary.ApiCallAsyncTask;
import com.zendavel.mobile.networklibrary.ApiResponseModel;
import com.zendavel.mobile.networklibrary.BaseAbstractApiModel;
import com.zendavel.mobile.networklibrary.BaseAbstractApiModel.MethodType;
import com.zendavel.mobile.networklibrary.R;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.utils.FunctionUtil;
import com.zendavel.mobile.qrmplus.utils.GsonUtil;

/**
 * HTTP client of every api class. A request runs on the network library's ApiCallAsyncTask,
 * carries the stored authorization token, and its callback is called on the main thread: the body
 * parsed with Gson into the class asked for (String gives the raw body), or onError.
 */
public class RequestManager {

    private static RequestManager instance;

    /**
     * Synchronized so that two threads racing on the first call still share one instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public <T> void sendGet(String url, Class<T> clazz, ApiCallback<T> callback) {
        send(url, MethodType.GET, "", clazz, callback);
    }

    public <T> void sentPostWithJson(String url, Class<T> clazz, String json, ApiCallback<T> callback) {
        send(url, MethodType.POST, json, clazz, callback);
    }

    public <T> void sentPutWithJson(String url, Class<T> clazz, String json, ApiCallback<T> callback) {
        send(url, MethodType.PUT, json, clazz, callback);
    }

    /**
     * Sends a DELETE with the JSON as its body, not a POST.
     */
    public <T> void sentDeletePostWithJson(String url, Class<T> clazz, String json, ApiCallback<T> callback) {
        send(url, MethodType.DELETE, json, clazz, callback);
    }

    public void sendGetWithStringRequest(String url, ApiCallback<String> callback) {
        send(url, MethodType.GET, "", String.class, callback);
    }

    private <T> void send(String url, MethodType method, String json, final Class<T> clazz, final ApiCallback<T> callback) {
        // The application context serves both the task and the unreachable message.
        final Context context = ApplicationController.getInstance();
        BaseAbstractApiModel model = new BaseAbstractApiModel();
        model.setRequestUrl(url);
        model.setMethodName(method);
        model.setPostData(json);
        String token = FunctionUtil.getAuthorizationToken();
        // With no stored token the request goes out without an Authorization header rather than
        // with an empty one.
        if (!TextUtils.isEmpty(token)) {
            model.putHeader("Authorization", token);
        }
        new ApiCallAsyncTask(context, model, new ApiCallAsyncTask.ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel response) {
                // A status of 400 or more reports the code and the raw body, so code 500 with body
                // {"e":1} gives "500 {"e":1}"; lower statuses go on to parsing.
                if (response.getStatusCode() >= 400) {
                    callback.onError(response.getStatusCode() + " " + response.getResponseData());
                    return;
                }
                T result;
                try {
                    // String.class takes the raw body as it is; any other class is parsed by Gson,
                    // which returns null for an empty body, so onSuccess can receive null.
                    result = clazz == String.class ? clazz.cast(response.getResponseData())
                            : GsonUtil.getGson().fromJson(response.getResponseData(), clazz);
                } catch (JsonParseException e) {
                    callback.onError(e.getMessage());
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onApiCancelled() {
                // R here is the network library's, so the cancel text comes from its resources.
                callback.onError(context.getString(R.string.unreachable));
            }
        }).executeTask();
    }
}
