/*
 * Stand-in for MPAndroidChart's AxisBase (library served by no registry here): an axis with its
 * range (set or taken from the data), label step, formatter, grid and limit lines.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    private static final int LABEL_COUNT = 6;

    private IAxisValueFormatter valueFormatter = new DefaultAxisValueFormatter(1);
    private Float customMin;
    private Float customMax;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean centerAxisLabels;
    private boolean drawGridLines = true;
    private float[] gridDash;
    private boolean drawAxisLine = true;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean limitLinesBehindData;
    protected float spaceTop;
    protected float spaceBottom;
    private float min;
    private float max;

    /** Lower end of the range worked out by calculate. */
    public float getAxisMinimum() { return min; }
    /** Upper end of the range worked out by calculate. */
    public float getAxisMaximum() { return max; }

    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }
    public void setAxisMinimum(float min) { customMin = min; }
    public void setAxisMaximum(float max) { customMax = max; }
    public void resetAxisMaximum() { customMax = null; }
    public void setGranularity(float granularity) { this.granularity = granularity; granularityEnabled = true; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public boolean isCenterAxisLabelsEnabled() { return centerAxisLabels; }
    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public float[] getGridDash() { return gridDash; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDash = new float[]{lineLength, spaceLength, phase}; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public List<LimitLine> getLimitLines() { return limitLines; }
    public void addLimitLine(LimitLine line) { limitLines.add(line); }
    public void removeAllLimitLines() { limitLines.clear(); }
    public boolean isDrawLimitLinesBehindDataEnabled() { return limitLinesBehindData; }
    public void setDrawLimitLinesBehindData(boolean enabled) { limitLinesBehindData = enabled; }

    /**
     * A set minimum or maximum wins; otherwise the data bound plus the top or bottom space, in
     * percent of the data range. An empty range is widened by 1 on each side.
     */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin == dataMax) {
            dataMin -= 1f;
            dataMax += 1f;
        }
        float range = dataMax - dataMin;
        min = customMin != null ? customMin : dataMin - range / 100f * spaceBottom;
        max = customMax != null ? customMax : dataMax + range / 100f * spaceTop;
    }

    /**
     * Values that get a label: about six over the range, the step rounded to one significant
     * digit (above 5 it becomes the next power of ten) and never below the granularity when that
     * is on. For example 0..100 gives 0, 20, 40, 60, 80, 100.
     */
    public List<Float> getLabelValues() {
        List<Float> values = new ArrayList<>();
        float range = max - min;
        if (range <= 0) {
            return values;
        }
        double interval = roundToSignificant(range / LABEL_COUNT);
        if (granularityEnabled && interval < granularity) {
            interval = granularity;
        }
        double magnitude = roundToSignificant(Math.pow(10, (int) Math.log10(interval)));
        if ((int) (interval / magnitude) > 5) {
            interval = Math.floor(10 * magnitude);
        }
        for (double v = Math.ceil(min / interval) * interval; v <= max + interval * 1e-4; v += interval) {
            values.add((float) v);
        }
        return values;
    }

    private static double roundToSignificant(double n) {
        if (n == 0 || Double.isInfinite(n) || Double.isNaN(n)) {
            return n;
        }
        double magnitude = Math.pow(10, 1 - (int) Math.ceil(Math.log10(Math.abs(n))));
        return Math.round(n * magnitude) / magnitude;
    }
}
