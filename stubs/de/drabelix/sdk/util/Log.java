// Stand-in for the survey SDK's logger (de.drabelix.sdk, not served): writes to android.util.Log.
package de.drabelix.sdk.util;

public class Log {
    public static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
