/*
 * Stand-in for MPAndroidChart's BarLineChartBase (library served by no registry here): what the
 * line and bar charts share, i.e. an x axis, a left and a right y axis with labels, grid and limit
 * lines, values above the entries, and tap-to-select with the marker. It has no zoom or drag.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private Highlight highlight;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** The chart always shows its whole range: zoom, drag and pinch are not part of this stand-in. */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Pixel x of an x value inside content. */
    protected float px(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return content.left + (range == 0 ? 0 : (x - xAxis.getAxisMinimum()) / range * content.width());
    }

    /** Pixel y of a value on the left axis. */
    protected float py(float y) {
        float range = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        return content.bottom - (range == 0 ? 0 : (y - axisLeft.getAxisMinimum()) / range * content.height());
    }

    /** Value bars and fills start from: 0, or the nearer end of the y range when 0 is outside. */
    protected float base() {
        return Math.max(axisLeft.getAxisMinimum(), Math.min(0f, axisLeft.getAxisMaximum()));
    }

    /** Minimum and maximum x the data spans, as the x axis takes them. */
    protected float[] xDataRange(float[] bounds) {
        return new float[]{bounds[0], bounds[1]};
    }

    protected abstract void drawData(Canvas canvas);

    /** Marks the selected entry of set. */
    protected abstract void drawHighlight(Canvas canvas, DataSet<? extends Entry> set, Entry e);

    @Override
    protected void drawChart(Canvas canvas) {
        float[] bounds = data.getBounds();
        float[] xRange = xDataRange(bounds);
        xAxis.calculate(xRange[0], xRange[1]);
        axisLeft.calculate(bounds[2], bounds[3]);
        // The right axis takes the same y range as the left, and py places every entry on the left
        // axis only; MPAndroidChart gives each y axis the range of the data sets that depend on it
        // and places each set on its own axis.
        axisRight.calculate(bounds[2], bounds[3]);
        float minOffset = dp(10f);
        content.left += minOffset + (axisLeft.isEnabled() ? labelWidth(axisLeft) + dp(5f) : 0f);
        content.right -= minOffset + (axisRight.isEnabled() ? labelWidth(axisRight) + dp(5f) : 0f);
        float xLabels = xAxis.isEnabled() ? dp(xAxis.getTextSize()) + dp(5f) : 0f;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        content.top += minOffset + (xBottom ? 0f : xLabels);
        content.bottom -= minOffset + (xBottom ? xLabels : 0f);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawGrid(canvas);
        if (axisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }
        int save = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restoreToCount(save);
        drawValues(canvas);
        if (!axisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }
        drawAxisLabels(canvas, xBottom);
        drawSelection(canvas);
    }

    private float labelWidth(YAxis axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float v : axis.getLabelValues()) {
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getFormattedValue(v, axis)));
        }
        return width;
    }

    /** Label positions of the x axis: the values themselves, or half a step on when centred. */
    private float xLabelPosition(List<Float> values, int i) {
        float v = values.get(i);
        if (!xAxis.isCenterAxisLabelsEnabled()) {
            return v;
        }
        float step = values.size() > 1 ? values.get(1) - values.get(0) : 1f;
        return v + step / 2f;
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1f));
        // Grid lines come only from the left and x axes, so a right axis with grid lines enabled
        // draws none here, whereas MPAndroidChart draws them for the right axis as well.
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            float[] dash = axisLeft.getGridDash();
            paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
            for (float v : axisLeft.getLabelValues()) {
                canvas.drawLine(content.left, py(v), content.right, py(v), paint);
            }
            paint.setPathEffect(null);
        }
        List<Float> xValues = xAxis.getLabelValues();
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            float[] dash = xAxis.getGridDash();
            paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
            for (int i = 0; i < xValues.size(); i++) {
                float x = px(xLabelPosition(xValues, i));
                if (x <= content.right) {
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
            }
            paint.setPathEffect(null);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
    }

    private void drawLimitLines(Canvas canvas) {
        textPaint.setTextSize(dp(10f));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Only the left axis's limit lines are drawn, and the left axis's behind-data flag places
        // all of them; MPAndroidChart also draws the limit lines added to the x axis and the right
        // axis, each by its own axis's flag.
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = py(line.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(dp(line.getLineWidth()));
            canvas.drawLine(content.left, y, content.right, y, paint);
            if (line.getLabel() != null && !line.getLabel().isEmpty()) {
                textPaint.setColor(line.getLineColor());
                canvas.drawText(line.getLabel(), content.right - dp(4f), y - dp(4f), textPaint);
            }
        }
    }

    /** Values with the data's formatter above each entry of the sets that draw values. */
    private void drawValues(Canvas canvas) {
        textPaint.setTextSize(dp(data.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(data.getValueTextColor());
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (Entry e : set.getValues()) {
                float x = px(e.getX());
                if (x >= content.left && x <= content.right) {
                    canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY()), x, py(e.getY()) - dp(4f), textPaint);
                }
            }
        }
    }

    private void drawAxisLabels(Canvas canvas, boolean xBottom) {
        drawYLabels(canvas, axisLeft, content.left - dp(5f), Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, content.right + dp(5f), Paint.Align.LEFT);
        if (!xAxis.isEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(xAxis.getTextColor());
        float y = xBottom ? content.bottom + dp(4f) + textPaint.getTextSize() : content.top - dp(4f);
        List<Float> values = xAxis.getLabelValues();
        for (int i = 0; i < values.size(); i++) {
            float x = px(xLabelPosition(values, i));
            if (x >= content.left - 1 && x <= content.right + 1) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(values.get(i), xAxis), x, y, textPaint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setTextAlign(align);
        textPaint.setColor(axis.getTextColor());
        for (float v : axis.getLabelValues()) {
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v, axis), x, py(v) + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    /** The selected entry, if it is still in its data set, gets its mark and the marker. */
    private void drawSelection(Canvas canvas) {
        DataSet<? extends Entry> set = highlight == null ? null : data.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return;
        }
        for (Entry e : set.getValues()) {
            if (e.getX() == highlight.getX()) {
                drawHighlight(canvas, set, e);
                if (marker != null) {
                    marker.refreshContent(e, highlight);
                    marker.draw(canvas, px(e.getX()), py(e.getY()));
                }
                return;
            }
        }
    }

    /**
     * A touch selects the entry nearest to it (by x, then by y) among the sets that allow it;
     * touching the selected entry again clears the selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            Highlight nearest = null;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < data.getDataSets().size(); i++) {
                DataSet<? extends Entry> set = data.getDataSets().get(i);
                for (Entry e : set.getValues()) {
                    float distance = Math.abs(px(e.getX()) - event.getX()) * 1000f + Math.abs(py(e.getY()) - event.getY());
                    if (set.isHighlightEnabled() && distance < best) {
                        best = distance;
                        nearest = new Highlight(e.getX(), i);
                    }
                }
            }
            boolean same = nearest != null && highlight != null && nearest.getX() == highlight.getX()
                    && nearest.getDataSetIndex() == highlight.getDataSetIndex();
            highlight = action == MotionEvent.ACTION_DOWN && same ? null : nearest;
            invalidate();
        }
        return true;
    }
}
