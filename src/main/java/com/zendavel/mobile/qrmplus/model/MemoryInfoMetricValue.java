package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

/**
 * Memory usage in percent, and used, free, total and available sizes in bytes, all as strings.
 */
public class MemoryInfoMetricValue {

    @SerializedName("usage")
    private String usage;
    @SerializedName("used")
    private String used;
    @SerializedName("free")
    private String free;
    @SerializedName("total")
    private String total;
    @SerializedName("available")
    private String available;

    public String getUsage() {
        return usage;
    }

    public String getUsed() {
        return used;
    }

    public String getFree() {
        return free;
    }

    public String getTotal() {
        return total;
    }

    public String getAvailable() {
        return available;
    }
}
