/*
 * Stand-in for MPAndroidChart's Chart (com.github.PhilJay:MPAndroidChart is served by no registry
 * here): the View the line, bar and pie charts share. It keeps the data, description, legend,
 * marker and extra offsets, and draws the legend and description around what a subclass draws.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * The view's draw cycle runs here. With no data it only shows the notice text. Otherwise onDraw
 * sets content from the dp offsets, less one legend row when the legend is on. It then has the
 * subclass draw inside content, and draws the legend and description over the result. Subclasses
 * and drawLegend share the paint and textPaint fields.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    protected MarkerView marker;
    protected boolean touchEnabled = true;
    private final float[] extraOffsets = new float[4];
    /** Area left for the chart itself once offsets and legend are taken off. */
    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /**
     * This only asks for a redraw. The library's version recomputes the data ranges, legend and
     * offsets instead.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** Extra space in dp around the chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** This stand-in writes no log. */
    public void setLogEnabled(boolean enabled) {
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Draws the data inside content; subclasses may take axis room from content first. */
    protected abstract void drawChart(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float legendHeight = legend.isEnabled() ? dp(legend.getTextSize()) + dp(10f) : 0f;
        content.set(dp(extraOffsets[0]), dp(extraOffsets[1]),
                getWidth() - dp(extraOffsets[2]), getHeight() - dp(extraOffsets[3]) - legendHeight);
        drawChart(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas, getHeight() - dp(extraOffsets[3]) - dp(5f));
        }
        drawDescription(canvas);
    }

    /** One form in the set's colour and its label per data set with a label, left to right. */
    private void drawLegend(Canvas canvas, float baseline) {
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(legend.getTextColor());
        float form = dp(8f);
        float x = dp(extraOffsets[0]) + dp(5f);
        float centreY = baseline - textPaint.getTextSize() / 3f;
        // Each labelled data set gives one legend entry here. For a pie chart the library lists
        // each slice instead, with its own colour and label.
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(0));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2f, centreY, form / 2f, paint);
            } else {
                canvas.drawRect(x, centreY - form / 2f, x + form, centreY + form / 2f, paint);
            }
            x += form + dp(legend.getFormToTextSpace());
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + dp(legend.getXEntrySpace());
        }
    }

    private void drawDescription(Canvas canvas) {
        String text = description.getText();
        if (!description.isEnabled() || text == null || text.isEmpty()) {
            return;
        }
        textPaint.setTextSize(dp(description.getTextSize()));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(description.getTextColor());
        MPPointF position = description.getPosition();
        if (position != null) {
            canvas.drawText(text, position.x, position.y, textPaint);
        } else {
            canvas.drawText(text, getWidth() - dp(extraOffsets[2]) - dp(5f), getHeight() - dp(extraOffsets[3]) - dp(5f), textPaint);
        }
    }
}
