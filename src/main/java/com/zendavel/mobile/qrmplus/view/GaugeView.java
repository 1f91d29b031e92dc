/*
 * Contract for a gauge widget that holds a list of QRMGauge instances. A fetch reports either
 * performance-monitor results as a MultiMonitor array or IPMI results as an IpmiMonitor, and both
 * paths have a failure callback that carries a message. Drawing goes through setGaugeData with pie
 * entries and through rotateIndicator. getGaugeIndex maps a gauge back to an int position, and
 * getNowGaugeType returns an int type.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;

import com.github.mikephil.charting.data.PieEntry;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.widget.QRMGauge;

import java.util.ArrayList;

public interface GaugeView extends BaseChartView {
    void preGetData();
    Widget getWidget();
    Context getWidgetContext();
    BasePageActivity getActivity();
    void setGaugeData(QRMGauge gauge, ArrayList<PieEntry> yVals);
    /**
     * rotateIndicator takes the whole list of rotation angles plus an index, so the caller passes
     * one shared list and chooses an entry by position.
     */
    void rotateIndicator(QRMGauge gauge, ConstraintLayout gaugeIndicatorCon, ArrayList<Integer> rotationAngle, int index);
    void postGetPerformanceMonitorSuccess(MultiMonitor[] multimonitorArray);
    void postGetPerformanceMonitorFail(String errorMessage);
    int getGaugeIndex(QRMGauge queryGauge);
    void postGetIpmiMonitorSuccess(IpmiMonitor ipmiMonitor);
    void postGetIpmiMonitorFail(String errorMessage);
    ArrayList<QRMGauge> getGaugeList();
    IpmiMonitor getIpmiMonitor();
    String getDeviceID();
    int getNowGaugeType();
}
