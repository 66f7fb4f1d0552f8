// Stand-in for MPAndroidChart 3.0 (not served; short name c.i): XAxis.
package com.github.mikephil.charting.c;

public class i extends a_2 {
}
