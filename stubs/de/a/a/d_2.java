// Stand-in for the INFOnline measurement session (not served; short name de.a.a.d_2): keeps its state, sends nothing;
// in debug mode it writes each counted event to the log under "INFOnline".
package de.a.a;

import android.content.Context;
import android.util.Log;

public final class d_2 {
    private static String offerId;
    private static boolean debug;
    private static boolean sessionRunning;
    private static boolean enabled = true;
    private static b_2 lastEvent;

    private d_2() {
    }

    /** Initialises the session for an offer id. */
    public static synchronized void a(Context context, String offer, boolean optOut) {
        offerId = offer;
    }

    /** Debug mode on/off. */
    public static synchronized void a(boolean on) {
        debug = on;
    }

    /** Logs an event with its category and comment; dropped while measuring is off. */
    public static synchronized void a(b_2 event, String category, String comment) {
        if (enabled) {
            lastEvent = event;
            if (debug) {
                Log.d("INFOnline", event + " " + category + " " + comment);
            }
        }
    }

    /** Starts the session. */
    public static synchronized void h() {
        sessionRunning = true;
    }

    /** Ends the session. */
    public static synchronized void i() {
        sessionRunning = false;
    }

    /** Turns measuring on. */
    public static synchronized void j() {
        enabled = true;
    }

    /** Turns measuring off. */
    public static synchronized void k() {
        enabled = false;
    }
}
