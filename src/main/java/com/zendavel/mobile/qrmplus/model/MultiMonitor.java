/*
 * Snapshot of one monitored device: a tag, its IP and ID, and CPU, disk and memory usage, all held
 * as Strings under snake_case JSON keys, except tag, which uses its field name.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

public class MultiMonitor {

    private String tag;
    @SerializedName("cpu_usage")
    private String cpuUsage;
    @SerializedName("disk_usage")
    private String diskUsage;
    @SerializedName("device_ip")
    private String deviceIP;
    @SerializedName("memory_usage")
    private String memoryUsage;
    @SerializedName("device_id")
    private String deviceID;

    /**
     * The only declared constructor copies all six fields from an existing instance through its
     * getters, so the copy can be changed through its setters without touching the source; the
     * Strings themselves are shared, which is harmless because they are immutable. A null argument
     * throws NullPointerException at the first getter call.
     */
    public MultiMonitor (MultiMonitor param) {
        this.cpuUsage = param.getCpuUsage();
        this.diskUsage = param.getDiskUsage();
        this.deviceIP = param.getDeviceIP();
        this.memoryUsage = param.getMemoryUsage();
        this.deviceID = param.getDeviceID();
        this.tag = param.getTag();
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public String getDiskUsage() {
        return diskUsage;
    }

    public void setDiskUsage(String diskUsage) {
        this.diskUsage = diskUsage;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public String getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(String memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
