/*
 * Defines what a gauge screen's presenter must provide. It fetches performance or IPMI readings
 * for one device IP, and each request has its own success and failure callback. It also registers
 * for socket broadcasts and prepares gauge colours and the indicator's rotation. Each preparation
 * method has a longer overload that adds two threshold strings for each of cpu, disk and memory.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.support.constraint.ConstraintLayout;

import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;
import com.zendavel.mobile.qrmplus.widget.QRMGauge;

import java.util.ArrayList;

public interface GaugeViewPresenter {
    void getPerformanceMonitor(String deviceIp);
    void onGetPerformanceMonitorSuccess(MultiMonitor[] multiMonitorResponse);
    void onGetPerformanceMonitorFail(String msg);

    /**
     * The IPMI request mirrors the performance request, but its success callback receives a single
     * IpmiMonitor rather than an array.
     */
    void getIpmiMonitor(String deviceIp);
    void onGetIpmiMonitorSuccess(IpmiMonitor ipmiMonitorResponse);
    void onGetIpmiMonitorFail(String msg);

    void registerSocketBroadcastReceiver();

    void prepareGaugeColorData(QRMGauge qrmGauge, ArrayList<Integer> colorList);
    void prepareIndicatorRotateColor(QRMGauge qrmGauge, ConstraintLayout constraintLayout, ArrayList<Integer> indicatorColorList, int angle);
    void prepareGaugeColorData(QRMGauge qrmGauge, ArrayList<Integer> colorList, String cpu_th1,String cpu_th2, String disk_th1, String disk_th2, String memory_th1,String memory_th2);
    void prepareIndicatorRotateColor(QRMGauge qrmGauge, ConstraintLayout constraintLayout, ArrayList<Integer> indicatorColorList, int angle, String cpu_th1, String cpu_th2, String disk_th1, String disk_th2, String memory_th1,String memory_th2);
}
