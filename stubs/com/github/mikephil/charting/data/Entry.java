/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting; the library is served by no
 * registry here): one point of a chart, with an optional object the app attaches to it.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y) {
        this(x, y, null);
    }

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    /** The object given to the constructor, as a marker reads it back. */
    public Object getData() {
        return data;
    }
}
