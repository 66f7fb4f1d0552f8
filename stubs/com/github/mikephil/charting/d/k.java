// Stand-in for MPAndroidChart 3.0 (not served; short name d.k): LineDataSet. The look setters are kept by the
// short names the app calls; nothing is drawn here.
package com.github.mikephil.charting.d;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class k {
    private final List<i> values;
    private final String label;
    private final boolean[] switches = {true, true, true, true};
    private boolean dashedLineDisabled;
    private int color = 0xff8cea9c;
    private int fillColor = 0xff8cea9c;
    private Drawable fillDrawable;
    private float lineWidth = 2.5f;

    public k(List<i> values, String label) {
        this.values = values == null ? new ArrayList<i>() : values;
        this.label = label;
    }

    public List<i> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    /** disableDashedLine. */
    public void E() {
        dashedLineDisabled = true;
    }

    public void a(boolean value) {
        switches[0] = value;
    }

    public void b(boolean value) {
        switches[1] = value;
    }

    public void c(boolean value) {
        switches[2] = value;
    }

    public void d(boolean value) {
        switches[3] = value;
    }

    /** setColor. */
    public void a(int color) {
        this.color = color;
    }

    /** The colour as a resource id (setColor of a colour resource). */
    public void c(int colorRes) {
        this.color = colorRes;
    }

    /** setFillColor. */
    public void g(int color) {
        fillColor = color;
    }

    /** setFillDrawable. */
    public void a(Drawable drawable) {
        fillDrawable = drawable;
    }

    /** setLineWidth. */
    public void b(float width) {
        lineWidth = width;
    }

    public i getEntryForX(float x) {
        for (i entry : values) {
            if (entry.i() == x) {
                return entry;
            }
        }
        return null;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }
}
