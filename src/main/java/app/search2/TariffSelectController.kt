package app.search2

import android.app.Activity
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core2.DelayedRunner
import app.core2.SimpleTextWatcher
import app.models.Tariff
import app.models.profile.SearchProfile
import de.ralvatia.R

/** Tariff tab of the electric filter page: search bar, tariff list and saving the selection. */
class TariffSelectController(
    private val activity: Activity,
    private val root: ViewGroup
) : TariffSelectionCallback {

    private val recyclerView: RecyclerView = root.findViewById(R.id.vehicle_tariff_recyclerview)
    private val searchBar: AutoCompleteTextView = root.findViewById(R.id.vehicle_tariff_searchbar)

    /**
     * Filters whichever tariff adapter is set; with any other adapter it does nothing.
     */
    private val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            (recyclerView.adapter as? TariffAdapter)?.filterTariffs(s.toString())
        }
    }

    /** Puts the tariff list into the shared list view and starts filtering by the search bar. */
    fun show() {
        // Removed before the text is cleared, so clearing does not filter a list about to be
        // replaced.
        searchBar.removeTextChangedListener(textWatcher)
        searchBar.setText("")
        // A new adapter every time, so the list starts unfiltered.
        recyclerView.adapter = TariffAdapter(activity, this)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.visibility = View.VISIBLE
        // Added only after the new adapter is in place.
        searchBar.addTextChangedListener(textWatcher)
    }

    /** Stops filtering, clears the query and saves the selection. */
    fun hide() {
        // Removed first, so clearing the query does not filter the list again.
        searchBar.removeTextChangedListener(textWatcher)
        searchBar.setText("")
        // Saves even when nothing changed, so the selection is kept when the step ends.
        SearchProfile.get(activity).save(activity)
    }

    override fun onTariffSelectionChanged(tariff: Tariff, selected: Boolean) {
        // The adapter changes the profile's id list right after this call, so the save is posted.
        DelayedRunner.postRunnable { SearchProfile.get(activity).save(activity) }
    }
}
