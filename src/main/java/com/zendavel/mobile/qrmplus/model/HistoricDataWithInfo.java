/*
 * Gson target for one named series; the value at index i of each timestamp's list belongs to
 * columns.get(i), so columns [read, write] with list [12, 30] reads as read 12, write 30.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Historic values of a disk or interface (name): datas holds {"yyyyMMddHHmmss": [values]}
 * entries whose positions follow columns.
 */
public class HistoricDataWithInfo {

    @SerializedName("name")
    private String name;
    @SerializedName("columns")
    private List<String> columns;
    @SerializedName("datas")
    private ArrayList<LinkedHashMap<String, ArrayList<String>>> datas;
    @SerializedName("unit")
    private String unit;

    public String getName() {
        return name;
    }

    public List<String> getColumns() {
        return columns;
    }

    public ArrayList<LinkedHashMap<String, ArrayList<String>>> getDatas() {
        return datas;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * unit is the only field with a setter; the others are filled only by Gson.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }
}
