/*
 * One dashboard record: its ID, type string, device ID, layout number, a widgets String and a
 * separate list of Widget objects.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QueryDashboardResult {
    @SerializedName("ui_dashboard_id")
    private int uiDashboardID;
    @SerializedName("dash_type")
    private String dashType;
    @SerializedName("device_id")
    private int deviceID;
    private int layout;
    /**
     * widgets and widgetList are independent fields, and nothing in this class derives one from
     * the other; the list is filled from the JSON only if it carries a widgetList key, and
     * otherwise stays null until a caller sets it.
     */
    private String widgets;
    private ArrayList<Widget> widgetList;

    public int getUiDashboardID() {
        return uiDashboardID;
    }

    public void setUiDashboardID(int uiDashboardID) {
        this.uiDashboardID = uiDashboardID;
    }

    public String getDashType() {
        return dashType;
    }

    public void setDashType(String dashType) {
        this.dashType = dashType;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getWidgets() {
        return widgets;
    }

    public void setWidgets(String widgets) {
        this.widgets = widgets;
    }

    public ArrayList<Widget> getWidgetList() {
        return widgetList;
    }

    public void setWidgetList(ArrayList<Widget> widgetList) {
        this.widgetList = widgetList;
    }
}
