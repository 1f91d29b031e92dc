/*
 * Stand-in for MPAndroidChart's BarChart (library served by no registry here): each entry as a bar
 * of the data's bar width centred on its x, from the base value to its y, in its set's colour;
 * grouped side by side by groupBars. The selected bar is overlaid in the highlight colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return data;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** Moves the entries into groups (see BarData.groupBars) and redraws. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    /** Bars reach half their width past the first and last x. */
    @Override
    protected float[] xDataRange(float[] bounds) {
        float half = data.getBarWidth() / 2f;
        return new float[]{bounds[0] - half, bounds[1] + half};
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left(e), content.top, right(e), content.bottom, paint);
                }
                paint.setColor(set.getColor(0));
                drawBar(canvas, e);
            }
        }
    }

    private float left(Entry e) {
        return px(e.getX() - data.getBarWidth() / 2f);
    }

    private float right(Entry e) {
        return px(e.getX() + data.getBarWidth() / 2f);
    }

    private void drawBar(Canvas canvas, Entry e) {
        canvas.drawRect(left(e), py(Math.max(e.getY(), base())), right(e), py(Math.min(e.getY(), base())), paint);
    }

    @Override
    protected void drawHighlight(Canvas canvas, DataSet<? extends Entry> set, Entry e) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getHighLightColor());
        paint.setAlpha(120);
        drawBar(canvas, e);
        paint.setAlpha(255);
    }
}
