/*
 * Stand-in for MPAndroidChart's YAxis (library served by no registry here): a vertical axis whose
 * automatic range leaves 10% space above and below the data unless told otherwise.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public YAxis() {
        spaceTop = 10f;
        spaceBottom = 10f;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}
