/*
 * Lists filter options as rows with a title and, when premium fuels are shown, a switch for each
 * child of a Fuel that has children. On construction each item records whether its id is selected
 * and its original index. sortItems then puts selected items first while keeping the original
 * order within each group. Clicks flip isSelected, resort, notify the RecyclerView and report the
 * id to FilterListener. In single-select mode the selected item sits at position 0 and is swapped
 * for the clicked one. After an unselected item is clicked, the list scrolls to the top with a 150
 * ms delay.
 */
package app.search2

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppLog
import app.core2.DelayedRunner
import app.models.Fuel
import app.models.IdNamePair
import app.models.profile.SearchProfile
import de.ralvatia.R

class SearchFilterAdapter(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val items: MutableList<IdNamePair>,
    private var selectedIds: List<Int>,
    private val multiSelect: Boolean,
    private val showPremiumFuels: Boolean,
    private val listener: FilterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        items.forEachIndexed { index, item ->
            item.isSelected = selectedIds.contains(item.id)
            // The index in the list as given; DefaultIndexComparator uses it to restore this order
            // after any resorting.
            item.defaultIndex = index
        }
        sortItems()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Restores the original order, then moves selected items to the top
    fun sortItems() {
        if (items.size > 1) {
            // Both sorts are stable, so ties keep the order of the first sort. Example: A(0),
            // B(1), C(2) with only C selected ends as C, A, B.
            items.sortWith(DefaultIndexComparator())
        }

        if (items.size > 1) {
            items.sortWith(SelectedFirstComparator())
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        try {
            val item = items[i]
            val filterHolder = holder as FilterViewHolder
            // Holders are reused, so switches from a previous item are removed before new ones are
            // added.
            filterHolder.childrenLayout.removeAllViews()
            if (item is Fuel && item.children.isNotEmpty() && showPremiumFuels) {
                // The profile's premium fuel ids for this fuel, cast to a mutable list so the
                // switches can edit it in place.
                val premiumFuels = SearchProfile.Companion.get(context).fuelParams.premiumFuels.getById(item.id, context) as MutableList<Int>
                for (child in item.children) {
                    val fuelSwitch = SwitchCompat(context)
                    fuelSwitch.setPadding(4, 0, 4, 0)
                    fuelSwitch.setText(child.name)
                    fuelSwitch.setChecked(premiumFuels.contains(child.id))
                    // Each toggle adds or removes the child id directly in that list; no listener
                    // call follows.
                    fuelSwitch.setOnClickListener {
                        if (fuelSwitch.isChecked) {
                            premiumFuels.add(child.id)
                        } else {
                            premiumFuels.remove(child.id)
                        }
                    }
                    filterHolder.childrenLayout.addView(fuelSwitch)
                }
            }
            filterHolder.titleText.setText(item.name)
            if (item.isSelected) {
                // Single-select shows the selected item bold without an icon, while multi-select
                // shows a remove icon.
                if (!multiSelect) {
                    filterHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    filterHolder.titleText.setTypeface(null, Typeface.BOLD)
                } else {
                    filterHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_circle, 0, 0, 0)
                }

                filterHolder.titleText.compoundDrawableTintList
                filterHolder.titleText.setOnClickListener { onSelectedItemClick(item, filterHolder) }
            } else {
                // The typeface is reset because a reused holder may still be bold from a selected
                // item.
                filterHolder.titleText.setTypeface(null, Typeface.NORMAL)
                filterHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_circle_green, 0, 0, 0)
                filterHolder.titleText.setOnClickListener { onUnselectedItemClick(item, filterHolder) }
            }
        } catch (e: Exception) {
            AppLog.logException(this, e)
        }
    }

    // In multi-select mode a selected item is removed, as long as another one stays selected
    private fun onSelectedItemClick(item: IdNamePair, holder: FilterViewHolder) {
        if (multiSelect) {
            val selectedCount = items.count { it.isSelected }
            // Keeps at least one item selected: with a single selected item, the click does
            // nothing.
            if (selectedCount > 1) {
                item.isSelected = false
                sortItems()
                // Covers rows from the clicked position to the item's new place after resorting.
                // Example: clicked at 1, moved to 4 gives range (1, 4).
                notifyItemRangeChanged(holder.adapterPosition, items.indexOf(item) - holder.adapterPosition + 1)
                listener.onFilterSelected(item.id)
            }
        }
    }

    private fun onUnselectedItemClick(item: IdNamePair, holder: FilterViewHolder) {
        try {
            // The listener hears about the click before the list is changed.
            listener.onFilterSelected(item.id)
            if (!multiSelect) {
                // Single selection: the first item is the selected one and gets replaced
                val previous = items[0]
                previous.isSelected = false
                item.isSelected = true
                // Order matters: remove the clicked row first, then resort, refresh row 0 (now the
                // clicked item), and insert the old selection at its restored index.
                notifyItemRemoved(holder.adapterPosition)
                sortItems()
                notifyItemChanged(0)
                notifyItemInserted(items.indexOf(previous))
            } else {
                item.isSelected = true
                sortItems()
                // Starts at the item's new index and covers old position + 1 rows. Example: an
                // item moving from 3 to 1 refreshes positions 1–4.
                notifyItemRangeChanged(items.indexOf(item), holder.adapterPosition + 1)
            }
        } catch (e: Exception) {
            AppLog.logException(this, e)
            // On failure every row is rebound, so the view matches the list again.
            notifyItemRangeChanged(0, itemCount)
        }
        // The delay lets the change animations start before scrolling to the newly selected top
        // entry.
        DelayedRunner.scheduleDelayed(150L) { recyclerView.smoothScrollToPosition(0) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_filter_row, parent, false)
        return FilterViewHolder(view)
    }

    class SelectedFirstComparator : Comparator<IdNamePair> {
        override fun compare(c1: IdNamePair, c2: IdNamePair): Int {
            // Arguments are swapped so that true sorts before false, which puts selected items
            // first.
            return compareValues(c2.isSelected, c1.isSelected)
        }
    }

    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.title)
        val childrenLayout: LinearLayout = view.findViewById(R.id.children)
    }

    class DefaultIndexComparator : Comparator<IdNamePair> {
        override fun compare(c1: IdNamePair, c2: IdNamePair): Int {
            // Ascending original index.
            return compareValues(c1.defaultIndex, c2.defaultIndex)
        }
    }

    interface FilterListener {
        fun onFilterSelected(id: Int)
    }
}
