/*
 * Shows a set of filter options as a RecyclerView of checkbox rows and reports the chosen ids to a
 * SelectionListener. The adapter holds the SearchSettingsFilterItem rows; clicks flip a row's
 * isSelected and every change goes through notifySelectionChanged, which sends an empty list both
 * when nothing and when everything is selected. The companion's setup finds the list and its
 * sibling select-all, select-none and show-more labels, builds the adapter through a posted
 * initAdapter or refreshes an existing one with initList, and then posts restoreControls.
 * SelectionForwarder sits between adapter and caller so the select-all label can follow each
 * change.
 */
package app.search2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.models.SearchSettingsFilterItem
import app.views.ExpandableHeightRecyclerView
import app.core2.DelayedRunner
import app.core2.ListUtil
import app.core2.ViewUtils
import de.ralvatia.R

class FilterSettingsAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private val hasSelectAll: Boolean
    private val hasSelectNone: Boolean
    /**
     * Set once the first row with a bitmap or drawable is bound and never cleared; after that,
     * rows without an icon become INVISIBLE instead of GONE.
     */
    private var hasIcons = false

    private var items: List<SearchSettingsFilterItem> = ArrayList<SearchSettingsFilterItem>()
    val listener: SelectionListener?

    constructor(itemIds: List<Int>,
                itemsRaw: List<T>,
                listener: SelectionListener?,
                hasSelectAll: Boolean,
                hasSelectNone: Boolean) {
        this.listener = listener
        this.hasSelectAll = hasSelectAll
        this.hasSelectNone = hasSelectNone
        // The rows are only assigned inside the callback, so items stays the empty list until
        // initList reports back.
        SearchSettingsFilterItem.initList(itemIds,
                itemsRaw,
                hasSelectAll,
                hasSelectNone,
                object : SearchSettingsFilterItem.InitializationCallback {
                    override fun onInitialized(items: List<SearchSettingsFilterItem>) {
                        this@FilterSettingsAdapter.items = items
                    }
                })
    }

    /**
     * Replaces the rows while rebinding as little as possible. Example: 4 old rows and 4 new rows
     * where only row 2 changed selection gives notifyItemChanged(2); 4 old rows and 6 new ones
     * compares rows 0 to 3 and then calls notifyDataSetChanged.
     */
    fun <E> initList(selectedIds: List<Int>, itemsRaw: List<E>) {
        SearchSettingsFilterItem.initList(selectedIds,
                itemsRaw,
                hasSelectAll,
                hasSelectNone,
                object : SearchSettingsFilterItem.InitializationCallback {
                    override fun onInitialized(items: List<SearchSettingsFilterItem>) {
                        val refreshIndices = ArrayList<Int>()
                        val oldSize = this@FilterSettingsAdapter.items.size
                        // Walks the indices both lists share; only rows whose selection flipped
                        // are rebound, unless the length changed and every row is.
                        for (i in 0 until minOf(oldSize, items.size)) {
                            val oldItem = this@FilterSettingsAdapter.items.get(i)
                            val newItem = items.get(i)
                            if (newItem.isSelected != oldItem.isSelected) {
                                refreshIndices.add(i)
                            }
                        }
                        // The swap has to happen before the notify calls, because rebinding reads
                        // items.
                        this@FilterSettingsAdapter.items = items
                        for (i in refreshIndices) {
                            notifyItemChanged(i)
                        }
                        if (items.size != oldSize) {
                            notifyDataSetChanged()
                        }
                    }
                })
    }

    /**
     * Rebinds only the rows whose state differs from the target and then always reports the
     * selection. It returns its argument so that toggleAll can hand the new state to the label
     * code.
     */
    fun setAllSelected(isSelected: Boolean): Boolean {
        val refreshIndices = ArrayList<Int>()
        for (i in items.indices) {
            val item = items.get(i)
            if (item.isSelected != isSelected) {
                refreshIndices.add(i)
            }
            item.isSelected = isSelected
        }
        for (i in refreshIndices) {
            notifyItemChanged(i)
        }
        notifySelectionChanged()

        return isSelected
    }

    /**
     * A click on the CheckBox itself has already toggled that box, so only clicks on the rest of
     * the row need to set the box from the item.
     */
    private fun toggleItem(position: Int, view: View?) {
        val item = items.get(position)
        item.isSelected = !item.isSelected
        if (view != null && view.id != R.id.checkbox) {
            val checkbox = view.findViewById<CheckBox?>(R.id.checkbox)
            if (checkbox != null) {
                checkbox.setChecked(item.isSelected)
            }
        }
        notifySelectionChanged()
    }

    /**
     * Example: with 5 rows, 5 selected sends an empty list and 3 selected sends those 3 ids.
     * Nothing is sent when items is empty or there is no listener.
     */
    private fun notifySelectionChanged() {
        if (ListUtil.isNotEmpty(items) && listener != null) {
            val selected = items.filter { i: SearchSettingsFilterItem -> i.isSelected }.map { it.id }.toMutableList()
            listener.onSelectionChanged(if (selected.size >= items.size) ArrayList() else selected)
        }
    }

    val isAllSelected: Boolean
        get() = this.items.all { i: SearchSettingsFilterItem -> i.isSelected }

    /**
     * If every row is selected this clears them all and returns false; otherwise it selects them
     * all and returns true.
     */
    fun toggleAll(): Boolean {
        return setAllSelected(!isAllSelected)
    }

    fun deselectAll() {
        setAllSelected(false)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Row ids come from the filter item ids.
     */
    override fun getItemId(position: Int): Long {
        val item = items.get(position)
        return item.id.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FilterItemViewHolder) {
            // The position is captured at bind time, so a click toggles the row that held this
            // position when it was bound.
            holder.root.setOnClickListener { view: View? -> onItemClick(position, view) }
            holder.checkBox.setOnClickListener { view: View? -> onCheckClick(position, view) }

            val item = items.get(position)
            holder.checkBox.setChecked(item.isSelected)
            holder.nameView.text = item.uiName

            val imageBitmap = item.imageBitmap
            if (imageBitmap != null) {
                if (!hasIcons) {
                    hasIcons = true
                }
                holder.imageView.setImageBitmap(item.imageBitmap)
                holder.imageView.visibility = View.VISIBLE
            } else if (item.drawableId != 0) {
                if (!hasIcons) {
                    hasIcons = true
                }
                val ctx = holder.root.context
                holder.imageView.setImageDrawable(ResourcesCompat.getDrawable(ctx.resources, item.drawableId, ctx.theme))
                holder.imageView.visibility = View.VISIBLE
                // The padding is in raw pixels and is only set on the drawable path.
                holder.imageView.setPadding(8, 8, 8, 8)
            } else {
                // Once hasIcons is true, INVISIBLE keeps the icon slot so names line up with the
                // rows that have icons.
                holder.imageView.visibility = if (hasIcons) View.INVISIBLE else View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout =
                LayoutInflater.from(parent.context).inflate(R.layout.filter_settings_horizontal_list_item, parent, false)
        return FilterItemViewHolder(layout)
    }

    private fun onItemClick(position: Int, view: View?) {
        toggleItem(position, view)
    }


    private fun onCheckClick(position: Int, view: View?) {
        toggleItem(position, view)
    }

    fun interface SelectionListener {
        fun onSelectionChanged(selection: List<Int>)
    }

    class FilterItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: View
        val imageView: ImageView
        val nameView: TextView
        val checkBox: CheckBox

        init {
            this.root = view
            this.imageView = this.itemView.findViewById<ImageView>(R.id.image)
            this.nameView = this.itemView.findViewById<TextView>(R.id.name)
            this.checkBox = this.itemView.findViewById<CheckBox>(R.id.checkbox)
        }
    }

    companion object FilterViewHelper {
        /**
         * Needs a TextView with id show_more in the wrapper's parent, because the `!!` throws
         * without one. The select-all and select-none labels are optional, and a missing one turns
         * off the matching adapter option.
         */
        fun <T> setup(activity: Activity, wrapperId: Int, selectedIds: List<Int>, items: List<T>, listener: SelectionListener) {
            val wrapper = activity.findViewById<View>(wrapperId)
            val parent = wrapper.parent as ViewGroup
            val selectAll = parent.findViewById<TextView?>(R.id.select_all)
            val selectNone = parent.findViewById<TextView?>(R.id.select_none)
            val recyclerView: ExpandableHeightRecyclerView = activity.findViewById(wrapperId)
            val showMore = parent.findViewById<TextView>(R.id.show_more)
            showMore!!.setOnClickListener(View.OnClickListener { v: View? -> onShowMoreClick(recyclerView, showMore, activity, v) })

            // A list without an adapter gets one built through DelayedRunner.Dsl; a list that has
            // one is only given the new ids and items.
            if (recyclerView.getAdapter() == null) {
                DelayedRunner.Dsl.post(Runnable { initAdapter(selectedIds, items, selectAll, selectNone, recyclerView, listener) })
            } else {
                val adapter = recyclerView.getAdapter()
                (adapter as FilterSettingsAdapter<*>).initList(selectedIds, items)
            }

            // Sets the select-all label from the adapter and puts the list back into the
            // horizontal single-row layout.
            DelayedRunner.Dsl.post(Runnable { restoreControls(selectAll, recyclerView, showMore, activity) })
        }

        /**
         * Toggles between the two layouts: a grid goes back to the horizontal row, and any other
         * manager is switched to the five-column grid.
         */
        private fun onShowMoreClick(wrapper: ExpandableHeightRecyclerView, showMore: TextView, activity: Activity, labelView: View?) {
            val manager = wrapper.getLayoutManager()
            val isGrid = manager is GridLayoutManager

            if (isGrid) {
                showAll(showMore, activity, wrapper)
            } else {
                showLess(showMore, activity, wrapper)
            }
        }

        private fun <T> initAdapter(selectedIds: List<Int>, items: List<T>, selectAll: TextView?, selectNone: TextView?, recyclerView: ExpandableHeightRecyclerView, listener: SelectionListener) {
            // The forwarder has to exist before the adapter, so its adapter field is filled in
            // right after construction.
            val selectionForwarder = SelectionForwarder<T>(listener, selectAll)
            val adapter =
                    FilterSettingsAdapter<T>(selectedIds,
                            items,
                            selectionForwarder,
                            selectAll != null,
                            selectNone != null)
            selectionForwarder.adapter = adapter
            recyclerView.setAdapter(adapter)
            // Both helpers take a nullable view, so a missing label is passed through to ViewUtils
            // as null.
            ViewUtils.setClickListenerAsync(selectAll, View.OnClickListener { v: View? -> onSelectAllClick(adapter, selectAll, v) })
            ViewUtils.setClickListenerAsync(selectNone, View.OnClickListener { v: View? -> onSelectNoneClick(adapter, v) })
        }

        /**
         * toggleAll returns true after selecting everything, which turns the label into "deselect
         * all".
         */
        private fun onSelectAllClick(adapter: FilterSettingsAdapter<*>, selectAll: TextView?, labelView: View?) {
            val selectAllPressed = adapter.toggleAll()
            setSelectAllLabel(selectAllPressed, (selectAll)!!)
        }

        private fun onSelectNoneClick(adapter: FilterSettingsAdapter<*>, labelView: View?) {
            adapter.deselectAll()
        }

        private fun restoreControls(selectAll: TextView?,
                                    recyclerView: ExpandableHeightRecyclerView,
                                    showMore: TextView,
                                    activity: Activity) {
            val adapter = recyclerView.getAdapter()
            if (selectAll != null && adapter != null) {
                val selectAllPressed = (adapter as FilterSettingsAdapter<*>).isAllSelected
                setSelectAllLabel(selectAllPressed, selectAll)
            }

            showAll(showMore, activity, recyclerView)
        }

        /**
         * true shows the deselect_all text and false shows select_all.
         */
        private fun setSelectAllLabel(selectAllPressed: Boolean, selectAll: TextView) {
            selectAll.setText(selectAll.context.resources.getText(if (selectAllPressed) R.string.deselect_all else R.string.select_all))
        }

        /**
         * The five-column grid shows every row, so updateHeight is called to resize the list to
         * fit; the label then offers to go back.
         */
        private fun showLess(showMore: TextView, activity: Activity, recyclerView: ExpandableHeightRecyclerView) {
            showMore.setText(activity.resources.getString(R.string.show_less))
            recyclerView.setLayoutManager(GridLayoutManager(activity, 5))
            recyclerView.updateHeight()
        }

        /**
         * The horizontal layout shows one scrolling row, and the label offers the full grid.
         */
        private fun showAll(showMore: TextView, activity: Activity, recyclerView: ExpandableHeightRecyclerView) {
            showMore.setText(activity.resources.getString(R.string.show_all))
            recyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
        }

        private class SelectionForwarder<T>(private val listener: SelectionListener, private val selectAll: TextView?) : SelectionListener {
            var adapter: FilterSettingsAdapter<T>? = null

            override fun onSelectionChanged(selection: List<Int>) {
                listener.onSelectionChanged(selection)
                // A full selection and an empty one both arrive as an empty list, so the label
                // reads the adapter's rows.
                val isSelectAll = adapter?.isAllSelected == true
                if (selectAll != null) {
                    setSelectAllLabel(isSelectAll, selectAll)
                }
            }
        }
    }
}
