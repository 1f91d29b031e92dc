/*
 * Gson fills both fields from the JSON keys named in @SerializedName; the setters let code build
 * or change one by hand.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The alert settings of GET alert/setting: {"datas": [Alert, ...], "total": n}.
 */
public class Alerts {

    @SerializedName("datas")
    private ArrayList<Alert> datas;
    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("total")
    private int total;

    public ArrayList<Alert> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<Alert> datas) {
        this.datas = datas;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
