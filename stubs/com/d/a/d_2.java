// Stand-in for the GraphView 3.1 fork (not served; short name com.d.a.d_2 = GraphViewSeries): a data series.
package com.d.a;

public class d_2 {
    /** GraphViewSeriesStyle: colour and line thickness. */
    public static class a_2 {
        public final int color;
        public final int thickness;

        public a_2(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }

    private final String description;
    private final a_2 style;
    private final b_2.c_2[] values;

    public d_2(b_2.c_2[] values) {
        this(null, null, values);
    }

    public d_2(String description, a_2 style, b_2.c_2[] values) {
        this.description = description;
        this.style = style != null ? style : new a_2(0xff0077cc, 3);
        this.values = values;
    }

    public String getDescription() {
        return description;
    }

    public a_2 getStyle() {
        return style;
    }

    public b_2.c_2[] getValues() {
        return values;
    }
}
