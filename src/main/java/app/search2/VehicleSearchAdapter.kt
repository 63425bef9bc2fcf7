/*
 * Backs a vehicle picker list in which clicking a row selects or deselects that vehicle. The list
 * starts from the shared vehicles list, and filter swaps in search results through
 * replaceVehicles. After every content change, assignDefaultIndexes numbers the vehicles in their
 * incoming order and marks the one whose id the saved profile holds. sortVehicles then puts
 * selected vehicles on top and the rest back in that order. Click handlers report through
 * VehicleListener and send RecyclerView notifications that follow the re-sort.
 */
package app.search2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.models.Vehicle
import app.models.api.Chargeprice
import app.models.profile.SearchProfile
import app.core2.AppLog
import de.ralvatia.R

public class VehicleSearchAdapter(
    private val activity: Activity,
    private val callback: VehicleListener
) : RecyclerView.Adapter<VehicleViewHolder>() {

    private val vehicles: MutableList<Vehicle> = mutableListOf()
    private val vehicleSearcher: VehicleSearcher = VehicleSearcher()

    init {
        vehicles.addAll(Chargeprice.vehicles)
        assignDefaultIndexes()
        sortVehicles()
    }

    private fun onRemoveClicked(
        vehicle: Vehicle,
        holder: VehicleViewHolder,
        it: View
    ) {
        // Deselect the vehicle
        vehicle.isSelected = false
        sortVehicles()
        // sortVehicles has moved the vehicle back to its defaultIndex place, but the holder still
        // gives its old position because no structural change was notified, so rows from there to
        // the new index are refreshed; from position 0 to index 5 that is 5 - 0 + 1 = 6 rows.
        val itemCountToRefresh =
            vehicles.indexOf(vehicle) - holder.getAdapterPosition() + 1
        notifyItemRangeChanged(
            holder.getAdapterPosition(),
            itemCountToRefresh
        )
        callback.onVehicleSelected(null)
    }

    private fun onAddClicked(
        vehicle: Vehicle,
        holder: VehicleViewHolder,
        it: View
    ) {
        try {
            callback.onVehicleSelected(vehicle)
            // Position 0 is taken as the prior selection because sorting keeps a selected vehicle
            // on top. Example: [A selected, B, C, D] with defaultIndex 2, 0, 1, 3; clicking C at
            // position 2 removes row 2, re-sorts to [C, B, A, D], rebinds row 0 and inserts A at
            // 2.
            val previouslySelected: Vehicle = vehicles.get(0)
            previouslySelected.isSelected = false
            vehicle.isSelected = true
            notifyItemRemoved(holder.getAdapterPosition())
            sortVehicles()
            notifyItemChanged(0)
            notifyItemInserted(vehicles.indexOf(previouslySelected))
        } catch (e: Exception) {
            AppLog.logException(this, e)
            notifyItemRangeChanged(
                0,
                getItemCount()
            )
        }
    }

    /**
     * Notifies per position against the old contents: rows beyond the old size are inserted,
     * differing rows are changed and surplus old rows are removed, so 5 old and 3 new rows give
     * notifyItemRangeRemoved(3, 2). Re-indexing and sorting then reorder the rows, and
     * notifyDataSetChanged rebinds them all.
     */
    private fun replaceVehicles(newVehicles: List<Vehicle>) {
        val originalVehicles: MutableList<Vehicle> = ArrayList()
        originalVehicles.addAll(vehicles)
        vehicles.clear()
        vehicles.addAll(newVehicles)
        var i: Int = 0
        for (vehicle in vehicles) {
            if (originalVehicles.size - 1 < i) {
                notifyItemInserted(i)
            } else if (originalVehicles.get(i) != vehicle) {
                notifyItemChanged(i)
            }
            i++
        }
        if (originalVehicles.size > vehicles.size) {
            notifyItemRangeRemoved(
                vehicles.size,
                originalVehicles.size - vehicles.size
            )
        }

        assignDefaultIndexes()
        sortVehicles()

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VehicleViewHolder, i: Int) {
        try {
            val vehicle = vehicles[i]
            holder.brandText.text = vehicle.details?.brand
            holder.modelText.text = vehicle.details?.model
            holder.batterySizeText.text =
                vehicle.details?.usableBatterySize.toString() + " kWh"
            holder.acPowerText.text = "AC " + vehicle.details?.acMaxPower.toString() + " kW"

            if (vehicle.details?.dcMaxPower != null) {
                holder.dcSeparator.visibility = View.VISIBLE
                holder.dcPowerText.visibility = View.VISIBLE
                holder.dcPowerText.text =
                    "DC " + vehicle.details?.dcMaxPower.toString() + " kW"
            } else {
                holder.dcSeparator.visibility = View.GONE
                holder.dcPowerText.visibility = View.GONE
            }
            // The click handler is set on every bind, so a reused row never keeps the handler of
            // its previous vehicle or state.
            if (vehicle.isSelected) {
                holder.addButton.setImageResource(R.drawable.ic_remove_circle)
                holder.vehicleView.setOnClickListener {
                    onRemoveClicked(vehicle, holder, it)
                }
            } else {
                holder.addButton.setImageResource(R.drawable.ic_add_circle_green)
                holder.vehicleView.setOnClickListener {
                    onAddClicked(vehicle, holder, it)
                }
            }
        } catch (e: Exception) {
            AppLog.logException(this, e)
        }
    }

    override fun getItemCount(): Int {
        return vehicles.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): VehicleViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.vehicle_view_holder, parent, false)
        return VehicleViewHolder(view)
    }

    fun filter(search: String) {
        if (search.length > 0) {
            vehicleSearcher.search(
                search,
                object : VehicleSearcher.Callback {
                    override fun onResults(results: List<Vehicle>) {
                        replaceVehicles(results)
                    }
                })
        } else {
            replaceVehicles(Chargeprice.vehicles)
        }
    }

    /**
     * defaultIndex records each vehicle's position in the incoming list, so sorting by it restores
     * that order.
     */
    private fun assignDefaultIndexes() {
        var i = 0
        for (vehicle in vehicles) {
            vehicle.isSelected =
                vehicle.id == SearchProfile.get(activity).electricParams.selectedVehicle
            vehicle.defaultIndex = i++
        }
    }

    /**
     * sortWith is stable, so the selection sort keeps defaultIndex order within each group;
     * defaultIndex 0, 1, 2 with the third selected gives [third, first, second].
     */
    private fun sortVehicles() {
        if (vehicles.size > 1) {
            vehicles.sortWith(SortByDefaultIndex())
        }

        // selected vehicles first
        if (vehicles.size > 1) {
            vehicles.sortWith(SortBySelected())
        }
    }

    private class SortByDefaultIndex : Comparator<Vehicle> {

        override fun compare(lhs: Vehicle, rhs: Vehicle): Int {
            return compareValues(lhs.defaultIndex, rhs.defaultIndex)
        }
    }

    private class SortBySelected : Comparator<Vehicle> {

        override fun compare(lhs: Vehicle, rhs: Vehicle): Int {
            // Swapped arguments make true sort before false.
            return compareValues(rhs.isSelected, lhs.isSelected)
        }
    }
}
