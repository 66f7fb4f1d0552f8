/*
 * Static log overloads taking a tag, HTTP method and URL, plus a request body, a thrown error, or
 * an OkHttp response with its body.
 */
package de.valvirel.mehr_tanken.utils;

import de.valvirel.mehr_tanken_common.options.HttpMethod;

public class AppLog {
    public static void log(String tag, HttpMethod method, String url, String body) {
    }

    public static void log(String tag, HttpMethod method, String url, Throwable e) {
    }

    public static void log(String tag, HttpMethod method, String url, okhttp3.Response response, String body) {
    }
}
