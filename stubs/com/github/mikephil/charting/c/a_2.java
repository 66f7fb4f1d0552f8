// Stand-in for MPAndroidChart 3.0 (not served; short names as the app calls them): AxisBase. The switches a, b
// and c are kept by their short names; what they switch (grid lines, axis line, labels) is not drawn here.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.e.d_2;

public abstract class a_2 extends b_2 {
    private boolean switchA = true;
    private boolean switchB = true;
    private boolean switchC = true;
    private d_2 valueFormatter;
    private float lineWidth = 1f;
    private int color = 0xff808080;

    public void a(boolean value) {
        switchA = value;
    }

    public void b(boolean value) {
        switchB = value;
    }

    public void c(boolean value) {
        switchC = value;
    }

    /** setValueFormatter. */
    public void a(d_2 formatter) {
        valueFormatter = formatter;
    }

    /** Line width. */
    public void a(float width) {
        lineWidth = width;
    }

    /** Colour. */
    public void a(int color) {
        this.color = color;
    }

    public d_2 getValueFormatter() {
        return valueFormatter;
    }

    public boolean getSwitchA() {
        return switchA;
    }

    public boolean getSwitchB() {
        return switchB;
    }

    public boolean getSwitchC() {
        return switchC;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getColor() {
        return color;
    }
}
