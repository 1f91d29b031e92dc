/*
 * Loads a dashboard's widgets, attaches sensor lists to them and subscribes to live updates,
 * passing each stage's result to a DashboardView. The view drives the order: getDashboard or
 * refreshDashboard fetches the widgets, getSensorList then requests sensors once per distinct
 * device, and subscribeLiveWidget registers socket topics for widgets polled live. The current
 * type and device id are kept so refreshDashboard can repeat the last request. The widget result
 * and device list are kept so that sensor responses, which arrive one by one, can be merged and
 * counted.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.text.TextUtils;

import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.interactor.DashboardInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.DashboardInteractorImpl;
import com.zendavel.mobile.qrmplus.model.QueryDashboardResult;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.DashboardPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GsonUtil;
import com.zendavel.mobile.qrmplus.view.DashboardView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Description: a Presenter on Dashboard page in MVP architecture pattern.
 */

public class DashboardPresenterImpl implements DashboardPresenter,AppConstants {
    private DashboardInteractor dashboardInteractor;
    private DashboardView dashboardView;
    private int getSensorsCount = 0; // count of sensor list responses received, one per distinct device.
    private String nowDashType; // save now page is which dashboard type.
    private String nowDeviceID;  // save now page is which dashboard.
    private QueryDashboardResult queryDashboardResult;
    private ArrayList<String> deviceIDList;

    public DashboardPresenterImpl(DashboardView dashboardView) {
        this.dashboardView = dashboardView;
        this.dashboardInteractor = new DashboardInteractorImpl(this);
    }

    @Override
    public void getDashboard(String type,String deviceID) {
        dashboardView.preGetDashboard();
        this.nowDashType = type;
        this.nowDeviceID = deviceID;
        // The counter is reset so that responses counted during an earlier load do not count
        // toward this one.
        getSensorsCount = 0;
        dashboardInteractor.callGetDashboardApi(type, deviceID);
    }

    @Override
    public void refreshDashboard() {
        // Repeats the request from the last getDashboard call; before any such call, both values
        // are null.
        dashboardView.preGetDashboard();
        getSensorsCount = 0;
        dashboardInteractor.callGetDashboardApi(nowDashType, nowDeviceID);
    }

    @Override
    public void onGetDashboardSuccess(QueryDashboardResult queryDashboardResult) {
        // Widgets arrive as raw JSON and are parsed with Gson; wrapping them in a new ArrayList
        // gives a resizable list.
        Widget[] widgetArray = GsonUtil.getGson().fromJson(queryDashboardResult.getWidgets(), Widget[].class);
        queryDashboardResult.setWidgetList(new ArrayList<>(Arrays.asList(widgetArray)));
        dashboardView.postGetDashboard(queryDashboardResult);
    }

    @Override
    public void onGetDashboardFail(String errorMsg) {
        dashboardView.getDashboardFailed(errorMsg);
    }

    @Override
    public void getSensorList(QueryDashboardResult queryDashboardResult) {
        this.queryDashboardResult = queryDashboardResult;
        deviceIDList = new ArrayList<>();

        // collect the distinct device ids of the widgets, skipping "-1", and request the sensor list of each.
        for(Widget widget : queryDashboardResult.getWidgetList()){
            if(!deviceIDList.contains(widget.getWidgetDeviceID(0)) && !widget.getWidgetDeviceID(0).equals("-1")){
                deviceIDList.add(widget.getWidgetDeviceID(0));
            }
        }
        // With no devices there is nothing to wait for, so the widgets are posted at once.
        if(deviceIDList.size() > 0){
            for(String deviceID : deviceIDList){
                dashboardInteractor.callGetSensorListApi(deviceID);
            }
        }else {
            dashboardView.postGetSensorList(queryDashboardResult.getWidgetList());
        }
    }

    @Override
    public void onGetSensorListSuccess(Sensors[] sensorsArray, String deviceID) {
        // Every widget on that device gets the sensors from this response.
        for (Widget widget : queryDashboardResult.getWidgetList()) {
            if (widget.getWidgetDeviceID(0).equals(deviceID)) {
                widget.setSensors(new ArrayList<>(Arrays.asList(sensorsArray)));
            }
        }
        // Counts one response per device, and the view gets the list only when all have arrived;
        // e.g. five widgets on devices A and B need two responses. A failure goes to
        // getSensorListFailed without counting, so the list is not posted for that load.
        getSensorsCount++;
        if (getSensorsCount == deviceIDList.size()) {
            dashboardView.postGetSensorList(queryDashboardResult.getWidgetList());
        }
    }

    @Override
    public void onGetSensorListFail(String errorMsg) {
        dashboardView.getSensorListFailed(errorMsg);
    }

    @Override
    public void subscribeLiveWidget(ArrayList<Widget> widgetArrayList) {
        StringBuilder subscribeString = new StringBuilder();
        // Becomes true once any widget is polled live.
        boolean liveChange = false;
        for(Widget widget : widgetArrayList){
            if(widget.getPollingType().equals("live")){
                // no metric set: subscribe to every metric of the device
                if(TextUtils.isEmpty(widget.getWidgetMetric())){
                    for(Object metric: widget.getDevices().get(0).getMetricsArray()){
                        // ex: "19849154858:cpu;19849154859:memory;"
                        String  insert = String.format("%s:%s;",widget.getWidgetDeviceID(0), metric);
                        // The contains check keeps each device:metric pair once, even when several
                        // widgets share it.
                        if(!subscribeString.toString().contains(insert)){
                            subscribeString.append(insert);
                        }
                    }
                }else {
                    String  insert = String.format("%s:%s;",widget.getWidgetDeviceID(0), widget.getWidgetMetric());
                    if(!subscribeString.toString().contains(insert)){
                        subscribeString.append(insert);
                    }
                }
                liveChange = true;
            }


        }
        try {
            // "power" is subscribed on every call, whether or not any widget is live.
            dashboardView.getBaseActivity().subscribe("power");
            if(liveChange && subscribeString.toString().length()>0 ){
                // Drops the trailing ';', e.g. "A:cpu;A:memory;" becomes "A:cpu;A:memory". The
                // same string is stored as the current topic in ApplicationController.
                String topic = subscribeString.toString().substring(0,subscribeString.toString().length()-1);
                dashboardView.getBaseActivity().subscribe(topic);
                ApplicationController.getInstance().setNowSubscribeTopic(subscribeString.toString().substring(0,subscribeString.toString().length()-1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
