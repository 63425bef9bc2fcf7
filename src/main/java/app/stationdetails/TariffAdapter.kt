/*
 * Shows one RecyclerView row per charge price (tariff) for a single charge point, with name, total
 * price, provider, monthly fee and a billing breakdown. While binding, each row picks the price
 * entry whose power and plug name match the current charge point, then fills text from format
 * strings loaded once from resources. setChargePoint only changes which entry later binds choose,
 * while updateChargePrices swaps the list and redraws every row.
 */
package app.stationdetails

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.models.station.electric.ChargePoint
import app.models.station.electric.ChargePointPrice
import app.models.station.electric.ChargePrice
import de.ralvatia.R

class TariffAdapter(
    private val activity: Activity,
    private var chargePrices: List<ChargePrice>?,
    private var chargePoint: ChargePoint,
) : RecyclerView.Adapter<TariffAdapter.TariffViewHolder>() {
    /**
     * These strings are read once when the adapter is built, so the activity must be able to
     * resolve resources at that point.
     */
    private val tariffNameFormat = this.activity.getString(R.string.tariff_name)
    private val chargePriceFormat = this.activity.getString(R.string.charge_price)
    private val monthlyFeeFormat = this.activity.getString(R.string.monthly_fee)
    private var billingText = this.activity.getString(R.string.billing_text)
    private val billingKwhFormat = this.activity.getString(R.string.billing_kwh)
    private val billingMinuteFormat = this.activity.getString(R.string.billing_minute)
    private val billingSessionFormat = this.activity.getString(R.string.billing_session)
    private val blockingFeeFormat = this.activity.getString(R.string.blocking_fee_text)

    /**
     * Splits minutes into hours and a remainder and leaves out zero parts: 135 gives "2h15min", 60
     * gives "1h", and 0 or null give "".
     */
    private fun formatDuration(minutes: Int?): String {
        if (minutes == null) return ""
        val hours = (minutes - minutes % 60) / 60
        val remaining = minutes % 60
        return (if (hours > 0) "${hours}h" else "") + (if (remaining > 0) "${remaining}min" else "")
    }

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        val chargePrice = this.chargePrices?.get(position)
        // Both power and plug must match, where plug is compared with the enum name. With no
        // match, chargePointPrice is null, the price is formatted from null and the billing text
        // is empty.
        val chargePointPrice = chargePrice?.attributes?.chargePointPrices?.find {
            it.power == this.chargePoint.power && it.plug == this.chargePoint.plugType?.name
        }

        // The default is reset first because holders are recycled. Without it, a row reused at an
        // even position would keep the odd-row colour.
        holder.holderLayout.setBackgroundResource(R.color.background)
        if (holder.absoluteAdapterPosition % 2 == 1) {
            holder.holderLayout.setBackgroundResource(R.color.elementBackground)
        }

        holder.tariffNameView.text = HtmlCompat.fromHtml(
            this.tariffNameFormat.format(chargePrice?.attributes?.tariffName),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        holder.chargeTotalPriceView.text = this.chargePriceFormat.format(chargePointPrice?.price)
        holder.providerView.text = chargePrice?.attributes?.provider

        var monthlyFeeString = ""
        val totalMonthlyFee = chargePrice?.attributes?.totalMonthlyFee
        // Only an exact zero fee leaves the text empty.
        if (totalMonthlyFee != 0f) {
            monthlyFeeString = this.monthlyFeeFormat.format(totalMonthlyFee)
        }

        holder.monthlyFeeView.text = monthlyFeeString

        holder.billingView.text = buildPriceText(chargePointPrice, chargePrice)
    }

    private fun buildPriceText(chargePointPrice: ChargePointPrice?, chargePrice: ChargePrice?): String {
        if (chargePointPrice == null) return ""
        // A breakdown is built only when flatRate is explicitly false. A flat rate, or missing
        // attributes, gives empty text.
        if (chargePrice?.attributes?.flatRate != false) return ""

        val cpPrice = chargePointPrice.price
        var priceTexts = ArrayList<String>()

        // Each distribution share is multiplied by the total price. For example, price 10 with kwh
        // 0.6 and session 0.4 gives parts 6 and 4, and the minute part is skipped when it is null
        // or not positive.
        if (cpPrice != null && !(cpPrice <= 0f)) {
            val kwh = chargePointPrice.priceDistribution?.kwh
            if (kwh != null && kwh > 0f) {
                val ppKwh = cpPrice * kwh
                priceTexts.add(this.billingKwhFormat.format(ppKwh))
            }

            val minute = chargePointPrice.priceDistribution?.minute
            if (minute != null && minute > 0f) {
                val ppKwh = cpPrice * minute
                priceTexts.add(this.billingMinuteFormat.format(ppKwh))
            }

            val session = chargePointPrice.priceDistribution?.session
            if (session != null && session > 0f) {
                val ppKwh = cpPrice * session
                priceTexts.add(this.billingSessionFormat.format(ppKwh))
            }

            // With no positive shares, this is the billing text followed by a single space.
            var priceText = "${this.billingText} ${priceTexts.joinToString(", ")}"

            // The blocking-fee text is appended with no separator.
            if (chargePointPrice.blockingFeeStart != null && chargePointPrice.blockingFeeStart!! > 0) {
                priceText += blockingFeeFormat.format(formatDuration(chargePointPrice.blockingFeeStart))
            }

            return priceText
        }

        // Reached when the price is null, zero or negative.
        return chargePointPrice.noPriceReason ?: this.activity.getString(R.string.no_price_text)
    }

    /**
     * Does not notify the adapter, so shown rows keep their old values until they are bound again.
     */
    fun setChargePoint(newChargePoint: ChargePoint) {
        this.chargePoint = newChargePoint
    }

    /**
     * A null list leaves zero rows.
     */
    fun updateChargePrices(updatedChargePrices: List<ChargePrice>?) {
        this.chargePrices?.toMutableList()?.clear()
        this.chargePrices = updatedChargePrices
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
        return TariffViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.electric_station_tariff_holder, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return this.chargePrices?.count() ?: 0
    }

    /**
     * Views are looked up once per inflated holder, so the layout must contain every one of these
     * ids.
     */
    class TariffViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val holderLayout: LinearLayout = view.findViewById(R.id.tariff_holder_layout)
        val tariffNameView: TextView = view.findViewById(R.id.tariff_name_textview)
        val chargeTotalPriceView: TextView = view.findViewById(R.id.charge_total_price_textview)
        val providerView: TextView = view.findViewById(R.id.provider_textview)
        val monthlyFeeView: TextView = view.findViewById(R.id.monthly_fee_textview)
        val billingView: TextView = view.findViewById(R.id.billing_textview)
    }
}
