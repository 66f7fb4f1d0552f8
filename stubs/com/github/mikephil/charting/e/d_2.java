// Stand-in for MPAndroidChart 3.0 (not served; short name e.d_2): IAxisValueFormatter.
package com.github.mikephil.charting.e;

public interface d_2 {
    /** getFormattedValue. */
    String a(float value, com.github.mikephil.charting.c.a_2 axis);
}
