/*
 * Builds a new Gson on each call with HTML escaping off, so characters such as < and & are written
 * literally.
 */
package com.zendavel.mobile.qrmplus.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
    public static Gson getGson() {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        return gson;
    }
}
