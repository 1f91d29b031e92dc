package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a top-ten ranking: a device's tag, host name, IP, numeric ID and its ranked value as
 * text.
 */
public class TopTenData {
    @SerializedName("device_tag")
    String device_tag;
    @SerializedName("hostname")
    String hostname;
    @SerializedName("device_ip")
    String device_ip;
    /**
     * An int here, so a non-numeric device_id in the JSON makes Gson throw instead of storing it.
     */
    @SerializedName("device_id")
    int device_id;

    /**
     * Kept as a String, so sorting or arithmetic needs the caller to parse it first.
     */
    @SerializedName("value")
    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDevice_ip() {
        return device_ip;
    }

    public void setDevice_ip(String device_ip) {
        this.device_ip = device_ip;
    }

    public String getDevice_tag() {
        return device_tag;
    }

    public void setDevice_tag(String device_tag) {
        this.device_tag = device_tag;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }
}
