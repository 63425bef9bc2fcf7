/*
 * Connects the vehicle list and its search bar: typed text filters a VehicleSearchAdapter, and the
 * adapter reports selections back here to be saved in the search profile. setup must run before
 * any typing, selection or hasSelectedVehicle call, because it loads the lateinit profile and
 * creates the adapter that the text watcher casts to.
 */
package app.search2

import android.app.Activity
import android.text.Editable
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activities.main.MainActivity
import app.models.Tariff
import app.models.Vehicle
import app.models.profile.SearchProfile
import app.core2.DelayedRunner
import app.core2.SimpleTextWatcher
import de.ralvatia.R

public class VehicleSelectController(
    private val activity: Activity,
    private val root: ViewGroup
) : VehicleListener {

    private lateinit var recyclerView: RecyclerView
    private val searchBar = root.findViewById<AutoCompleteTextView>(R.id.vehicle_tariff_searchbar)

    private lateinit var profile: SearchProfile

    private val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            val adapter = recyclerView.adapter as VehicleSearchAdapter
            adapter.filter(s.toString())
        }
    }

    init {
        recyclerView = root.findViewById(R.id.vehicle_tariff_recyclerview)
    }

    /**
     * Stores the vehicle's id, or null when deselected, saves the profile and refreshes the
     * charging rows when hosted by MainActivity. The scroll to the top waits 150 ms so that it
     * runs after the adapter's re-sort.
     */
    override fun onVehicleSelected(vehicle: Vehicle?) {
        profile.electricParams.selectedVehicle = vehicle?.id
        profile.save(activity)

        if (activity is MainActivity) {
            activity.searchController.updateChargingRows()
        }

        // scroll to the top once the list has been re-sorted
        DelayedRunner.scheduleDelayed(150L) {
            recyclerView.scrollToPosition(0)
        }
    }

    public fun setup() {
        profile = SearchProfile.get(activity)

        recyclerView.setAdapter(VehicleSearchAdapter(activity, this))
        recyclerView.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))

        searchBar.addTextChangedListener(textWatcher)
    }

    public fun hasSelectedVehicle(): Boolean {
        return profile.electricParams.selectedVehicle != null
    }

    public fun clearSearch() {
        // The watcher is removed first so that clearing the text does not refilter; only setup
        // adds it back.
        searchBar.removeTextChangedListener(textWatcher)
        searchBar.setText("")
    }

    override fun onTariffSelected(tariff: Tariff?, selected: Boolean) {
    }
}
