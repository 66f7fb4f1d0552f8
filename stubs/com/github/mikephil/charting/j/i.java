// Stand-in for MPAndroidChart 3.0 (not served; short name j.i): Utils.
package com.github.mikephil.charting.j;

import android.os.Build;

public final class i {
    private i() {
    }

    /** getSDKInt. */
    public static int d() {
        return Build.VERSION.SDK_INT;
    }
}
