package app.stationdetails

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat
import app.models.station.Station
import app.models.station.StationFuel
import app.core2.AppLog
import app.core2.ViewBinder
import app.core2.ViewUtils
import de.ralvatia.R

/**
 * Renders the fuel price rows of a station.
 *
 * @param activity Activity providing UI context and resource resolution.
 * @param callback Receives clicks on the price rows.
 * @param station Station model supplying available fuel prices.
 */
@StabilityInferred(parameters = 0)
class FuelPricesSection(
    private val activity: Activity,
    private val callback: StationDetailsListener,
    private val station: Station
) {
    private val pricesWrapper: LinearLayout = activity.findViewById(R.id.pricesWrapper)

    /**
     * Adds one price row per fuel to the wrapper container.
     */
    fun addPriceRows() {
        // Rows are appended; call refresh instead to avoid duplicating existing rows.
        station.prices.forEach { fuel ->
            pricesWrapper.addView(createPriceRow(fuel))
        }
    }

    /**
     * Clears existing fuel rows and re-renders the current station pricing data.
     */
    fun refresh() {
        clearRows()
        addPriceRows()
    }

    /**
     * Removes all previously rendered fuel price rows from the wrapper container.
     */
    fun clearRows() {
        pricesWrapper.removeAllViews()
    }

    /**
     * Creates a fuel price row and binds pricing values, metadata, and click behavior.
     *
     * @param fuel Fuel price model containing displayable values and source metadata.
     * @return A fully bound [View] ready to be inserted into the wrapper container.
     */
    private fun createPriceRow(fuel: StationFuel): View {
        // Inflated without a parent, so the row's root layout params are not applied until
        // addView.
        val row = LayoutInflater.from(activity).inflate(R.layout.power_source_row, null)

        ViewBinder.bindText(row, R.id.price_text_view_big, fuel.preFloatPrice)
        // Only the decimal part's view is shown explicitly; the others keep their layout
        // visibility.
        ViewUtils.showAsync(ViewBinder.bindText(row, R.id.price9, fuel.postFloatPrice))
        ViewBinder.bindText(row, R.id.powerSourceName, fuel.name)
        ViewBinder.bindText(row, R.id.information, fuel.dateString(activity))

        bindSourceIcon(fuel, row)

        row.setOnClickListener { v -> onSourceClicked(fuel, v) }
        return row
    }

    /**
     * Handles row click by dispatching based on the selected fuel price source.
     *
     * @param vm Fuel price model associated with the clicked row.
     * @param view Clicked row view instance.
     */
    private fun onSourceClicked(vm: StationFuel, view: View) {
        // Any source other than "mts" or "station", including null, is reported as a fuel click
        // with the fuel id.
        when (vm.source) {
            "mts" -> callback.showInformation()
            "station" -> callback.showReportDialog()
            else -> callback.editFuelPrice(vm.fuelId)
        }
    }

    /**
     * Binds the small source badge containing icon and label.
     *
     * @param fuel Fuel price model providing the source.
     * @param view Price row view receiving the bound source metadata.
     */
    private fun bindSourceIcon(fuel: StationFuel, view: View) {
        // -1 marks an unknown source: the icon is hidden and the label is empty.
        var icon = -1
        var sourceText = ""
        when (fuel.source) {
            "station" -> {
                icon = R.drawable.flizzi
                sourceText = "station"
            }
            "mts" -> {
                icon = R.drawable.ic_mts
                sourceText = "mts"
            }
            "team" -> {
                icon = R.drawable.ic_mt_team
                sourceText = "team"
            }
            "user" -> {
                icon = R.drawable.ic_user
                sourceText = "user"
            }
        }

        // Any binding failure is logged and skipped so one bad row does not stop the rest of the
        // list.
        try {
            ViewBinder.bindText(view, R.id.priceSourceText, sourceText)
            val iconView = view.findViewById<View>(R.id.priceSourceIcon) as ImageView
            if (icon != -1) {
                iconView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        activity.resources,
                        icon,
                        activity.theme
                    )
                )
            } else {
                ViewUtils.hideAll(iconView)
            }

            val sourceWrapper = view.findViewById<View>(R.id.priceSourceWrapper)
            // The source wrapper is shown even for unknown sources, with an empty label and no
            // icon.
            ViewUtils.showAsync(sourceWrapper)
        } catch (e: Exception) {
            AppLog.error(FuelPricesSection::class, e.message)
        }
    }
}
