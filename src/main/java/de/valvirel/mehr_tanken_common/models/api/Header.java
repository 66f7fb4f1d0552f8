/*
 * Holds a response header's type, message and status code, and sorts the code into success (200,
 * 201), general error (401, 406, 422) or unavailable (503).
 */
package de.valvirel.mehr_tanken_common.models.api;

public class Header {
    public String type = "";
    public String message = "";
    /**
     * The default of -1 matches none of the checks.
     */
    public int code = -1;

    public boolean ok() {
        return code ==  200 || code == 201;
    }

    public boolean generalError() {
        return code == 401 || code == 406 || code == 422;
    }

    public boolean serviceUnavailable() {
        return code == 503;
    }
}
