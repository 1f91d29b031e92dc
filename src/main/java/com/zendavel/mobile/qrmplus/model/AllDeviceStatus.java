package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

/**
 * Counts of devices that are on, off and not reachable (GET devices/status/all).
 */
public class AllDeviceStatus {

    @SerializedName("on")
    private int on;
    @SerializedName("off")
    private int off;
    @SerializedName("not_reach")
    private int notReach;

    public int getOn() {
        return on;
    }

    public int getOff() {
        return off;
    }

    public int getNotReach() {
        return notReach;
    }
}
