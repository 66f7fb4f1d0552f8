// Stand-in for MPAndroidChart 3.0 (not served; short name d.i): Entry, an x/y point.
package com.github.mikephil.charting.d;

public class i {
    private final float x;
    private final float y;

    public i(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** getY. */
    public float b() {
        return y;
    }

    /** getX. */
    public float i() {
        return x;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
