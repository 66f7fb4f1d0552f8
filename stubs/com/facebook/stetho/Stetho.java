// Stand-in for Facebook Stetho (debug bridge, not served): initialisation only, does nothing here.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
