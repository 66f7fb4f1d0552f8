// Stand-in for Google Mobile Ads (not served; short name com.google.android.gms.ads.d_2 = the AdSize that
// mediation hands to an adapter).
package com.google.android.gms.ads;

import android.content.Context;

public final class d_2 {
    private final int width;
    private final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getHeightInPixels. */
    public int a(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /** getWidthInPixels. */
    public int b(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }
}
