/*
 * Wraps services, power types, extra filters and plain IdNamePairs into selectable items,
 * optionally grouping several ids under one item. All initList overloads end in the five-argument
 * one. That version marks selections from the chosen ids, drops unsupported types and id-0 entries
 * except power types, and may select a default before calling back.
 */
package app.models

import android.graphics.Bitmap
import app.core2.ListUtil
import app.models.profile.ExtraFilter

class SearchSettingsFilterItem : IdNamePair {
    private var ids: List<Int> = ArrayList()

    private var image: Image? = null

    override var isSelected: Boolean = false
        set(value) {
            if (field != value) {
                field = value
            }
        }

    constructor(item: IdNamePair?, isSelected: Boolean) : super(item!!) {
        this.isSelected = isSelected
        image = null
    }

    constructor(service: Service, isSelected: Boolean) : super(service.id, service.label!!) {
        this.isSelected = isSelected
        image = service.firstImage
    }

    constructor(powerType: PowerType, isSelected: Boolean) : super(powerType.id, powerType.label) {
        this.isSelected = isSelected
        image = null
    }

    constructor(extraFilter: ExtraFilter, isSelected: Boolean) : super(extraFilter.id, extraFilter.uiName) {
        this.isSelected = isSelected
        image = null
    }

    /**
     * ids must be non-empty because its first element becomes the item id; modelId becomes the
     * name.
     */
    constructor(ids: List<Int>, modelId: String?) : super(ids[0], modelId!!) {
        this.ids = ids
        image = null
    }

    /**
     * Falls back to the single id when no group was given, e.g. id 7 returns [7].
     */
    fun getIds(): List<Int> = if (ListUtil.isNotEmpty(ids)) ids else listOf(id)

    fun getImageBitmap(): Bitmap? = if (image != null) image!!.bitmap else null

    interface InitializationCallback {
        fun onInitialized(list: List<SearchSettingsFilterItem?>)
    }

    companion object {
        // itemType is not used, the list is built without a default selection
        fun <T> initList(itemIds: List<Int>, items: List<T>, addAllItem: Boolean, itemType: T, callback: InitializationCallback) {
            initList(itemIds, items, addAllItem, false, callback)
        }

        fun <T> initList(itemIds: List<Int>, items: List<T>, addAllItem: Boolean, callback: InitializationCallback) {
            initList(itemIds, items, addAllItem, false, callback)
        }

        fun <T> initList(itemIds: List<Int>, items: List<T>, addAllItem: Boolean, selectDefaultItem: Boolean, callback: InitializationCallback) {
            // When an all item is wanted, id 0 among the chosen ids, or no ids at all, selects
            // every item; ExtraFilter items still match only their own id.
            val selectAll = addAllItem && (itemIds.contains(0) || itemIds.isEmpty())
            // Items of unsupported types map to null and mapNotNull drops them.
            val filterItems = items.mapNotNull { item ->
                val filterItem = when (item) {
                    is ExtraFilter -> SearchSettingsFilterItem(item, itemIds.contains(item.id))

                    is IdNamePair -> SearchSettingsFilterItem(item, itemIds.contains(item.id) || selectAll)

                    is Service -> SearchSettingsFilterItem(item, itemIds.contains(item.id) || selectAll)

                    is PowerType -> SearchSettingsFilterItem(item, itemIds.contains(item.id) || selectAll)

                    else -> null
                }
                // skip all items if id == 0 but keep power type entry with id 0
                if ((filterItem == null || filterItem.id != 0) || item is PowerType) filterItem else null
            }
            val selectableItems: List<SearchSettingsFilterItem> = filterItems.toList()
            // With no chosen ids, no select-all and selectDefaultItem false, the first item is
            // selected. For example, addAllItem false with empty ids selects only the first item.
            if (!selectAll && itemIds.isEmpty() && !selectDefaultItem && !selectableItems.isEmpty()) {
                selectableItems[0].isSelected = true
            }
            // Called before initList returns, on the same thread.
            callback.onInitialized(selectableItems)
        }
    }
}
