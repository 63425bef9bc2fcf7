package app.activities.menu

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.analytics.AnalyticsHelper
import app.analytics.ScreenName
import app.models.profile.SearchProfile
import app.search2.VehicleSelectController
import base.BaseActivity
import de.ralvatia.R

/**
 * Settings the charging stop planner needs before it can run: the vehicle and its average
 * consumption in kWh/100 km, both saved into the search profile's electric parameters.
 */
class ChargingStopFilterActivity : BaseActivity() {
    private lateinit var controller: VehicleSelectController
    private lateinit var consumptionField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_startup_vehicle_select)
        val root = findViewById<ViewGroup>(R.id.root)
        controller = VehicleSelectController(this, root)
        controller.setup()

        // The consumption field goes above the button row, the last child of the layout.
        consumptionField = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            hint = "Ø kWh/100 km"
            val consumption = SearchProfile.get(this@ChargingStopFilterActivity).electricParams.averageConsumption
            // A stored value of 0 or below counts as unset and leaves the field empty, showing the
            // hint.
            if (consumption > 0.0) setText(consumption.toString())
        }
        root.addView(consumptionField, root.childCount - 1)

        findViewById<View>(R.id.nextButton).setOnClickListener { saveAndFinish() }
        // Skip closes without saving anything or clearing the search.
        findViewById<View>(R.id.skipButton).setOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logPageView(this, "charging_stop_filter")
    }

    private fun saveAndFinish() {
        // A value that is not a number leaves the stored consumption as it was.
        val consumption = consumptionField.text.toString().replace(',', '.').toDoubleOrNull()
        if (consumption != null) {
            val profile = SearchProfile.get(this)
            profile.electricParams.averageConsumption = consumption
            profile.save(this)
        }
        // clearSearch runs whether or not a consumption was stored.
        controller.clearSearch()
        finish()
    }

    override fun getTrackingCategory(): ScreenName = ScreenName.CHARGING_STOP_FILTER

    override fun adContentUrl(): String? = ""
}
