/*
 * Exposes asset components through Kotlin's read-only List interface by forwarding every call to
 * the wrapped list.
 */
package app.ad.assets

import tv.melsadex.sdk.core.components.AssetComponent

/**
 * The list is stored as given, not copied, so changes made to a mutable list through another
 * reference show up here.
 */
class ReadOnlyComponentList(private val components: List<AssetComponent>) : List<AssetComponent> {

    /**
     * size goes through count(), and contains, indexOf and lastIndexOf go through the named
     * helpers, so the List members and the helpers always give the same answers.
     */
    override val size: Int
        get() = count()

    override fun contains(element: AssetComponent): Boolean {
        return containsComponent(element)
    }

    override fun indexOf(element: AssetComponent): Int {
        return indexOfComponent(element)
    }

    override fun lastIndexOf(element: AssetComponent): Int {
        return lastIndexOfComponent(element)
    }

    fun count(): Int {
        return components.size
    }

    override fun containsAll(elements: Collection<AssetComponent>): Boolean {
        return components.containsAll(elements)
    }

    override fun get(index: Int): AssetComponent {
        return components[index]
    }

    fun containsComponent(element: AssetComponent): Boolean {
        return components.contains(element)
    }

    override fun isEmpty(): Boolean {
        return components.isEmpty()
    }

    override fun iterator(): Iterator<AssetComponent> {
        return components.iterator()
    }

    fun indexOfComponent(element: AssetComponent): Int {
        return components.indexOf(element)
    }

    fun lastIndexOfComponent(element: AssetComponent): Int {
        return components.lastIndexOf(element)
    }

    override fun listIterator(): ListIterator<AssetComponent> {
        return components.listIterator()
    }

    override fun listIterator(index: Int): ListIterator<AssetComponent> {
        return components.listIterator(index)
    }

    /**
     * Returns the wrapped list's own sub-list, so that list's bounds rules and exceptions apply.
     */
    override fun subList(fromIndex: Int, toIndex: Int): List<AssetComponent> {
        return components.subList(fromIndex, toIndex)
    }
}
