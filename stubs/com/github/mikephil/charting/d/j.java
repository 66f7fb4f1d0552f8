// Stand-in for MPAndroidChart 3.0 (not served; short name d.j): LineData, the data sets of a line chart.
package com.github.mikephil.charting.d;

import java.util.Arrays;
import java.util.List;

public class j {
    private final List<k> dataSets;

    public j(k... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<k> getDataSets() {
        return dataSets;
    }

    public k getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }
}
