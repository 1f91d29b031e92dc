/*
 * Shows one device metric as a filled area chart inside a widget, from either live or historic
 * data. The constructor binds the views, styles the chart and builds one data set, or two for disk
 * and network IO metrics. It then posts a Runnable that picks a presenter request by device type,
 * metric and polling type. The presenter answers through the post... callbacks: each one adopts
 * the new entry and label lists, sets the title, unit and time labels, and redraws through
 * notifyLineChartDataChange or notifyMultiDataLineChartDataChange. The failure callbacks swap the
 * progress bar for the no-data text. addMarker records the current unit, which
 * resetLineChartUiForDetail reinstalls after restyling.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.model.DisksIoInfoAreaData;
import com.zendavel.mobile.qrmplus.model.DisksIoInfoMetricValue;
import com.zendavel.mobile.qrmplus.model.DisksIoInfoMetrics;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithInfo;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithoutInfo;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitorMetrics;
import com.zendavel.mobile.qrmplus.model.NetworkIoInfo;
import com.zendavel.mobile.qrmplus.model.UsageAreaData;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.AreaChartPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.AreaChartPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.AreaChartView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The only constructor takes a widget and a device ID besides the context, so the lint check that
 * wants the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class QRMNewAreaChart extends BaseChart implements AreaChartView {

    /**
     * These view references are null until initView binds them from rootView, so nothing may touch
     * them before the constructor has finished.
     */
    ConstraintLayout lineMainLayout;
    TextView lineTitle;
    TextView lineUnit;
    TextView lineTime;
    LineChart lineChart;
    ProgressBar progressBar;
    TextView noDataText;

    /**
     * Entries of data set 0. Each post callback replaces this reference with the presenter's list,
     * so the data set is refreshed only because the notify methods call setValues with the current
     * field.
     */
    ArrayList<Entry> dataEntriesBlue = new ArrayList<>();
    /**
     * Entries of data set 1. Only the network IO callbacks assign it and only
     * notifyMultiDataLineChartDataChange pushes it into the chart.
     */
    ArrayList<Entry> dataEntriesGreen = new ArrayList<>();
    /**
     * Built once in initView and wrapped by the chart's LineData. Index 0 is the blue set and
     * index 1 exists only for the disks_io_info and network_io_info metrics.
     */
    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    /**
     * X-axis labels: the IndexAxisValueFormatter shows label i at x = i. A new formatter is built
     * over the current list on each redraw, because the callbacks replace the list object.
     */
    ArrayList<String> xValves = new ArrayList<>();
    /**
     * No callback here reassigns this list; it is reached through getFullDateValves, and addMarker
     * wraps it in the second formatter given to the marker.
     */
    ArrayList<String> fullDateValves = new ArrayList<>();
    /**
     * The unit passed to the last addMarker call. getUnit returns it and resetLineChartUiForDetail
     * restores it.
     */
    String unit;

    /**
     * The x-axis formatter currently installed. addMarker hands this instance to the marker, so
     * the marker must be rebuilt after the formatter is replaced.
     */
    IndexAxisValueFormatter indexAxisValueFormatter;

    String deviceID;
    /**
     * A Handler created with no Looper argument binds to the constructing thread's Looper, so
     * posted work runs on that thread after the current message finishes.
     */
    private Handler handler = new Handler();

    /**
     * This initializer runs before the constructor body, so the presenter holds this view before
     * any views are bound. Requests are only posted at the end of initView, so no callback arrives
     * before binding.
     */
    AreaChartPresenter areaChartPresenter = new AreaChartPresenterImpl(QRMNewAreaChart.this);

    /**
     * Registers itself as the base chart view and resolves the device before initView, because the
     * posted request reads deviceID.
     */
    public QRMNewAreaChart(Context context, Widget widget, String deviceID) {
        super(context, widget, R.layout.widget_newareachart);
        setBaseChartView(QRMNewAreaChart.this);
        // A null device ID falls back to the widget's device at index 0.
        if(deviceID == null) {
            this.deviceID = getWidgetDeviceID(0);
        } else {
            this.deviceID = deviceID;
        }
        // Runs last, after deviceID is set.
        initView();
    }

    /**
     * Binds the views and styles the chart. It then builds the data sets over the current entry
     * lists and installs the axis formatters. It finishes by scheduling the first data request.
     */
    void initView() {
        lineMainLayout = rootView.findViewById(R.id.widget_newareachart_layout);
        lineTitle = rootView.findViewById(R.id.widget_newareachart_title);
        lineUnit = rootView.findViewById(R.id.widget_newareachart_unit);
        lineTime = rootView.findViewById(R.id.widget_newareachart_time);
        progressBar = rootView.findViewById(R.id.widget_newareachart_progressbar);
        noDataText = rootView.findViewById(R.id.widget_newareachart_no_data_text);
        lineChart = rootView.findViewById(R.id.line_chart);

        // Also installs a "%" marker and disables the right axis, so the default unit is "%" until
        // a callback sets another.
        setLineChartUI();

        // The data set is created over the list held at this moment; later callbacks swap the
        // field, which is why the notify methods call setValues.
        LineDataSet lineDataSet = new LineDataSet(dataEntriesBlue, "DataSet 1");
        setDataSetUI(lineDataSet);
        dataSets.add(lineDataSet);

        // Only the two IO metrics get a second, green data set and a styled legend. The single-set
        // handlers disable the legend again.
        if (getWidgetMetric().equals("disks_io_info") || getWidgetMetric().equals("network_io_info")) {
            LineDataSet lineDataSet2 = new LineDataSet(dataEntriesGreen, "DataSet 2");
            setSecondDataSetUI(lineDataSet2);
            dataSets.add(lineDataSet2);
            setLegendUI(lineChart);
        }

        // LineData keeps the dataSets list, so getDataSetByIndex(0) and (1) in the callbacks reach
        // the sets added above.
        LineData data = new LineData(dataSets);
        lineChart.setData(data);

        XAxis xAxis = lineChart.getXAxis();
        setXAxisUI(xAxis);
        // Built over the still-empty label list; notifyLineChartDataChange replaces it once data
        // arrives.
        indexAxisValueFormatter = new IndexAxisValueFormatter(xValves);
        xAxis.setValueFormatter(indexAxisValueFormatter);

        // Only the left axis is styled because setLineChartUI hides the right one.
        YAxis yAxis = lineChart.getAxisLeft();
        setYAxisUI(yAxis);

        // Runnable here is the private inner class below, not java.lang.Runnable. Posting defers
        // the request until after the constructor returns.
        handler.post(new Runnable());
    }

    /**
     * After a rotation the chart is re-laid out, so the description is placed in a one-shot
     * pre-draw listener, once the new width and height are known.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        lineChart.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        // Removed first so the listener runs only for the next frame and not on
                        // every later draw.
                        lineChart.getViewTreeObserver().removeOnPreDrawListener(this);
                        Description description = lineChart.getDescription();
                        // Anchors the description at the right edge, offset up from the bottom by
                        // getDescriptionOffset for the new orientation taken from newConfig.
                        // Returning true lets the frame draw.
                        description.setPosition(lineChart.getWidth(), lineChart.getHeight() - getDescriptionOffset(context, newConfig.orientation));
                        return true;
                    }
                });
    }

    @Override
    public Context getWidgetContext() {
        return this.context;
    }

    @Override
    public BasePageActivity getActivity() {
        // The cast assumes the widget was created with a BasePageActivity as its context; any
        // other context throws ClassCastException.
        return (BasePageActivity) this.context;
    }

    @Override
    public Widget getWidget() {
        return this.widget;
    }

    @Override
    public String getDeviceID() {
        return deviceID;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public Chart getChart() {
        return lineChart;
    }

    /**
     * Returns the list that backs the chart's LineData itself, so changes made through it affect
     * the chart.
     */
    @Override
    public ArrayList<ILineDataSet> getDataSet() {
        return dataSets;
    }

    /**
     * Returns the reference held now; a later callback replaces it, so a reference taken earlier
     * may no longer be the one drawn.
     */
    @Override
    public ArrayList<Entry> getDataEntriesBlue() {
        return dataEntriesBlue;
    }

    @Override
    public ArrayList<Entry> getDataEntriesGreen() {
        return dataEntriesGreen;
    }

    @Override
    public ArrayList<String> getXValves() {
        return xValves;
    }

    @Override
    public ArrayList<String> getFullDateValves() {
        return fullDateValves;
    }

    /**
     * Hides the chart and labels only while the progress bar is still visible, that is, before the
     * first successful draw. After a notify method has hidden the bar, later refreshes leave the
     * chart showing.
     */
    @Override
    public void preGetData() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            lineChart.setVisibility(View.GONE);
            lineTitle.setVisibility(View.GONE);
            lineUnit.setVisibility(View.GONE);
            lineTime.setVisibility(View.GONE);
        }
    }

    // live ----------------------------------------------------------------
    @Override
    public void postGetCpuUsageLive(final UsageAreaData usageAreaData, final ArrayList<Entry> entries, final ArrayList<String> xValves) {
        // Adopts the presenter's lists by reference. Both must be assigned before
        // notifyLineChartDataChange, which pushes the entries into data set 0 and rebuilds the x
        // formatter from xValves.
        this.dataEntriesBlue = entries;
        this.xValves = xValves;

        // Usage metrics show a percent unit label and no title.
        lineUnit.setText(getResources().getString(R.string.utilization_percent));

        lineTitle.setVisibility(View.GONE);
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.VISIBLE);
        // Single-series charts show neither a description nor a legend.
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        LineData lineData = (LineData) lineChart.getLineData();
        LineDataSet lineDataSet = (LineDataSet) lineData.getDataSetByIndex(0);
        // Live charts draw a circle at each point. The historic handlers never touch this flag, so
        // they keep the false set by setDataSetUI.
        lineDataSet.setDrawCircles(true);

        // addMarker comes after the redraw so the marker receives the formatter that
        // notifyLineChartDataChange just created.
        notifyLineChartDataChange();
        addMarker("%");
    }

    @Override
    public void postGetMemoryUsageLive(final UsageAreaData usageAreaData, final ArrayList<Entry> entries, final ArrayList<String> xValves) {
        // Same flow as the CPU live handler with the same percent unit; the usage payload is not
        // read.
        this.dataEntriesBlue = entries;
        this.xValves = xValves;

        lineUnit.setText(getResources().getString(R.string.utilization_percent));

        lineTitle.setVisibility(View.GONE);
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.VISIBLE);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        LineData lineData = (LineData) lineChart.getLineData();
        LineDataSet lineDataSet = (LineDataSet) lineData.getDataSetByIndex(0);
        lineDataSet.setDrawCircles(true);

        notifyLineChartDataChange();
        addMarker("%");
    }

    @Override
    public void postGetDiskUsageLive(final UsageAreaData usageAreaData, final ArrayList<Entry> entries, final ArrayList<String> xValves) {
        // Same flow as the CPU live handler, applied to disk usage.
        this.dataEntriesBlue = entries;
        this.xValves = xValves;

        lineUnit.setText(getResources().getString(R.string.utilization_percent));

        lineTitle.setVisibility(View.GONE);
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.VISIBLE);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        LineData lineData = (LineData) lineChart.getLineData();
        LineDataSet lineDataSet = (LineDataSet) lineData.getDataSetByIndex(0);
        lineDataSet.setDrawCircles(true);

        notifyLineChartDataChange();
        addMarker("%");
    }

    @Override
    public void postGetDiskIoInfoLive(DisksIoInfoAreaData disksIoInfoAreaData, final ArrayList<Entry> entries, final ArrayList<String> xValves) {
        this.dataEntriesBlue = entries;
        this.xValves = xValves;

        // The title is the name of the first value of the first metric; an empty metrics or value
        // list would throw IndexOutOfBoundsException here.
        String diskIO = ((DisksIoInfoMetricValue) ((DisksIoInfoMetrics) disksIoInfoAreaData.getMetrics().get(0)).getValue().get(0)).getName();
        lineTitle.setText(diskIO);
        // The throughput string is formatted with "KB/s", the same unit the marker gets.
        lineUnit.setText(String.format(getResources().getString(R.string.throughput_str), "KB/s"));

        lineTitle.setVisibility(View.VISIBLE);
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.VISIBLE);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        LineData lineData = (LineData) lineChart.getLineData();
        LineDataSet lineDataSet = (LineDataSet) lineData.getDataSetByIndex(0);
        lineDataSet.setDrawCircles(true);

        // The axis top is set to the largest y value with no headroom: y values 3, 12.5 and 7 give
        // a maximum of 12.5. An empty list is skipped because Collections.max throws on an empty
        // collection.
        ArrayList<Float> yValves = new ArrayList<>();
        for (Entry entry : entries) {
            yValves.add(entry.getY());
        }
        if (yValves.size() > 0) {
            float axisMaximum = 1.0f * Collections.max(yValves);

            // An all-zero series would give a maximum of 0 and so an empty range. In that case the
            // previous maximum stays, which is 100 from setYAxisUI if nothing else has set it.
            if (axisMaximum != 0) {
                lineChart.getAxisLeft().setAxisMaximum(axisMaximum);
            }
        }

        notifyLineChartDataChange();
        addMarker("KB/s");
    }

    @Override
    public void postGetNetworkIoInfoLive(NetworkIoInfo networkIoInfo, final ArrayList<Entry> entries1, final ArrayList<Entry> entries2, final ArrayList<String> xValves) {
        // Network IO fills both series; data set 1 exists because initView adds it for
        // network_io_info.
        this.dataEntriesBlue = entries1;
        this.dataEntriesGreen = entries2;
        this.xValves = xValves;

        // The title comes from the widget's sub-metric name, not from the payload.
        lineTitle.setText(widget.getSubMetricName());
        lineUnit.setText(String.format(getResources().getString(R.string.data_str), "KB/s"));

        lineTitle.setVisibility(View.VISIBLE);
        lineUnit.setVisibility(View.VISIBLE);
        // The time label is hidden; instead the description draws the time text at the chart's
        // bottom right, and the legend tells the two series apart.
        lineTime.setVisibility(View.GONE);
        setLineChartDescription(getResources().getString(R.string.time_str));
        lineChart.getLegend().setEnabled(true);

        LineData lineData = (LineData) lineChart.getLineData();
        LineDataSet lineDataSet = (LineDataSet) lineData.getDataSetByIndex(0);
        lineDataSet.setDrawCircles(true);
        LineDataSet lineDataSet2 = (LineDataSet) lineData.getDataSetByIndex(1);
        lineDataSet2.setDrawCircles(true);

        // The multi-series redraw also sets the y maximum over both series and installs the "KB/s"
        // marker, so no addMarker call follows here.
        notifyMultiDataLineChartDataChange();
    }

    @Override
    public void postGetIpmiMonitorLive(final IpmiMonitor ipmiMonitor, final ArrayList<Entry> entries, final ArrayList<String> xValves) {
        this.dataEntriesBlue = entries;
        this.xValves = xValves;

        // The y range runs from the first metric's lower critical value to its upper critical
        // value.
        this.lineChart.getAxisLeft().setAxisMaximum(Float.valueOf(((IpmiMonitorMetrics) ipmiMonitor.getIpmiMonitorMetrics().get(0)).getUpperCritical()));
        this.lineChart.getAxisLeft().setAxisMinimum(Float.valueOf(((IpmiMonitorMetrics) ipmiMonitor.getIpmiMonitorMetrics().get(0)).getLowerCritical()));
        this.lineChart.getAxisLeft().setValueFormatter(new DefaultAxisValueFormatter(0));
        // Old limit lines are cleared first so that repeated live updates do not stack duplicate
        // lines.
        this.lineChart.getAxisLeft().removeAllLimitLines();
        // The non-critical thresholds are drawn as unlabeled lines inside the critical range.
        this.lineChart.getAxisLeft().addLimitLine(getLimitLine(Float.valueOf(((IpmiMonitorMetrics) ipmiMonitor.getIpmiMonitorMetrics().get(0)).getUpperNonCritical()), ""));
        this.lineChart.getAxisLeft().addLimitLine(getLimitLine(Float.valueOf(((IpmiMonitorMetrics) ipmiMonitor.getIpmiMonitorMetrics().get(0)).getLowerNonCritical()), ""));
        this.lineChart.getAxisLeft().setDrawLimitLinesBehindData(true);

        String unit = ((IpmiMonitorMetrics) ipmiMonitor.getIpmiMonitorMetrics().get(0)).getUnit();
        // The "degrees C" unit is swapped for the localized string. That same text becomes the
        // marker unit, because the local variable is passed to addMarker, which stores it in the
        // field.
        if (unit.equals("degrees C")) {
            unit = getResources().getString(R.string.degrees_c);
        }
        lineUnit.setText(unit);

        lineTitle.setVisibility(View.VISIBLE);
        // The title is the widget metric string.
        lineTitle.setText(getWidgetMetric());
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.VISIBLE);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        LineData lineData = (LineData) lineChart.getLineData();
        LineDataSet lineDataSet = (LineDataSet) lineData.getDataSetByIndex(0);
        lineDataSet.setDrawCircles(true);

        notifyLineChartDataChange();
        addMarker(unit);
    }
    // live end ----------------------------------------------------------------

    // historic ----------------------------------------------------------------
    @Override
    public void postGetCpuUsageHistoric(final HistoricDataWithoutInfo historicDataWithoutInfo, final ArrayList<Entry> entries, final ArrayList<String> xValves) {
        // Same as the live CPU handler except that circles are not switched on.
        this.dataEntriesBlue = entries;
        this.xValves = xValves;

        lineUnit.setText(getResources().getString(R.string.utilization_percent));

        lineTitle.setVisibility(View.GONE);
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.VISIBLE);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        notifyLineChartDataChange();
        addMarker("%");
    }

    @Override
    public void postGetMemoryUsageHistoric(final HistoricDataWithoutInfo historicDataWithoutInfo, final ArrayList<Entry> entries, final ArrayList<String> xValves) {
        // Same flow as the CPU historic handler, applied to memory usage.
        this.dataEntriesBlue = entries;
        this.xValves = xValves;

        lineUnit.setText(getResources().getString(R.string.utilization_percent));

        lineTitle.setVisibility(View.GONE);
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.VISIBLE);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        notifyLineChartDataChange();
        addMarker("%");
    }

    @Override
    public void postGetDiskUsageHistoric(final HistoricDataWithoutInfo historicDataWithoutInfo, final ArrayList<Entry> entries, final ArrayList<String> xValves) {
        // Same flow as the CPU historic handler, applied to disk usage.
        this.dataEntriesBlue = entries;
        this.xValves = xValves;

        lineUnit.setText(getResources().getString(R.string.utilization_percent));

        lineTitle.setVisibility(View.GONE);
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.VISIBLE);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        notifyLineChartDataChange();
        addMarker("%");
    }

    @Override
    public void postGetDiskIoInfoHistoric(final HistoricDataWithInfo historicDataWithInfo, final ArrayList<Entry> entries, final ArrayList<String> xValves) {
        // Unlike the live disk IO handler, the title comes straight from the historic payload's
        // name, so no list indexing is involved.
        this.dataEntriesBlue = entries;
        this.xValves = xValves;

        String diskIO = historicDataWithInfo.getName();
        lineTitle.setText(diskIO);
        lineUnit.setText(String.format(getResources().getString(R.string.throughput_str), "KB/s"));

        lineTitle.setVisibility(View.VISIBLE);
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.VISIBLE);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        ArrayList<Float> yValves = new ArrayList<>();
        for (Entry entry : dataEntriesBlue) {
            yValves.add(entry.getY());
        }
        // Same rule as the live disk IO handler, over the dataEntriesBlue just assigned, and
        // before notifyLineChartDataChange so the redraw uses the new maximum.
        if (yValves.size() > 0) {
            float axisMaximum = 1.0f * Collections.max(yValves);
            if (axisMaximum != 0) {
                lineChart.getAxisLeft().setAxisMaximum(axisMaximum);
            }
        }

        notifyLineChartDataChange();
        addMarker("KB/s");
    }

    @Override
    public void postGetNetworkIoInfoHistoric(HistoricDataWithInfo historicDataWithInfo, final ArrayList<Entry> entries1, final ArrayList<Entry> entries2, final ArrayList<String> xValves) {
        // Same layout as the live network handler; the title comes from the payload's name rather
        // than the widget's sub-metric.
        this.dataEntriesBlue = entries1;
        this.dataEntriesGreen = entries2;
        this.xValves = xValves;

        String networkIO = historicDataWithInfo.getName();
        lineTitle.setText(networkIO);
        lineUnit.setText(String.format(getResources().getString(R.string.data_str), "KB/s"));

        lineTitle.setVisibility(View.VISIBLE);
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.GONE);
        lineChart.getLegend().setEnabled(true);
        setLineChartDescription(getResources().getString(R.string.time_str));

        // Circles are not enabled here, so the historic series keep the false set by setDataSetUI.
        notifyMultiDataLineChartDataChange();
    }

    @Override
    public void postGetIpmiMonitorHistoric(final HistoricDataWithoutInfo historicDataWithoutInfo, final ArrayList<Entry> entries, final ArrayList<String> xValves) {
        // IPMI historic data sets its y range and limit lines from the payload's bounds, not from
        // a critical range.
        this.dataEntriesBlue = entries;
        this.xValves = xValves;

        // The axis adds margins around the bounds: an upper bound of 80 and a lower bound of 20
        // give a maximum of 88 and a minimum of about 18.18. The limit lines sit exactly on the
        // bounds.
        this.lineChart.getAxisLeft().setAxisMaximum(historicDataWithoutInfo.getUpperBound() * 1.1f);
        this.lineChart.getAxisLeft().setAxisMinimum(historicDataWithoutInfo.getLowerBound() / 1.1f);
        this.lineChart.getAxisLeft().setValueFormatter(new DefaultAxisValueFormatter(0));
        this.lineChart.getAxisLeft().removeAllLimitLines();
        this.lineChart.getAxisLeft().addLimitLine(getLimitLine(historicDataWithoutInfo.getUpperBound(), ""));
        this.lineChart.getAxisLeft().addLimitLine(getLimitLine(historicDataWithoutInfo.getLowerBound(), ""));
        this.lineChart.getAxisLeft().setDrawLimitLinesBehindData(true);

        // The unit is shown as given, with no localization of "degrees C" as in the live handler.
        lineUnit.setText(historicDataWithoutInfo.getUnit());

        lineTitle.setVisibility(View.VISIBLE);
        lineTitle.setText(getWidgetMetric());
        lineUnit.setVisibility(View.VISIBLE);
        lineTime.setVisibility(View.VISIBLE);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        notifyLineChartDataChange();
        addMarker(historicDataWithoutInfo.getUnit());
    }
    // historic end ----------------------------------------------------------------

    @Override
    public void getCpuUsageLiveFailed(final String responseData) {
        // Each failure callback ignores responseData and only hides the progress bar and shows the
        // no-data text. Chart visibility is not changed, so a chart drawn earlier stays visible.
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getGetCpuUsageHistoricFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getMemoryUsageLiveFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getGetMemoryUsageHistoricFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDiskUsageLiveFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getGetDiskUsageHistoricFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDiskIoInfoLiveFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getGetDiskIoInfoHistoricFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getNetworkIoInfoLiveFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getGetNetworkIoInfoHistoricFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getIpmiMonitorLiveFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void getGetIpmiMonitorHistoricFailed(final String responseData) {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a 1-wide threshold line in a fixed colour with its label at the top right. The
     * callers pass an empty label, so only the line shows.
     */
    private LimitLine getLimitLine(float threshold, String label) {
        LimitLine limitLine = new LimitLine(threshold, label);
        limitLine.setLineWidth(1.0f);
        limitLine.setLineColor(Color.argb(153, 162, 174, 191));
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        return limitLine;
    }

    /**
     * Chooses the data request. An "ipmi" device type is checked first, whatever the metric;
     * otherwise the metric string decides. "live" registers the socket broadcast receiver for the
     * metric before requesting, and "historic" requests once. Any other metric or polling type
     * requests nothing, so the progress bar stays.
     */
    private class Runnable implements java.lang.Runnable {
        @Override
        public void run() {
            if (getWidgetDeviceType().equals("ipmi")) {
                if (getWidgetPollingType().equals("live")) {
                    areaChartPresenter.registerSocketBroadcastReceiver(getWidgetMetric());
                    // The lists passed are the references held when run() executes; the callbacks
                    // later swap the fields to the lists the presenter returns.
                    areaChartPresenter.getIpmiMonitorLive(deviceID, getWidgetMetric(), dataEntriesBlue, xValves);
                } else if (getWidgetPollingType().equals("historic")) {
                    // The historic IPMI request takes a sensor ID looked up from the metric, not
                    // the metric name.
                    areaChartPresenter.getIpmiMonitorHistoric(deviceID, getWidgetSensorID(getWidgetMetric()), dataEntriesBlue, xValves);
                }
            } else if (getWidgetMetric().equals("cpu_usage")) {
                if (getWidgetPollingType().equals("live")) {
                    areaChartPresenter.registerSocketBroadcastReceiver(getWidgetMetric());
                    areaChartPresenter.getCpuUsageLive(deviceID, dataEntriesBlue, xValves);
                } else if (getWidgetPollingType().equals("historic")) {
                    areaChartPresenter.getCpuUsageHistoric(deviceID, dataEntriesBlue, xValves);
                }
            } else if (getWidgetMetric().equals("memory_usage")) {
                if (getWidgetPollingType().equals("live")) {
                    areaChartPresenter.registerSocketBroadcastReceiver(getWidgetMetric());
                    areaChartPresenter.getMemoryUsageLive(deviceID, dataEntriesBlue, xValves);
                } else if (getWidgetPollingType().equals("historic")) {
                    areaChartPresenter.getMemoryUsageHistoric(deviceID, dataEntriesBlue, xValves);
                }
            } else if (getWidgetMetric().equals("disk_usage")) {
                if (getWidgetPollingType().equals("live")) {
                    areaChartPresenter.registerSocketBroadcastReceiver(getWidgetMetric());
                    areaChartPresenter.getDiskUsageLive(deviceID, dataEntriesBlue, xValves);
                } else if (getWidgetPollingType().equals("historic")) {
                    areaChartPresenter.getDiskUsageHistoric(deviceID, dataEntriesBlue, xValves);
                }
            } else if (getWidgetMetric().equals("disks_io_info")) {
                if (getWidgetPollingType().equals("live")) {
                    areaChartPresenter.registerSocketBroadcastReceiver(getWidgetMetric());
                    areaChartPresenter.getDiskIoInfoLive(deviceID, dataEntriesBlue, xValves);
                } else if (getWidgetPollingType().equals("historic")) {
                    // The historic disk request is narrowed by the widget's sub-metric.
                    areaChartPresenter.getDiskIoInfoHistoric(deviceID, getWidgetSubMetric(), dataEntriesBlue, xValves);
                }
            } else if (getWidgetMetric().equals("network_io_info")) {
                if (getWidgetPollingType().equals("live")) {
                    areaChartPresenter.registerSocketBroadcastReceiver(getWidgetMetric());
                    // Only network IO passes the green list, matching the two-series callbacks.
                    areaChartPresenter.getNetworkIoInfoLive(deviceID, dataEntriesBlue, dataEntriesGreen, xValves);
                } else if (getWidgetPollingType().equals("historic")) {
                    areaChartPresenter.getNetworkIoInfoHistoric(deviceID, getWidgetSubMetric(), dataEntriesBlue, dataEntriesGreen, xValves);
                }
            }
        }
    }

    /**
     * Redraws the single-series chart. The x maximum is reset so the range is recomputed from the
     * new entries. The formatter is rebuilt over the current labels before the data is swapped.
     */
    private void notifyLineChartDataChange() {
        lineChart.getXAxis().resetAxisMaximum();
        indexAxisValueFormatter = new IndexAxisValueFormatter(xValves);
        lineChart.getXAxis().setValueFormatter(indexAxisValueFormatter);

        LineDataSet lineDataSet = (LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(0);
        // setValues is required because the data set still holds the list it was created with, not
        // the field's new reference.
        lineDataSet.setValues(dataEntriesBlue);
        ((LineData) lineChart.getData()).notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
        // Showing the chart and hiding the progress bar marks the first draw as done, which makes
        // preGetData stop hiding views.
        lineChart.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Redraws both series. It also fixes the y maximum over the values of both lists and installs
     * the "KB/s" marker.
     */
    private void notifyMultiDataLineChartDataChange() {
        lineChart.getXAxis().resetAxisMaximum();
        indexAxisValueFormatter = new IndexAxisValueFormatter(xValves);
        lineChart.getXAxis().setValueFormatter(indexAxisValueFormatter);

        // Blue values 4 and 9 with green values 15 and 2 give a maximum of 15. No values, or a
        // maximum of 0, leaves the current maximum unchanged.
        ArrayList<Float> yValves = new ArrayList<>();
        for (Entry entry : dataEntriesBlue) {
            yValves.add(entry.getY());
        }
        for (Entry entry : dataEntriesGreen) {
            yValves.add(entry.getY());
        }
        if (yValves.size() > 0) {
            float axisMaximum = 1.0f * Collections.max(yValves);
            if (axisMaximum != 0) {
                lineChart.getAxisLeft().setAxisMaximum(axisMaximum);
            }
        }
        lineChart.getAxisLeft().setValueFormatter(new DefaultAxisValueFormatter(0));
        // The marker is rebuilt after the x formatter was replaced above, so it uses the new one.
        addMarker("KB/s");

        LineDataSet lineDataSet1 = (LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(0);
        lineDataSet1.setValues(dataEntriesBlue);
        // Index 1 exists only for the disks_io_info and network_io_info metrics; on any other
        // chart this line would throw.
        LineDataSet lineDataSet2 = (LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(1);
        lineDataSet2.setValues(dataEntriesGreen);
        ((LineData) lineChart.getData()).notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
        lineChart.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Maps the label count to a step: under 5 labels gives 1, 5 to 9 gives 2, and 10 or more gives
     * 3. For example, 7 labels give 2. The starting value 1f is always overwritten.
     */
    private float getFitGranularity() {
        float gran = 1f;
        if (xValves.size() < 5) {
            gran = 1;
        } else if (xValves.size() < 10) {
            gran = 2;
        } else {
            gran = 3;
        }
        return gran;
    }

    /**
     * Applies the compact widget look: zoom is reset, zooming, dragging and scaling are off, and 8
     * extra units are added at the bottom. It installs a "%" marker, which also resets the unit
     * field to "%", and hides the right axis.
     */
    public void setLineChartUI() {
        lineChart.fitScreen();
        lineChart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_content));
        lineChart.setExtraOffsets(0, 0, 0, 8);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        addMarker("%");
        lineChart.getAxisRight().setEnabled(false);
    }

    /**
     * True switches to the detail look: zoom, drag and scale on, details background, and no
     * vertical padding. False restores the widget look through setLineChartUI, then reinstalls the
     * marker with the unit that was current. The description is re-placed only when enabled, because
     * the chart size changes with the padding.
     */
    public void resetLineChartUiForDetail(boolean isJustUpdatedWidget) {
        // The 16dp padding goes on the left and right only in the detail look, and on all sides in
        // the widget look.
        int padding = UiUtils.convertDpToPixels(context, 16f);
        if (isJustUpdatedWidget) {
            lineChart.setDoubleTapToZoomEnabled(true);
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(true);
            lineChart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_details_background));
            lineMainLayout.setBackgroundColor(context.getResources().getColor(R.color.color_widget_details_background));
            lineMainLayout.setPadding(padding, 0, padding, 0);
        } else {
            // Saved first because setLineChartUI calls addMarker("%"), which overwrites the unit
            // field.
            String currentUnit = unit;
            setLineChartUI();
            addMarker(currentUnit);
            lineMainLayout.setBackground(context.getResources().getDrawable(R.drawable.background_widget_base));
            lineMainLayout.setPadding(padding, padding, padding, padding);
        }
        if (lineChart.getDescription().isEnabled()) {
            setLineChartDescription(getResources().getString(R.string.time_str));
        }
    }

    /**
     * Text sizes change only on tablets; on other devices nothing is done. The detail look doubles
     * each base size, so an x-axis size of 10 becomes 20 before the sp-to-dp conversion. The title
     * and unit labels use the base title size unconverted.
     */
    public void setTextSize(boolean isJustUpdatedWidget) {
        if (isJustUpdatedWidget) {
            if (CommonUtils.isTablet(context)) {
                lineTitle.setTextSize(areaChartTitle * 2);
                lineUnit.setTextSize(areaChartTitle * 2);

                lineChart.getXAxis().setTextSize(UiUtils.convertSpToDp(context, (float) (barChartXText * 2)));
                lineChart.getAxisLeft().setTextSize(UiUtils.convertSpToDp(context, (float) (barChartYText * 2)));
                lineChart.getLegend().setTextSize(UiUtils.convertSpToDp(context, (float) (barChartLegendText * 2)));

                Description description = lineChart.getDescription();
                description.setTextSize(UiUtils.convertSpToDp(context, (float) (barChartDescriptionText * 2)));
                // The description is set back on the chart after changing its size.
                lineChart.setDescription(description);
            }
        } else {
            if (CommonUtils.isTablet(context)) {
                lineTitle.setTextSize(areaChartTitle);
                lineUnit.setTextSize(areaChartTitle);

                lineChart.getXAxis().setTextSize(UiUtils.convertSpToDp(context, (float) (barChartXText)));
                lineChart.getAxisLeft().setTextSize(UiUtils.convertSpToDp(context, (float) (barChartYText)));
                lineChart.getLegend().setTextSize(UiUtils.convertSpToDp(context, (float) (barChartLegendText)));

                Description description = lineChart.getDescription();
                description.setTextSize(UiUtils.convertSpToDp(context, (float) (barChartDescriptionText)));
                lineChart.setDescription(description);
            }
        }
    }

    /**
     * Styles the first series. Circles are off here and are switched on by the live handlers only;
     * point values are hidden and the area under the line is filled.
     */
    private void setDataSetUI(LineDataSet set) {
        set.setDrawCircles(false);
        set.setDrawIcons(false);
        set.setHighLightColor(getResources().getColor(R.color.color_widget_highlight_line_blue));
        set.setHighlightLineWidth(1f);
        set.setColor(getResources().getColor(R.color.color_widget_area_chart_circle_blue));
        set.setCircleColor(getResources().getColor(R.color.color_widget_area_chart_circle_blue));
        set.setLineWidth(2f);
        set.setCircleRadius(4f);
        set.setDrawCircleHole(false);
        set.setDrawValues(false);

        set.setDrawFilled(true);
        // On SDK 18 and later the fill uses the fading drawable; older versions get a flat colour
        // instead.
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.widget_areachart_fade_background_blue);
            set.setFillDrawable(drawable);
        } else {
            set.setFillColor(getResources().getColor(R.color.color_widget_area_chart_background_blue));
        }
    }

    /**
     * Same styling as setDataSetUI but with the green colour and drawable resources, for the
     * second series.
     */
    private void setSecondDataSetUI(LineDataSet set) {
        set.setDrawCircles(false);
        set.setDrawIcons(false);
        set.setHighLightColor(getResources().getColor(R.color.color_widget_highlight_line_green));
        set.setHighlightLineWidth(1f);
        set.setColor(getResources().getColor(R.color.color_widget_area_chart_circle_green));
        set.setCircleColor(getResources().getColor(R.color.color_widget_area_chart_circle_green));
        set.setLineWidth(2f);
        set.setCircleRadius(4f);
        set.setDrawCircleHole(false);
        set.setDrawValues(false);

        set.setDrawFilled(true);
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.widget_areachart_fade_background_green);
            set.setFillDrawable(drawable);
        } else {
            set.setFillColor(getResources().getColor(R.color.color_widget_area_chart_background_green));
        }
    }

    /**
     * Styles the legend with circle forms and white text, using the base chart's sizes and
     * spacing. It is called only for the two-series IO metrics.
     */
    private void setLegendUI(LineChart lineChart) {
        Legend legend = lineChart.getLegend();
        legend.setEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(barChartLegendText);
        legend.setTextColor(getResources().getColor(R.color.white));
        legend.setXEntrySpace(barChartLegendSpace);
        legend.setFormToTextSpace(barChartLegendFormToText);
    }

    private void setXAxisUI(XAxis xAxis) {
        // Granularity is enabled, but no granularity value is set here.
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setTextSize(barChartXText);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * Default y scale from 0 to 100 with no decimals, suited to percent metrics. The IO and IPMI
     * handlers override the maximum, and the IPMI handlers also override the minimum.
     */
    private void setYAxisUI(YAxis yAxis) {
        yAxis.setValueFormatter(new DefaultAxisValueFormatter(0));

        yAxis.setDrawGridLines(true);
        yAxis.setSpaceTop(barChartYTop);
        yAxis.setAxisMinimum(0f);
        // Dashed grid lines with 25-unit dashes and gaps.
        yAxis.enableGridDashedLine(25f, 25f, 0f);
        yAxis.setTextSize(barChartYText);
        yAxis.setTextColor(getResources().getColor(R.color.color_widget_bar_left_label));
        yAxis.setAxisMinimum(0);
        yAxis.setAxisMaximum(100f);
        yAxis.setDrawAxisLine(false);
    }

    /**
     * Sets and places the description in a one-shot pre-draw listener so that the chart's measured
     * width and height are valid. The orientation is read from the current configuration.
     */
    private void setLineChartDescription(final String descriptionText) {
        lineChart.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        lineChart.getViewTreeObserver().removeOnPreDrawListener(this);
                        Description description = lineChart.getDescription();
                        description.setText(descriptionText);
                        description.setTextColor(getResources().getColor(R.color.color_widget_bar_left_label));
                        description.setTextSize(12f);
                        // The same anchoring as in onConfigurationChanged: the right edge, offset
                        // up from the bottom by the orientation's offset.
                        description.setPosition(lineChart.getWidth(), lineChart.getHeight() - getDescriptionOffset(context, context.getResources().getConfiguration().orientation));
                        lineChart.setDescription(description);
                        return true;
                    }
                });
    }

    /**
     * Records the unit, then replaces the marker. The new marker gets a formatter over
     * fullDateValves and the current x-axis formatter field, so it must be called after any
     * formatter replacement.
     */
    private void addMarker(String unit) {
        this.unit = unit;
        IndexAxisValueFormatter indexAxisValueFormatter2 = new IndexAxisValueFormatter(fullDateValves);
        AreaChartHighlightMaker makerView = new AreaChartHighlightMaker(context, R.layout.custom_marker_view, indexAxisValueFormatter2, indexAxisValueFormatter, unit);
        // Binds the marker to this chart before it is installed.
        makerView.setChartView(lineChart);
        lineChart.setMarker(makerView);
    }
}
