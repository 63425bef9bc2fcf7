/*
 * Holds HTML and plain text content, both empty by default.
 */
package app.models

class WebViewContent {
    var html: String = ""
    var text: String = ""
}
