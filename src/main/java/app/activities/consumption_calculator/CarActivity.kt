/*
 * Shows one car of the consumption calculator in three modes: a summary with its refill list, a
 * setup form for the car, and a refill form. All three modes share one activity. Each show method
 * sets the mode, swaps the content view for that mode's layout and rebuilds the options menu. The
 * single Save item goes to saveCar or saveRefill according to the mode. A successful save or
 * delete stores the change in the database and sets RESULT_OK. The screen then either closes or
 * goes back to the details, depending on the mode it was opened in.
 */
package app.activities.consumption_calculator

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import app.analytics.AnalyticsHelper
import app.analytics.ScreenName
import app.api2.ConfigRepository
import app.databinding.CarDetailsBinding
import app.databinding.CarSetupBinding
import app.databinding.RefillFormBinding
import app.databinding.RefillItemBinding
import app.models.Car
import app.models.IdNamePair
import app.models.Refill
import app.models.RefillViewModel
import app.models.profile.DefaultFuelUtil
import base.BaseActivity
import database.ConsumptionDatabase
import de.ralvatia.R
import org.joda.time.DateTime
import tracking.AnalyticsTracker

/**
 * One car of the consumption calculator: its summary and refills, the form for the car's data and
 * the form for one refill. The car comes as JSON in the extra "car" (none adds a car); with
 * "new_refill" the screen opens on a new refill. Every change is stored in ConsumptionDatabase.
 */
class CarActivity : BaseActivity() {
    /**
     * Each mode has its own layout. Only the binding of the current form is kept in a field, so a
     * save method started from another mode finds null and returns.
     */
    private enum class Mode { DETAILS, SETUP, REFILL }

    private lateinit var database: ConsumptionDatabase
    private lateinit var car: Car
    private var mode = Mode.DETAILS
    /** The mode the screen was opened in; back from there closes it, back from another mode shows the details. */
    private var startMode = Mode.DETAILS
    private var setupBinding: CarSetupBinding? = null
    private var refillBinding: RefillFormBinding? = null
    private var editedRefill: Refill? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        database = ConsumptionDatabase(applicationContext)
        val json = intent.getStringExtra("car")
        val storedCar = if (json != null) AnalyticsTracker().fromJson(json, Car::class.java) else null
        // A new car starts with id -1, which showSetup uses to choose the "add" title, and with
        // the default fuel.
        car = storedCar ?: Car().apply { fuel = DefaultFuelUtil.getFuel(this@CarActivity) }
        startMode = when {
            storedCar == null -> Mode.SETUP
            intent.getBooleanExtra("new_refill", false) -> Mode.REFILL
            else -> Mode.DETAILS
        }
        when (startMode) {
            Mode.SETUP -> showSetup()
            Mode.REFILL -> showRefillForm(null)
            Mode.DETAILS -> showDetails()
        }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logPageView(this, "consumption_calculator")
    }

    private fun showDetails() {
        mode = Mode.DETAILS
        // Clearing the form bindings makes saveCar and saveRefill no-ops while the details are
        // shown.
        setupBinding = null
        refillBinding = null
        title = car.name
        val binding = DataBindingUtil.setContentView<CarDetailsBinding>(this, R.layout.car_activity)
        binding.setCar(car)
        binding.carListView.expand()
        binding.carListView.adapter = RefillAdapter()
        // The list positions match indexes into car.refills because RefillAdapter reads the same
        // list in the same order.
        binding.carListView.setOnItemClickListener { _, _, position, _ -> showRefillForm(car.refills[position]) }
        binding.carListView.setOnItemLongClickListener { _, _, position, _ ->
            confirmDeleteRefill(car.refills[position])
            true
        }
        // Asks the system to rebuild the menu, so onCreateOptionsMenu shows the items for the mode
        // just set.
        invalidateOptionsMenu()
    }

    private fun showSetup() {
        mode = Mode.SETUP
        refillBinding = null
        setTitle(if (car.id == -1) R.string.car_add_title else R.string.car_edit_title)
        val binding = DataBindingUtil.setContentView<CarSetupBinding>(this, R.layout.car_setup_activity)
        binding.setCar(car)
        showFuel(binding)
        binding.textViewFuelType.setOnClickListener { chooseFuel { fuel -> car.fuel = fuel; showFuel(binding) } }
        setupBinding = binding
        invalidateOptionsMenu()
    }

    private fun showFuel(binding: CarSetupBinding) {
        binding.textViewFuelType.text = getString(R.string.fuel_types) + ": " + (car.fuel?.uiName ?: "")
    }

    /** Opens the refill form on this refill, or on a new one that starts at the car's latest kilometrage. */
    private fun showRefillForm(refill: Refill?) {
        mode = Mode.REFILL
        setupBinding = null
        // A new refill is numbered after the existing ones. For example, a car with 4 refills
        // gives the new one index 5. Its car id is the car's id at this moment.
        val edited = refill ?: Refill(car.id, car.latestKilometrage).apply {
            fuel = car.fuel
            index = car.numberOfRefills() + 1
        }
        editedRefill = edited
        setTitle(if (refill == null) R.string.refill_add_title else R.string.refill_edit_title)
        val binding = DataBindingUtil.setContentView<RefillFormBinding>(this, R.layout.car_refill_activity)
        binding.setViewModel(RefillViewModel(edited).apply { carName = car.name })
        // The refill's date is chosen with a date picker; the other fields are typed.
        binding.priceText.setOnClickListener { pickDate(edited, binding) }
        binding.totalText.setOnClickListener {
            chooseFuel { fuel ->
                edited.fuel = fuel
                keepTypedStationName(edited, binding)
                edited.notifyChange()
            }
        }
        refillBinding = binding
        invalidateOptionsMenu()
    }

    private fun pickDate(refill: Refill, binding: RefillFormBinding) {
        // DatePickerDialog counts months from 0 and Joda counts from 1. So March is shown as 2 and
        // returned as 2, and month + 1 gives 3 again. withDate keeps the time of day of the old
        // timestamp.
        val date = DateTime(refill.timestamp)
        DatePickerDialog(this, { _, year, month, day ->
            refill.timestamp = date.withDate(year, month + 1, day).millis
            keepTypedStationName(refill, binding)
            // The refill is observed by the form, which then shows the new date.
            refill.notifyChange()
        }, date.year, date.monthOfYear - 1, date.dayOfMonth).show()
    }

    // A rebind after a refill change rewrites the station field from the refill.
    private fun keepTypedStationName(refill: Refill, binding: RefillFormBinding) {
        // Called before each notifyChange and again in saveRefill, so the station name typed into
        // costInput is copied into the refill first.
        refill.stationName = binding.costInput.text.toString().trim()
    }

    private fun chooseFuel(onChosen: (IdNamePair) -> Unit) {
        val fuels = ConfigRepository.getFuels(this)
        // With no fuels configured, no dialog opens and onChosen is never called.
        if (fuels.isEmpty()) return
        AlertDialog.Builder(this)
            .setTitle(R.string.fuel_types)
            .setItems(fuels.map { it.uiName }.toTypedArray()) { _, which ->
                onChosen(IdNamePair(fuels[which].id, fuels[which].uiName))
            }
            .show()
    }

    private fun saveCar() {
        // Only works in setup mode. The setup binding is null in the other modes.
        val binding = setupBinding ?: return
        val name = binding.nameInput.text.toString().trim()
        if (name.isEmpty()) {
            binding.nameInput.error = getString(R.string.car_name_required)
            return
        }
        car.name = name
        val kilometrage = binding.startKilometrageInput.text.toString().trim().replace(',', '.')
        // An empty or unreadable start kilometrage is stored as 0. A decimal comma is accepted, so
        // "1234,5" gives 1234.5.
        car.startKilometrage = kilometrage.toFloatOrNull() ?: 0f
        if (database.carExists(car)) {
            database.updateCar(car)
        } else {
            // A car not yet in the database gets the id that insertCar returns. Later saves and
            // new refills then use that id.
            car.id = database.insertCar(car)
        }
        setResult(RESULT_OK)
        // When the screen was opened to add a car, the screen closes after saving; otherwise it
        // returns to the details.
        if (startMode == Mode.SETUP) finish() else showDetails()
    }

    private fun saveRefill() {
        val binding = refillBinding ?: return
        val refill = editedRefill ?: return
        // The amount and the kilometrage are checked in this order, and the first invalid one
        // stops the save with an error on its field.
        val fuelAmount = number(binding.literInput.text.toString())
        if (fuelAmount == null || fuelAmount <= 0f) {
            binding.literInput.error = getString(R.string.refill_fuel_amount_required)
            return
        }
        val kilometrage = number(binding.kilometrageInput.text.toString())
        // The kilometrage must be above anteKilometrage. For example, with 12000 there, 11950 or
        // 12000 is refused. The error text shows that value, raised to 0 if it is negative.
        if (kilometrage == null || kilometrage <= refill.anteKilometrage) {
            binding.kilometrageInput.error =
                getString(R.string.refill_kilometrage_too_low, refill.anteKilometrage.coerceAtLeast(0f).toString())
            return
        }
        refill.fuelAmount = fuelAmount
        refill.kilometrage = kilometrage
        // Costs are optional; -1 means none were entered.
        refill.costs = number(binding.fromInput.text.toString()) ?: -1f
        keepTypedStationName(refill, binding)
        // Both branches update the database and the car's in-memory refill list, so the details
        // show the change without reloading.
        if (database.refillExists(refill)) {
            database.updateRefill(refill)
            car.updateRefill(refill)
        } else {
            // The car id is set before insertRefill so the stored row belongs to this car.
            refill.carId = car.id
            refill.id = database.insertRefill(refill)
            car.addRefill(refill)
        }
        setResult(RESULT_OK)
        if (startMode == Mode.REFILL) finish() else showDetails()
    }

    /**
     * Trims the text and turns a decimal comma into a point: " 42,7 " gives 42.7. Text that is
     * still not a number gives null.
     */
    private fun number(text: String): Float? = text.trim().replace(',', '.').toFloatOrNull()

    private fun confirmDeleteRefill(refill: Refill) {
        AlertDialog.Builder(this)
            .setTitle(R.string.refill_delete_title)
            .setMessage(R.string.refill_delete_message)
            .setPositiveButton(android.R.string.yes) { _, _ ->
                database.deleteRefill(refill)
                // Removing the refill from the car's list as well as from the database keeps the
                // rebuilt details in step with storage.
                car.refills.remove(refill)
                setResult(RESULT_OK)
                showDetails()
            }
            .setNegativeButton(android.R.string.no, null)
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The details mode offers "add refill" and "edit car". Both form modes offer only Save.
        if (mode == Mode.DETAILS) {
            menu.add(Menu.NONE, MENU_ADD_REFILL, Menu.NONE, R.string.refill_add_title)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            menu.add(Menu.NONE, MENU_EDIT_CAR, Menu.NONE, R.string.car_edit_title)
        } else {
            menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.car_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ADD_REFILL -> showRefillForm(null)
            MENU_EDIT_CAR -> showSetup()
            // Save calls saveCar in setup mode and saveRefill in the refill mode. Each method
            // returns at once if its binding is missing.
            MENU_SAVE -> if (mode == Mode.SETUP) saveCar() else saveRefill()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed() {
        // Back closes the screen from the mode it opened in; from any other mode it goes back to
        // the details.
        if (mode == startMode) {
            super.onBackPressed()
        } else {
            showDetails()
        }
    }

    /** The car's refills, newest first, one car_refill row each. */
    private inner class RefillAdapter : BaseAdapter() {
        override fun getCount(): Int = car.refills.size

        override fun getItem(position: Int): Refill = car.refills[position]

        override fun getItemId(position: Int): Long = car.refills[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused through the binding attached to its view, so only new rows
            // are inflated.
            val binding: RefillItemBinding = convertView?.let { DataBindingUtil.getBinding<RefillItemBinding>(it) }
                ?: DataBindingUtil.inflate(layoutInflater, R.layout.car_refill, parent, false)
            binding.setRefill(getItem(position))
            binding.executePendingBindings()
            return binding.root
        }
    }

    override fun getScreen(): ScreenName = ScreenName.CONSUMPTION_CALCULATOR
    override fun adContentUrl(): String? = "site:www.fuelwatch.example Super, Diesel, Spritpreis, Auto, Benzin"

    /**
     * Menu item ids, which must differ from one another for onOptionsItemSelected to tell the
     * items apart.
     */
    companion object {
        private const val MENU_ADD_REFILL = 1
        private const val MENU_EDIT_CAR = 2
        private const val MENU_SAVE = 3
    }
}
