/*
 * One named memory metric with its list of MemoryInfoMetricValue samples, filled by Gson from the
 * keys metric and value.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemoryInfoMetric {

    @SerializedName("metric")
    String metric;
    /**
     * Stays null when the JSON has no value key, so callers should check before iterating.
     */
    @SerializedName("value")
    ArrayList<MemoryInfoMetricValue> value;

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public ArrayList<MemoryInfoMetricValue> getValue() {
        return value;
    }

    public void setValue(ArrayList<MemoryInfoMetricValue> value) {
        this.value = value;
    }
}
