package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of alert events (GET logs/alert): {"total": n, "datas": [NotificationData, ...]}.
 */
public class NotificationAlert {

    @SerializedName("total")
    private int total;
    @SerializedName("datas")
    private ArrayList<NotificationData> datas;

    public int getTotal() {
        return total;
    }

    public ArrayList<NotificationData> getDatas() {
        return datas;
    }
}
