/*
 * Exposes news ids from an optional payload, returning an empty list when the payload is missing.
 */
package app.models.api

class GetNewsIdsResponse : ApiResponse() {

    var payload: Payload? = null

    val newsIds: List<Int>
        get() {
            val news = payload?.news ?: arrayListOf<Int>()
            return news
        }

    inner class Payload {
        var news: List<Int> = ArrayList()
    }
}
