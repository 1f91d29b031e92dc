/*
 * Dashboard presenter contract: loading a dashboard by sid and device id, refreshing it,
 * subscribing its widgets to live data, and loading sensors for a loaded result, with success and
 * failure callbacks for each load.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.QueryDashboardResult;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.model.Widget;

import java.util.ArrayList;

public interface DashboardPresenter {
    void subscribeLiveWidget(ArrayList<Widget> widgetArrayList);

    void getDashboard(String sid, String deviceId);

    void refreshDashboard();

    void onGetDashboardSuccess(QueryDashboardResult queryDashboardResult);

    void onGetDashboardFail(String error);

    void getSensorList(QueryDashboardResult queryDashboardResult);

    void onGetSensorListSuccess(Sensors[] sensors, String sensorList);

    void onGetSensorListFail(String error);
}
