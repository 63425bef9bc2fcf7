/*
 * Supplies the terms content from the payload and strips the Unicode line separator U+2028 from
 * its html and text each time terms is read.
 */
package app.models.api

import app.models.WebViewContent

class GetTermsResponse : ApiResponse() {
    var payload: Payload? = null
    val terms: WebViewContent?
        get() {
            removeUnicodeLineBreaks()
            return if (payload != null) {
                payload!!.terms
            } else null
        }

    private fun removeUnicodeLineBreaks() {
        if (payload != null && payload!!.terms != null) {
            payload!!.terms!!.html =
                removeUnicodeLineBreaks(payload!!.terms!!.html)!!
            payload!!.terms!!.text =
                removeUnicodeLineBreaks(payload!!.terms!!.text)!!
        }
    }

    /**
     * Null input is returned as is; otherwise every U+2028 character is removed.
     */
    private fun removeUnicodeLineBreaks(s: String?): String? {
        return if (s != null) s.replace("\u2028", "") else s
    }

    inner class Payload {
        var terms: WebViewContent? = null
    }
}
