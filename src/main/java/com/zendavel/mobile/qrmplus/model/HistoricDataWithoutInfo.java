/*
 * Gson target for one metric's history, with one value string per timestamp key and the bounds the
 * server sends.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Historic values of one metric: datas holds {"yyyyMMddHHmmss": "value"} entries.
 */
public class HistoricDataWithoutInfo {

    @SerializedName("columns")
    private List<String> columns;
    /**
     * Declared as LinkedHashMap, so Gson keeps each map's keys in their JSON order.
     */
    @SerializedName("datas")
    private ArrayList<LinkedHashMap<String, String>> datas;
    @SerializedName("unit")
    private String unit;
    /**
     * Both bounds stay 0 when their key is absent, so a zero bound cannot be told from a missing
     * one.
     */
    @SerializedName("upper_bound")
    private float upperBound;
    @SerializedName("lower_bound")
    private float lowerBound;

    public List<String> getColumns() {
        return columns;
    }

    public ArrayList<LinkedHashMap<String, String>> getDatas() {
        return datas;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getUpperBound() {
        return upperBound;
    }

    public float getLowerBound() {
        return lowerBound;
    }
}
