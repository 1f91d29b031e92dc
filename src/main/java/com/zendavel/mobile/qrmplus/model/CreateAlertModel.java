/*
 * Collects the values for an alert setting to be created, starting from fixed defaults and changed
 * through plain getters and setters. Each value field has a matching boolean flag, all true by
 * default, and the class never reads those flags, so what they mean is left to its callers. The
 * devices are kept as an org.json JSONObject rather than a typed list as in Alert.
 */
package com.zendavel.mobile.qrmplus.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * <h1>CreateAlertModel</h1>
 * The CreateAlertModel class is a model class that contains every field to create new alert settings.
 */
public class CreateAlertModel implements Serializable {

    //Default Variable
    int alert_id = -1;
    /**
     * Name and type start as empty strings, not null, so a caller can read them before any setter
     * runs without a null check.
     */
    String alert_name = "";
    boolean alert_name_enable = true;

    String alert_type = "";
    boolean alert_type_enable = true;

    /**
     * The condition starts as greater-than with value 0 until the setters change it.
     */
    String condition_symbol = ">";
    boolean condition_symbol_enable = true;

    int condition_value = 0;
    boolean condition_value_enable = true;

    /**
     * A fresh empty JSONObject per instance, so two models share one devices object only if
     * setDevices is given the same one for both.
     */
    JSONObject devices = new JSONObject();
    boolean devices_enable = true;

    /**
     * sensor_id starts at -1, as does alert_id above, so a model never given either keeps -1 in
     * both.
     */
    int sensor_id = -1;
    boolean sensor_enable = true;

    /**
     * force starts at 0 and has no enable flag; setForce stores any int without a range check.
     */
    int force = 0;

    public int getAlert_id() {
        return alert_id;
    }

    public void setAlert_id(int alert_id) {
        this.alert_id = alert_id;
    }

    public String getAlert_name() {
        return alert_name;
    }

    public void setAlert_name(String alert_name) {
        this.alert_name = alert_name;
    }

    public String getAlert_type() {
        return alert_type;
    }

    public void setAlert_type(String alert_type) {
        this.alert_type = alert_type;
    }

    public String getCondition_symbol() {
        return condition_symbol;
    }

    public void setCondition_symbol(String condition_symbol) {
        this.condition_symbol = condition_symbol;
    }

    public int getCondition_value() {
        return condition_value;
    }

    public void setCondition_value(int condition_value) {
        this.condition_value = condition_value;
    }

    public JSONObject getDevices() {
        return devices;
    }

    /**
     * Stores the given object as is, null included, replacing the default empty one.
     */
    public void setDevices(JSONObject devices) {
        this.devices = devices;
    }

    public int getSensor_id() {
        return sensor_id;
    }

    public void setSensor_id(int sensor_id) {
        this.sensor_id = sensor_id;
    }

    public boolean isAlert_name_enable() {
        return alert_name_enable;
    }

    public void setAlert_name_enable(boolean alert_name_enable) {
        this.alert_name_enable = alert_name_enable;
    }

    public boolean isAlert_type_enable() {
        return alert_type_enable;
    }

    public void setAlert_type_enable(boolean alert_type_enable) {
        this.alert_type_enable = alert_type_enable;
    }

    public boolean isCondition_symbol_enable() {
        return condition_symbol_enable;
    }

    public void setCondition_symbol_enable(boolean condition_symbol_enable) {
        this.condition_symbol_enable = condition_symbol_enable;
    }

    public boolean isCondition_value_enable() {
        return condition_value_enable;
    }

    public void setCondition_value_enable(boolean condition_value_enable) {
        this.condition_value_enable = condition_value_enable;
    }

    public boolean isSensor_enable() {
        return sensor_enable;
    }

    public void setSensor_enable(boolean sensor_enable) {
        this.sensor_enable = sensor_enable;
    }

    public boolean isDevices_enable() {
        return devices_enable;
    }

    public void setDevices_enable(boolean devices_enable) {
        this.devices_enable = devices_enable;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

}
