/*
 * Stand-in for MPAndroidChart's DefaultValueFormatter (library served by no registry here): values
 * with grouped thousands and a fixed number of decimals, e.g. 3 for 3.0 with 0 digits.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class DefaultValueFormatter implements IValueFormatter {

    private final DecimalFormat format;

    public DefaultValueFormatter(int digits) {
        format = pattern(digits);
    }

    static DecimalFormat pattern(int digits) {
        StringBuilder b = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < digits; i++) {
            b.append(i == 0 ? ".0" : "0");
        }
        return new DecimalFormat(b.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
