package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

/**
 * One usage value; value is a float as a string.
 */
public class UsageMetric {

    @SerializedName("metric")
    private String metric;
    @SerializedName("value")
    private String value;

    public String getMetric() {
        return metric;
    }

    public String getValue() {
        return value;
    }
}
