/*
 * Static logging facade whose Class- and Object-tagged overloads turn their first argument into a
 * tag and forward to the String-tagged overloads. Each String-tagged overload and trace has an
 * empty body, so every call ends without output. The Object variants send info to debug, and
 * debugSimpleName sends to warn.
 */
package de.valvirel.mehr_tanken.utils;

import de.valvirel.mehr_tanken_common.storage.ArrayUtils;

public class Logger {

    public static void trace(String tag, String message) {
    }

    /**
     * obj must be non-null, since its class name becomes the tag; with an Exception argument this
     * overload is chosen over the Throwable one.
     */
    public static void error(Object obj, Exception e) {
        error(obj.getClass().getCanonicalName(), e);
    }

    public static void error(Class<?> clazz, Exception e) {
        error(clazz.getCanonicalName(), e);
    }

    public static void info(Class<?> clazz, String msg) {
        info(clazz.getCanonicalName(), msg);
    }

    public static void error(String tag, Exception e) {
        // A null message is concatenated as text, so an exception without a message gives "null"
        // followed by one stack frame per line.
        String message = e.getMessage();

        if (e.getStackTrace() != null) {
            message += "\n" + ArrayUtils.join(e.getStackTrace(), "\n");
        }

        info(tag, message);
    }

    public static void info(Object obj, String msg) {
        debug(obj.getClass().getCanonicalName(), msg);
    }

    public static void debug(Class<?> clazz, String msg) {
        debug(clazz.getCanonicalName(), msg);
    }

	public static void debugSimpleName(Object o, String xyz) {
		Logger.warn(o.getClass().getSimpleName(), xyz);
    }

    public static void warn(Class<?> clazz, String msg) {
        warn(clazz.getCanonicalName(), msg);
    }

    public static void verbose(Class<?> clazz, String msg) {
        verbose(clazz.getCanonicalName(), msg);
    }

    public static void error(Object obj, Throwable e)
    {
    	error(obj.getClass().getCanonicalName(), e);
    }

    public static void error(String tag, Throwable e) {
    }

    public static void info(String tag, String msg) {
    }

    public static void info(String tag, String msg, Throwable e) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void verbose(String tag, String msg) {
    }
}
