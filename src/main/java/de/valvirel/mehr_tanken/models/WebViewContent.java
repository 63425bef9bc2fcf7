/*
 * Holds HTML and plain-text content for a web view, both starting as empty strings.
 */
package de.valvirel.mehr_tanken.models;

public class WebViewContent {
    /**
     * The HTML body
     */
    public String html;

    public String text;

    public WebViewContent () {
        html = "";
        text = "";
    }
}
