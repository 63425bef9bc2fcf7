/*
 * Lets the user edit the tank volume, average consumption and motorway filter of the budget
 * calculator, and stores them in the search profile. onCreate fills the three inputs from the
 * profile, and the save button runs saveAndFinish. saveAndFinish checks both numbers, writes the
 * values back, saves the profile and flags the main screen for a new calculation.
 */
package app.activities.budget_calculator

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Switch
import app.activities.main.MainActivity
import app.analytics.AnalyticsHelper
import app.analytics.ScreenName
import app.models.profile.SearchProfile
import base.BaseActivity
import de.ralvatia.R

/**
 * Settings of the budget calculator: tank volume (l), average consumption (l/100 km) and whether
 * motorway stations are left out; kept in the search profile, which the budget calculation query
 * reads.
 */
class DorraFenSettingsActivity : BaseActivity() {
    private lateinit var fuelCapacityInput: EditText
    private lateinit var averageConsumptionInput: EditText
    private lateinit var hideMotorwaySwitch: Switch

    /**
     * The fields are filled from the profile each time the activity is created, so an unsaved edit
     * is dropped when the user leaves the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_budget_calculator_settings)
        fuelCapacityInput = findViewById(R.id.fuelCapacityInput)
        averageConsumptionInput = findViewById(R.id.averageConsumptionInput)
        hideMotorwaySwitch = findViewById(R.id.hideMotorwaySwitch)

        val profile = SearchProfile.get(this)
        fuelCapacityInput.setText(profile.fuelParams.fuelCapacity.toString())
        averageConsumptionInput.setText(profile.fuelParams.averageConsumption.toString())
        hideMotorwaySwitch.isChecked = profile.hideMotorway
        findViewById<View>(R.id.saveBudgetSettingsButton).setOnClickListener { saveAndFinish() }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logPageView(this, "budget_calculator_settings")
    }

    /**
     * The profile is read again here rather than kept from onCreate, and only the three budget
     * fields are changed on it before save.
     */
    private fun saveAndFinish() {
        // The tank volume must be a whole number, so "45.5" gives null and the error is shown. The
        // consumption accepts a decimal comma, so "6,8" becomes 6.8.
        val fuelCapacity = fuelCapacityInput.text.toString().trim().toIntOrNull()
        val averageConsumption = averageConsumptionInput.text.toString().trim().replace(',', '.').toDoubleOrNull()
        if (fuelCapacity == null || fuelCapacity <= 0) {
            fuelCapacityInput.error = getString(R.string.budget_settings_invalid_value)
            return
        }
        // The checks run in order and each one stops at the first bad field, so only one error is
        // shown at a time.
        if (averageConsumption == null || averageConsumption <= 0.0) {
            averageConsumptionInput.error = getString(R.string.budget_settings_invalid_value)
            return
        }
        val profile = SearchProfile.get(this)
        profile.fuelParams.fuelCapacity = fuelCapacity
        profile.fuelParams.averageConsumption = averageConsumption
        profile.hideMotorway = hideMotorwaySwitch.isChecked
        profile.save(this)
        // the main screen calculates again when it comes back into view
        MainActivity.shouldRefresh = true
        finish()
    }

    override fun getScreen(): ScreenName = ScreenName.BUDGET_CALCULATOR_SETTINGS
}
