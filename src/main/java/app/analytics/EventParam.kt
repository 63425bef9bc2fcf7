package app.analytics

class EventParam(val key: String?, val value: Any) {

    /**
     * Renders as a JSON-like pair; the key prints as "null" when it is absent.
     */
    override fun toString() = "{\"$key\": \"$value\"}"

    companion object {
        fun create(value: Any): EventParam {
            return EventParam("action", value)
        }
    }
}
