// Stand-in for the GraphView 3.1 fork (jjoe64 GraphView with chart styles, not served; short name com.d.a.b_2 =
// GraphView): keeps its series, bounds, labels and style; draws nothing.
package com.d.a;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike GraphView, which adds its own label and content views and draws each series, this stub
 * adds no child view and draws nothing, so it only keeps the state the app sets.
 */
public abstract class b_2 extends LinearLayout {
    /** The chart style of the fork: which time window the graph shows. */
    public enum a_2 {
        NONEVIEW,
        DAYVIEW,
        WEEKVIEW,
        MONTHVIEW
    }

    /** LegendAlign. */
    public enum d_2 {
        TOP,
        MIDDLE,
        BOTTOM
    }

    /** GraphViewData: one point, x then y. */
    public static class c_2 {
        private final double x;
        private final double y;

        public c_2(double x, double y) {
            this.x = x;
            this.y = y;
        }

        /** The x value. */
        public double a() {
            return x;
        }

        /** The y value. */
        public double b() {
            return y;
        }
    }

    private final String title;
    private final a_2 chartStyle;
    private final e style = new e();
    private final List<com.d.a.d_2> series = new ArrayList<>();
    private String[] horizontalLabels;
    private String[] verticalLabels;
    private boolean showLegend;
    private d_2 legendAlign = d_2.MIDDLE;
    private boolean manualYAxis;
    private double manualMaxY;
    private double manualMinY;

    public b_2(Context context, String title, a_2 chartStyle) {
        super(context);
        this.title = title == null ? "" : title;
        this.chartStyle = chartStyle;
        setOrientation(VERTICAL);
    }

    /** addSeries. */
    public void a(com.d.a.d_2 newSeries) {
        // In this stub, invalidate only asks for a redraw that paints nothing, so a new series
        // never shows on screen.
        series.add(newSeries);
        invalidate();
    }

    /** setManualYAxisBounds(max, min). */
    public void a(double max, double min) {
        manualMaxY = max;
        manualMinY = min;
        manualYAxis = true;
    }

    public void setHorizontalLabels(String[] horlabels) {
        this.horizontalLabels = horlabels;
    }

    public void setVerticalLabels(String[] verlabels) {
        this.verticalLabels = verlabels;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setLegendAlign(d_2 legendAlign) {
        this.legendAlign = legendAlign;
    }

    public e getGraphViewStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public a_2 getChartStyle() {
        return chartStyle;
    }

    public List<com.d.a.d_2> getSeries() {
        return Collections.unmodifiableList(series);
    }

    public String[] getHorizontalLabels() {
        return horizontalLabels;
    }

    public String[] getVerticalLabels() {
        return verticalLabels;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public d_2 getLegendAlign() {
        return legendAlign;
    }

    public boolean isManualYAxis() {
        return manualYAxis;
    }

    public double getManualMaxY() {
        return manualMaxY;
    }

    public double getManualMinY() {
        return manualMinY;
    }
}
