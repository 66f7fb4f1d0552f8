// Stand-in for the second measurement SDK's session (not served; short name de.b.a.b_2): keeps its state, sends nothing.
package de.b.a;

import android.content.Context;

public final class b_2 {
    private static String offerId;
    private static boolean started;

    private b_2() {
    }

    /** Initialises the session for an offer id. */
    public static synchronized void a(Context context, String offer, boolean debug) {
        offerId = offer;
    }

    /** Starts the session. */
    public static synchronized void a() {
        started = true;
    }

    /** Ends the session. */
    public static synchronized void b() {
        started = false;
    }
}
