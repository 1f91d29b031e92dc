/*
 * Holds one device as Gson reads it from server JSON, with @SerializedName tying snake_case keys
 * to fields and unannotated fields matched by their own names under Gson's default naming. Apart
 * from getMetricsArray, every member is a plain getter or setter over those fields. The type
 * parameter T types only the metrics field, which getMetricsArray turns into a list of strings
 * whether it holds one string or a list of them.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <h1>Device</h1>
 * The Device class is a model class that contains every field of a device.
 * This is the model class that will be used to hold the device data from the server.
 */
public class Device<T> implements Serializable {

    /**
     * No annotation, so the key is the field name brand; the same holds for distance, hostname,
     * model, os and role.
     */
    private String brand;

    @SerializedName("device_id")
    private int deviceID;

    @SerializedName("device_ip")
    private String deviceIP;

    @SerializedName("device_mark")
    private String deviceMark;

    @SerializedName("device_tag")
    private String deviceTag;

    @SerializedName("device_type")
    private String deviceType;

    private int distance;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("hide_status")
    private int hideStatus;

    private String hostname;

    /**
     * ip and deviceIP come from separate keys, ip and device_ip, and the class never copies one
     * into the other.
     */
    @SerializedName("ip")
    private String ip;

    /**
     * Typed only by T; where Device is used without a type argument, as in Alert, this is Object
     * at run time and holds whatever Gson built for the metrics key.
     */
    private T metrics;

    @SerializedName("mgmt_tech")
    private String mgmtTech;

    private String model;

    @SerializedName("monitor_status")
    private int monitorStatus;

    @SerializedName("network_block")
    private String networkBlock;

    private String os;

    private String role;

    @SerializedName("status")
    private int status;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public int getHideStatus() {
        return hideStatus;
    }

    public void setHideStatus(int hideStatus) {
        this.hideStatus = hideStatus;
    }

    public int getMonitorStatus() {
        return monitorStatus;
    }

    public void setMonitorStatus(int monitorStatus) {
        this.monitorStatus = monitorStatus;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getNetworkBlock() {
        return networkBlock;
    }

    public void setNetworkBlock(String networkBlock) {
        this.networkBlock = networkBlock;
    }

    public String getMgmtTech() {
        return mgmtTech;
    }

    public void setMgmtTech(String mgmtTech) {
        this.mgmtTech = mgmtTech;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDeviceMark() {
        return deviceMark;
    }

    public void setDeviceMark(String deviceMark) {
        this.deviceMark = deviceMark;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getMetrics() {
        return metrics;
    }

    public void setMetrics(T metrics) {
        this.metrics = metrics;
    }

    // metrics may hold either a single string or a list of strings
    public ArrayList<String> getMetricsArray() {
        // A new list is built on each call, so callers can change the result without touching
        // metrics.
        ArrayList<String> vmMetrics = new ArrayList<>();
        // A single string becomes a one-element list: metrics "cpu" gives ["cpu"].
        if (getMetrics() instanceof String) {
            vmMetrics.add((String) getMetrics());
        } else if (getMetrics() instanceof ArrayList) {
            ArrayList<String> vmMetricsList;
            vmMetricsList = (ArrayList<String>) getMetrics();
            for (String vmMetric : vmMetricsList) {
                vmMetrics.add(vmMetric);
            }
        }
        // Null metrics, or any type other than String or ArrayList, falls through both branches
        // and yields an empty list.
        return vmMetrics;
    }


    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


}
