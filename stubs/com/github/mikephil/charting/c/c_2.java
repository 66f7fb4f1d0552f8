// Stand-in for MPAndroidChart 3.0 (not served; short name chosen here, the app passes only null): Description.
package com.github.mikephil.charting.c;

public class c_2 extends b_2 {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
