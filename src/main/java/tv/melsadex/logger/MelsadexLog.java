/*
 * Static logging front end: every method checks one shared level before writing to Android's Log
 * under a tag prefixed with "melsadex#". Verbose, debug and info need the debug level; warning and
 * error need error or higher; none silences all of them. Errors are also handed to the shared
 * SumoLogger, whether or not they were printed.
 */
package tv.melsadex.logger;

import android.util.Log;

public class MelsadexLog {

    /**
     * Levels are ordered by value and each check uses >=, so the debug level also lets error and
     * warning output through.
     */
    public static enum LogLevel {
        none(0), error(1), debug(2);

        private int value;

        private LogLevel(int newValue) {
            this.value = newValue;
        }

        public int getValue() {
            return this.value;
        }

    };

    private static LogLevel level = LogLevel.error;

    /**
     * A null tag gives the bare "melsadex#" prefix.
     */
    private static String tagFor(String tag) {
        if (tag != null) {
            return "melsadex#" + tag;
        } else {
            return "melsadex#";
        }

    }

    public static void verbose(String tag, String msg) {
        if (level.getValue() >= LogLevel.debug.getValue()) {
            Log.v(tagFor(tag), msg);
        }
    }

    /**
     * The remote report runs even at level none. Any exception it throws, including the one raised
     * when no shared instance exists, is swallowed.
     */
    public static void error2(String tag, String msg, Throwable t) {
        if (level.getValue() >= LogLevel.error.getValue()) {
            if (t == null) {
                Log.e(tagFor(tag), msg);
            } else {
                Log.e(tagFor(tag), msg, t);
            }
        }

        try {
            SumoLogger.getInstance().reportException(t);
        } catch (Exception e) {

        }

    }

    public static void setLevel(final LogLevel levelToSet) {
        level = levelToSet;
    }

    public static void debug2(String tag, String msg) {
        if (level.getValue() >= LogLevel.debug.getValue()) {
            Log.d(tagFor(tag), msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level.getValue() >= LogLevel.debug.getValue()) {
            Log.i(tagFor(tag), msg);
        }
    }

    public static void warning(String tag, String msg) {
        if (level.getValue() >= LogLevel.error.getValue()) {
            Log.w(tagFor(tag), msg);
        }
    }

    public static void errorMessage(String tag, String msg) throws NullPointerException {
        MelsadexLog.error2(tag, msg, null);
    }

    // Logs long messages at debug level in pieces of 2000 characters.
    public static void debugChunked(String tag, String msg) {
        int chunkLength = 2000;
        // The loop runs numChunks + 1 times. For 4500 characters numChunks is 2, giving the pieces
        // 0-2000, 2000-4000 and 4000-4500. For exactly 4000 characters the last piece is empty and
        // is still logged. A null msg throws here.
        int numChunks = msg.length() / chunkLength;

        for (int i = 0; i <= numChunks; i++) {
            int start = i * chunkLength;
            int end = ((i + 1) * chunkLength);
            if (end > msg.length()) {
                end = msg.length();
            }
            String chunkedmsg = msg.substring(start, end);
            debug2(tag, chunkedmsg);
        }
    }

}
