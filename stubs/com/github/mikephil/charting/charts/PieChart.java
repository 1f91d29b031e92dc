/*
 * Stand-in for MPAndroidChart's PieChart (library served by no registry here): slices in
 * proportion to their values over maxAngle degrees (clockwise from rotationAngle, 0 = 3 o'clock),
 * a gap of sliceSpace between them, the hole with its centre text, and the entry labels and
 * values inside the slices or outside on a two-part line.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * drawChart adds up the values and fits the pie into the smaller side of content. It draws the
 * slices, then the hole and the centre text. It then goes round the slices a second time for their
 * texts, so no later slice covers an earlier slice's label.
 */
public class PieChart extends Chart<PieData> {

    private CharSequence centerText;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private boolean drawEntryLabels = true;
    private float entryLabelTextSize = 13f;
    private float maxAngle = 360f;
    private float rotationAngle = 270f;
    private boolean usePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) { centerText = text; invalidate(); }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColor(int color) { holeColor = color; invalidate(); }
    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    public void setEntryLabelTextSize(float sizeDp) { entryLabelTextSize = sizeDp; }
    public void setMaxAngle(float degrees) { maxAngle = degrees; }
    public void setRotationAngle(float degrees) { rotationAngle = degrees; }
    /** True draws each value as its percent of the total. */
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> values = set.getValues();
        float total = 0f;
        for (PieEntry e : values) {
            total += e.getY();
        }
        float cx = content.centerX();
        float cy = content.centerY();
        float r = Math.min(content.width(), content.height()) / 2f;
        float holeR = drawHole ? r * holeRadius / 100f : 0f;
        RectF box = new RectF(cx - r, cy - r, cx + r, cy + r);
        float gap = r > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / r) : 0f;
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < values.size(); i++) {
            float sweep = total == 0 ? 0 : values.get(i).getY() / total * maxAngle;
            if (sweep > gap) {
                paint.setColor(set.getColor(i));
                canvas.drawArc(box, angle + gap / 2f, sweep - gap, true, paint);
            }
            angle += sweep;
        }
        // Only the hole is drawn here. By default the library also draws a half-transparent white
        // ring around the hole, out to 55% of the radius.
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeR, paint);
        }
        drawCenterText(canvas, cx, cy, holeR > 0 ? holeR : r);
        angle = rotationAngle;
        for (int i = 0; i < values.size(); i++) {
            float sweep = total == 0 ? 0 : values.get(i).getY() / total * maxAngle;
            drawEntryText(canvas, set, values.get(i), total, Math.toRadians(angle + sweep / 2f), cx, cy, r, holeR);
            angle += sweep;
        }
    }

    private void drawCenterText(Canvas canvas, float cx, float cy, float radius) {
        if (centerText == null || centerText.length() == 0) {
            return;
        }
        TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setTextSize(dp(12f));
        centerPaint.setColor(Color.BLACK);
        int width = Math.max(1, (int) (radius * 2f * 0.8f));
        StaticLayout layout = new StaticLayout(centerText, centerPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        int save = canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * The value (through the data's formatter) with the entry label under it: in the middle of
     * the ring, or, when the set says OUTSIDE_SLICE, beyond the pie at the end of a line from the
     * slice whose two parts are the set's fractions of that middle radius.
     */
    private void drawEntryText(Canvas canvas, PieDataSet set, PieEntry e, float total, double mid,
                               float cx, float cy, float r, float holeR) {
        float number = usePercentValues && total != 0 ? e.getY() / total * 100f : e.getY();
        String value = set.isDrawValuesEnabled() ? data.getValueFormatter().getFormattedValue(number) : null;
        String label = drawEntryLabels ? e.getLabel() : null;
        if (value == null && label == null) {
            return;
        }
        float cos = (float) Math.cos(mid);
        float sin = (float) Math.sin(mid);
        float labelR = holeR > 0 ? (r + holeR) / 2f : r * 0.64f;
        float x = cx + cos * labelR;
        float y = cy + sin * labelR;
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
            float r0 = holeR + (r - holeR) * 0.75f;
            float r1 = labelR * (1f + set.getValueLinePart1Length());
            x = cx + cos * r1;
            y = cy + sin * r1;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1f));
            paint.setColor(set.getValueLineColor());
            canvas.drawLine(cx + cos * r0, cy + sin * r0, x, y, paint);
            float x2 = x + Math.signum(cos) * labelR * set.getValueLinePart2Length() * Math.abs(sin);
            canvas.drawLine(x, y, x2, y, paint);
            x = x2 + Math.signum(cos) * dp(3f);
            textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        }
        if (value != null) {
            textPaint.setTextSize(dp(data.getValueTextSize()));
            textPaint.setColor(data.getValueTextColor());
            canvas.drawText(value, x, y, textPaint);
            y += textPaint.getTextSize();
        }
        if (label != null) {
            textPaint.setTextSize(dp(entryLabelTextSize));
            textPaint.setColor(Color.WHITE);
            canvas.drawText(label, x, y, textPaint);
        }
    }
}
