package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One sensor of a device (GET devices/sensors/<id>). The id arrives as a string.
 */
public class Sensors implements Serializable {

    @SerializedName("sensor_id")
    private String sensorsID;
    @SerializedName("sensor_type")
    private String sensorType;
    @SerializedName("metric")
    private String metric;

    public String getSensorsID() {
        return sensorsID;
    }

    public String getSensorType() {
        return sensorType;
    }

    public String getMetric() {
        return metric;
    }
}
