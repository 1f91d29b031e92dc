package com.zendavel.mobile.login.util;

import com.zendavel.mobile.login.controller.ListController;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * GET with the session's SSL settings; the request itself is ListController.getRequest.
 */
public class HttpRequestHelper {
    public static String get(String url, QCL_Session session) {
        return ListController.getRequest(url, session);
    }
}
