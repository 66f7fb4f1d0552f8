// Stand-in for MPAndroidChart 3.0 (not served; short name c.j): YAxis with its range and granularity.
package com.github.mikephil.charting.c;

public class j extends a_2 {
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;
    private float granularity = 1f;

    /** setAxisMinimum. */
    public void c(float min) {
        axisMinimum = min;
    }

    /** setAxisMaximum. */
    public void d(float max) {
        axisMaximum = max;
    }

    /** setGranularity. */
    public void b(float granularity) {
        this.granularity = granularity;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public float getGranularity() {
        return granularity;
    }
}
