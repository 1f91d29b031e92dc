/*
 * Describes one entry in a shutdown device list: the tag, ID, IP, type, host name and last-updated
 * time of a device, all as Strings.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

public class ShutdownListData {

    @SerializedName("device_tag")
    String device_tag;
    @SerializedName("device_id")
    String device_id;
    @SerializedName("device_ip")
    String device_ip;
    @SerializedName("device_type")
    String device_type;
    @SerializedName("hostname")
    String hostname;
    /**
     * Kept as raw text; nothing here parses it into a date or time.
     */
    @SerializedName("last_updated")
    String last_updated;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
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

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }
}
