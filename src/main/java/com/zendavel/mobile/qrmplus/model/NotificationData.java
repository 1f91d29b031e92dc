/*
 * Gson target for one row of either event list; being Serializable, an instance can be put whole
 * into a Bundle or Intent extra. Which time field is filled depends on the row kind, so code must
 * pick the field by kind.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One alert or IPMI event. Alert rows use on_time, IPMI rows time_stamp; alert_status "1" is new.
 */
public class NotificationData implements Serializable {

    @SerializedName("alert_setting_id")
    private String alertSettingID;
    /**
     * A string, so compare it with "1".equals(...) rather than with an int or ==.
     */
    @SerializedName("alert_status")
    private String alertStatus;
    @SerializedName("date_time")
    private String dateTime;
    @SerializedName("description")
    private String description;
    /**
     * The only int field; Gson reads a number or numeric string here and throws
     * JsonSyntaxException on other text, which fails the parse of the whole page.
     */
    @SerializedName("device_id")
    private int deviceID;
    @SerializedName("device_ip")
    private String deviceIP;
    @SerializedName("device_tag")
    private String deviceTag;
    @SerializedName("hostname")
    private String hostname;
    @SerializedName("metric")
    private String metric;
    /**
     * off_time and on_time are kept as the server's text; no date parsing happens here.
     */
    @SerializedName("off_time")
    private String offTime;
    @SerializedName("on_time")
    private String onTime;
    @SerializedName("parameter")
    private String parameter;
    @SerializedName("sensor_type")
    private String sensorType;
    /**
     * Absent keys leave this and the other time strings null.
     */
    @SerializedName("time_stamp")
    private String timeStamp;

    public String getAlertSettingID() {
        return alertSettingID;
    }

    public String getAlertStatus() {
        return alertStatus;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public String getHostname() {
        return hostname;
    }

    public String getMetric() {
        return metric;
    }

    public String getOffTime() {
        return offTime;
    }

    public String getOnTime() {
        return onTime;
    }

    public String getParameter() {
        return parameter;
    }

    public String getSensorType() {
        return sensorType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
