// Stand-in for MPAndroidChart 3.0 (not served; short name chosen here, the app never names it): Legend.
package com.github.mikephil.charting.c;

public class e extends b_2 {
}
