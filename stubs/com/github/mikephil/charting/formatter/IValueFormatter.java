/*
 * Stand-in for MPAndroidChart's IValueFormatter (library served by no registry here): turns an
 * entry's value into the text drawn beside it.
 */
package com.github.mikephil.charting.formatter;

public interface IValueFormatter {

    String getFormattedValue(float value);
}
