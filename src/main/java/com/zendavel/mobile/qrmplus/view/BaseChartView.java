/*
 * Shared parent of the area, bar, gauge and pie chart view contracts; it only exposes the
 * MPAndroidChart Chart.
 */
package com.zendavel.mobile.qrmplus.view;

import com.github.mikephil.charting.charts.Chart;

public interface BaseChartView {
    Chart getChart();
}
