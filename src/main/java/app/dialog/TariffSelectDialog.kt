package app.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import app.core2.ViewUtils
import app.search2.TariffSelectController
import de.ralvatia.R

/** Onboarding step after the vehicle: pick the charging tariffs, then continue the start flow. */
class TariffSelectDialog(
    private val activity: Activity,
    private val callback: TariffSelectCallback
) : Dialog(activity, R.style.Theme_Dialog) {

    interface TariffSelectCallback {
        fun next()
    }

    // the layout has to be set before the views below are looked up
    init {
        setContentView(R.layout.dialog_startup_tariff_select)
        // Back and outside taps do nothing, so the start flow goes on only through the next
        // button.
        setCancelable(false)
    }

    private val root: ViewGroup = findViewById(R.id.root)
    private val controller = TariffSelectController(activity, root)

    init {
        controller.show()
        findViewById<View>(R.id.nextButton).setOnClickListener { onNextClicked() }
    }

    private fun onNextClicked() {
        // Saves the chosen tariffs before the next step begins.
        controller.hide()
        ViewUtils.slideOutToLeft(root)
        dismiss()
        // Runs after dismiss, so the next step opens with this dialog gone.
        callback.next()
    }
}
