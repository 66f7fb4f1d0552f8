// Stand-in for MPAndroidChart 3.0 (not served; short name c.h): MarkerView, a RelativeLayout holding the
// inflated marker layout.
package com.github.mikephil.charting.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.i;
import com.github.mikephil.charting.f.c_2;

public class h extends RelativeLayout {
    private LineChart chartView;

    public h(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(LineChart chart) {
        chartView = chart;
    }

    public LineChart getChartView() {
        return chartView;
    }

    /** refreshContent: shows the entry the chart highlights. */
    public void a(i entry, c_2 highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public com.github.mikephil.charting.j.e getOffset() {
        return new com.github.mikephil.charting.j.e(0, 0);
    }
}
