/*
 * Stand-in for MPAndroidChart's LineData (library served by no registry here): the line series
 * of a LineChart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<ILineDataSet> sets) {
        for (ILineDataSet set : sets) {
            dataSets.add((LineDataSet) set);
        }
    }
}
