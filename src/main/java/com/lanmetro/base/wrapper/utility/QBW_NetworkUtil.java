package com.lanmetro.base.wrapper.utility;

import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * Network helpers of the login.
 */
public class QBW_NetworkUtil {
    /**
     * False for servers reached without a regular network: a QGenie over its own Wi-Fi hotspot,
     * and the TV box the app runs on (its own loopback address).
     */
    public static boolean needCheckNetwork(QCL_Server server) {
        if (server == null)
            return true;
        String host = server.getHost().toLowerCase();
        return !server.isQGenie() && !server.isTVRemoteByAuto() && !host.equals("localhost") && !host.startsWith("127.");
    }
}
