// Stand-in for the SZM measurement SDK (not served): only the on/off switch, nothing is sent. Its opt-out
// reaches the INFOnline session (de.a.a.d_2) that measures the screens, as the real SDK's does.
package de.szm.tracking;

public final class SzmTracker {
    private static volatile boolean enabled = true;

    private SzmTracker() {
    }

    public static void disable() {
        enabled = false;
        de.a.a.d_2.k();
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
