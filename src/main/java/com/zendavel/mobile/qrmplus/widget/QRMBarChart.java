/*
 * Grouped bar chart widget that compares CPU, disk and memory utilization, as percentages, for
 * each of the widget's devices. The constructor inflates the layout through BaseChart, creates a
 * presenter bound to this view and runs initView. initView styles the chart and posts
 * TestRunnable, which collects device IDs and asks the presenter for data. The presenter answers
 * through postGetMultiMonitorSuccess or postGetMultiMonitorFail. The label and entry lists are
 * shared fields: success replaces them before the axis and bar setup read them. Description
 * placement depends on the chart's measured size, so it is applied from one-shot pre-draw
 * listeners.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.BarChartPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.BarChartPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.BarChartView;

import java.util.ArrayList;

/**
 * The only constructor takes a Widget rather than the standard view signatures, so this view can
 * only be created from code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class QRMBarChart extends BaseChart implements BarChartView {
    BarChart barChart;
    ConstraintLayout barMainLayout;
    TextView barTitle, barUnit, barTime, noDataText;
    ProgressBar progressBar;
    /**
     * Device labels for the x axis, one per bar group. The list is empty while initView formats
     * the axis and is replaced when data arrives.
     */
    ArrayList<String> xValues = new ArrayList<>();
    /**
     * The three metric lists are passed to the presenter, and the lists it returns on success
     * replace these fields.
     */
    ArrayList<BarEntry> yValuesCPU = new ArrayList<>();
    ArrayList<BarEntry> yValuesDisk = new ArrayList<>();
    ArrayList<BarEntry> yValuesMemory = new ArrayList<>();

    BarChartPresenter barChartPresenter;

    /**
     * Posting through this handler delays the data request until the constructor and initView have
     * returned.
     */
    private Handler testHandler = new Handler();

    public QRMBarChart(Context context, Widget widget) {
        super(context, widget, R.layout.widget_barchart);
        setBaseChartView(this);
        barChartPresenter = new BarChartPresenterImpl(this);
        initView();
    }

    /**
     * Disables zoom, drag and scale so the chart stays fixed in the widget, styles the legend and
     * axes, and then schedules the data load.
     */
    void initView() {
        barMainLayout = rootView.findViewById(R.id.widget_barchart_main_layout);
        barTitle = rootView.findViewById(R.id.widget_barchart_title);
        barUnit = rootView.findViewById(R.id.widget_barchart_unit);
        barUnit.setText(context.getString(R.string.utilization_percent));
        barTime = rootView.findViewById(R.id.widget_barchart_time);
        progressBar = rootView.findViewById(R.id.widget_barchart_progressbar);
        noDataText = rootView.findViewById(R.id.widget_barchart_no_data_text);
        barChart = rootView.findViewById(R.id.bar_chart);
        barChart.setPinchZoom(false);
        barChart.setDragEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        addMarker();


        setLegendUI(barChart);
        // Runs here with empty xValues and runs again after data arrives, so the label size can
        // follow the real label lengths.
        setXAxisUI(barChart.getXAxis());
        setYAxisUI(barChart.getAxisLeft());
        testHandler.post(new TestRunnable());
    }

    /**
     * In detail mode the chart gets a flat detail background with horizontal padding only.
     * Otherwise it gets the card drawable with 16dp padding on all four sides.
     */
    public void setWidgetBackgroundColor(boolean isDetail) {
        int padding = UiUtils.convertDpToPixels(context, 16);
        if (isDetail) {
            barChart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_details_background));
            barMainLayout.setBackgroundColor(context.getResources().getColor(R.color.color_widget_details_background));
            barMainLayout.setPadding(padding, 0, padding, 0);
        } else {
            barChart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_content));
            barMainLayout.setBackground(context.getResources().getDrawable(R.drawable.background_widget_base));
            barMainLayout.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The description's position depends on the chart's width and height, which are only
        // correct after the new layout. A pre-draw listener therefore repositions it just before
        // the next draw.
        barChart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes it run once per change; returning true lets
                // that draw go ahead.
                barChart.getViewTreeObserver().removeOnPreDrawListener(this);
                Description description = barChart.getDescription();
                description.setPosition(barChart.getWidth(), barChart.getHeight() - getDescriptionOffset(context, newConfig.orientation));
                return true;
            }
        });
        // Uses the new orientation directly, because the granularity choice depends on landscape.
        setChartGranularity(newConfig.orientation);
    }

    @Override
    public Context getWidgetContext() {
        return context;
    }

    @Override
    public Widget getWidget() {
        return widget;
    }

    @Override
    public Chart getChart() {
        return barChart;
    }

    @Override
    public void preGetData() {

    }

    /**
     * Builds one device ID per widget device, in the widget's order, using getWidgetDeviceID(i).
     * It passes these IDs with the current lists to the presenter. With no devices the array is
     * empty.
     */
    private class TestRunnable implements Runnable {
        @Override
        public void run() {
            String[] deviceIDs = new String[widget.getDevices().size()];
            for (int i = 0; i < widget.getDevices().size(); i++) {
                deviceIDs[i] = getWidgetDeviceID(i);
            }
            barChartPresenter.getMultiMonitor(yValuesCPU, yValuesDisk, yValuesMemory, xValues, deviceIDs);
        }
    }

    @Override
    public void postGetMultiMonitorSuccess(MultiMonitor[] multiMonitors, ArrayList<BarEntry> yValuesCPU, ArrayList<BarEntry> yValuesDisk, ArrayList<BarEntry> yValuesMemory, ArrayList<String> xValues) {
        // The fields are assigned before setXAxisUI and setBarChartUI, because both read them
        // rather than the parameters.
        this.yValuesCPU = yValuesCPU;
        this.yValuesDisk = yValuesDisk;
        this.yValuesMemory = yValuesMemory;
        this.xValues = xValues;
        barTitle.setVisibility(View.VISIBLE);
        barTitle.setText(getWidgetAllHostName());
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xValues));
        setXAxisUI(barChart.getXAxis());
        setBarChartUI(barChart);
        // This description is applied at the next pre-draw with size 12, after the call at the end
        // of this method has already set one immediately.
        setLineChartDescription(getResources().getString(R.string.devices));
        barChart.invalidate();
        progressBar.setVisibility(View.GONE);
        barChart.setVisibility(View.VISIBLE);
        barUnit.setVisibility(View.VISIBLE);

        setBarChartDescription(context.getString(R.string.nav_devices));
    }

    @Override
    public void postGetMultiMonitorFail(String message) {
        // Only the spinner and no-data text change here; unlike success, the chart and unit label
        // are not made visible.
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * Creates one data set per metric, each in its own colour with values hidden, and then groups
     * them. getGroupWidth returns sets × (barWidth + barSpace) + groupSpace = 3 × (0.18 + 0.04) +
     * 0.34 = 1.0. Each device's group is therefore exactly one x unit wide.
     */
    private void setBarChartUI(BarChart barChart) {
        // The axis length follows the widget's device count, not the sizes of the entry lists.
        int barQuantity = widget.getDevices().size();
        BarDataSet barDataSetCPU = new BarDataSet(yValuesCPU, getResources().getString(R.string.cpu));
        barDataSetCPU.setColor(getResources().getColor(R.color.color_widget_bar_cpu));
        barDataSetCPU.setHighLightColor(getResources().getColor(R.color.color_widget_bar_cpu));
        barDataSetCPU.setDrawValues(false);
        BarDataSet barDataSetDisk = new BarDataSet(yValuesDisk, getResources().getString(R.string.disk));
        barDataSetDisk.setColor(getResources().getColor(R.color.color_widget_bar_disk));
        barDataSetDisk.setHighLightColor(getResources().getColor(R.color.color_widget_bar_disk));
        barDataSetDisk.setDrawValues(false);
        BarDataSet barDataSetMemory = new BarDataSet(yValuesMemory, getResources().getString(R.string.memory));
        barDataSetMemory.setColor(getResources().getColor(R.color.color_widget_bar_memory));
        barDataSetMemory.setHighLightColor(getResources().getColor(R.color.color_widget_bar_memory));
        barDataSetMemory.setDrawValues(false);
        BarData barData = new BarData(barDataSetCPU, barDataSetDisk, barDataSetMemory);
        barData.setValueFormatter(new LargeValueFormatter());
        barChart.setData(barData);
        barChart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_content));
        float barWidth = (float) 0.18;
        float barSpace = (float) 0.04;
        float groupSpace = (float) 0.34;
        barChart.getBarData().setBarWidth(barWidth);

        barChart.getXAxis().setAxisMinimum(0);
        // This replaces the maximum of 3 that setXAxisUI sets. For example, with 4 devices the
        // axis spans 0 to 4.
        barChart.getXAxis().setAxisMaximum(barChart.getBarData().getGroupWidth(groupSpace, barSpace) * barQuantity);
        // Grouping from x = 0 places group i on [i, i+1]. With granularity 1 and centred labels,
        // each device label sits under the middle of its group.
        barChart.groupBars(0f, groupSpace, barSpace);
        barChart.setExtraOffsets(0f, 0f, 0f, 8f);
        barChart.invalidate();

    }

    private void setLegendUI(BarChart barChart) {
        Legend legend = barChart.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        // Tablets use their own legend text constant instead of the phone one.
        legend.setTextSize(UiUtils.convertSpToDp(context,
                CommonUtils.isTablet(context) ? barChartLegendTextForTablet : barChartLegendText));
        legend.setTextColor(getResources().getColor(R.color.white));
        legend.setXEntrySpace(barChartLegendSpace);
        legend.setFormToTextSpace(barChartLegendFormToText);
    }

    /**
     * Anchors the description at the chart's right edge, raised from the bottom by an
     * orientation-dependent offset. Before layout, width and height are still zero.
     */
    private void setBarChartDescription(String deviceName) {
        Description description = barChart.getDescription();
        description.setText(deviceName);
        description.setTextColor(getResources().getColor(R.color.color_widget_bar_left_label));
        description.setTextSize(UiUtils.convertSpToDp(context, barChartDescriptionText));
        description.setPosition(barChart.getWidth(), barChart.getHeight() - getDescriptionOffset(context, context.getResources().getConfiguration().orientation));
        barChart.setDescription(description);
    }

    /**
     * Picks the label size from the longest label. If getXValueLength is at least largeLength it
     * uses the L size; if it is at least mediumLength it uses the M size; otherwise it uses the
     * default. Tablets ignore this choice and use their own constant.
     */
    private void setXAxisUI(XAxis xAxis) {
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        // A placeholder range for the empty chart; setBarChartUI overrides it once data exists.
        xAxis.setAxisMaximum(3f);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        float textSize;

        textSize = barChartXText;
        if (getXValueLength(xValues) >= largeLength) {
            textSize = barChartXTextL;
        } else if (getXValueLength(xValues) >= mediumLength) {
            textSize = barChartXTextM;
        }

        xAxis.setTextSize(UiUtils.convertSpToDp(context, CommonUtils.isTablet(context) ? barChartXTextForTablet : textSize));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValues));
    }

    /**
     * Hides the right axis and fixes the left axis at 0 to 100 percent, with integer labels (zero
     * decimal digits) and a dashed grid of 25-pixel dashes and 25-pixel gaps.
     */
    private void setYAxisUI(YAxis yAxis) {
        barChart.getAxisRight().setEnabled(false);
        yAxis.setValueFormatter(new DefaultAxisValueFormatter(0));
        yAxis.setDrawGridLines(true);
        yAxis.setSpaceTop(barChartYTop);
        yAxis.setAxisMinimum(0f);
        yAxis.enableGridDashedLine(25f, 25f, 0f);
        yAxis.setTextSize(UiUtils.convertSpToDp(context, barChartYText));
        yAxis.setTextColor(getResources().getColor(R.color.color_widget_bar_left_label));
        yAxis.setAxisMinimum(0);
        yAxis.setAxisMaximum(100);
        yAxis.setDrawAxisLine(false);
    }

    /**
     * Public entry point that applies the default "devices" text.
     */
    public void setLineChartDescription() {
        setLineChartDescription(getResources().getString(R.string.devices));
    }

    /**
     * Deferred to pre-draw so that setPosition uses the measured chart size, the same way as in
     * onConfigurationChanged.
     */
    private void setLineChartDescription(final String description) {
        barChart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                barChart.getViewTreeObserver().removeOnPreDrawListener(this);
                Description chartDescription = barChart.getDescription();
                chartDescription.setText(description);
                chartDescription.setTextColor(getResources().getColor(R.color.color_widget_bar_left_label));
                chartDescription.setTextSize(12);
                chartDescription.setPosition(barChart.getWidth(), barChart.getHeight() - getDescriptionOffset(context, context.getResources().getConfiguration().orientation));
                barChart.setDescription(chartDescription);
                return true;
            }
        });

    }

    /**
     * Only tablets change. Detail mode doubles the sizes, and normal mode restores the initial
     * values. Phones keep their current sizes in both modes.
     */
    public void setTextSize(boolean isDetail) {
        // Detail mode doubles the phone base constants for the axis and legend. Normal mode
        // restores the tablet constants, which matches what setXAxisUI and setLegendUI choose on
        // tablets.
        if (isDetail) {
            if (CommonUtils.isTablet(context)) {
                barTitle.setTextSize(barChartTitle * 2);
                barUnit.setTextSize(barChartTitle * 2);
                barChart.getXAxis().setTextSize(UiUtils.convertSpToDp(context, barChartXText * 2));
                barChart.getAxisLeft().setTextSize(UiUtils.convertSpToDp(context, barChartYText * 2));
                barChart.getLegend().setTextSize(UiUtils.convertSpToDp(context, barChartLegendText * 2));
                Description description = barChart.getDescription();
                description.setTextSize(UiUtils.convertSpToDp(context, barChartDescriptionText * 2));
                barChart.setDescription(description);
            }
        } else {
            if (CommonUtils.isTablet(context)) {
                barTitle.setTextSize(barChartTitle);
                barUnit.setTextSize(barChartTitle);
                barChart.getXAxis().setTextSize(UiUtils.convertSpToDp(context, barChartXTextForTablet));
                barChart.getAxisLeft().setTextSize(UiUtils.convertSpToDp(context, barChartYText));
                barChart.getLegend().setTextSize(UiUtils.convertSpToDp(context, barChartLegendTextForTablet));
                Description description = barChart.getDescription();
                description.setTextSize(UiUtils.convertSpToDp(context, barChartDescriptionText));
                barChart.setDescription(description);
            }
        }
    }

    /**
     * On a phone in detail landscape mode, a minimum interval of 50 on the 0–100 axis leaves at
     * most the labels 0, 50 and 100. Otherwise, a step of 1 lets the library space the labels
     * freely.
     */
    public void setChartGranularity(int orientation) {
        if(!CommonUtils.isTablet(context) && isDetailNow() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            barChart.getAxisLeft().setGranularity(50);
        } else {
            barChart.getAxisLeft().setGranularity(1);
        }
    }

    /**
     * The marker view is bound to the chart so it can position itself over a highlighted bar.
     */
    private void addMarker(){
        BarChartMarkerView mv = new BarChartMarkerView(context, R.layout.custom_marker_view);
        mv.setChartView(barChart);
        barChart.setMarker(mv);
    }
}
