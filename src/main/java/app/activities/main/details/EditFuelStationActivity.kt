/*
 * Lets the user report wrong data for one fuel station, passed in as Gson JSON under the intent
 * extra "station". Two spinners set `stationRequest` and `priceRequest` from request-string arrays
 * that run parallel to their display arrays. The price spinner also shows a single editable fuel
 * row whose value is set through a four-digit picker dialog. The accept menu item calls
 * `submitChangelog`, which posts one `Changelog` per chosen report through `ApiClient`, with this
 * activity as the callback. A success toast closes the screen and a failure toast keeps it open.
 */
package app.activities.main.details

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.models.Changelog
import app.models.api.ApiResponse
import app.models.station.Station
import app.views.CustomNumberPicker

import base.BaseActivity

import de.ralvatia.R

import com.google.gson.Gson

class EditFuelStationActivity : BaseActivity(), AdapterView.OnItemSelectedListener, DownloadCallback<ApiResponse> {
    override fun getScreenType(): ScreenName = ScreenName.DETAIL
    private var station: Station? = null
    private var stationInputField: EditText? = null
    /**
     * An empty string means no station report is chosen, and `submitChangelog` skips that branch.
     */
    private var stationRequest = ""
    /**
     * An empty string means no price report is chosen; the same value also hides the fuel row and
     * stops its click from opening the picker.
     */
    private var priceRequest = ""
    private lateinit var fuelTable: TableLayout
    /**
     * Set by `initFuelRow` and read in `onItemSelected`, so that method must run before the price
     * spinner reports a selection.
     */
    private lateinit var fuelRow: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        // Without the extra, Gson gets a null string and gives null, so `station` stays null: the
        // ad URL falls back and `sendChangelog` posts nothing.
        station = Gson().fromJson(bundle?.getString("station"), Station::class.java)
        setContentView(R.layout.activity_edit_fuel_station)
        stationInputField = findViewById<EditText>(R.id.editStationInput)

        setupSpinners()
        initFuelRow()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_accept -> {
                submitChangelog()
            }
            R.id.action_cancel,
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // Returns true for every item, so ids not handled here are still treated as consumed.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.accept_cancel, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private fun setupSpinners() {
        // fuel station spinner
        val spinnerEditStation = findViewById<Spinner>(R.id.spinnerEditStation)
        val adapter = ArrayAdapter.createFromResource(this, R.array.edit_station_spinner, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerEditStation.adapter = adapter
        spinnerEditStation.onItemSelectedListener = this

        // fuel price spinner
        val spinnerWrongPrices = findViewById<Spinner>(R.id.editStationWrongPricesSpinner)
        val wrongPricesAdapter = ArrayAdapter.createFromResource(this, R.array.edit_price_spinner, android.R.layout.simple_spinner_item)
        wrongPricesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerWrongPrices.adapter = wrongPricesAdapter
        spinnerWrongPrices.onItemSelectedListener = this
        spinnerWrongPrices.onItemSelectedListener = this
    }

    override fun adContentUrl(): String {
        // Used when no station was parsed, giving a fixed query instead of the station's own URL.
        return station?.webUrl() ?: "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin"
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * `position` indexes both the display array and the matching request array, so each pair of
     * arrays must keep the same order and length.
     */
    override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {

        when (adapterView.id) {
            R.id.spinnerEditStation -> {
                val editStationRequests = resources.getStringArray(R.array.edit_station_spinner_request)
                stationRequest = editStationRequests[position]
                val inputManager = (applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                // Position 0 hides the keyboard; any other station report focuses the text field
                // and shows the keyboard so the user can type the correction.
                when (position) {
                    0 -> {
                        // If the window has no token yet, the elvis `return` leaves the method
                        // without hiding anything.
                        inputManager.hideSoftInputFromWindow(window.decorView.windowToken ?: return, 0)
                    }
                    else -> {
                        stationInputField?.requestFocus()
                        inputManager.showSoftInput(stationInputField, 0)
                    }
                }
            }
            R.id.editStationWrongPricesSpinner -> {
                val wrongPricesSpinnerRequests = resources.getStringArray(R.array.edit_price_spinner_request)
                priceRequest = wrongPricesSpinnerRequests[position]
                val fuelName = fuelRow.findViewById<TextView>(R.id.fuelName)
                val fuelPrice = fuelRow.findViewById<TextView>(R.id.fuelPrice)
                val fuelPrice9 = fuelRow.findViewById<TextView>(R.id.fuelPrice9)
                // An empty request entry clears and hides the row, so a stale price from an
                // earlier choice is never shown.
                if (priceRequest == "") {
                    fuelName.text = ""
                    fuelPrice.text = ""
                    fuelPrice9.text = ""
                    fuelRow.visibility = View.GONE
                } else {
                    fuelRow.visibility = View.VISIBLE
                    val fuelNames = resources.getStringArray(R.array.edit_price_name)
                    fuelName.text = fuelNames[position]
                    fuelPrice.text = resources.getString(R.string.new_price_placeholder)
                    fuelPrice9.text = resources.getString(R.string.new_price9_placeholder)
                    // `priceRequest` is already non-empty here, so the row's click listener opens
                    // the price picker right away.
                    fuelRow.performClick()
                }
            }
        }
    }

    /**
     * If both a station and a price report were sent, the first successful response already
     * finishes the screen.
     */
    override fun onDownloaded(result: ApiResponse) {
        Toast.makeText(applicationContext, resources.getString(R.string.report_station_successful_message), Toast.LENGTH_SHORT)
            .show()
        finish()
    }

    override fun onFailed(e: Exception, code: Int) {
        Toast.makeText(applicationContext, resources.getString(R.string.report_station_error), Toast.LENGTH_SHORT).show()
    }

    /**
     * The station and price checks are independent, so one tap can send two changelogs, or send
     * one and show a dialog for the other.
     */
    private fun submitChangelog() {
        val editText = stationInputField?.text.toString()
        if (stationRequest != "") {
            if (!editText.isEmpty()) {
                sendChangelog(stationRequest, editText)
            } else {
                showNoContentDialog(true)
            }
        }
        val priceText = fuelRow.findViewById<TextView>(R.id.fuelPrice)
        var price = priceText.text.toString()
        val price9 = fuelRow.findViewById<TextView>(R.id.fuelPrice9)
        val price9_text = price9.text.toString()
        if (priceRequest != "") {
            // The price is only sent once the last-digit field holds something other than "-".
            if (price9_text != "-") {
                // For example, "1.45" followed by "9" gives "1.459" as the changelog text.
                price += price9_text
                sendChangelog(priceRequest, price)
            } else {
                showNoContentDialog(false)
            }
        }
        // The no-selection hint appears only when neither spinner has a request chosen.
        if (stationRequest == "" && priceRequest == "") {
            showNoSelectionDialog()
        }
    }

    private fun showNoSelectionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.hint))
        builder.setMessage(resources.getString(R.string.no_selection))
        builder.setCancelable(true)
        builder.setNegativeButton(resources.getString(R.string.ok), null)
        val dialog = builder.create()
        dialog.show()
    }

    private fun showNoContentDialog(withStation: Boolean) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.hint))
        if (withStation) {
            builder.setMessage(resources.getString(R.string.no_content_data))
        } else {
            builder.setMessage(resources.getString(R.string.no_content_price))
        }
        builder.setCancelable(true)
        builder.setNegativeButton(resources.getString(R.string.ok), null)
        val dialog = builder.create()
        dialog.show()
    }

    private fun initFuelRow() {
        fuelTable = findViewById<TableLayout>(R.id.editFuelTableLayoutWrapper)
        val inflater = LayoutInflater.from(this)
        // Inflated without a parent, then added to the table by hand so the activity keeps a
        // direct reference to the row.
        fuelRow = inflater.inflate(R.layout.fuel_price_edit_row, null) as LinearLayout

        fuelRow.setOnClickListener {
            if (priceRequest != "") {
                showPriceEditDialog()
            }
        }
        fuelTable.addView(fuelRow)

        // Starts hidden; the date and old-price views stay hidden because this row only shows the
        // new price being entered.
        fuelRow.visibility = View.GONE
        fuelRow.findViewById<View>(R.id.fuelDate).visibility = View.GONE
        fuelRow.findViewById<View>(R.id.fuelPriceOld).visibility = View.GONE
    }

    private fun showPriceEditDialog() {
        val dialog = Dialog(this@EditFuelStationActivity)

        val nameTv = fuelRow.findViewById<TextView>(R.id.fuelName)
        val priceTv = fuelRow.findViewById<TextView>(R.id.fuelPrice)
        val priceTv9 = fuelRow.findViewById<TextView>(R.id.fuelPrice9)
        val priceInt: Int
        // Non-digits are stripped and both parts are joined, so "1.45" and "9" become "145" + "9"
        // = 1459.
        if (priceTv9.text.toString() != "-") {
            val priceText = priceTv.text.toString().replace("[\\D]".toRegex(), "")
            val price9Text = priceTv9.text.toString().replace("[\\D]".toRegex(), "")
            priceInt = (priceText + price9Text).toInt()
        } else {
            // When no price has been picked yet, the value is 0 and all four pickers start at 0.
            priceInt = "0000".toInt()
        }
        dialog.setTitle(nameTv.text.toString() + " " + resources.getString(R.string.edit_price))
        dialog.setContentView(R.layout.fuel_price_picker)
        val numberPickerPriceFirstDigit: CustomNumberPicker = dialog.findViewById<CustomNumberPicker>(R.id.numberPickerFirstDigit)
        val numberPickerPriceSecondDigit: CustomNumberPicker = dialog.findViewById<CustomNumberPicker>(R.id.numberPickerSecondDigit)
        val numberPickerPriceThirdDigit: CustomNumberPicker = dialog.findViewById<CustomNumberPicker>(R.id.numberPickerThirdDigit)
        val numberPickerPriceFourthDigit: CustomNumberPicker = dialog.findViewById<CustomNumberPicker>(R.id.numberPickerFourthDigit)

        // Each digit comes from division and modulo: 1459 gives 1, 4, 5 and 9. Each picker is
        // passed the next picker, and the fourth is passed the first.
        numberPickerPriceFirstDigit.bindDigitField(numberPickerPriceSecondDigit, priceInt / 1000 % 10)
        numberPickerPriceSecondDigit.bindDigitField(numberPickerPriceThirdDigit, priceInt / 100 % 10)
        numberPickerPriceThirdDigit.bindDigitField(numberPickerPriceFourthDigit, priceInt / 10 % 10)
        numberPickerPriceFourthDigit.bindDigitField(numberPickerPriceFirstDigit, priceInt / 1 % 10)

        dialog.findViewById<Button>(R.id.fuelPricePickerCancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<Button>(R.id.fuelPricePickerAccept).setOnClickListener {
            // Writes back in the same "d.dd" plus last-digit form that is parsed above, so
            // reopening the dialog restores the picked value.
            val price = numberPickerPriceFirstDigit.value.toString() + "." + numberPickerPriceSecondDigit.value.toString() + numberPickerPriceThirdDigit.value.toString()
            val price9 = numberPickerPriceFourthDigit.value.toString()
            priceTv.text = price
            priceTv9.text = price9
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * `type` is one of the request strings from the spinner arrays, and `text` is the user's text
     * or the joined price.
     */
    private fun sendChangelog(type: String, text: String) {
        val changelog = Changelog()
        changelog.type = type
        changelog.text = text
        // Without a station nothing is posted and no callback runs, so the user gets no toast and
        // the screen stays open.
        if (station != null) {
            // A new client is created for each call, with this activity as both context and
            // callback.
            val apiClient = ApiClient(this, this)
            apiClient.postChangelog(changelog, station?.id)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every `onStart`, so the page view is logged again each time the screen returns
        // to the foreground.
        AnalyticsHelper.logPageView(this, "edit_station", EventParam.create("something_wrong"))
    }
}
