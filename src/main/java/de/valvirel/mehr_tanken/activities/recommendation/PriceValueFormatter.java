/*
 * Formats axis values with two fixed decimals and grouping, so 1.5 gives "1.50" in the default
 * locale's separators.
 */
package de.valvirel.mehr_tanken.activities.recommendation;

import com.github.mikephil.charting.e.d_2;

import java.text.DecimalFormat;

class PriceValueFormatter implements d_2 {
    private DecimalFormat decimalFormat;

    public PriceValueFormatter() {
        decimalFormat = new DecimalFormat("###,###,##0.00");
    }

    @Override
    public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
        return decimalFormat.format(value);
    }
}
