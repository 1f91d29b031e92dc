/*
 * Holds one alert setting as Gson reads it from server JSON: each @SerializedName ties a field to
 * its snake_case key, and the getters and setters only read and write those fields. A setting
 * names a sensor, a condition symbol and integer value, an on/off status and the devices it covers
 * as a list of Device objects.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <h1>Alert</h1>
 * The Alert class is a model class that contains every field of an alert
 * setting. This is the model class that will be used to hold the alert data
 * from the server.
 */
public class Alert implements Serializable {

    @SerializedName("alert_name")
    private String alertName;

    @SerializedName("alert_setting_id")
    private int alertSettingID;

    /**
     * Read from the JSON key alert_status as a boolean, so the getter uses the is-prefix.
     */
    @SerializedName("alert_status")
    private boolean alertStatus;

    @SerializedName("alert_type")
    private String alertType;

    @SerializedName("condition_symbol")
    private String conditionSymbol;

    /**
     * Held as an int, so a JSON value with a fraction or beyond int range fails to parse rather
     * than being rounded.
     */
    @SerializedName("condition_value")
    private int conditionValue;

    /**
     * Device appears without a type argument, so each element's metrics field is typed only as
     * Object; Device.getMetricsArray handles the String and ArrayList cases.
     */
    @SerializedName("devices")
    private ArrayList<Device> devices;

    @SerializedName("sensor_id")
    private int sensorID;

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public int getAlertSettingID() {
        return alertSettingID;
    }

    public void setAlertSettingID(int alertSettingID) {
        this.alertSettingID = alertSettingID;
    }

    public boolean isAlertStatus() {
        return alertStatus;
    }

    public void setAlertStatus(boolean alertStatus) {
        this.alertStatus = alertStatus;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getConditionSymbol() {
        return conditionSymbol;
    }

    public void setConditionSymbol(String conditionSymbol) {
        this.conditionSymbol = conditionSymbol;
    }

    public int getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(int conditionValue) {
        this.conditionValue = conditionValue;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this alert.
     */
    public ArrayList<Device> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<Device> devices) {
        this.devices = devices;
    }

    public int getSensorID() {
        return sensorID;
    }

    public void setSensorID(int sensorID) {
        this.sensorID = sensorID;
    }
}
