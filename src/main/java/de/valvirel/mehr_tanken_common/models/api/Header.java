/*
 * Classifies a response by its numeric code; the default of -1 matches none of the checks.
 */
package de.valvirel.mehr_tanken_common.models.api;

public class Header {
    public String type = "";
    public String message = "";
    public int code = -1;

    public boolean generalError() {
        return code == 401 || code == 406 || code == 422;
    }

    public boolean ok() {
        return code == 200 || code == 201;
    }

    public boolean serviceUnavailable() {
        return code == 503;
    }
}
