package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Live IPMI readings of a device (GET livedata/<id>, and the socket data node of an IPMI sensor).
 * The list key is "metrics" in both.
 */
public class IpmiMonitor {

    @SerializedName("type_name")
    private String type_name;
    @SerializedName("time")
    private String time;
    @SerializedName("metrics")
    private ArrayList<IpmiMonitorMetrics> ipmiMonitorMetrics;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<IpmiMonitorMetrics> getIpmiMonitorMetrics() {
        return ipmiMonitorMetrics;
    }

    public void setIpmiMonitorMetrics(ArrayList<IpmiMonitorMetrics> ipmiMonitorMetrics) {
        this.ipmiMonitorMetrics = ipmiMonitorMetrics;
    }
}
