/*
 * Response whose payload lists FAQ categories; faqCategories is null when there is no payload.
 */
package app.models.api

class FaqResponse : ApiResponse() {

    var payload: Payload? = null
        private set

    val faqCategories: List<FaqCategory>?
        get() = payload?.faqCategories

    inner class Payload {

        val faqCategories = emptyList<FaqCategory>()
    }
}
