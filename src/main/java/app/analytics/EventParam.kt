package app.analytics

class EventParam(val key: String?, val value: Any) {

    /**
     * Renders as a JSON-like pair; the key prints as "null" when it is absent.
     */
    override fun toString() = "{\"$key\": \"$value\"}"

    // Callers name it as the factory of "action" params: EventParam.actionFactory.create(...).
    companion object actionFactory {
        fun create(value: Any): EventParam {
            return EventParam("action", value)
        }
    }
}
