/*
 * Stand-in for MPAndroidChart's XAxis (library served by no registry here): the horizontal axis,
 * drawn at the top unless set to the bottom.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
