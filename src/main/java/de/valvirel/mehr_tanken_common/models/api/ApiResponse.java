/*
 * Answers status questions by delegating to the header; a missing header counts as a general error
 * and never as ok or unavailable.
 */
package de.valvirel.mehr_tanken_common.models.api;

public class ApiResponse {
    public Header header;

    public boolean generalError() {
        return !hasHeader() || header.generalError();
    }

    public boolean hasHeader() {
        return this.header != null;
    }

    public boolean ok() {
        return hasHeader() && header.ok();
    }

    public boolean serviceUnavailable() {
        return hasHeader() && header.serviceUnavailable();
    }
}
