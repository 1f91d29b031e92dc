/*
 * Chart marker that, when a point on an MPAndroidChart chart is highlighted, shows a two-line
 * label: the x value passed through the full-date formatter, then the point's value with the unit
 * appended. Candle entries show their high and other entries their y value, and the label box is
 * placed centered above the touched point.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;

@SuppressLint("ViewConstructor")
public class AreaChartHighlightMaker extends MarkerView {

    private Context context;
    private IndexAxisValueFormatter fullDateValueFormatter;
    private IndexAxisValueFormatter indexAxisValueFormatter;
    /**
     * Field initializers run after super() returns, so the marker layout is already inflated here
     * and this lookup finds its text view.
     */
    private TextView markerContent = (TextView) findViewById(R.id.marker_text);
    private String unit;

    public AreaChartHighlightMaker(Context context, int layoutResource, IndexAxisValueFormatter fullDateValueFormatter, IndexAxisValueFormatter indexAxisValueFormatter, String unit) {
        super(context, layoutResource);
        markerContent.setTextSize(14f);
        this.context = context;
        this.indexAxisValueFormatter = indexAxisValueFormatter;
        this.fullDateValueFormatter = fullDateValueFormatter;
        this.unit = unit;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        ((BasePageActivity)context).getNowFragment().isWidgetDetailsFragment();
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            markerContent.setText(String.format("%s\n%s%s", fullDateValueFormatter.getFormattedValue(e.getX(), null), ce.getHigh(), unit));
        } else {
            markerContent.setText(String.format("%s\n%s%s", fullDateValueFormatter.getFormattedValue(e.getX(), null), e.getY(), unit));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the box left by half its width and up by its full height, e.g. a 200x80 view gets
        // (-100, -80), so it sits centered just above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
