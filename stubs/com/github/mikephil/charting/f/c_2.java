// Stand-in for MPAndroidChart 3.0 (not served; short name f.c_2): Highlight, the highlighted x of a data set.
package com.github.mikephil.charting.f;

public class c_2 {
    private final float x;
    private final int dataSetIndex;

    public c_2(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
