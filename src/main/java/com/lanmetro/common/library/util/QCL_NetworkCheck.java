/*
 * Checks whether the device has a connected network and finds a local IP address.
 * networkIsAvailable asks the connectivity service and records the active network's type in a
 * static field. getConnectiveType returns that value until the next check, so it is only current
 * after a check has run. isNetworkAvailable runs the same check. getIPAddress walks the network
 * interfaces separately from that state.
 */
package com.lanmetro.common.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state of the device. getConnectiveType() gives the type (ConnectivityManager.TYPE_*, -1
 * for none) seen by the last availability check.
 */
public class QCL_NetworkCheck {

    /**
     * Holds -1 both before any check and after a check that finds no connected network.
     */
    private static int sConnectiveType = -1;

    public static boolean networkIsAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        sConnectiveType = connected ? info.getType() : -1;
        return connected;
    }

    public static boolean isNetworkAvailable(Context context) {
        return networkIsAvailable(context);
    }

    public static int getConnectiveType() {
        return sConnectiveType;
    }

    /** The device's first non-loopback address of the family asked for, or "" when there is none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4)
                        continue;
                    String text = address.getHostAddress();
                    // IPv6 host text can end in a scope suffix such as "%wlan0"; cutting at '%'
                    // leaves the bare address.
                    int zone = text.indexOf('%');
                    return zone < 0 ? text : text.substring(0, zone);
                }
            }
        } catch (Exception e) {
            // If the interfaces cannot be listed, the result is the same "" as when no address
            // matches.
            return "";
        }
        return "";
    }
}
