/*
 * Stand-in for MPAndroidChart's PieData (library served by no registry here): the one data set of
 * a PieChart.
 */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet set) {
        dataSets.add(set);
    }

    public PieDataSet getDataSet() {
        return dataSets.get(0);
    }
}
