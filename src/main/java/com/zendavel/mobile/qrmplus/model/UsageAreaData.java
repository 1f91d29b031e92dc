package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Live usage of one metric of a device (GET livedata/<id>/<metric>, and its socket data node).
 */
public class UsageAreaData {

    @SerializedName("time")
    private String time;
    @SerializedName("metrics")
    private ArrayList<UsageMetric> metrics;

    public String getTime() {
        return time;
    }

    public ArrayList<UsageMetric> getMetrics() {
        return metrics;
    }
}
