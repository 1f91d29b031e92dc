/*
 * Groups of fixed fractional guide positions (left, right, top, bottom, indicator) for three
 * widget types, split by size and by tablet or phone, portrait or landscape, plus one mutable
 * instance that carries the five values chosen for a single gauge. Every constant lies between
 * 0.01 and 0.99. The static fields are public and not final, so an assignment anywhere changes the
 * value seen by every later reader, and callers copy the one they need into an instance through
 * the setters.
 */
package com.zendavel.mobile.qrmplus.model;

public class GaugeGuidePercent {

    /**
     * Type one keeps a symmetric band around the middle: 0.25 to 0.75 leaves a span of 0.5, and
     * the indicator constant is given only for landscape.
     */
    public static float TYPE_ONE_WIDGET_GUIDE_LEFT = 0.25f;
    public static float TYPE_ONE_WIDGET_GUIDE_RIGHT = 0.75f;
    public static float TYPE_ONE_WIDGET_GUIDE_INDICATOR_LANDSCAPE = 0.30f;

    /**
     * Type two almost fills the width, 0.01 to 0.99, and its landscape indicator repeats type
     * one's 0.30.
     */
    public static float TYPE_TWO_WIDGET_GUIDE_LEFT = 0.01f;
    public static float TYPE_TWO_WIDGET_GUIDE_RIGHT = 0.99f;
    public static float TYPE_TWO_WIDGET_GUIDE_INDICATOR_LANDSCAPE = 0.30f;

    /**
     * The _MAIN left values have no matching _MAIN right, top or bottom constants, so a caller
     * pairing them must take the other edges from the non-_MAIN groups.
     */
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_TABLET_PORTRAIT_MAIN = 0.25f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_PHONE_PORTRAIT_MAIN = 0.25f;

    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_TABLET_LANDSCAPE_MAIN = 0.36f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_PHONE_LANDSCAPE_MAIN = 0.01f;

    /**
     * Size 1 pairs are mostly symmetric around 0.5: default 0.25 to 0.75, tablet landscape 0.37 to
     * 0.63 (width 0.26), phone landscape 0.40 to 0.60 (width 0.20).
     */
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1 = 0.25f;
    public static float TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE1 = 0.75f;
    public static float TYPE_THREE_WIDGET_GUIDE_TOP_SIZE1 = 0.25f;
    public static float TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE1 = 0.65f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE1 = 0.36f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_TABLET_LANDSCAPE = 0.37f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_PHONE_LANDSCAPE = 0.40f;
    public static float TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE1_TABLET_LANDSCAPE = 0.63f;
    public static float TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE1_PHONE_LANDSCAPE = 0.60f;
    public static float TYPE_THREE_WIDGET_GUIDE_TOP_SIZE1_TABLET_LANDSCAPE = 0.10f;
    public static float TYPE_THREE_WIDGET_GUIDE_TOP_SIZE1_PHONE_LANDSCAPE = 0.01f;
    public static float TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE1_TABLET_LANDSCAPE = 0.75f;
    public static float TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE1_PHONE_LANDSCAPE = 0.80f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE1_TABLET = 0.38f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE1_PHONE_LANDSCAPE = 0.20f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE1_TABLET_LANDSCAPE = 0.30f;
    /**
     * Size 2 widens the band: default 0.01 to 0.99, tablet landscape 0.20 to 0.80, phone landscape
     * 0.30 to 0.70.
     */
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2 = 0.01f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_TABLET_LANDSCAPE = 0.20f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_PHONE_LANDSCAPE = 0.30f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_TABLET_LANDSCAPE_MAIN = 0.22f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_PHONE_LANDSCAPE_MAIN = 0.01f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_TABLET_PORTRAIT_MAIN = 0.01f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_PHONE_PORTRAIT_MAIN = 0.01f;

    public static float TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE2 = 0.99f;
    public static float TYPE_THREE_WIDGET_GUIDE_TOP_SIZE2 = 0.25f;
    public static float TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE2 = 0.65f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE2 = 0.36f;
    public static float TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE2_TABLET_LANDSCAPE = 0.80f;
    public static float TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE2_PHONE_LANDSCAPE = 0.70f;
    public static float TYPE_THREE_WIDGET_GUIDE_TOP_SIZE2_TABLET_LANDSCAPE = 0.05f;
    public static float TYPE_THREE_WIDGET_GUIDE_TOP_SIZE2_PHONE_LANDSCAPE = 0.01f;
    public static float TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE2_TABLET_LANDSCAPE = 0.75f;
    public static float TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE2_PHONE_LANDSCAPE = 0.80f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE2_TABLET = 0.38f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE2_PHONE_LANDSCAPE = 0.20f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE2_TABLET_LANDSCAPE = 0.27f;

    /**
     * Size 3 uses the widest default band of the three sizes and its own landscape pairs, 0.15 to
     * 0.85 on tablet and 0.20 to 0.80 on phone; its plain indicator and its tablet indicator share
     * the value 0.41.
     */
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE3 = 0.01f;
    public static float TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE3 = 0.99f;
    public static float TYPE_THREE_WIDGET_GUIDE_TOP_SIZE3 = 0.30f;
    public static float TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE3 = 0.60f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE3 = 0.41f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE3_TABLET_LANDSCAPE = 0.15f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE3_PHONE_LANDSCAPE = 0.20f;
    public static float TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE3_MAIN = 0.10f;
    public static float TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE3_TABLET_LANDSCAPE = 0.85f;
    public static float TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE3_PHONE_LANDSCAPE = 0.80f;
    public static float TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE3_TABLET_LANDSCAPE = 0.70f;
    public static float TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE3_PHONE_LANDSCAPE = 0.80f;
    public static float TYPE_THREE_WIDGET_GUIDE_TOP_SIZE3_TABLET_LANDSCAPE = 0.10f;
    public static float TYPE_THREE_WIDGET_GUIDE_TOP_SIZE3_PHONE_LANDSCAPE = 0.01f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE3_TABLET = 0.41f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE3_PHONE_LANDSCAPE = 0.20f;
    public static float TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE3_TABLET_LANDSCAPE = 0.32f;

    /**
     * Defaults for a fresh instance: left and right both start at 0.00, while top 0.05, bottom
     * 0.75 and indicator 0.27 equal the size 2 tablet landscape constants, so a caller must set
     * left and right before using them.
     */
    private float guideLeft = 0.00f;
    private float guideRight = 0.00f;
    private float guideTop = 0.05f;
    private float guideBottom = 0.75f;
    private float guideIndicator = 0.27f;

    public float getGuideLeft() {
        return guideLeft;
    }

    /**
     * None of the setters checks its range, so values below 0, above 1, or a left greater than
     * right are stored as given.
     */
    public void setGuideLeft(float guideLeft) {
        this.guideLeft = guideLeft;
    }

    public float getGuideRight() {
        return guideRight;
    }

    public void setGuideRight(float guideRight) {
        this.guideRight = guideRight;
    }

    public float getGuideTop() {
        return guideTop;
    }

    public void setGuideTop(float guideTop) {
        this.guideTop = guideTop;
    }

    public float getGuideBottom() {
        return guideBottom;
    }

    public void setGuideBottom(float guideBottom) {
        this.guideBottom = guideBottom;
    }

    public float getGuideIndicator() {
        return guideIndicator;
    }

    public void setGuideIndicator(float guideIndicator) {
        this.guideIndicator = guideIndicator;
    }
}
