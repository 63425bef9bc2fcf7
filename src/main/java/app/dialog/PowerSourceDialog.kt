/*
 * Shows a startup dialog where the user picks fuel or electric, then a fuel type from radio
 * buttons or plug types from checkboxes. Each choice is written into the stored SearchProfile as
 * soon as it is made. Construction inflates the layout, wires the listeners, syncs the radios and
 * checkboxes from the profile, then clicks the fuel button, so the dialog always opens on fuel.
 * The more-fuels and more-plug-types buttons open SearchController filters whose callbacks copy
 * their changes back into the profile, and hiding the filter re-syncs the controls. Next merges
 * the checked plug types into the profile, saves it, sets the DEFAULT_POWER_SOURCE_SET preference,
 * dismisses the dialog and reports electricSelected to the listener.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.models.profile.SearchProfile
import app.fuel.DateConfig
import de.ralvatia.R
import enums.PowerSource
import app.search2.SearchController
import app.core2.AppPreferences
import app.core2.DelayedRunner
import app.core2.ListUtil
import app.core2.ViewUtils

class PowerSourceDialog(
        private val activity: Activity,
        private val callback: PowerSourceListener
) : Dialog(activity, R.style.Theme_Dialog) {

    /**
     * Called once, when Next dismisses the dialog; true means the electric toggle was the last one
     * selected.
     */
    interface PowerSourceListener {
        fun onPowerSourceSelected(electric: Boolean)
    }

    /**
     * Set by selectPowerSource: true after electric, false after fuel, and left unchanged for any
     * other PowerSource value.
     */
    var electricSelected: Boolean = false

    // the layout has to be set before the views below are looked up
    init {
        setContentView(R.layout.dialog_startup_power_source)
    }

    private val root: View = findViewById(R.id.root)
    private val fuelButton: ImageView = findViewById(R.id.fuelButton)
    private val electricButton: ImageView = findViewById(R.id.electricButton)
    private val toggleBackground: View = findViewById(R.id.toggleBackground)
    private val fuelRadioGroup: RadioGroup = findViewById(R.id.fuelRadioGroup)
    private val electricWrapper: LinearLayout = findViewById(R.id.electricWrapper)
    private val moreFuelsButton: View = findViewById(R.id.moreFuelsButton)
    private val morePlugTypesButton: View = findViewById(R.id.morePlugTypesButton)
    private val hideSearchFilterButton: View = findViewById(R.id.hideSearchFilterButton)
    private val nextButton: View = findViewById(R.id.nextButton)

    init {
        // Each listener captures the child view itself, so the click handlers read the numeric id
        // from that child's tag.
        fuelRadioGroup.children.forEach { radioButton ->
            radioButton.setOnClickListener { onFuelRadioClicked(radioButton, it) }
        }
        electricWrapper.children.forEach { plugTypeCheckbox ->
            plugTypeCheckbox.setOnClickListener { onPlugTypeCheckboxClicked(plugTypeCheckbox, it) }
        }

        fuelButton.setOnClickListener { onFuelButtonClicked(it) }
        electricButton.setOnClickListener { onElectricButtonClicked(it) }

        // && binds tighter than ||, so tablets always show the image. Other devices show it only
        // in portrait and only when the SDK is neither N nor O, so a phone in landscape always
        // hides it.
        val showImage = !listOf(Build.VERSION_CODES.O, Build.VERSION_CODES.N).contains(Build.VERSION.SDK_INT)
                && activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                || activity.resources.getBoolean(R.bool.isTablet)
        val imageView = root.findViewById<ImageView>(R.id.start_select_power_source_image)
        imageView.visibility = ViewUtils.toVisibility(showImage)
        if (showImage) {
            imageView.setImageDrawable(activity.getDrawable(R.drawable.start_select_power_source))
        }

        moreFuelsButton.setOnClickListener { onMoreFuelsClicked(it) }
        morePlugTypesButton.setOnClickListener { onMorePlugTypesClicked(it) }
        hideSearchFilterButton.setOnClickListener { onHideSearchFilterClicked(it) }

        nextButton.setOnClickListener { onNextClicked(it) }

        updateFuelRadioSelection()
        updatePlugTypeCheckboxes()
        // Runs onFuelButtonClicked, which saves PowerSource.fuel to the profile and shows the fuel
        // radios, whatever power source was stored before.
        fuelButton.performClick()
    }

    private fun onNextClicked(@Suppress("UNUSED_PARAMETER") button: View) {
        // first throws if no RadioButton is checked, and toInt throws on a non-numeric tag; a tag
        // of zero or less keeps the stored fuel.
        val fuelRadio = fuelRadioGroup.children.first { it is RadioButton && it.isChecked }
        val fuelType = (fuelRadio.tag as String).toInt()
        if (fuelType > 0) {
            searchProfile.fuelParams.fuel = fuelType
        }

        // The mapper yields null for unchecked boxes and for other views, the predicate drops
        // zeros but keeps nulls, and filterNotNull then removes the nulls, leaving the nonzero ids
        // of the checked boxes.
        val allPlugTypes = electricWrapper.children.map(CheckedPlugTypeMapper).filter(
            NonZeroPredicate
        ).filterNotNull().toList()
        // Checked ids are only ever added, never removed: stored [12, 5] plus checked [5, 7] gives
        // [12, 5, 7] after distinct.
        searchProfile.electricParams.plugtypes = (searchProfile.electricParams.plugtypes + allPlugTypes).distinct().toMutableList()

        searchProfile.save(activity)
        AppPreferences.putSerialized(context, AppPreferences.PreferenceKey.DEFAULT_POWER_SOURCE_SET, true)

        val root = this.findViewById<View>(R.id.root)
        ViewUtils.slideOutToLeft(root)
        dismiss()
        callback.onPowerSourceSelected(electricSelected)
    }

    /**
     * Parses the tag with toInt, so a checked CheckBox whose tag is not a numeric string throws.
     */
    object CheckedPlugTypeMapper : Function1<View, Int?> {
        override fun invoke(view: View): Int? {
            if (view is CheckBox && view.isChecked) {
                return (view.tag as String).toInt()
            }

            return null
        }
    }

    object NonZeroPredicate : Function1<Int?, Boolean> {
        override fun invoke(number: Int?): Boolean {
            return number == null || number != 0
        }

    }

    private fun onFuelButtonClicked(@Suppress("UNUSED_PARAMETER") button: View) {
        selectPowerSource(PowerSource.fuel)
    }

    private fun onElectricButtonClicked(@Suppress("UNUSED_PARAMETER") button: View) {
        selectPowerSource(PowerSource.electric)
    }

    private fun onMoreFuelsClicked(@Suppress("UNUSED_PARAMETER") button: View) {
        SearchController.showFuelFilter(
                SearchProfile.Companion.get(activity), root, listener = FuelProfileCallback(this)
        )
    }

    private fun onMorePlugTypesClicked(@Suppress("UNUSED_PARAMETER") button: View) {
        SearchController.showPlugTypeFilter(
                SearchProfile.Companion.get(activity), root, PlugTypeProfileCallback(this)
        )
    }

    private fun onHideSearchFilterClicked(@Suppress("UNUSED_PARAMETER") button: View) {
        // The filter callbacks change the profile without touching these controls, so they are
        // re-synced here, after the filter slides away.
        val searchFilter = this.findViewById<View>(R.id.searchFilter)
        ViewUtils.slideOutToBottom(searchFilter)

        updatePlugTypeCheckboxes()
        updateFuelRadioSelection()
    }

    /**
     * Saves the profile returned by the filter and copies its plug types onto the dialog's
     * profile; the checkboxes are refreshed only when the filter is hidden.
     */
    class PlugTypeProfileCallback(private val powerSourceDialog: PowerSourceDialog) : SearchController.ProfileChangeListener {
        override fun onProfileChanged(searchProfile: SearchProfile) {
            searchProfile.save(powerSourceDialog.activity)
            powerSourceDialog.searchProfile.electricParams.plugtypes = searchProfile.electricParams.plugtypes
        }
    }

    /**
     * Same as PlugTypeProfileCallback, but copies the fuel id instead of the plug types.
     */
    class FuelProfileCallback(private val powerSourceDialog: PowerSourceDialog) : SearchController.ProfileChangeListener {
        override fun onProfileChanged(searchProfile: SearchProfile) {
            searchProfile.save(powerSourceDialog.activity)
            powerSourceDialog.searchProfile.fuelParams.fuel = searchProfile.fuelParams.fuel
        }
    }

    private fun onFuelRadioClicked(fuel: View, @Suppress("UNUSED_PARAMETER") button: View) {
        // A non-numeric or non-positive tag is ignored, so clicking such a radio leaves the stored
        // fuel as it was.
        val fuelType = (fuel.tag as String).toIntOrNull() ?: 0
        if (fuelType > 0) {
            searchProfile.fuelParams.fuel = fuelType
            searchProfile.save(activity)
        }
    }

    private fun onPlugTypeCheckboxClicked(plugType: View, @Suppress("UNUSED_PARAMETER") button: View) {
            if (plugType is CheckBox) {
                val plugTypeId: Int = (plugType.tag as String).toIntOrNull() ?: 0
                if (plugTypeId > 0) {
                    // If toggling empties the list, performClick flips the box back and re-enters
                    // this handler, which toggles the same id back in; both passes save.
                    ListUtil.toggle(searchProfile.electricParams.plugtypes, plugTypeId)

                    // keep at least one plug type selected
                    if (searchProfile.electricParams.plugtypes.isEmpty()) {
                        plugType.performClick()
                    }
                }
            }

        searchProfile.save(activity)
    }

    private fun animatePowerSourceButton(
        button: View,
        powerSource: PowerSource
    ) {
        // The animation is posted through DelayedRunner.postRunnable rather than run directly, so
        // the target offset is read from the view's width only when the runnable runs.
        DelayedRunner.postRunnable { animatePowerSourceButtonStatic(button, powerSource) }
    }

    /**
     * Each access calls SearchProfile.get(activity) again; the dialog keeps no profile of its own.
     */
    private val searchProfile: SearchProfile
        get() {
            return SearchProfile.Companion.get(activity)
        }

    private fun selectPowerSource(powerSource: PowerSource) {
        searchProfile.powerSource = powerSource
        searchProfile.save(context)

        // For any other PowerSource value only the save and the background animation happen;
        // visibility, tint and electricSelected stay as they were.
        when (powerSource) {
            PowerSource.fuel -> {
                fuelRadioGroup.visibility = View.VISIBLE
                electricWrapper.visibility = View.GONE

                fuelButton.setColorFilter(ViewUtils.createColorFilter(context, R.color.blue_500))
                electricButton.colorFilter = null

                electricSelected = false
            }
            PowerSource.electric -> {
                electricWrapper.visibility = View.VISIBLE
                fuelRadioGroup.visibility = View.GONE

                electricButton.setColorFilter(ViewUtils.createColorFilter(context, R.color.green_500))
                fuelButton.colorFilter = null
                electricSelected = true
            }
            else -> {
            }
        }

        animatePowerSourceButton(toggleBackground, powerSource)
    }

    companion object {

        private fun animatePowerSourceButtonStatic(
            button: View,
            powerSource: PowerSource
        ) {
            // Fuel moves the background to 0, and anything else moves it right by its own width
            // over 150 ms; for example, a 300 px wide background ends at translationX 300.
            button.animate()
                    .translationX(if (powerSource == PowerSource.fuel) 0F else button.width.toFloat())
                    .setInterpolator(FastOutSlowInInterpolator())
                    .setDuration(150)
        }
    }

    private fun updatePlugTypeCheckboxes() {
        // An empty list is seeded with 12 before syncing, so the checkboxes never show nothing
        // selected; the cast assumes the list is mutable.
        if (searchProfile.electricParams.plugtypes.isEmpty()) {
            (searchProfile.electricParams.plugtypes as MutableList<Int>).add(12)
        }

        electricWrapper.children.forEach { view ->
            if (view is CheckBox) {
                val plugType = (view.tag as String).toIntOrNull() ?: 0
                // A box with a positive tag mirrors whether its id is in the list. A box whose tag
                // is non-numeric or not positive is checked when the list holds any id not in
                // DateConfig.counts.
                view.isChecked = if (plugType > 0) {
                    searchProfile.electricParams.plugtypes.contains(plugType)
                } else {
                    searchProfile.electricParams.plugtypes.filter { !DateConfig.counts.contains(it) }.isNotEmpty()
                }
            }
        }
    }

    private fun updateFuelRadioSelection() {
        val fuelType = searchProfile.fuelParams.fuel

        // Only fuels 1, 2 and 4 have their own radio; any other value, for example 3, checks
        // moreFuelsButton.
        fuelRadioGroup.check(when (fuelType) {
            1 -> R.id.e10
            2 -> R.id.e5
            4 -> R.id.diesel
            else -> R.id.moreFuelsButton
        })
    }
}
