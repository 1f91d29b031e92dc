/*
 * Stand-in for MPAndroidChart's ILineDataSet (library served by no registry here): the interface
 * of a line series, with the one member the app calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {

    void setLabel(String label);
}
