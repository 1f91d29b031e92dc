/*
 * Contract for a pie-chart widget fed with AllDeviceStatus: a fetch reports a result or an error
 * message, and the loader reads the widget and its context.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;

import com.zendavel.mobile.qrmplus.model.AllDeviceStatus;
import com.zendavel.mobile.qrmplus.model.Widget;

public interface PieChartView extends BaseChartView {
    void preGetData();
    void postGetAllDeviceStatus(AllDeviceStatus allDeviceStatus);
    void getAllDeviceStatusFailed(String errorMessage);
    Widget getWidget();
    Context getWidgetContext();
}
