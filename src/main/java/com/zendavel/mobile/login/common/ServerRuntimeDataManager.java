/*
 * Holds one process-wide server controller in a static field; getServerController returns null
 * until setServerController is called.
 */
package com.zendavel.mobile.login.common;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;

public class ServerRuntimeDataManager {

    private static QBW_ServerController serverController;

    public static void setServerController(QBW_ServerController sc) {
        serverController = sc;
    }

    public static QBW_ServerController getServerController() {
        return serverController;
    }
}
