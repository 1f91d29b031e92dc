package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The device list of GET devices: {"datas": [Device, ...]}.
 */
public class Devices {

    @SerializedName("datas")
    private ArrayList<Device> datas;

    public ArrayList<Device> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<Device> datas) {
        this.datas = datas;
    }
}
