/*
 * Lists the tariffs from Chargeprice with add and remove buttons and keeps the search profile's
 * selected tariff ids in step. Each tariff's isSelected and defaultIndex are set by
 * updateSelectionState, and sortTariffs uses them to put selected tariffs first while keeping the
 * original order inside each group. Clicks change the id list and the flag, re-sort, notify the
 * affected range and tell TariffSelectionCallback. filterTariffs runs a TariffSearchFilter name
 * search, or restores the full list for an empty query, and hands the result to refreshTariffs.
 */
package app.search2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.models.Tariff
import app.models.api.Chargeprice
import app.models.profile.SearchProfile
import app.core2.AppLog
import de.ralvatia.R
import java.util.Collections

class TariffAdapter(activity: Activity, callback: TariffSelectionCallback) : RecyclerView.Adapter<TariffAdapter.TariffViewHolder>() {
    private val tariffs: MutableList<Tariff>
    private val selectedIds: MutableList<String>
    private val listener: TariffSelectionCallback
    private val searchFilter: TariffSearchFilter

    init {
        searchFilter = TariffSearchFilter()
        this.listener = callback
        tariffs = ArrayList(Chargeprice.tariffs)
        // add and remove act on the list returned by the profile's electric params.
        selectedIds = SearchProfile.get(activity).electricParams.selectedTariffIds
        // This order matters: defaultIndex has to be recorded before the first sort reorders the
        // list.
        updateSelectionState()
        sortTariffs()
    }

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        try {
            val tariff = tariffs[position]
            // A tariff without details shows empty name and provider text.
            holder.nameView.text = if (tariff.details == null) null else tariff.details!!.name
            holder.providerView.text = if (tariff.details == null) null else tariff.details!!.provider
            if (tariff.isSelected) {
                holder.addButton.setImageResource(R.drawable.ic_remove_circle)
                holder.rowView.setOnClickListener { view: View -> onDeselectClick(tariff, holder, view) }
            } else {
                holder.addButton.setImageResource(R.drawable.ic_add_circle_green)
                holder.rowView.setOnClickListener { view: View -> onSelectClick(tariff, holder, view) }
            }
        } catch (ex: Exception) {
            AppLog.logException(this, ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
        val oneItem = LayoutInflater.from(parent.context).inflate(R.layout.tarrif_view_holder, parent, false)
        return TariffViewHolder(oneItem)
    }

    override fun getItemCount(): Int {
        return tariffs.size
    }

    private fun onDeselectClick(tariff: Tariff, holder: TariffViewHolder, view: View) {
        try {
            val index = selectedIds.indexOf(tariff.id)
            // If the id is not in the list, indexOf returns -1, removeAt throws, and the catch
            // logs it before the flag is changed.
            selectedIds.removeAt(index)
            tariff.isSelected = false
            sortTariffs()
            // Refreshes the rows from the old position to the tariff's new index. Example: a
            // tariff at 0 that moves to 3 after the sort refreshes 4 rows starting at 0.
            notifyItemRangeChanged(
                    holder.getAdapterPosition(),
                    (tariffs.indexOf(tariff)
                            - holder.getAdapterPosition()) + 1)
            listener.onTariffSelectionChanged(tariff, false)
        } catch (ex: Exception) {
            AppLog.logException(this, ex)
        }
    }

    private fun onSelectClick(tariff: Tariff, holder: TariffViewHolder, view: View) {
        try {
            if (!selectedIds.contains(tariff.id)) {
                // The callback is told before the flag and id list change.
                listener.onTariffSelectionChanged(tariff, true)
                tariff.isSelected = true
                selectedIds.add(tariff.id)
                sortTariffs()
                // Example: a tariff at position 3 that sorts to 0 refreshes 4 rows starting at 0.
                notifyItemRangeChanged(
                        tariffs.indexOf(tariff),
                        (holder.getAdapterPosition()) + 1)
            }
        } catch (ex: Exception) {
            AppLog.logException(this, ex)
            // After any failure every row is rebound.
            notifyItemRangeChanged(0, itemCount)
        }
    }

    fun filterTariffs(search: String) {
        if (search.length > 0) {
            searchFilter.filterByName(search, TariffSearchFilter.ResultCallback { results: List<Tariff> ->
                refreshTariffs(results)
            })
        } else {
            refreshTariffs(Chargeprice.tariffs)
        }
    }

    /**
     * Matches old and new rows position by position: rows past the old length are inserted, rows
     * whose tariff is not equal are changed, and a shorter new list removes the tail.
     */
    fun refreshTariffs(newTariffs: List<Tariff>) {
        val old: MutableList<Tariff> = ArrayList(tariffs)
        tariffs.clear()
        tariffs.addAll(newTariffs)

        // notify changes
        for (i in 0..<tariffs.size) {
            val t: Tariff = tariffs[i]
            if (old.size - 1 < i) {
                notifyItemInserted(i)
            } else if (old[i] != t) {
                notifyItemChanged(i)
            }
        }
        // remove extra items
        if (old.size > tariffs.size) {
            notifyItemRangeRemoved(tariffs.size, old.size - tariffs.size)
        }
        // With a selection, the flags and defaultIndex are set again against the new list, the
        // list is re-sorted, and the whole list is rebound.
        if (!selectedIds.isEmpty()) {
            updateSelectionState()
            sortTariffs()
            notifyDataSetChanged()
        }
    }

    /**
     * Lists selected items up top
     */
    private fun sortTariffs() {
        // The first sort restores the recorded order.
        if (tariffs.size > 1) {
            Collections.sort<Tariff>(tariffs, DefaultIndexComparator())
        }
        if (tariffs.size > 1) {
            // Collections.sort is stable, so selected tariffs move to the front in their recorded
            // order. Example: A, B, C, D with C selected becomes C, A, B, D.
            Collections.sort<Tariff>(tariffs, SelectedFirstComparator())
        }
    }

    private fun updateSelectionState() {
        for (i in tariffs.indices) {
            val tariff = tariffs[i]
            tariff.isSelected = selectedIds.contains(tariff.id)
            // The index recorded is the tariff's position at the time of the call.
            tariff.defaultIndex = i
        }
    }

    class TariffViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rowView: LinearLayout
        val nameView: TextView
        val providerView: TextView
        val addButton: ImageView

        init {
            rowView = itemView.findViewById<LinearLayout>(R.id.tariff_view)
            nameView = itemView.findViewById<TextView>(R.id.tariff_textview)
            providerView = itemView.findViewById<TextView>(R.id.tariff_provider_textview)
            addButton = itemView.findViewById<ImageView>(R.id.tariff_add_button)
        }
    }

    internal class DefaultIndexComparator : Comparator<Tariff> {
        override fun compare(a: Tariff, b: Tariff): Int {
            return a.defaultIndex.compareTo(b.defaultIndex)
        }
    }

    internal class SelectedFirstComparator : Comparator<Tariff> {
        override fun compare(a: Tariff, b: Tariff): Int {
            // The comparison is reversed, so true sorts before false.
            return b.isSelected.compareTo(a.isSelected)
        }
    }
}
