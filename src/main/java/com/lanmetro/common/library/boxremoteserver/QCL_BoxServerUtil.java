package com.lanmetro.common.library.boxremoteserver;

import android.os.Build;

/**
 * TAS boxes: Android devices with a NAS inside. On such a device the app offers that NAS (at the
 * loopback address, system ports 8080/443) as a server of its own.
 */
public class QCL_BoxServerUtil {

    /** Prefix of the display model name of a TAS box, and of its device model. */
    public static final String TAS_DEVICE = "TAS";
    /** Name a TAS box's NAS has until the user names it. */
    public static final String TAS_DEFAULT_MODULENAME = "TAS";

    private static final String LOCAL_ADDRESS = "127.0.0.1";
    private static final String LOCAL_PORT = "8080";
    private static final String LOCAL_SSL_PORT = "443";

    public static boolean isTASDevice() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().startsWith(TAS_DEVICE);
    }

    /** The NAS of this box, or null when this device is no TAS box. */
    public static QCL_BoxServerInfo getTASServer() {
        if (!isTASDevice())
            return null;
        QCL_BoxServerInfo info = new QCL_BoxServerInfo("", "");
        info.setAddress(LOCAL_ADDRESS);
        info.setModelName(Build.MODEL);
        info.setPort(LOCAL_PORT);
        info.setSslPort(LOCAL_SSL_PORT);
        return info;
    }

    /** True when info describes this box's NAS: same account and the same port of the scheme used. */
    public static boolean isSameBoxServer(QCL_BoxServerInfo info, boolean isSSL) {
        QCL_BoxServerInfo local = getTASServer();
        if (local == null || info == null)
            return false;
        return local.getUsername().equals(info.getUsername()) && local.getPassword().equals(info.getPassword())
                && (isSSL ? local.getSslPort().equals(info.getSslPort()) : local.getPort().equals(info.getPort()));
    }

    /** The address to put in a URL for host: "localhost" is the loopback IP, an IPv6 address gets brackets. */
    public static String transferHostNameToIP(String host) {
        if (host == null)
            return "";
        if (host.equalsIgnoreCase("localhost"))
            return LOCAL_ADDRESS;
        if (host.indexOf(':') >= 0 && !host.startsWith("["))
            return "[" + host + "]";
        return host;
    }
}
