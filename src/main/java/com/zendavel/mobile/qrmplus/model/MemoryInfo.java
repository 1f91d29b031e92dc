package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Live memory information of a device (GET livedata/<id>/memory_info, and its socket data node).
 */
public class MemoryInfo {

    @SerializedName("time")
    private String time;
    @SerializedName("metrics")
    private ArrayList<MemoryInfoMetric> metric;

    public String getTime() {
        return time;
    }

    public ArrayList<MemoryInfoMetric> getMetric() {
        return metric;
    }
}
