/*
 * Stand-in for MPAndroidChart's CandleEntry (library served by no registry here): a point whose
 * value is the high of its period.
 */
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(float x, float high) {
        super(x, high);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
