// Stand-in for MPAndroidChart 3.0 (not served; short name j.e): MPPointF, a point offset.
package com.github.mikephil.charting.j;

public class e {
    public float x;
    public float y;

    public e(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
