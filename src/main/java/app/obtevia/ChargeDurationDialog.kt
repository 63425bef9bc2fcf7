/*
 * Lets the user pick a charging duration with an hours picker and a minutes picker in five-minute
 * steps, starting from the value stored in the search profile. The duration is held in minutes as
 * a float. On OK it is written back to the same profile instance, saved, and then passed to the
 * listener.
 */
package app.obtevia

import android.app.Activity
import android.app.AlertDialog
import android.widget.NumberPicker

import app.models.profile.SearchProfile

import de.ralvatia.R

import kotlin.math.roundToInt

class ChargeDurationDialog(private val activity: Activity) {
    /**
     * Loaded once per dialog object, so the picker edits and saves this instance.
     */
    private val searchProfile: SearchProfile = SearchProfile.get(activity)

    interface DurationListener {
        fun onDurationSelected(duration: Float)
    }

    fun showDurationPicker(listener: DurationListener) {
        val dialogView = activity.layoutInflater.inflate(R.layout.charge_duration_dialog, null)
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setView(dialogView)

        val currentDuration = searchProfile.electricParams.chargeDuration
        // Splits the stored minutes into hours and minutes; for example 95 becomes 1 hour and 35
        // minutes.
        val currentMinutes = currentDuration % 60
        val currentHours = ((currentDuration - currentMinutes) / 60).roundToInt()

        // Configure hours picker
        val hoursPicker = dialogView.findViewById<NumberPicker>(R.id.hours_picker)
        hoursPicker.minValue = 0
        hoursPicker.maxValue = 23
        hoursPicker.value = currentHours
        val string = activity.getString(R.string.hours)
        val hourValues = mutableListOf<String>()
        for (i in 0..23) {
            hourValues.add("$i $string")
        }
        // displayedValues only changes the labels; the picker still returns the index 0 to 23,
        // which equals the hour.
        hoursPicker.displayedValues = hourValues.toTypedArray()

        // Configure minutes picker
        val minutesPicker = dialogView.findViewById<NumberPicker>(R.id.minutes_picker)
        minutesPicker.minValue = 0
        minutesPicker.maxValue = 11
        // The picker value is an index into the labels 0 to 55, so 35 minutes selects index 7; a
        // value between steps, such as 37.5, rounds to the nearest index, here 8.
        minutesPicker.value = (currentMinutes / 5).roundToInt()
        val string1 = activity.getString(R.string.minutes)
        val minuteValues = mutableListOf<String>()
        for (i in 0..55 step 5) {
            minuteValues.add("$i $string1")
        }
        minutesPicker.displayedValues = minuteValues.toTypedArray()

        // Add buttons
        dialogBuilder.setPositiveButton(R.string.ok) { dialog, _ ->
            val newHours = hoursPicker.value * 60
            var newMinutes = 0
            if (minutesPicker.value != 0) {
                newMinutes = minutesPicker.value * 5
            }
            // The indices are converted back to minutes; for example 2 hours and minute index 3
            // give 120 + 15 = 135.
            var newDuration = newHours + newMinutes
            // A zero duration is never stored: 0 hours and 0 minutes become 5 minutes, the
            // smallest non-zero step.
            if (newHours == 0 && newMinutes == 0) {
                newDuration = 5
            }
            // The profile is saved before the listener is called, so the listener runs after the
            // new value is persisted.
            searchProfile.electricParams.chargeDuration = newDuration.toFloat()
            searchProfile.save(activity)
            listener.onDurationSelected(newDuration.toFloat())
            dialog.dismiss()
        }
        dialogBuilder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }

        // Create and show dialog
        val dialog = dialogBuilder.create()
        dialog.show()
    }
}
