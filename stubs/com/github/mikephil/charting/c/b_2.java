// Stand-in for MPAndroidChart 3.0 (not served; short names as the app calls them): ComponentBase.
package com.github.mikephil.charting.c;

public abstract class b_2 {
    private boolean enabled = true;

    /** setEnabled. */
    public void d(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
