// Stand-in for MPAndroidChart 3.0 (not served): a line chart view that keeps its data, axes and marker and
// shows its no-data text; it draws no lines. Highlighting a value refreshes the marker with that entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.c.c_2;
import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.d.k;

/**
 * Unlike the library's LineChart, this stub draws no lines, axes, legend or marker, only the
 * no-data text, and a(int) gives a Paint for PAINT_INFO alone, null for any other.
 */
public class LineChart extends View {
    public static final int PAINT_INFO = 7;

    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final i xAxis = new i();
    private final j axisLeft = new j();
    private final j axisRight = new j();
    private final e legend = new e();
    private String noDataText = "No chart data available.";
    private com.github.mikephil.charting.d.j data;
    private h marker;
    private c_2 description = new c_2();
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean drawBorders;
    private com.github.mikephil.charting.f.c_2 highlight;

    public LineChart(Context context) {
        super(context);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** getPaint: only PAINT_INFO (the no-data text) is kept here. */
    public Paint a(int which) {
        return which == PAINT_INFO ? infoPaint : null;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public i getXAxis() {
        return xAxis;
    }

    public j getAxisLeft() {
        return axisLeft;
    }

    public j getAxisRight() {
        return axisRight;
    }

    public e getLegend() {
        return legend;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setMarker(h marker) {
        this.marker = marker;
    }

    public h getMarker() {
        return marker;
    }

    public void setData(com.github.mikephil.charting.d.j data) {
        this.data = data;
        highlight = null;
    }

    public com.github.mikephil.charting.d.j getData() {
        return data;
    }

    public void setDescription(c_2 description) {
        this.description = description;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** highlightValue(x, dataSetIndex): the marker shows the entry at x of that data set. */
    public void a(float x, int dataSetIndex) {
        k set = data != null ? data.getDataSetByIndex(dataSetIndex) : null;
        // Only an entry whose x equals the given x exactly is found here, where the library takes
        // the closest one, so other values clear the highlight.
        com.github.mikephil.charting.d.i entry = set != null ? set.getEntryForX(x) : null;
        if (entry == null) {
            highlight = null;
            return;
        }
        highlight = new com.github.mikephil.charting.f.c_2(x, dataSetIndex);
        if (marker != null) {
            marker.a(entry, highlight);
        }
    }

    public com.github.mikephil.charting.f.c_2 getHighlight() {
        return highlight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null && noDataText != null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
        }
    }
}
