/*
 * Builds a dial-style gauge from a layout that the superclass inflates into rootView. A PieChart
 * is drawn as a 270-degree arc, and a separate indicator view is rotated to nowAngle. Five
 * ConstraintLayout guidelines position the parts, and the chart's centre shows a styled number and
 * unit. Text passed to generateCenterSpannableText is kept so resizeCenterSpannableText can
 * rebuild it at a new scale. Guideline percentages saved by setGuidelinePercent are reapplied by
 * resetGaugePadding. Measured sizes come from one-shot pre-draw listeners and stay 0 until the
 * first draw.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.GaugeView;

import java.text.DecimalFormat;

@SuppressLint("ViewConstructor")
public class QRMGauge extends BaseChart {

    /**
     * Rotation in degrees that onAttachedToWindow reapplies to the indicator after the view has
     * been detached once; -135 is used if setNowAngle was never called.
     */
    private int nowAngle = -135;
    /**
     * Cleared on the first detach, so the initial attach leaves the indicator's rotation alone and
     * every later attach restores nowAngle.
     */
    private boolean firstCreate = true;
    private ConstraintLayout mainView;
    private PieChart pieChart;
    private ConstraintLayout indicator;
    private Guideline guidelineLeft, guidelineRight, guidelineTop, guidelineBottom, guidelineIndicator;

    private LinearLayout gaugeInfoLayout;
    private TextView gaugeViewTitle, gaugeViewInfoLower, gaugeViewInfoUpper;

    private float indicatorRatio;
    /**
     * Last values passed to setGuidelinePercent with isSave true; they stay 0 until then, and
     * resetGaugePadding reapplies them.
     */
    private float guildLineLeftPercent, guildLineRightPercent, guildLineTopPercent, guildLineBottomPercent, guildLineIndicatorPercent;
    private int gaugeWidth = 0, gaugeHeight = 0, mainViewHeight = 0;
    private String nowNumber, nowUnit;

    public QRMGauge(Context context, Widget widget, GaugeView gaugeView) {
        super(context, widget, R.layout.widget_gauge, gaugeView);
        initView();
    }

    void initView() {
        mainView = rootView.findViewById(R.id.gauge_main_layout);
        gaugeViewTitle = rootView.findViewById(R.id.gauge_view_title);
        gaugeViewInfoLower = rootView.findViewById(R.id.gauge_view_info_lower);
        gaugeViewInfoUpper = rootView.findViewById(R.id.gauge_view_info_upper);
        pieChart = rootView.findViewById(R.id.gauge_chart);
        indicator = rootView.findViewById(R.id.indicator);
        gaugeInfoLayout = rootView.findViewById(R.id.gauge_view_info_layout);
        guidelineLeft = rootView.findViewById(R.id.guideline_left);
        guidelineRight = rootView.findViewById(R.id.guideline_right);
        guidelineTop = rootView.findViewById(R.id.guideline_top);
        guidelineBottom = rootView.findViewById(R.id.guideline_bottom);
        guidelineIndicator = rootView.findViewById(R.id.guideline_indicator);
        settingGauge(pieChart);
        pieChart.invalidate();

        // One-shot listener: it removes itself before recording the height, so mainViewHeight
        // stays 0 until the first draw pass. Returning true lets that draw go ahead.
        mainView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mainView.getViewTreeObserver().removeOnPreDrawListener(this);
                mainViewHeight = mainView.getHeight();
                return true;
            }
        });
    }

    /**
     * The hole is given the same colour as the background so the ring reads as an open arc on
     * either surface.
     */
    public void setWidgetBackgroundColor(boolean is_widget_details) {
        if (is_widget_details) {
            pieChart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_details_background));
            pieChart.setHoleColor(getResources().getColor(R.color.color_widget_details_background));
            mainView.setBackgroundColor(context.getResources().getColor(R.color.color_widget_details_background));
        } else {
            pieChart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_content));
            pieChart.setHoleColor(getResources().getColor(R.color.color_widget_content));
            mainView.setBackgroundColor(getResources().getColor(R.color.color_widget_content));
        }
    }

    private void settingGauge(PieChart chart) {
        chart.setBackgroundColor(context.getResources().getColor(R.color.color_widget_content));

        // draw center (inner circle) in pie chart or not
        chart.setDrawHoleEnabled(true);
        chart.setDrawEntryLabels(false);

        chart.setHoleColor(getResources().getColor(R.color.color_widget_content));
        // gaugeHoleRadius is not declared in this class, so it comes from the superclass.
        chart.setHoleRadius(gaugeHoleRadius);

        // set whether to show data as percent and draw a percent-sign or not
        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);

        // enbale or disable the log tag
        chart.setLogEnabled(true);

        // hide legend
        chart.getLegend().setEnabled(false);

        // set maximum and starting angle of the pie chart
        chart.setMaxAngle(270f);
        // MPAndroidChart measures angles clockwise from the 3 o'clock position. Starting at 135
        // with a 270-degree sweep runs from lower-left to lower-right and leaves a 90-degree gap
        // at the bottom.
        chart.setRotationAngle(135f);

        // disable touch gesture
        chart.setTouchEnabled(false);
    }

    /**
     * Each value is a fraction of the parent's size, for example 0.25 for a quarter. The layout
     * params must be set again for the new guidePercent to take effect.
     */
    public void setGuidelinePercent(float leftPercent, float rightPercent, float topPercent, float bottomPercent, float indicatorPercent, boolean isSave) {
        ConstraintLayout.LayoutParams paramLeft = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
        ConstraintLayout.LayoutParams paramRight = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();
        ConstraintLayout.LayoutParams paramTop = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        ConstraintLayout.LayoutParams paramBottom = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();
        ConstraintLayout.LayoutParams paramIndicator = (ConstraintLayout.LayoutParams) guidelineIndicator.getLayoutParams();
        paramLeft.guidePercent = leftPercent;
        paramRight.guidePercent = rightPercent;
        paramTop.guidePercent = topPercent;
        paramBottom.guidePercent = bottomPercent;
        paramIndicator.guidePercent = indicatorPercent;
        guidelineLeft.setLayoutParams(paramLeft);
        guidelineRight.setLayoutParams(paramRight);
        guidelineTop.setLayoutParams(paramTop);
        guidelineBottom.setLayoutParams(paramBottom);
        guidelineIndicator.setLayoutParams(paramIndicator);
        // Passing isSave false applies a temporary layout and keeps the stored baseline unchanged;
        // resetGaugePadding depends on this.
        if (isSave) {
            guildLineLeftPercent = leftPercent;
            guildLineRightPercent = rightPercent;
            guildLineTopPercent = topPercent;
            guildLineBottomPercent = bottomPercent;
            guildLineIndicatorPercent = indicatorPercent;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!firstCreate) {
            indicator.setRotation(nowAngle);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        firstCreate = false;
    }

    public PieChart getPieChart() {
        return pieChart;
    }

    public ConstraintLayout getIndicator() {
        return indicator;
    }

    public void setInfoText(String lowerText, String upperText) {
        gaugeViewInfoLower.setText(lowerText);
        gaugeViewInfoUpper.setText(upperText);
    }

    public int getNowAngle() {
        return nowAngle;
    }

    public void setNowAngle(int nowAngle) {
        this.nowAngle = nowAngle;
    }

    public int getGaugeWidth() {
        return gaugeWidth;
    }

    public int getGaugeHeight() {
        return gaugeHeight;
    }

    public TextView getGaugeViewTitle() {
        return gaugeViewTitle;
    }

    public float getIndicatorRatio() {
        return indicatorRatio;
    }

    public int getMainViewHeight() {
        return mainViewHeight;
    }

    public TextView getGaugeViewInfoLower() {
        return gaugeViewInfoLower;
    }

    public TextView getGaugeViewInfoUpper() {
        return gaugeViewInfoUpper;
    }

    /**
     * Index 0 sets the CPU title, 1 memory and 2 disk. Any other value leaves the current title as
     * it is.
     */
    public void setPerformanceMonitorTitle(int sectionType) {
        switch (sectionType) {
            case 0:
                gaugeViewTitle.setText(context.getString(R.string.cpu));
                break;
            case 1:
                gaugeViewTitle.setText(context.getString(R.string.memory));
                break;
            case 2:
                gaugeViewTitle.setText(context.getString(R.string.disk));
                break;
        }
    }

    /**
     * Both arguments must be non-null, and number must parse as a float or Float.valueOf throws.
     * The inputs are stored so they can be rebuilt later. For example, number "12.50000" with unit
     * "%" and ratio 1 gives "12.5 %". The number is drawn light at 1.5x, and the space plus unit
     * are drawn at 1x.
     */
    public SpannableString generateCenterSpannableText(String number, String unit, float ratio) {
        // Only this exact unit string is swapped for its localized resource; every other unit is
        // shown as given.
        if (unit.equals("degrees C")) {
            unit = context.getString(R.string.degrees_c);
        }
        this.nowNumber = number;
        this.nowUnit = unit;
        // The "#.###" pattern keeps at most three decimals and drops trailing zeros, so "7.0"
        // becomes "7".
        String gaugeString = new DecimalFormat("#.###").format(Float.valueOf(number));
        SpannableString s = new SpannableString(gaugeString + " " + unit);
        s.setSpan(new RelativeSizeSpan(1.5f * ratio), 0, gaugeString.length(), 0);
        s.setSpan(new TypefaceSpan("sans-serif-light"), 0, gaugeString.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, gaugeString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The unit span starts at the end of the number, so the separating space takes the unit's
        // size and font.
        s.setSpan(new RelativeSizeSpan(1f * ratio), gaugeString.length(), s.length(), 0);
        s.setSpan(new TypefaceSpan("sans-serif"), gaugeString.length(), s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), gaugeString.length(), s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return s;
    }

    /**
     * generateCenterSpannableText must have run first. Otherwise nowNumber is null and parsing it
     * throws.
     */
    public void resizeCenterSpannableText(float ratio) {
        pieChart.setCenterText(generateCenterSpannableText(nowNumber, nowUnit, ratio));
    }

    /**
     * The sizes are read on the next pre-draw, once the chart has been laid out; the listener
     * removes itself so this runs only once.
     */
    public void setInfoPadding(PieChart pieChart) {
        pieChart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                pieChart.getViewTreeObserver().removeOnPreDrawListener(this);
                gaugeHeight = pieChart.getHeight();
                gaugeWidth = pieChart.getWidth();
                // The cast applies before the division. For example, a converted width of 301.7
                // becomes 301, then 150 of right padding here and 130 of left padding on the upper
                // label.
                gaugeViewInfoLower.setPadding(0, 0, (int) UiUtils.covertPixelToDp(context, gaugeWidth) / 2, 0);
                gaugeViewInfoUpper.setPadding((int) UiUtils.covertPixelToDp(context, gaugeWidth) / 2 - 20, 0, 0, 0);
                return true;
            }
        });
    }

    /**
     * setGuidelinePercent must have been called with isSave true first, or every guideline is set
     * to 0. The padding is measured again on the next draw.
     */
    public void resetGaugePadding() {
        this.setGuidelinePercent(guildLineLeftPercent, guildLineRightPercent, guildLineTopPercent, guildLineBottomPercent, guildLineIndicatorPercent, false);
        setInfoPadding(pieChart);
    }
}
