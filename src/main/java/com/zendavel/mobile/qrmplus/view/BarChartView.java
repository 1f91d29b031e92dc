/*
 * Contract for a bar-chart widget: a multi-monitor fetch reports either its result or an error
 * message, and the loader reads the widget and its context through the getters.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;

import com.github.mikephil.charting.data.BarEntry;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;
import com.zendavel.mobile.qrmplus.model.Widget;

import java.util.ArrayList;

public interface BarChartView extends BaseChartView {
    void preGetData();
    /**
     * The MultiMonitor array comes with three BarEntry series and one x label list that all three
     * share.
     */
    void postGetMultiMonitorSuccess(MultiMonitor[] multimonitorArray, ArrayList<BarEntry> yVals1, ArrayList<BarEntry> yVals2, ArrayList<BarEntry> yVals3, ArrayList<String> xVals);
    void postGetMultiMonitorFail(String errorMessage);
    Widget getWidget();
    Context getWidgetContext();
}
