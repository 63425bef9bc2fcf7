/*
 * Lists a station's charge points with their power and plug type, and lets the user pick one. The
 * selection is held both in each point's isSelected flag and in selectedChargePoint. A click moves
 * the flag, notifies the listener and rebinds every row. Rows whose plug does not fit the vehicle
 * chosen in the search profile are dimmed, and tapping them only shows a toast.
 */
package app.stationdetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.models.Vehicle
import app.models.api.Chargeprice
import app.models.profile.SearchProfile
import app.models.station.electric.ChargePoint
import de.ralvatia.R
import app.core2.ListUtil

class ChargePointAdapter(
    private var context: Context,
    private var chargePoints: List<ChargePoint>,
    private val chargePointSelectedCallback: OnChargePointSelectedListener
) : RecyclerView.Adapter<ChargePointAdapter.ChargePointViewHolder>() {
    private var selectedChargePoint: ChargePoint? = null

    /**
     * Maps a plug type name to the port key searched for in a vehicle's DC charge ports; names not
     * listed here count as compatible.
     */
    private val plugTypes = mapOf(
        "CCS" to "ccs",
        "CHAdeMO" to "chademo",
        "Tesla Supercharger CCS" to "tesla_suc",
        "Tesla Supercharger" to "tesla_ccs"
    )

    class ChargePointViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout: LinearLayout = view.findViewById(R.id.charge_point_layout)
        val powerView: TextView = view.findViewById(R.id.plug_power)
        val plugTypeView: TextView = view.findViewById(R.id.plug_type)
        val selectedColor = view.resources.getColor(R.color.green_500)
        val backgroundColor = view.resources.getColor(R.color.elementBackground)
        val inactiveColor = view.resources.getColor((R.color.grey_inactive))
    }

    /**
     * Compatible unless a selected vehicle is found and the plug name maps to a key missing from
     * its port list. For example, CHAdeMO maps to chademo, so a vehicle listing only ccs fails.
     * Missing details or a missing port list also fail, while finding no matching vehicle passes.
     */
    private fun isCompatible(point: ChargePoint): Boolean {
        val vehicle = Chargeprice.vehicles.find { vehicle: Vehicle ->
            vehicle.id == SearchProfile.get(context).electricParams.selectedVehicle
        } ?: return true

        return plugTypes[point.plugType?.name]?.let {
            vehicle.details?.dcChargePorts?.contains(it) == true
        } ?: true
    }

    private fun showUnsupportedToast(view: View) {
        Toast.makeText(context, context.getString(R.string.plug_type_not_supported), Toast.LENGTH_SHORT).show()
    }

    private fun onChargePointClicked(position: Int, view: View) {
        // Clears the flag on the previous selection first so only one point stays marked; a
        // negative index means there is nothing to clear.
        val prevChargePointIndex = ListUtil.indexOf(chargePoints, selectedChargePoint)
        if (prevChargePointIndex >= 0) {
            this.chargePoints.get(prevChargePointIndex).isSelected = false
        }

        selectedChargePoint = this.chargePoints.get(position).apply {
            isSelected = true
        }

        chargePointSelectedCallback.onChargePointSelected(selectedChargePoint)
        // Rebinds every row because both the old row and the new row change their highlight.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ChargePointViewHolder, position: Int) {
        // Resets to the default background first, since a recycled holder may still carry the
        // highlight of another point.
        holder.layout.setBackgroundColor(holder.backgroundColor)

        holder.powerView.text = "${chargePoints.get(position).power} kW"

        holder.plugTypeView.text = chargePoints.get(position).plugType?.name

        if (chargePoints.get(position).isSelected) {
            holder.layout.setBackgroundColor(holder.selectedColor)
            selectedChargePoint = chargePoints[position]

            // A selected point that no longer fits the vehicle loses its flag, and the listener is
            // told there is no selection.
            if (!isCompatible(chargePoints[position])) {
                chargePoints[position].isSelected = false
                chargePointSelectedCallback.onChargePointSelected(null)
            }
        }

        if (!isCompatible(chargePoints[position])) {
            holder.layout.setBackgroundColor(holder.backgroundColor)
            holder.layout.alpha = 0.25f
            holder.layout.setOnClickListener(::showUnsupportedToast)
        } else {
            holder.layout.alpha = 1.0f
            holder.layout.setOnClickListener { onChargePointClicked(position, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargePointViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.charge_point_holder, parent, false)
        return ChargePointViewHolder(view)
    }

    override fun getItemCount(): Int {
        return chargePoints.size
    }

    fun updateChargePoints(chargePoints: List<ChargePoint>) {
        ListUtil.toMutableList(this.chargePoints).clear()
        this.chargePoints = chargePoints

        notifyDataSetChanged()
    }

    interface OnChargePointSelectedListener {
        fun onChargePointSelected(chargePoint: ChargePoint?)
    }
}
