/*
 * Supplies the rows of a fuel list dialog: each row shows an IdNamePair's uiName, and only the row
 * whose position equals the index given at construction shows its divider view. getView reuses a
 * recycled row's FuelViewHolder from the view tag, or inflates a new row and stores its holder
 * there, then binds the item. Rows with id -1 are drawn half transparent and get a no-op click
 * listener on their name.
 */
package app.obtevia

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.models.IdNamePair
import de.ralvatia.R
import java.util.ArrayList

/**********************************************************************************************************************/
class FuelSpinnerAdapter : ArrayAdapter<IdNamePair?> {
    /**
     * Position of the one row whose divider is visible; -1 or any index outside the list shows no
     * divider.
     */
    private var selectedIndex: Int

    /*----------------------------------------------------------------------------------------------------------------*/
    constructor(context: Context, rows: ArrayList<IdNamePair>, selectedIndex: Int) : super(
        context,
        R.layout.fuel_spinner_single_row,
        rows
    ) {
        this.selectedIndex = selectedIndex
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var v = convertView
        val viewHolder: FuelViewHolder
        if (v != null) {
            // A recycled row always carries the FuelViewHolder stored in its tag when it was
            // inflated below, so the findViewById lookups run once per row view.
            viewHolder = v.tag as FuelViewHolder
        } else {
            v = LayoutInflater.from(parent.context).inflate(R.layout.fuel_spinner_single_row, parent, false)
            viewHolder = FuelViewHolder(v)
            v.tag = viewHolder
        }
        viewHolder.bind(getItem(position), position, position == selectedIndex)
        return v
    }


    /*================================================================================================================*/
    class FuelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameView: TextView
        private val dividerView: View
        private var position = 0

        init {
            nameView = itemView.findViewById(R.id.item_name)
            dividerView = itemView.findViewById(R.id.divider)
        }

        fun bind(`object`: IdNamePair?, position: Int, divide: Boolean) {
            this.position = position
            // Items must be non-null; a null item throws here.
            nameView.text = `object`!!.uiName
            dividerView.visibility = if (divide) View.VISIBLE else View.GONE
            // Id -1 marks an entry that is not a fuel, such as a row inserted at position 0 by the
            // dialog; it is dimmed to 0.5 alpha and its name gets the listener below.
            if (`object`.id == -1) {
                nameView.setAlpha(0.5f)
                nameView.setOnClickListener({ v: View? -> onNameClick(v) })
            } else {
                nameView.setAlpha(1f)
            }
        }

        // Consumes the click so the row itself is not picked
        private fun onNameClick(v: View?) {}
    }


    companion object {
        private val TAG: String = FuelSpinnerAdapter::class.java.getSimpleName()
    }
}
