package app.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import app.core2.AppPreferences
import app.core2.ViewUtils
import app.search2.VehicleSelectController
import de.ralvatia.R

/** Onboarding step for electric users: pick the vehicle; the callback gets whether one is selected. */
class VehicleSelectDialog(
    private val activity: Activity,
    private val callback: VehicleSelectCallback
) : Dialog(activity, R.style.Theme_Dialog) {

    interface VehicleSelectCallback {
        /**
         * True only when next was pressed with a vehicle chosen.
         */
        fun onSelectionResult(state: Boolean)
    }

    // the layout has to be set before the views below are looked up
    init {
        setContentView(R.layout.dialog_startup_vehicle_select)
        // Back and outside taps do nothing; only next or skip end the step, and both go through
        // finish.
        setCancelable(false)
    }

    private val root: ViewGroup = findViewById(R.id.root)
    private val controller = VehicleSelectController(activity, root)

    init {
        controller.setup()
        // With no vehicle chosen, next reports false, the same as skip.
        findViewById<View>(R.id.nextButton).setOnClickListener { finish(controller.hasSelectedVehicle()) }
        findViewById<View>(R.id.skipButton).setOnClickListener { finish(false) }
    }

    private fun finish(vehicleSelected: Boolean) {
        // Remembered either way, so the start screen offers this step only once.
        AppPreferences.putBoolean(activity, AppPreferences.PreferenceKey.VEHICLE_SELECT_SHOWN, true)
        // Clears the query before the dialog leaves.
        controller.clearSearch()
        ViewUtils.slideOutToLeft(root)
        dismiss()
        // Runs after dismiss, so the following step opens with this dialog gone.
        callback.onSelectionResult(vehicleSelected)
    }
}
