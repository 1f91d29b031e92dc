/*
 * Multi-monitor bar chart request that takes three bar entry lists, x labels and variable string
 * arguments, and is answered by a MultiMonitor array or an error string.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.github.mikephil.charting.data.BarEntry;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;

import java.util.ArrayList;

public interface BarChartPresenter {
    void getMultiMonitor(ArrayList<BarEntry> res, ArrayList<BarEntry> cpu, ArrayList<BarEntry> mem, ArrayList<String> xValString, String... args);

    void onGetMultiMonitorSuccess(MultiMonitor[] multiMonitors);

    void onGetMultiMonitorFail(String error);
}
