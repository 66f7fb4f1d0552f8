// Stand-in for the GraphView 3.1 fork (not served; short name com.d.a.f = LineGraphView): a line graph.
package com.d.a;

import android.content.Context;

public class f extends b_2 {
    public f(Context context, String title, b_2.a_2 chartStyle) {
        super(context, title, chartStyle);
    }
}
