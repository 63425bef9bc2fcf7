/*
 * Lets the user pick a fuel type from a list dialog, reports the pick through FuelSelectedCallback
 * and mirrors its name in an optional TextView. loadFuels must run first: it fills parallel title
 * and id arrays from ConfigRepository, picks the initial label from the car's fuel or the default
 * fuel, and makes the TextView open the dialog. showDialog turns those arrays into IdNamePair
 * rows, sorts them with ListOrderComparator built from preferredFuels, and hands them to
 * FuelSpinnerAdapter with a divider index. The chosen row is looked up by position in that same
 * list.
 */
package app.obtevia

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.api2.ConfigRepository
import app.core2.ListOrderComparator
import app.models.Car
import app.models.Fuel
import app.models.IdNamePair
import app.models.profile.DefaultFuelUtil
import de.ralvatia.R
import java.util.ArrayList
import java.util.Collections

/**********************************************************************************************************************/
class ObteViaDialog {

    /*================================================================================================================*/
    interface FuelSelectedCallback {
        fun onFuelSelected(item: IdNamePair)
    }

    private val activity: Activity
    private var title: String? = null
    private var cancelable = false
    /**
     * Parallel arrays: index i of fuelTitles and fuelIds describes the same fuel, in
     * ConfigRepository order; being lateinit, calling showDialog before loadFuels throws.
     */
    private lateinit var fuelTitles: Array<String?>
    private lateinit var fuelIds: Array<String?>
    /**
     * Starts empty so loadFuels falls back to the default fuel when no car fuel matches.
     */
    private var selectedTitle: String? = ""
    private val callback: FuelSelectedCallback
    private val selectionView: TextView?
    private var noneLabel: String = ""
    /**
     * Cleared and rebuilt by each showDialog; the dialog's which index points into this list.
     */
    private val listItems: ArrayList<IdNamePair> = ArrayList<IdNamePair>()
    private var car: Car? = null

    /*----------------------------------------------------------------------------------------------------------------*/
    constructor(callback: FuelSelectedCallback, activity: Activity, selectionView: TextView?) {
        this.callback = callback
        this.activity = activity
        this.selectionView = selectionView
    }

    /**
     * Passing a car lets loadFuels preselect that car's fuel; the other constructor leaves car
     * null, so only the default fuel is used.
     */
    constructor(callback: FuelSelectedCallback, activity: Activity, car: Car?, selectionView: TextView) {
        this.callback = callback
        this.activity = activity
        this.car = car
        this.selectionView = selectionView
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    private fun onSelectorClick(v: View) {
        showDialog(activity)
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    private fun onItemChosen(dialog: DialogInterface, which: Int) {
        // Row 0 may be the id -1 entry, which is passed to the callback like any fuel.
        callback.onFuelSelected(listItems[which])
        selectedTitle = listItems[which].uiName
        updateSelectionText()
    }


    /*----------------------------------------------------------------------------------------------------------------*/
    fun preferredFuels(): List<IdNamePair> {
        val ids: MutableList<IdNamePair> = ArrayList<IdNamePair>()
        var preferredFuel: IdNamePair? = null
        var super5: IdNamePair? = null
        var super10: IdNamePair? = null
        val list = ConfigRepository.getFuels(activity)
        var i = 0
        val l = list.size
        // Stops early once all three names are found; names must match uiName exactly.
        while (i < l && (preferredFuel == null || super5 == null || super10 == null)) {
            val item = list[i]
            if ("Diesel" == item.uiName) preferredFuel = item else if ("Super (E5)" == item.uiName) super5 = item else if ("Super (E10)" == item.uiName) super10 = item
            i++
        }
        // Result order is Diesel, Super (E5), Super (E10), skipping any not found; e.g. without an
        // E10 entry the list has two items.
        if (preferredFuel != null) ids.add(preferredFuel!!)
        if (super5 != null) ids.add(super5!!)
        if (super10 != null) ids.add(super10!!)
        return ids
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    fun loadFuels() {
        val fuels = ConfigRepository.getFuels(activity)
        fuelTitles = arrayOfNulls<String>(fuels.size)
        fuelIds = arrayOfNulls<String>(fuels.size)
        val size = fuels.size
        for (i in 0 until size) {
            val item = fuels[i]
            fuelTitles[i] = item!!.uiName
            fuelIds[i] = item.idAsString
            // With a null car the right side is null; if several ids match, the last match's title
            // is kept.
            if (fuelIds[i] == car?.fuel?.idAsString) {
                selectedTitle = fuelTitles[i]
            }
        }

        if (TextUtils.isEmpty(selectedTitle)) {
            val fuel: Fuel? = DefaultFuelUtil.getFuel(activity)
            selectedTitle = fuel?.uiName
        }

        updateSelectionText()

        // Set last, so a tap can only open the dialog once the arrays exist.
        selectionView?.setOnClickListener { v -> onSelectorClick(v) }
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    fun showDialog(activity: Activity) {
        listItems.clear()
        val count = fuelTitles.size
        for (i in 0 until count) {
            val item = IdNamePair()
            // A null id becomes 0; a non-numeric id makes parseInt throw NumberFormatException.
            item.id = fuelIds[i]?.let { Integer.parseInt(it) } ?: 0
            item.name = fuelTitles[i] ?: ""
            listItems.add(item)
        }

        // Row after which the adapter draws a divider
        var preferredCount = -1
        val preferredFuels = preferredFuels()
        if (!preferredFuels.isEmpty()) {
            // Index of the last preferred row if they sort to the top, e.g. three preferred fuels
            // give 2, so row 2 shows the divider.
            preferredCount = preferredFuels.size - 1

            Collections.sort(listItems, ListOrderComparator(preferredFuels))
        }

        if (!TextUtils.isEmpty(noneLabel)) {
            listItems.add(0, IdNamePair(-1, noneLabel))
            // Inserting this row at 0 shifts the divider down by one, e.g. 2 becomes 3; with no
            // preferred fuels it moves from -1 to 0.
            preferredCount += 1
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.SlideInLeftDialog)
        builder.setTitle(if (title != null) title else activity.getString(R.string.fuel_types))
        val listAdapter = FuelSpinnerAdapter(activity, listItems, preferredCount)
        builder.setAdapter(listAdapter) { dialog, which -> onItemChosen(dialog, which) }
        // cancelable stays false unless set elsewhere, so the back key does not close the dialog.
        builder.setCancelable(cancelable)
        val dialog: Dialog = builder.create()
        // Skips showing while the activity is finishing and its window may be going away.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    fun updateSelectionText() {
        selectionView?.text = selectedTitle
    }
}
