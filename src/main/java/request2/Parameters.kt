/*
 * Immutable map from string keys to entries that pair a value with an optional cache key. Changes
 * go through Builder, which copies the map in and copies it out again on build, so neither side
 * sees the other's edits.
 */
package request2

data class Parameters private constructor(
    private val map: Map<String, Entry>,
) : Iterable<Pair<String, Parameters.Entry>> {

    constructor() : this(emptyMap())

    companion object {
        @JvmField
        val EMPTY = Parameters()
    }

    // Maps each key to its entry's cache key, skipping entries without one
    fun getNonNullValues(): Map<String, String> {
        if (isEmpty()) return emptyMap()
        val result = mutableMapOf<String, String>()
        for ((key, entry) in map) {
            entry.cacheKey?.let { result[key] = it }
        }
        return result
    }

    fun toBuilder() = Builder(this)

    fun isEmpty() = map.isEmpty()

    override fun iterator(): Iterator<Pair<String, Entry>> {
        // Iterates over a list of pairs copied from the map at call time.
        return map.map { it.key to it.value }.iterator()
    }

    data class Entry(
        val value: Any?,
        val cacheKey: String?,
    )

    class Builder(parameters: Parameters) {

        private val map: MutableMap<String, Entry> = parameters.map.toMutableMap()

        fun build(): Parameters {
            return Parameters(
                map = map.toMap(),
            )
        }
    }

}
