/*
 * Stand-in for MPAndroidChart's Legend (library served by no registry here): one form and label
 * per data set, in a row under the chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /** Without a form, the legend draws squares. */
    public enum LegendForm { CIRCLE }

    private LegendForm form;
    private float xEntrySpace = 6f;
    private float formToTextSpace = 5f;

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setXEntrySpace(float spaceDp) {
        this.xEntrySpace = spaceDp;
    }

    public float getFormToTextSpace() {
        return formToTextSpace;
    }

    public void setFormToTextSpace(float spaceDp) {
        this.formToTextSpace = spaceDp;
    }
}
