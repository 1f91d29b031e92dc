/*
 * Gson target for a device's volume list with its time; the setters let code build or adjust one
 * after parsing.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Live volume usage of a device (GET livedata/<id>/volumes_info, and its socket data node).
 */
public class VolumeInfo {

    @SerializedName("device_id")
    private String deviceID;
    @SerializedName("time")
    private String time;
    /**
     * Null, not empty, when the JSON has no metrics key, so check for null before iterating.
     */
    @SerializedName("metrics")
    private ArrayList<DiskMetrics> metrics;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<DiskMetrics> getMetrics() {
        return metrics;
    }

    public void setMetrics(ArrayList<DiskMetrics> metrics) {
        this.metrics = metrics;
    }
}
