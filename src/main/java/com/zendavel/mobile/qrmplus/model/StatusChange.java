package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the device state change log. Every field is a String, as in ShutdownListData;
 * status is "1" for on and "0" for off.
 */
public class StatusChange {

    @SerializedName("device_id")
    private String device_id;
    @SerializedName("device_ip")
    private String device_ip;
    @SerializedName("hostname")
    private String hostname;
    @SerializedName("start_time")
    private String start_time;
    @SerializedName("status")
    private String status;

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_ip() {
        return device_ip;
    }

    public String getHostname() {
        return hostname;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }
}
