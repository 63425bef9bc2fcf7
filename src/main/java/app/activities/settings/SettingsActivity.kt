/*
 * Shows the app settings from GlobalSettings as editable controls: four radio groups and a field
 * for the price age. bindChoices builds each group from a list of label and value pairs. A tap
 * saves that value through saveSetting, which updates GlobalSettings under the given key and logs
 * an analytics event with the key and value. The dark mode group also applies the new night mode
 * right after saving.
 */
package app.activities.settings

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import app.core2.SimpleTextWatcher
import app.models.GlobalSettings
import base.BaseActivity
import de.ralvatia.R
import enums.CountryCode
import enums.MissingPriceMode
import enums.PriceDateFormat

/** App settings from GlobalSettings: dark mode, price date format, priceless stations, country, price age. */
class SettingsActivity : BaseActivity() {
    private val pageBundle = AnalyticsHelper.createPageBundle("settings")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val settings = GlobalSettings.get(this)

        bindChoices(
            findViewById(R.id.nightModeGroup), "dark_mode", settings.nightMode, listOf(
                getString(R.string.settings_night_mode_system) to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                getString(R.string.settings_night_mode_light) to AppCompatDelegate.MODE_NIGHT_NO,
                getString(R.string.settings_night_mode_dark) to AppCompatDelegate.MODE_NIGHT_YES
            )
        ) { GlobalSettings.updateDefaultNightMode(this) }

        bindChoices(
            findViewById(R.id.priceDateFormatGroup), "price_date_scheme",
            settings.priceDateFormat ?: PriceDateFormat.Relative,
            PriceDateFormat.values().map { priceDateFormatLabel(it) to it }
        )

        bindChoices(
            findViewById(R.id.missingPriceGroup), "priceless_search_result", settings.missingPrice,
            MissingPriceMode.values().map { missingPriceLabel(it) to it }
        )

        bindChoices(
            findViewById(R.id.fuelCountryGroup), "fuel_scheme", settings.fuelCountry,
            CountryCode.values().map { countryLabel(it) to it }
        )

        val fuelAgeInput = findViewById<EditText>(R.id.fuelAgeInput)
        fuelAgeInput.setText(settings.fuelAge.toString())
        // The listener is added after setText, so filling in the stored value does not trigger a
        // save.
        fuelAgeInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // An empty field means no limit.
                val age = s.toString().toIntOrNull() ?: 0
                // A save happens only when the number differs from the stored one. For example,
                // editing "30" to "3" and back to "30" saves 3 and then 30.
                if (age != GlobalSettings.get(this@SettingsActivity).fuelAge) {
                    saveSetting("price_actuality", age)
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logEventIfChanged(this, pageBundle)
    }

    /** Fills the group with one radio button per choice and saves the choice picked. */
    private fun <T : Any> bindChoices(
        group: RadioGroup,
        key: String,
        current: T,
        choices: List<Pair<String, T>>,
        afterSave: () -> Unit = {}
    ) {
        // The group is emptied first, so the buttons contain only the given choices.
        group.removeAllViews()
        for ((label, value) in choices) {
            val button = RadioButton(this)
            // Each button gets a generated id because RadioGroup.check selects buttons by id.
            button.id = View.generateViewId()
            button.text = label
            group.addView(button)
            // The button whose value equals the current setting starts checked. If no value
            // matches, no button is checked.
            if (value == current) group.check(button.id)
            // The save runs on a click, not on a check change, so the check in the loop above
            // saves nothing.
            button.setOnClickListener {
                saveSetting(key, value)
                afterSave()
            }
        }
    }

    /**
     * The same key goes to GlobalSettings and to analytics. For example, a fuel age of 15 is saved
     * and logged under "price_actuality" with the value 15.
     */
    private fun saveSetting(key: String, value: Any) {
        GlobalSettings.get(this).update(this, value, key)
        AnalyticsHelper.logEventIfChanged(this, pageBundle, EventParam(key, value))
    }

    /**
     * Formats without their own string resource are shown under their enum name.
     */
    private fun priceDateFormatLabel(format: PriceDateFormat): String = when (format) {
        PriceDateFormat.Relative -> getString(R.string.settings_price_date_relative)
        PriceDateFormat.Datetime -> getString(R.string.settings_price_date_datetime)
        else -> format.name
    }

    private fun missingPriceLabel(mode: MissingPriceMode): String = when (mode) {
        MissingPriceMode.EndOfList -> getString(R.string.settings_missing_price_end_of_list)
        else -> mode.name
    }

    private fun countryLabel(country: CountryCode): String = when (country) {
        CountryCode.DE -> getString(R.string.settings_country_de)
        else -> country.name
    }

    override fun getTrackingCategory(): ScreenName? = ScreenName.SETTINGS

    override fun adContentUrl(): String? = "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin"
}
