/*
 * Exposes privacy page content, falling back to an empty default payload.
 */
package app.models.api

import app.models.WebViewContent

class GetPrivacyResponse : ApiResponse() {

    var payload = Payload()

    val privacy: WebViewContent
        get() = payload.privacy

    inner class Payload {
        var privacy = WebViewContent()
    }
}
