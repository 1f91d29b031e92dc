package com.zendavel.mobile.login.common;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;

/**
 * Keeps one QBW_QidController for the process, built on the application context.
 */
public class QidControllerManager {
    private static QBW_QidController sQidController = null;

    public static synchronized QBW_QidController getInstance(Context context) {
        if (sQidController == null) {
            sQidController = new QBW_QidController(context.getApplicationContext());
        }
        return sQidController;
    }
}
