package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Live disk IO of a device (GET livedata/<id>/disks_io_info, and its socket data node).
 */
public class DisksIoInfoAreaData {

    @SerializedName("time")
    private String time;
    @SerializedName("metrics")
    private ArrayList<DisksIoInfoMetrics> metrics;

    public String getTime() {
        return time;
    }

    public ArrayList<DisksIoInfoMetrics> getMetrics() {
        return metrics;
    }
}
