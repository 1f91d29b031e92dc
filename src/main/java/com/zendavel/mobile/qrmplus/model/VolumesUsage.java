package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

/**
 * One volume: name with used and total sizes in bytes, as numeric strings.
 */
public class VolumesUsage {

    @SerializedName("name")
    private String name;
    @SerializedName("total")
    private String total;
    @SerializedName("used")
    private String used;

    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }

    public String getUsed() {
        return used;
    }
}
