/*
 * Builds a login request from a user id, a password and an optional qtoken, serializes it to JSON
 * with Gson and posts it, delivering the reply to the callback as a LoginResult.
 */
package com.zendavel.mobile.qrmplus.api;

import android.text.TextUtils;

import com.zendavel.mobile.qrmplus.model.LoginRequest;
import com.zendavel.mobile.qrmplus.model.LoginResult;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.network.RequestManager;
import com.zendavel.mobile.qrmplus.utils.GsonUtil;

public class AccountAPI extends BaseAPI {

    /**
     * Posts to the url the caller supplies instead of the configured server's account/login
     * endpoint, and builds the body exactly as the other overload does.
     */
    public static void login(String url, String userId, String pwd, String qtoken, ApiCallback<LoginResult> callback) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUser(userId);
        // Newline characters are stripped from the password before sending, and pwd must not be
        // null because replace is called on it.
        loginRequest.setPwd(pwd.replace("\n", ""));
        if (!TextUtils.isEmpty(qtoken)) {
            loginRequest.setQtoken(qtoken);
        }

        RequestManager.getInstance().sentPostWithJson(url, LoginResult.class, GsonUtil.getGson().toJson(loginRequest), callback);
    }

    public static void login(String userId, String pwd, String qtoken, ApiCallback<LoginResult> callback) {
        String apiUrl = getApiUrlV1("account", "login");
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUser(userId);
        loginRequest.setPwd(pwd.replace("\n", ""));
        if (!TextUtils.isEmpty(qtoken)) {
            loginRequest.setQtoken(qtoken);
        }

        RequestManager.getInstance().sentPostWithJson(apiUrl, LoginResult.class, GsonUtil.getGson().toJson(loginRequest), callback);
    }
}
