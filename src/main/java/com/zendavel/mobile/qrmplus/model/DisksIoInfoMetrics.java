/*
 * Pairs a metric name with a list of per-disk DisksIoInfoMetricValue entries, read by Gson from
 * keys named metric and value.
 */
package com.zendavel.mobile.qrmplus.model;

import java.util.ArrayList;

public class DisksIoInfoMetrics {

    private String metric;
    private ArrayList<DisksIoInfoMetricValue> value;

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public ArrayList<DisksIoInfoMetricValue> getValue() {
        return value;
    }

    public void setValue(ArrayList<DisksIoInfoMetricValue> value) {
        this.value = value;
    }
}
