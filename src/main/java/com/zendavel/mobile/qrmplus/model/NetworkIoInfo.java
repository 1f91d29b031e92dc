package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Live network IO of a device (GET livedata/<id>/network_io_info, and its socket data node).
 */
public class NetworkIoInfo {

    @SerializedName("time")
    private String time;
    @SerializedName("metrics")
    private ArrayList<NetworkIoInfoMetrics> metrics;

    public String getTime() {
        return time;
    }

    public ArrayList<NetworkIoInfoMetrics> getMetrics() {
        return metrics;
    }
}
