// Stand-in for the GraphView 3.1 fork (not served; short name com.d.a.e = GraphViewStyle): the graph's look,
// kept by the short setter names the app calls.
package com.d.a;

public class e {
    /** GridStyle. */
    public enum a_2 {
        BOTH,
        VERTICAL,
        HORIZONTAL,
        NONE
    }

    private a_2 gridStyle = a_2.BOTH;
    private int gridColor = 0xff444444;
    private float textSize = 30f;
    private int legendWidth = 120;
    private int labelAngle;
    private int numHorizontalLabels;
    private int labelsColor = 0xffffffff;
    private int numVerticalLabels;

    /** setGridStyle. */
    public void a(a_2 style) {
        gridStyle = style;
    }

    /** setGridColor. */
    public void a(int color) {
        gridColor = color;
    }

    /** setTextSize. */
    public void a(float size) {
        textSize = size;
    }

    /** setLegendWidth. */
    public void b(int width) {
        legendWidth = width;
    }

    /** Label angle in degrees (fork). */
    public void c(int angle) {
        labelAngle = angle;
    }

    /** setNumHorizontalLabels. */
    public void d(int count) {
        numHorizontalLabels = count;
    }

    /** Labels colour. */
    public void e(int color) {
        labelsColor = color;
    }

    /** setNumVerticalLabels. */
    public void f(int count) {
        numVerticalLabels = count;
    }

    public a_2 getGridStyle() {
        return gridStyle;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getLegendWidth() {
        return legendWidth;
    }

    public int getLabelAngle() {
        return labelAngle;
    }

    public int getNumHorizontalLabels() {
        return numHorizontalLabels;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public int getNumVerticalLabels() {
        return numVerticalLabels;
    }
}
