/*
 * A dashboard widget that draws a donut chart of how many devices are on, off or not reachable.
 * The constructor inflates the layout through the superclass, looks up the child views and posts a
 * request to the presenter. The presenter answers through postGetAllDeviceStatus, which builds the
 * chart and swaps the progress bar for it, or through getAllDeviceStatusFailed, which shows the
 * no-data text instead. The set* methods then adapt background, width, text size and padding for
 * detail mode.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.AllDeviceStatus;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.PieChartPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.PieChartPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.PieChartView;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class QRMPieChart extends BaseChart implements PieChartView {
    /**
     * These view fields stay null until initView has looked them up in rootView, so nothing may
     * touch them before the constructor finishes.
     */
    ConstraintLayout    pieMainLayout;
    PieChart            pieChart;
    Guideline           guidelineLeft, guidelineRight;
    ProgressBar         progressBar;
    TextView            noDataText;

    /**
     * A Handler built with no Looper argument is bound to the constructing thread's looper, so
     * posted work runs later on that same (UI) thread.
     */
    private Handler         testHandler = new Handler();

    /**
     * The presenter gets this view as its callback target, so its results arrive in
     * postGetAllDeviceStatus or getAllDeviceStatusFailed.
     */
    PieChartPresenter pieChartPresenter = new PieChartPresenterImpl(this);

    /**
     * The super call must run first because it provides rootView, which initView reads.
     */
    public QRMPieChart(Context context, Widget widget){
        super(context, widget, R.layout.widget_piechart);
        setBaseChartView(this);
        initView();
    }

    void initView(){
        pieMainLayout = rootView.findViewById(R.id.widget_piechart_main_layout);
        pieChart = rootView.findViewById(R.id.pie_chart);
        progressBar = rootView.findViewById(R.id.widget_piechart_progressbar);
        noDataText = rootView.findViewById(R.id.widget_piechart_no_data_text);

        guidelineLeft = rootView.findViewById(R.id.guideline_left);
        guidelineRight = rootView.findViewById(R.id.guideline_right);
        // Posting rather than calling directly defers the data request until the current message,
        // including this constructor, has finished.
        testHandler.post(new TestRunnable());
    }

    @Override
    public void preGetData() {

    }

    /**
     * Only detail mode needs new padding here, because setPaddingSize picks its offsets from the
     * current orientation only when isDetail is true.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isDetailNow()) {
            setPaddingSize(isDetailNow());
        }
    }

    /**
     * The hole colour is set to the same colour as the chart background so the donut's centre
     * blends into the widget.
     */
    public void setWidgetBackgroundColor(boolean isDetail) {
        if(isDetail){
            pieMainLayout.setBackgroundColor(getResources().getColor(R.color.color_widget_details_background));
            pieChart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_details_background));
            pieChart.setHoleColor(getResources().getColor(R.color.color_widget_details_background));
        }else{
            pieMainLayout.setBackground(getResources().getDrawable(R.drawable.background_widget_base));
            pieChart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_content));
            pieChart.setHoleColor(getResources().getColor(R.color.color_widget_content));
        }
    }

    /**
     * Guide percents are fractions of the parent width: 0.2 to 0.8 leaves the chart 60% wide on a
     * tablet in detail mode, and 0.01 to 0.99 gives 98% otherwise; detail mode on a phone writes
     * back the params unchanged.
     */
    public void setWidgetWidth(boolean isDetail) {
        ConstraintLayout.LayoutParams leftLayoutParams = (ConstraintLayout.LayoutParams)guidelineLeft.getLayoutParams();
        ConstraintLayout.LayoutParams rightLayoutParams = (ConstraintLayout.LayoutParams)guidelineRight.getLayoutParams();

        if(isDetail){
            if(CommonUtils.isTablet(context)) {
                leftLayoutParams.guidePercent = 0.2f;
                rightLayoutParams.guidePercent = 0.8f;
            }
        }else{
            leftLayoutParams.guidePercent = 0.01f;
            rightLayoutParams.guidePercent = 0.99f;
        }

        guidelineLeft.setLayoutParams(leftLayoutParams);
        guidelineRight.setLayoutParams(rightLayoutParams);
    }

    /**
     * Only tablets change size, and detail mode doubles the base sizes. The value size goes
     * through pieChart.getData(), so this relies on postGetAllDeviceStatus having set data first.
     */
    public void setTextSize(boolean isDetail) {
        if(isDetail){
            if(CommonUtils.isTablet(context)) {
                pieChart.setEntryLabelTextSize(UiUtils.convertSpToDp(context, pieChartLabelText * 2.0f));
                pieChart.getData().setValueTextSize(UiUtils.convertSpToDp(context, pieChartValueText * 2.0f));
            }
        }else{
            if(CommonUtils.isTablet(context)) {
                pieChart.setEntryLabelTextSize(UiUtils.convertSpToDp(context, pieChartLabelText));
                pieChart.getData().setValueTextSize(UiUtils.convertSpToDp(context, pieChartValueText));
            }
        }
    }

    /**
     * Landscape detail mode drops the horizontal offsets and uses 10 top and bottom, to fit the
     * shorter screen; every other case uses 40 horizontally and 30 vertically. invalidate makes
     * the new offsets take effect on the next draw.
     */
    public void setPaddingSize(boolean isDetail) {
        if(isDetail){
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                pieChart.setExtraOffsets(0, 10f, 0, 10f);
            }else{
                pieChart.setExtraOffsets(40.0f, 30.0f, 40.0f, 30.0f);
            }
        }else{
            pieChart.setExtraOffsets(40.0f, 30.0f, 40.0f, 30.0f);
        }

        pieChart.invalidate();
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
        return pieChart;
    }

    /**
     * Builds one slice per device state, styles the data and the chart, then shows it; it resets
     * offsets and label size to the non-detail values, so any detail-mode setters must be
     * reapplied after this runs.
     */
    @Override
    public void postGetAllDeviceStatus(AllDeviceStatus device) {
        // Set data
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> pieColors = new ArrayList<>();
        // States with a count of zero get no entry, so no empty slice or label is drawn; if all
        // three are zero the data set is empty.
        if(device.getOn() > 0){
            entries.add(new PieEntry(device.getOn(), getResources().getString(R.string.widget_pie_up)));
            pieColors.add(getResources().getColor(R.color.color_widget_pie_up));
        }
        if(device.getOff() > 0){
            entries.add(new PieEntry(device.getOff(), getResources().getString(R.string.widget_pie_down)));
            pieColors.add(getResources().getColor(R.color.color_widget_pie_down));
        }
        if(device.getNotReach() > 0){
            entries.add(new PieEntry(device.getNotReach(), getResources().getString(R.string.widget_pie_not_reachable)));
            pieColors.add(getResources().getColor(R.color.color_widget_pie_not_reachable));
        }

        // The empty label is harmless because the legend is disabled further down.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(pieChartSliceSpace);
        dataSet.setValueLinePart1Length(0.4f);
        dataSet.setValueLinePart2Length(0.6f);
        dataSet.setValueLineColor(getResources().getColor(R.color.white));
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // Colours are added in the same branches as entries, so colour i always belongs to slice
        // i, whichever states were skipped.
        dataSet.setColors(pieColors);

        PieData data = new PieData(dataSet);
        // Zero decimal places shows counts as whole numbers, e.g. 3 rather than 3.0.
        data.setValueFormatter(new DefaultValueFormatter(0));
        data.setValueTextSize(UiUtils.convertSpToDp(context, pieChartValueText));
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);

        // Set Chart
        pieChart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_content));
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(getResources().getColor(R.color.color_widget_content));
        pieChart.setHoleRadius(pieChartHoleRadius);
        // With percent values off, each slice is labelled with its raw count.
        pieChart.setUsePercentValues(false);

        pieChart.getDescription().setEnabled(false);
        pieChart.setLogEnabled(true);

        pieChart.getLegend().setEnabled(false);

        pieChart.setTouchEnabled(false);

        // These offsets match the non-detail branch of setPaddingSize.
        pieChart.setExtraOffsets(40.0f, 30.0f, 40.0f, 30.0f);
        pieChart.setEntryLabelTextSize(UiUtils.convertSpToDp(context, pieChartLabelText));

        pieChart.invalidate();

        // The chart becomes visible only after data and styling are in place, so the user never
        // sees an unstyled chart.
        progressBar.setVisibility(View.GONE);
        pieChart.setVisibility(View.VISIBLE);
    }

    @Override
    public void getAllDeviceStatusFailed(String error) {
        // The chart itself stays hidden; only the no-data message replaces the progress bar.
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the handler's thread when the posted message is processed, and starts the
     * presenter's device-status request.
     */
    private class TestRunnable implements Runnable {

        @Override
        public void run() {
            pieChartPresenter.getAllDeviceStatus();
        }
    }
}
