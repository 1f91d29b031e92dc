/*
 * Stand-in for MPAndroidChart's LimitLine (library served by no registry here): a horizontal line
 * at one value of the y axis, its label at the line's right end, above it.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

    /** The one place this app puts a label: right end, above the line. */
    public enum LimitLabelPosition { RIGHT_TOP }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = Color.rgb(237, 91, 91);

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float widthDp) {
        this.lineWidth = widthDp;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public void setLabelPosition(LimitLabelPosition position) {
    }
}
