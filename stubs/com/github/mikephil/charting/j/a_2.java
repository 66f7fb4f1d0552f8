// Stand-in for MPAndroidChart 3.0 (not served; short name j.a_2): EntryXComparator, orders entries by x.
package com.github.mikephil.charting.j;

import com.github.mikephil.charting.d.i;

import java.util.Comparator;

public class a_2 implements Comparator<i> {
    @Override
    public int compare(i entry1, i entry2) {
        return Float.compare(entry1.i(), entry2.i());
    }
}
