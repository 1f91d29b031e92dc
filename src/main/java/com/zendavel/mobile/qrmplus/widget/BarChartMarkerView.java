/*
 * MPAndroidChart marker for highlighted bars. It writes the MultiMonitor attached to the bar's
 * entry into one TextView, then places itself centred above the touched point.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;

/**
 * Marker of the multiple-device bar chart: the device IP, then the metric of the bar (the
 * MultiMonitor tag) and its value.
 */
@SuppressLint("ViewConstructor")
public class BarChartMarkerView extends MarkerView {

    private TextView markerContent;

    public BarChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerContent = (TextView) findViewById(R.id.marker_text);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Each bar entry must carry a MultiMonitor as its data object for this cast.
        MultiMonitor multiMonitor = (MultiMonitor) e.getData();
        // The float value is followed by a literal percent sign, so a value of 42.5 shows as
        // "42.5%" on the line after the IP.
        markerContent.setText(String.format("%s\n%s: %s%%", multiMonitor.getDeviceIP(), multiMonitor.getTag(), e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A negative half width centres the marker horizontally on the point, and a negative full
        // height lifts it so it sits above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
