package com.lanmetro.common.library.util;

import android.content.Context;

import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * Helpers around a NAS's cloud host name (<device name> + CLOUD_DOMAIN, the form the edit page
 * proposes) and NAS kinds.
 */
public class QCL_QNAPCommonResource {

    private static final String CLOUD_DOMAIN = ".myqnapcloud.com";
    private static final String CLOUD_NAME = "myqnapcloud";

    /** True for a bare device name (letters, digits, "-"), to which the cloud domain can be added. */
    public static boolean canAppendMyqnapcloud(String host) {
        return host != null && host.matches("[A-Za-z0-9-]+") && !host.matches("[0-9]+") && !host.equalsIgnoreCase("localhost");
    }

    /** True when host is a cloud host name (also the ".alpha-" test site form). */
    public static boolean checkIsMyQNAPcloud(String host) {
        return host != null && host.toLowerCase().endsWith(CLOUD_NAME + ".com");
    }

    /** True when the address carries the cloud name anywhere. */
    public static boolean checkHasQNAPcloudName(String address) {
        return address != null && address.toLowerCase().contains(CLOUD_NAME);
    }

    /** The server's host as a full name: a bare device name gets the cloud domain. */
    public static String getFullHostName(QCL_Server server) {
        String host = server.getHost();
        return canAppendMyqnapcloud(host) ? host + CLOUD_DOMAIN : host;
    }

    /** The cloud host name by which CloudLink finds the server, or "" when it has none. */
    public static String getVlinkHostName(QCL_Server server) {
        if (server == null)
            return "";
        if (checkIsMyQNAPcloud(server.getMycloudnas()))
            return server.getMycloudnas();
        String host = getFullHostName(server);
        return checkIsMyQNAPcloud(host) ? host : "";
    }

    /** True for the enterprise NAS line (internal model names starting "ES"), whose firmware numbers differ. */
    public static boolean isESNAS(String internalModelName) {
        return internalModelName != null && internalModelName.toUpperCase().startsWith("ES");
    }

    /**
     * A copy of the server without the data of its last connections (last address, port and type,
     * the addresses tried), so the next login looks for a way to it afresh.
     */
    public static QCL_Server cleanSever(QCL_Server server, Context context) {
        if (server == null)
            return null;
        QCL_Server cleaned = new QCL_Server(server);
        cleaned.resetLastConnectionInfo();
        cleaned.cleanLoginRelatedList();
        return cleaned;
    }
}
