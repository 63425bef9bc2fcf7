/*
 * Shows an editable list of price alerts in a RecyclerView, one row per (fuel id, price) pair.
 * onBindViewHolder looks up each row's fuel name and passes the stored price to the row holder.
 * The holder's buttons and text field write changes straight back into the shared priceAlerts list
 * through setPrice. setPrice clamps prices below 0 to 0 and above 10 to 9.9999. The plus and minus
 * buttons step the price by 0.01 through RepeatTouchListener, and the last remaining row cannot be
 * removed.
 */
package app.pricealert

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.obtevia.RepeatTouchListener
import app.models.Fuel
import de.ralvatia.R
import kotlin.math.roundToInt

class PriceAlertFuelAdapter(priceAlertFuels: MutableList<Pair<Int, Float>>, private val fuels: List<Fuel>)
    : RecyclerView.Adapter<PriceAlertFuelAdapter.FuelRowViewHolder>() {

    /**
     * This is the caller's list itself, not a copy, so edits made in the rows change the caller's
     * data too.
     */
    var priceAlerts: MutableList<Pair<Int, Float>> = priceAlertFuels
        private set

    override fun onBindViewHolder(holder: FuelRowViewHolder, position: Int) {
        val priceAlert = priceAlerts[position]

        // first throws NoSuchElementException when no fuel has the alert's id, so every alert id
        // must appear in fuels.
        val fuel = fuels.first { it.id == priceAlert.first }
        holder.fuelNameView.text = fuel.name

        // fuelId must be set before setPrice, because setPrice stores Pair(fuelId, price) back
        // into the list.
        holder.fuelId = priceAlert.first
        holder.setPrice(priceAlert.second)
        // With one row left, the remove button is hidden but still takes its layout space,
        // matching onRemoveClicked's refusal to drop the last row.
        holder.removeButton.visibility = if (itemCount == 1) View.INVISIBLE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FuelRowViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val row = inflater.inflate(R.layout.price_alert_fuel_row, parent, false)
        return FuelRowViewHolder(row)
    }

    override fun getItemCount(): Int {
        return priceAlerts.size
    }

    inner class FuelRowViewHolder(var rowView: View) : RecyclerView.ViewHolder(rowView) {
        val fuelNameView: TextView = rowView.findViewById(R.id.fuelName)
        private val priceInput: EditText = rowView.findViewById(R.id.priceInput)
        private val reducePriceButton: View = rowView.findViewById(R.id.reducePrice)
        private val increasePriceButton: View = rowView.findViewById(R.id.increasePrice)
        val removeButton: View = rowView.findViewById(R.id.removeButton)

        /**
         * onRemoveClicked locates this row in priceAlerts by this id rather than by position.
         */
        var fuelId: Int = 0

        init {
            removeButton.setOnClickListener { view -> onRemoveClicked(this@PriceAlertFuelAdapter, this@FuelRowViewHolder, view) }
            increasePriceButton.setOnTouchListener(RepeatTouchListener { view -> onIncreaseClicked(this@FuelRowViewHolder, view) })
            reducePriceButton.setOnTouchListener(RepeatTouchListener { view -> onReduceClicked(this@FuelRowViewHolder, view) })
            priceInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    // do nothing
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    // do nothing
                }

                override fun afterTextChanged(editable: Editable) {
                    // Typed input is pulled back under 10 by dividing by ten, e.g. 159 becomes
                    // 1.59; the value is then stored without rewriting the field.
                    var newPrice = editable.toString().toFloatOrNull()
                    // Text that is not a number, such as an empty field, is ignored and leaves the
                    // stored price unchanged.
                    if (newPrice != null) {
                        // shift the decimal point until the value is at most 10
                        while (newPrice !!> 10) newPrice /= 10
                        // A negative entry passes the loop unchanged and is then clamped to 0 by
                        // setPrice.
                        setPrice(newPrice!!, rewriteField = false)
                    }
                }
            })
        }

        private fun onRemoveClicked(priceAlertFuelAdapter: PriceAlertFuelAdapter, holder: FuelRowViewHolder, view: View) {
            if (priceAlertFuelAdapter.itemCount > 1) {
                // The index is taken before removeIf, because after removal the entry can no
                // longer be found.
                val index = priceAlerts.indexOfFirst { priceAlert -> priceAlert.first == holder.fuelId }
                priceAlertFuelAdapter.notifyItemRemoved(index)
                priceAlerts.removeIf { priceAlert -> priceAlert.first == holder.fuelId }
                // When only one row remains, it is rebound so that onBindViewHolder hides its
                // remove button.
                if (priceAlerts.size == 1) {
                    priceAlertFuelAdapter.notifyItemChanged(0)
                }
            }
        }

        /**
         * Adds 0.01 by working in thousandths. For example, 1.559 becomes round(1559 + 10) = 1569,
         * then 1.569; rounding the scaled value trims float noise to three decimals.
         */
        private fun onIncreaseClicked(holder: FuelRowViewHolder, view: View) {
            val price: Float = holder.getPrice()
            holder.setPrice((1000 * price + 10).roundToInt() / 1000.0f)
        }

        /**
         * Works like the increase step but subtracts 0.01. At 0.005 it gives round(5 - 10) = -5,
         * so -0.005, which setPrice clamps to 0.
         */
        private fun onReduceClicked(holder: FuelRowViewHolder, view: View) {
            val price: Float = holder.getPrice()
            holder.setPrice((1000 * price - 10).roundToInt() / 1000.0f)
        }

        /**
         * Reads the stored price, not the field's text, at the holder's current adapter position.
         */
        fun getPrice(): Float {
            return priceAlerts[adapterPosition].second
        }

        /**
         * Clamps, stores and optionally shows a price. For example, 12.0 becomes 9.9999 and -0.01
         * becomes 0.0, while exactly 10.0 is kept.
         */
        fun setPrice(price: Float, rewriteField: Boolean = true) {
            var newPrice = price
            if (newPrice < 0) {
                newPrice = 0.0f
            } else if (newPrice > 10.0f) {
                newPrice = 9.9999f
            }

            if (newPrice != priceAlerts[adapterPosition].second) {
                // Pair is immutable, so the entry is replaced with a new one carrying this row's
                // fuelId.
                priceAlerts[adapterPosition] = Pair(fuelId, newPrice)
            }

            // Float.toString yields forms such as 1.5, so a field reading 1.50 is overwritten with
            // 1.5 when rewriting is allowed.
            val priceString = newPrice.toString()
            val priceInputStr = priceInput.text.toString()

            // Typed input is stored without rewriting the field. Otherwise the text is only
            // replaced when it differs, because replacing it fires afterTextChanged again and
            // would loop.
            if (rewriteField && priceInputStr != priceString) {
                with(priceInput.text) {
                    clear()
                    append(priceString)
                }
            }
        }

    }

}
