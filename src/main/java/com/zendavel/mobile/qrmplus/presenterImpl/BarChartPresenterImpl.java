/*
 * Turns multi-device monitor readings into bar-chart data. The view first hands its four lists to
 * getMultiMonitor, which keeps references to them and asks the interactor for the given IPs. On
 * success, those same lists are cleared and refilled, one entry per device for CPU, disk and
 * memory, plus the device IP as an x label, and then all of them go back to the view. Failure only
 * forwards the message.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import com.github.mikephil.charting.data.BarEntry;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.interactor.BarChartInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.BarChartInteractorImpl;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;
import com.zendavel.mobile.qrmplus.presenter.BarChartPresenter;
import com.zendavel.mobile.qrmplus.view.BarChartView;

import java.util.ArrayList;

public class BarChartPresenterImpl implements BarChartPresenter {
    private BarChartView barChartView;
    private BarChartInteractor barChartInteractor;

    /**
     * These start empty, but getMultiMonitor replaces them with the caller's lists, so the success
     * callback writes into the view's own list objects.
     */
    private ArrayList<String> xValues = new ArrayList<>();
    private ArrayList<BarEntry> yValuesCPU = new ArrayList<>();
    private ArrayList<BarEntry> yValuesDisk= new ArrayList<>();
    private ArrayList<BarEntry> yValuesMemory= new ArrayList<>();

    public BarChartPresenterImpl(BarChartView barChartView) {
        this.barChartView = barChartView;
        barChartInteractor = new BarChartInteractorImpl(this);
    }

    @Override
    public void getMultiMonitor(ArrayList<BarEntry> yValuesCPU, ArrayList<BarEntry> yValuesDisk, ArrayList<BarEntry> yValuesMemory, ArrayList<String> xValues, String... deviceIp) {
        this.yValuesCPU = yValuesCPU;
        this.yValuesDisk = yValuesDisk;
        this.yValuesMemory = yValuesMemory;
        this.xValues = xValues;
        // The lists must be stored before this call, because the success callback fills whatever
        // lists are held at that moment.
        barChartInteractor.callMultiMonitorApi(deviceIp);
    }

    @Override
    public void onGetMultiMonitorSuccess(MultiMonitor[] multiMonitor) {
        // Clearing first means a repeated response replaces the previous bars instead of appending
        // to them.
        yValuesCPU.clear();
        yValuesDisk.clear();
        yValuesMemory.clear();
        xValues.clear();
        // Device i gets x position i + 1 in all three series; three devices give x values 1, 2 and
        // 3.
        for (int i = 0; i < multiMonitor.length; i++) {
            // Each series gets its own copy of the reading, tagged with the metric's string, and
            // that copy is attached to the BarEntry as its data.
            MultiMonitor multiMonitorCPU = new MultiMonitor(multiMonitor[i]);
            multiMonitorCPU.setTag(barChartView.getWidgetContext().getString(R.string.cpu));
            yValuesCPU.add(new BarEntry((float) (i + 1), Float.valueOf(multiMonitor[i].getCpuUsage()), multiMonitorCPU));

            MultiMonitor multiMonitorDisk = new MultiMonitor(multiMonitor[i]);
            multiMonitorDisk.setTag(barChartView.getWidgetContext().getString(R.string.disk));
            yValuesDisk.add(new BarEntry((float) (i + 1), Float.valueOf(multiMonitor[i].getDiskUsage()), multiMonitorDisk));

            MultiMonitor multiMonitorMemory = new MultiMonitor(multiMonitor[i]);
            multiMonitorMemory.setTag(barChartView.getWidgetContext().getString(R.string.memory));
            yValuesMemory.add(new BarEntry((float) (i + 1), Float.valueOf(multiMonitor[i].getMemoryUsage()), multiMonitorMemory));

            // Label index i lines up with bar position i + 1.
            xValues.add(multiMonitor[i].getDeviceIP());
        }

        barChartView.postGetMultiMonitorSuccess(multiMonitor, yValuesCPU, yValuesDisk, yValuesMemory, xValues);
    }

    @Override
    public void onGetMultiMonitorFail(String errorMessage) {
        barChartView.postGetMultiMonitorFail(errorMessage);
    }
}
