package app.map.cluster

/** Process-wide flag that the searched place changed, so the map is to be fitted anew. */
object SearchStateFlags {
    /**
     * Volatile, so a value set on one thread is seen on every other.
     */
    @Volatile
    private var changed = false

    @JvmStatic
    fun setChanged(value: Boolean) {
        changed = value
    }

    @JvmStatic
    fun isChanged(): Boolean = changed
}
