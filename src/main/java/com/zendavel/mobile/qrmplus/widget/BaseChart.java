/*
 * Abstract base for the chart widgets: each instance inflates the given layout into itself, keeps
 * the Widget model it displays, and holds shared sizing constants for pie, bar, area and gauge
 * charts. A BaseChartView must be set through setBaseChartView before getChart is called. The
 * widget getters forward straight to the Widget model. The helpers turn screen height into a
 * description offset, numeric strings into short decimals, and gauge values into needle angles.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.BaseChartView;
import com.zendavel.mobile.qrmplus.view.GaugeView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class BaseChart extends ConstraintLayout implements AppConstants {
    Context context;
    LayoutInflater layoutInflater;
    Widget widget;
    BaseChartView baseChartView;
    View rootView;
    float pieChartSliceSpace = 2f;
    float pieChartHoleRadius = 70f;
    float pieChartLabelText = 12f;
    float pieChartValueText = 20f;
    float barChartLegendText = 11f;
    float barChartLegendTextForTablet = 15f;
    float barChartLegendSpace = 20f;
    float barChartLegendFormToText = 6f;
    float barChartDescriptionText = 12f;
    float barChartXText = 10f;
    float barChartXTextM = 9f;
    float barChartXTextL = 8f;
    float barChartXTextForTablet = 15f;
    float barChartYTop = 8f;
    float barChartYText = 10f;
    int barChartTitle = 14;

    int mediumLength = 38;
    int largeLength = 45;

    int areaChartTitle = 14;
    float gaugeHoleRadius = 78f;

    boolean isDetailNow = false;

    public BaseChart(Context context, Widget widget, int layoutID) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated views become children of this layout, and inflate
        // returns this layout itself.
        rootView = layoutInflater.inflate(layoutID, this, true);
        this.widget = widget;
    }

    GaugeView gaugeView;
    public BaseChart(Context context, Widget widget, int layoutID, GaugeView gaugeView) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        rootView = layoutInflater.inflate(layoutID, this, true);
        this.widget = widget;
        this.gaugeView = gaugeView;
    }

    public void setBaseChartView(BaseChartView baseChartView) {
        this.baseChartView = baseChartView;
    }

    public Chart getChart() {
        return baseChartView.getChart();
    }

    /**
     * The context must be an Activity for the cast. Chart type 2 gets a slightly larger share of
     * screen height: on a display 1920 pixels high that is 64 pixels, against 60 for other types.
     */
    public int getDescriptionOffset(Context context, int chartType) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (chartType == 2) {
            return (displayMetrics.heightPixels / 30);
        } else {
            return (displayMetrics.heightPixels / 32);
        }
    }

    public String getWidgetHostName() {
        return widget.getWidgetHostName();
    }

    public String getWidgetAllHostName() {
        return widget.getWidgetAllHostName();
    }

    public String getWidgetDeviceID(int index) {
        return widget.getWidgetDeviceID(index);
    }

    public String getWidgetDeviceMark() {
        return widget.getWidgetDeviceMark();
    }

    public String getWidgetMetric() {
        return widget.getWidgetMetric();
    }

    public String getWidgetPollingType() {
        return widget.getWidgetPollingType();
    }

    public String getWidgetSubMetricName() {
        return widget.getSubMetricName();
    }

    public String getWidgetSubMetric() {
        return widget.getWidgetSubMetric();
    }

    public String getWidgetDeviceType() {
        return widget.getWidgetDeviceType();
    }

    public String getWidgetSensorID(String subMetricID) {
        return widget.getWidgetSensorID(subMetricID);
    }

    public boolean isDetailNow() {
        return isDetailNow;
    }

    public void setDetailNow(boolean detailNow) {
        isDetailNow = detailNow;
    }

    /**
     * Keeps at most three decimals and drops trailing zeros, e.g. "12.34567" becomes "12.346" and
     * "5.0" becomes "5"; text that is not a number makes Double.valueOf throw.
     */
    public String convertFloatToInt(String value) {
        return new DecimalFormat("#.###").format(Double.valueOf(value));
    }

    /**
     * Sums the character counts of all x labels, e.g. "Mon" and "Tues" give 7; an empty list gives
     * 0.
     */
    public int getXValueLength(ArrayList<String> xValurs) {
        int length = 0;
        for (String xVal : xValurs) {
            length = length + xVal.length();
        }
        return length;
    }

    /**
     * Maps a 0 to 100 value onto a 270-degree sweep from -135 to 135, with 50 at 0 and 2.7 degrees
     * per unit: 25 gives (int) 67.5 - 135 = -68 and 75 gives 67. This form does not clamp its
     * input.
     */
    public int valueToAngle(float value) {
        if (value == 50.0f) {
            return 0;
        } else if (value < 50.0f) {
            int angle = (int) (value * 2.7f);
            return (angle - 135);
        } else {
            return (int) ((value - 50.0f) * 2.7f);
        }
    }

    /**
     * Same sweep for any range after clamping into [min, max]; mapGenerator is value units per
     * degree. With min 0 and max 200, middle is 100 and mapGenerator about 0.74, so 50 gives 67 -
     * 135 = -68 and 150 gives 67. When min equals max the clamped value equals middle, so 0 is
     * returned before the zero mapGenerator is divided by.
     */
    public int valueToAngle(float value, float min, float max) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        float middle = (max + min) / 2;
        float mapGenerator = (max - min) / 270;

        if (value == middle) {
            return 0;
        } else if (value < middle) {
            int angle = (int) ((value - min) / mapGenerator);
            return (angle - 135);
        } else {
            return (int) ((value - middle) / mapGenerator);
        }
    }
}
