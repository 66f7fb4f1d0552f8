// Stand-in for the SZM measurement SDK (not served): only the on/off switch, nothing is sent.
package de.szm.tracking;

public final class SzmTracker {
    private static volatile boolean enabled = true;

    private SzmTracker() {
    }

    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
