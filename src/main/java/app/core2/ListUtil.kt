package app.core2

/** Null-safe helpers for lists and collections: emptiness checks, lookups and in-place edits. */
object ListUtil {

    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    fun isEmpty(map: Map<*, *>?): Boolean = map == null || map.isEmpty()

    /**
     * isNullOrEmpty, isNotEmpty and hasItems all derive from isEmpty.
     */
    fun isNullOrEmpty(collection: Collection<*>?): Boolean = isEmpty(collection)

    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)

    fun hasItems(collection: Collection<*>?): Boolean = !isEmpty(collection)

    /** Number of items; 0 for null. */
    fun size(collection: Collection<*>?): Int = collection?.size ?: 0

    /**
     * False for a null list and for a negative or past-the-end index.
     */
    fun isValidIndex(list: List<*>?, index: Int): Boolean = list != null && index >= 0 && index < list.size

    /** The first item, or [default] when the list is null or empty. */
    fun <T> firstOrDefault(list: List<T>?, default: T): T = if (isEmpty(list)) default else list!![0]

    /** Index of [item] in [list], or -1 when absent or the list is null. */
    fun <T> indexOf(list: List<T>?, item: T): Int = list?.indexOf(item) ?: -1

    /** True when [list] holds [item]; false for null. */
    fun <T> contains(list: List<T>?, item: T): Boolean = list != null && item in list

    /** True when [list] holds at least one of [items]. */
    fun <T> containsAny(list: List<T>?, vararg items: T): Boolean = list != null && items.any { it in list }

    /**
     * Adds [item] when absent, removes it when present. The list is changed in place, so it must be
     * mutable underneath (the models keep ArrayLists behind read-only List types).
     */
    fun <T> toggle(list: List<T>, item: T) {
        // On the JVM this cast succeeds for any List. An unmodifiable one throws
        // UnsupportedOperationException on remove or add.
        val mutable = list as MutableList<T>
        // remove returns false when the item is absent, so exactly one of remove and add runs.
        // Only the first equal item is removed.
        if (!mutable.remove(item)) mutable.add(item)
    }

    /** Removes the first occurrence of [item]; true if one was removed. */
    fun <T> removeItem(list: MutableList<T>, item: T): Boolean = list.remove(item)

    /** True when both are null, or both hold the same items the same number of times, in any order. */
    fun <T> listsEqual(first: List<T>?, second: List<T>?): Boolean {
        // Two nulls are equal; one null and one list are not.
        if (first == null || second == null) return first === second
        // The size check skips the counting for lists that clearly differ.
        if (first.size != second.size) return false
        // Counts per item: [a, a, b] and [a, b, b] differ although they hold the same distinct
        // items.
        return first.groupingBy { it }.eachCount() == second.groupingBy { it }.eachCount()
    }

    /** A new mutable copy of [list]; empty for null. Changing the copy leaves [list] untouched. */
    fun <T> toMutableList(list: List<T>?): MutableList<T> = list?.let { ArrayList(it) } ?: ArrayList()
}
