package de.valvirel.mehr_tanken_common.models.api;

public class ApiResponse {
    public Header header;

    /**
     * Checks whether the API response has a header with a success code.
     * @return true if a header is present and its code signals success.
     */
    public boolean ok() {
        return hasHeader() && header.ok();
    }

    /**
     * A response without a header counts as a general error, whereas ok() and serviceUnavailable()
     * then return false.
     */
    public boolean generalError() {
        return !hasHeader() || header.generalError();
    }

    public boolean hasHeader() {
        return header != null;
    }

    public boolean serviceUnavailable() {
        return hasHeader() && header.serviceUnavailable();
    }
}
