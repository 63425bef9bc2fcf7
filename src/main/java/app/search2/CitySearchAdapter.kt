/*
 * Shows up to five cities matching a search string in a list view found inside the given root, and
 * reports taps to EnterDestinationCallbacks. search sends non-empty text to a CityRepository,
 * whose callback feeds setResults. setResults swaps the backing list and issues insert, change and
 * remove notifications computed from the capped counts before and after. The selected row is
 * tracked by adapter position. A click and clearSelection both reset the previous row's background
 * before the new highlight is applied. Constructing the adapter attaches it to the results view,
 * and the repository it creates starts loading cities.
 */
package app.search2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppLog
import app.models.City
import app.views.ExpandableHeightRecyclerView
import de.ralvatia.R

class CitySearchAdapter(private val context: Context, root: ViewGroup, private val callback: EnterDestinationCallbacks) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val cities: MutableList<City>
    private val searchTitle: TextView
    private val searchResults: ExpandableHeightRecyclerView
    /**
     * -1 means no row is selected.
     */
    private var selectedPosition: Int
    private val repository: CityRepository

    init {
        cities = ArrayList()
        searchTitle = root.findViewById(R.id.searchTitle)
        searchResults = root.findViewById(R.id.searchResults)
        selectedPosition = -1
        // Creating the repository starts the asset load when the shared city list is still empty.
        repository = CityRepository(context)
        searchResults.setLayoutManager(LinearLayoutManager(context))
        searchResults.setAdapter(this)
        searchResults.updateHeight()
    }

    private fun setResults(list: List<City>) {
        try {
            // The old entries are copied first because cities is cleared and refilled in place.
            val previous: MutableList<City> = ArrayList()
            previous.addAll(cities)
            cities.clear()
            cities.addAll(list)
            // Capped like getItemCount. Example: 8 old and 3 new cities give oldCount 5 and
            // newCount 3, so rows 0–2 are changed where they differ and range (3, 2) is removed.
            val oldCount = minOf(previous.size, 5)
            val newCount = itemCount
            cities.forEachIndexed { index, city ->
                if (index >= newCount) return@forEachIndexed
                // Positions beyond the old visible count are new rows. Example: old 2 and new 5
                // inserts positions 2, 3 and 4.
                if (oldCount - 1 < index) {
                    notifyItemInserted(index)
                } else if (previous[index] != city) {
                    notifyItemChanged(index)
                }
            }
            if (oldCount > newCount) {
                notifyItemRangeRemoved(newCount, oldCount - newCount)
            }
        } catch (e: Exception) {
            AppLog.logException(this, e)
        }
    }

    fun search(search: String) {
        if (search.length > 0) {
            repository.filterByName(search, object : CityRepository.CityCallback {
                override fun onCitiesLoaded(results: List<City>) {
                    setResults(results)
                }
            })
            // 0 is View.VISIBLE; 8 below is View.GONE.
            searchTitle.setVisibility(0)
        } else {
            this.setResults(ArrayList())
            searchTitle.setVisibility(8)
            // An empty search also forgets the selection, since no rows remain.
            selectedPosition = -1
        }
    }

    // At most five results are shown
    override fun getItemCount(): Int {
        return minOf(cities.size, 5)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is CityViewHolder) {
            holder.bind(cities[i])
            // The listener is set again on every bind, so it always refers to this holder's
            // current city.
            holder.itemView.setOnClickListener {
                if (selectedPosition >= 0) {
                    // Returns null when the previously selected row is not laid out, and the safe
                    // cast then skips the recolor.
                    val previous = searchResults.findViewHolderForAdapterPosition(selectedPosition)
                    (previous as? CityViewHolder)?.layout?.setBackgroundResource(R.color.elementBackground)
                }

                holder.layout.setBackgroundResource(R.color.blueTransparent)
                // The position at click time is stored so that the next click or clearSelection
                // can find this row again.
                selectedPosition = holder.absoluteAdapterPosition
                callback.onCitySelected(holder.city)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.location_search_result, parent, false)
        return CityViewHolder(view)
    }

    fun clearSelection() {
        // Only acts when a row is selected and the list is not empty.
        if (selectedPosition >= 0 && cities.isNotEmpty()) {
            val holder = searchResults.findViewHolderForAdapterPosition(selectedPosition)
            (holder as? CityViewHolder)?.layout?.setBackgroundResource(R.color.elementBackground)
            selectedPosition = -1
        }
    }

    fun clearItems() {
        cities.clear()
    }

    inner class CityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout: LinearLayout
        val nameText: TextView
        var city: City
            private set

        init {
            layout = view.findViewById(R.id.location_search_result_layout)
            nameText = view.findViewById(R.id.search_result)
            // Placeholder city until bind supplies the real one.
            city = City()
            // Removes any compound drawables from the layout so that result rows show only the
            // city name.
            nameText.setCompoundDrawables(null, null, null, null)
        }

        fun bind(value: City) {
            this.city = value
            nameText.setText(value.name)
        }
    }
}
