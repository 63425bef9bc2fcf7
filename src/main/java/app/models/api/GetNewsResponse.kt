/*
 * Wraps a news list; reading news throws a NullPointerException when payload is null.
 */
package app.models.api

import app.models.News

class GetNewsResponse : ApiResponse() {

    var payload: Payload? = null

    val news: List<News>?
        get() {
            val news = payload!!.news
            return news
        }

    inner class Payload {
        var news: List<News>? = null
    }
}
