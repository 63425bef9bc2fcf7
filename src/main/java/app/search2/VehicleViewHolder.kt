/*
 * Holds the views of one vehicle row: the add button, brand and model labels, battery size, AC and
 * DC power texts, the row layout and a DC separator. Each is looked up by id once, when the holder
 * is created, so binding code can fill the row directly.
 */
package app.search2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.ralvatia.R

class VehicleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val addButton: ImageView
    val batterySizeText: TextView
    val acPowerText: TextView
    val dcPowerText: TextView
    val brandText: TextView
    val modelText: TextView
    /**
     * Assigned in its declaration, which runs before the init block that assigns the other views.
     */
    val vehicleView: LinearLayout = view.findViewById(R.id.vehicleView)
    /**
     * Kept as a plain View because only its visibility or layout is needed.
     */
    val dcSeparator: View

    init {
        addButton = view.findViewById(R.id.vehicle_add_button)
        brandText = view.findViewById(R.id.brand_textview)
        modelText = view.findViewById(R.id.model_textview)
        batterySizeText = view.findViewById(R.id.battery_size_textview)
        acPowerText = view.findViewById(R.id.ac_power_textview)
        dcPowerText = view.findViewById(R.id.dc_power_textview)
        dcSeparator = view.findViewById(R.id.dc_separator)
    }
}
