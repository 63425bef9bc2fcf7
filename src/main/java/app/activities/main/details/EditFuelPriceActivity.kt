/*
 * Lets the user correct a station's fuel prices and send them to the server. `onCreate` reads a
 * JSON station from the intent, fills the table with one row per editable price, and opens the
 * price dialog for the requested fuel. Each row's dialog writes the chosen digits back into that
 * row's price views. The accept menu item later reads every row and posts the changed prices. The
 * callback `onDownloaded` sets the result and closes the screen, while `stopped` tracks whether
 * the activity is between `onStart` and `onStop`.
 */
package app.activities.main.details

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast
import app.analytics.AnalyticsHelper
import app.analytics.ScreenName
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.core2.AppLog
import app.core2.ExtrasChecker
import app.models.api.ApiResponse
import app.models.api.Price
import app.models.station.Station
import app.views.CustomNumberPicker
import com.google.gson.Gson
import de.ralvatia.R
import base.BaseActivity

class EditFuelPriceActivity : BaseActivity(), DownloadCallback<ApiResponse> {
    private lateinit var station: Station
    private var fuelTable: TableLayout? = null
    /**
     * Table child position of the row whose fuel matches `selectedFuelId`; stays 0 when no row
     * matches, so the first row opens.
     */
    private var selectedIndex = 0
    /**
     * True between `onStop` and the next `onStart`; `onDownloaded` checks it before leaving the
     * screen.
     */
    private var stopped = false
    /**
     * Fuel ids in table child order, so `fuelIds[i]` belongs to child `i` in `submitPrices`.
     */
    private val fuelIds = ArrayList<Int>()
    /**
     * Stays -1 unless the intent carries `fuel_id`.
     */
    private var selectedFuelId = -1

    private fun onFuelRowClick(activity: EditFuelPriceActivity, v: View) {
        activity.showPriceEditDialog(v)
    }

    private fun onCancelPriceClick(priceEditDialog: Dialog, it: View?) {
        priceEditDialog.dismiss()
    }

    private fun onAcceptPriceClick(
        fpp1: CustomNumberPicker,
        fpp2: CustomNumberPicker,
        fpp3: CustomNumberPicker,
        fuelPriceNew: TextView,
        fuelPrice9New: TextView,
        fpp4: CustomNumberPicker,
        priceEditDialog: Dialog,
        it: View?
    ) {
        // Formats digits 1, 7, 4 as "1.74"; the fourth picker's digit goes into its own view.
        fuelPriceNew.text = "${fpp1.value}.${fpp2.value}${fpp3.value}"
        fuelPrice9New.text = fpp4.value.toString()

        priceEditDialog.dismiss()
    }

    override fun getScreen(): ScreenName {
        return ScreenName.SETTINGS
    }

    @SuppressLint("InflateParams")
    fun populateFuelRows() {
        fuelTable = findViewById<View>(R.id.editFuelTableLayoutWrapper) as TableLayout

        for (fuel in station.prices) {
            // Prices from these two sources get no row and no entry in `fuelIds`.
            if (fuel.source == "mts" || fuel.source == "station")
                continue
            val fuelView = LayoutInflater.from(this)
                .inflate(R.layout.fuel_price_edit_row, null)

            fuelView.setOnClickListener {
                onFuelRowClick(this@EditFuelPriceActivity, it)
            }

            fuelView.findViewById<TextView>(R.id.fuelName).text = fuel.name
            fuelView.findViewById<TextView>(R.id.fuelDate).text = fuel.dateString(this)

            val priceOld = String.format(getString(R.string.old_price), fuel.price)

            fuelView.findViewById<TextView>(R.id.fuelPriceOld).text = priceOld

            if (fuel.fuelId == selectedFuelId) {
                // Read before the add, so the size equals this row's future index; for example,
                // the third kept fuel gets index 2.
                selectedIndex = fuelIds.size
            }
            fuelIds.add(fuel.fuelId)

            fuelTable!!.addView(fuelView)
        }
    }

    override fun adContentUrl(): String {
        return station.webUrl()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.edit_fuel_price_activity)

        val extras = intent.extras

        // Without a `station` extra, no rows are built and no dialog opens.
        if (ExtrasChecker.hasExtra(extras, "station")) {
            val gson = Gson()
            station = gson.fromJson(extras!!.getString("station"), Station::class.java)

            if (ExtrasChecker.hasExtra(extras, "fuel_id")) {
                selectedFuelId = extras.getInt("fuel_id")
            }

            val stationNameTextView = findViewById<TextView>(R.id.stationName)
            stationNameTextView.text = station.name

            val stationAddressTextView = findViewById<TextView>(R.id.stationAddress)
            stationAddressTextView.text = station.address

            val stationCityTextView = findViewById<TextView>(R.id.stationCity)
            stationCityTextView.text = station.zipCity

            populateFuelRows()
            // Runs after `populateFuelRows`, because it needs `fuelTable` and `selectedIndex`.
            openSelectedFuelSafely()
        }

        AnalyticsHelper.logPageView(this, "edit_fuel_price")
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.accept_cancel, menu)
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_accept -> {
                submitPrices()
            }
            // Result code 1 is set before leaving, so the caller gets no `refresh_details` extra.
            R.id.action_cancel, android.R.id.home -> {
                setResult(1)
                onBackPressed()
            }
        }
        return true
    }

    fun openSelectedFuelRow(){
        // `getChildAt` returns null for an index outside the table, which `let` then skips.
        val row = fuelTable!!.getChildAt(selectedIndex)

        row?.let {
            showPriceEditDialog(row)
        }
    }

    fun submitPrices() {
        val prices = ArrayList<Price>()
        for (i in 0 until fuelTable!!.childCount) {
            val row = fuelTable!!.getChildAt(i)

            val fuelPriceView = row.findViewById<TextView>(R.id.fuelPrice)
            val fuelPrice9View = row.findViewById<TextView>(R.id.fuelPrice9)

            // Rows whose price text contains "-" are left out of the request.
            if (fuelPriceView.text.toString().contains("-"))
                continue

            // Joins the two views, for example "1.74" and "9" into "1.749".
            val priceString = "${fuelPriceView.text}${fuelPrice9View.text}"

            prices.add(Price(fuelIds[i], priceString))
        }

        // With no rows to send, no request is made and the screen stays open.
        if (prices.size > 0) {
            val apiClient = ApiClient(this, this)
            apiClient.postPrices(prices, station.id)
        }
    }

    fun showPriceEditDialog(row: View) {
        val priceEditDialog = Dialog(this)
        val fuelNameTextView = row.findViewById<TextView>(R.id.fuelName)
        val fuelPriceOldTextView = row.findViewById<TextView>(R.id.fuelPriceOld)

        val fuelPriceView = row.findViewById<TextView>(R.id.fuelPrice)
        val fuelPrice9View = row.findViewById<TextView>(R.id.fuelPrice9)

        val priceNewString: String
        var priceNew: Int
        // When the row's last-digit view already holds a value, the start value comes from the
        // row's own price views; otherwise it comes from the old price text.
        if (fuelPrice9View.text.toString() != "-") {
            // Strips every non-digit, so "1.74" plus "9" becomes "1749".
            val fuelPriceOldString = fuelPriceView.text.toString().replace(Regex("[\\D]"), "")
            val lastPriceDigit = fuelPrice9View.text.toString().replace(Regex("[\\D]"), "")
            priceNewString = fuelPriceOldString + lastPriceDigit
            priceNew = priceNewString.toInt()
        } else{
            try {
                val fuelPriceOldString = fuelPriceOldTextView.text.toString().replace(Regex("[\\D]"), "")
                priceNew = fuelPriceOldString.toInt()
            }catch(ex: Exception){
                priceNew = 0
            }
        }

        priceEditDialog.setTitle("${fuelNameTextView.text} ${resources.getString(R.string.edit_price)}")
        priceEditDialog.setContentView(R.layout.fuel_price_picker)

        val fpp1 = priceEditDialog.findViewById<CustomNumberPicker>(R.id.numberPickerFirstDigit)
        val fpp2 = priceEditDialog.findViewById<CustomNumberPicker>(R.id.numberPickerSecondDigit)
        val fpp3 = priceEditDialog.findViewById<CustomNumberPicker>(R.id.numberPickerThirdDigit)
        val fpp4 = priceEditDialog.findViewById<CustomNumberPicker>(R.id.numberPickerFourthDigit)

        // Splits the number into four digits; 1749 gives 1, 7, 4, 9, and 12345 gives 2, 3, 4, 5
        // because only the last four digits are kept.
        fpp1.bindDigitField(fpp2, (priceNew / 1000) % 10)
        fpp2.bindDigitField(fpp3, (priceNew / 100) % 10)
        fpp3.bindDigitField(fpp4, (priceNew / 10) % 10)
        // The fourth picker is bound back to the first, so the four pickers form a ring.
        fpp4.bindDigitField(fpp1, priceNew % 10)

        priceEditDialog.findViewById<Button>(R.id.fuelPricePickerCancel).setOnClickListener {
            onCancelPriceClick(priceEditDialog, it)
        }

        // Accept only updates this row's views; nothing is sent until the menu's accept action
        // runs `submitPrices`.
        priceEditDialog.findViewById<Button>(R.id.fuelPricePickerAccept).setOnClickListener {
            onAcceptPriceClick(fpp1, fpp2, fpp3, fuelPriceView, fuelPrice9View, fpp4, priceEditDialog, it)
        }

        priceEditDialog.show()
    }

    override fun onDownloaded(result: ApiResponse) {
        val returnIntent = Intent()
        // Paired with `RESULT_OK`, this extra tells the caller the prices changed.
        returnIntent.putExtra("refresh_details", true)
        setResult(RESULT_OK, returnIntent)
        // While stopped, the result is still set, but the screen is not closed.
        if (!stopped)
            onBackPressed()
    }

    /**
     * Shows a toast and keeps the screen open, so the user can submit again.
     */
    override fun onFailed(e: Exception, reason: Int) {
        Toast.makeText(this, R.string.toast_send_data_error, Toast.LENGTH_SHORT).show()
    }

    public override fun onStop() {
        // Set before `super.onStop()`, so a response arriving during the stop sees the flag.
        stopped = true
        super.onStop()
    }

    public override fun onStart() {
        super.onStart()
        stopped = false
    }

    fun openSelectedFuelSafely() {
        try {
            openSelectedFuelRow()
        } catch (ex: Exception) {
            // Any exception from finding or opening the row is logged, so `onCreate` still
            // finishes and logs the page view.
            AppLog.error("tryOpenSelectedFuelType", ex.message)
        }
    }
}
