/*
 * One named network I/O metric with its list of NetworkIoInfoMetricValue samples; without
 * annotations the JSON keys are metric and value.
 */
package com.zendavel.mobile.qrmplus.model;

import java.util.ArrayList;

public class NetworkIoInfoMetrics {

    private String metric;
    private ArrayList<NetworkIoInfoMetricValue> value;

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public ArrayList<NetworkIoInfoMetricValue> getValue() {
        return value;
    }

    public void setValue(ArrayList<NetworkIoInfoMetricValue> value) {
        this.value = value;
    }
}
