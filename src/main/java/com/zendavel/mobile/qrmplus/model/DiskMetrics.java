package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * <h1>DiskMetrics</h1>
 * The DiskMetrics class is a model class that holds a disk metric name and
 * its volume usages as sent from the server.
 */


public class DiskMetrics {

    @SerializedName("metric")
    String metric;

    /**
     * The JSON key "value" maps to volumesUsages. The field can be renamed, but the annotation
     * must stay "value".
     */
    @SerializedName("value")
    ArrayList<VolumesUsage> volumesUsages;

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public ArrayList<VolumesUsage> getVolumesUsages() {
        return volumesUsages;
    }

    public void setVolumesUsages(ArrayList<VolumesUsage> volumesUsages) {
        this.volumesUsages = volumesUsages;
    }
}
