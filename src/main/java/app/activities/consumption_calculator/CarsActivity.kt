/*
 * Shows the user's cars in a list loaded from the local consumption database and opens CarActivity
 * to add a car, edit a car or add a refill, passing the choice in a Bundle. onResume drives the
 * screen: if the database holds any car, it builds the views once and a fresh adapter on every
 * resume; otherwise it goes straight to the add-car screen. A right swipe on a row asks for
 * confirmation, then deletes the car from the database and from the adapter's list at that row's
 * position. When CarActivity returns result code 0 and no car exists, this activity closes.
 */
package app.activities.consumption_calculator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.CarActionListener
import adapters.CarAdapter
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import base.BaseActivity
import app.models.Car
import tracking.AnalyticsTracker
import app.views.ExpandableHeightRecyclerView
import database.ConsumptionDatabase
import de.ralvatia.R

class CarsActivity : BaseActivity(), CarActionListener {
    /**
     * Set at the end of setupViews, so setupAdapter inflates the layout and attaches the swipe
     * helper only once; later resumes only replace the adapter.
     */
    private var layoutReady: Boolean = false
    private var recyclerView: ExpandableHeightRecyclerView? = null
    private var adapter: CarAdapter? = null

    /**
     * Builds a new database object on each call; the returned list becomes the adapter's cars
     * list, which deleteCar later removes items from.
     */
    fun loadCars(): ObservableArrayList<Car> {
        return ConsumptionDatabase(applicationContext).loadCars()
    }

    fun openAddRefill(car: Car) {
        val bundle = Bundle().apply {
            // The car travels to CarActivity as a string produced by AnalyticsTracker.serialize
            // under the key "car"; openEditCar uses the same key without the refill flag.
            putString("car", AnalyticsTracker().serialize(car))
            putBoolean("new_refill", true)
        }

        launchCarActivity(bundle)
    }

    fun openEditCar(car: Car) {
        val bundle = Bundle().apply {
            putString("car", AnalyticsTracker().serialize(car))
        }

        launchCarActivity(bundle)
    }

    fun openAddCar() {
        val bundle = Bundle().apply {
            putBoolean(" add_car", true)
        }

        launchCarActivity(bundle)
    }

    /**
     * Queries the database on every call, and both onResume and onActivityResult call it.
     */
    fun hasCars(): Boolean {
        return ConsumptionDatabase(applicationContext).countCars() > 0
    }

    private fun setupViews() {
        setContentView(R.layout.cars_activity)

        recyclerView = findViewById(R.id.cars_recycler_view)
        recyclerView?.setHasFixedSize(false)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.updateHeight()

        // RIGHT is passed as both the drag and the swipe direction, but onMove returns false, so
        // rows can never be reordered and only right swipes act.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.RIGHT, ItemTouchHelper.RIGHT) {
            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Rows whose holder type is 2 return 0 and cannot be swiped at all; every other
                // row gets the default right swipe.
                return if ((viewHolder as CarAdapter.CarViewHolder).type == 2) 0 else super.getSwipeDirs(
                    recyclerView,
                    viewHolder
                )
            }

            override fun onMove(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                if (direction == ItemTouchHelper.RIGHT) {
                    val holder = viewHolder as CarAdapter.CarViewHolder
                    // The row is not removed here; it stays swiped out until the dialog's answer
                    // either deletes it or redraws the list.
                    confirmDelete(holder, holder.rootView.context)
                }
            }

            // Choosing "no" or dismissing the dialog redraws every row, which brings the swiped row
            // back into view.
            fun confirmDelete(holder: CarAdapter.CarViewHolder, context: Context) {
                AlertDialog.Builder(context)
                    .setTitle(R.string.consumption_delete_car_title)
                    .setMessage(R.string.consumption_delete_car_message)
                    .setOnCancelListener { adapter?.notifyDataSetChanged() }
                    .setPositiveButton(android.R.string.yes) { _, _ ->
                        deleteCar(context, holder)
                    }
                    .setNegativeButton(
                        android.R.string.no
                    ) { di, i -> adapter?.notifyDataSetChanged() }
                    .show()
            }

            fun deleteCar(context: Context, holder: CarAdapter.CarViewHolder) {
                // The position is read once and used for both the list removal and
                // notifyItemRemoved, so the adapter's data and its display shift together;
                // removing only from the database would leave the row on screen until the next
                // resume.
                val pos = holder.adapterPosition
                ConsumptionDatabase(context).deleteCar(holder.car.id)
                adapter?.cars?.removeAt(pos)
                adapter?.notifyItemRemoved(pos)
            }
        }).attachToRecyclerView(recyclerView)

        layoutReady = true
    }

    private fun setupAdapter() {
        if (!layoutReady) {
            setupViews()
        }

        // A new adapter over freshly loaded cars is set on every resume, so changes saved in
        // CarActivity appear when this screen returns.
        adapter = CarAdapter(this, loadCars())
        recyclerView?.adapter = adapter
    }

    fun launchCarActivity(bundle: Bundle) {
        val intent = Intent(this, CarActivity::class.java)
        intent.putExtras(bundle)
        // The request code is 1, but onActivityResult checks only the result code and whether any
        // car exists.
        startActivityForResult(intent, 1)
    }

    override fun onAddCarClicked() {
        AnalyticsHelper.logPageView(
            this,
            "consumption_calculator",
            EventParam.create("add_car")
        )
        openAddCar()
    }

    override fun onAddRefillClicked(car: Car) {
        AnalyticsHelper.logPageView(
            this,
            "consumption_calculator",
            EventParam.create("add_refill")
        )
        openAddRefill(car)
    }

    override fun onEditCarClicked(car: Car) {
        openEditCar(car)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Example: with no cars, onResume opens the add-car screen; if the user backs out with
        // result 0, the database is still empty, so this activity finishes instead of letting
        // onResume open the add-car screen again.
        if (!hasCars() && resultCode == 0) {
            finish()
        }
    }

    override fun onResume() {
        // Without any car, no adapter is built and no page view is logged; the add-car screen
        // opens instead.
        if (hasCars()) {
            setupAdapter()
            AnalyticsHelper.logPageView(this, "consumption_calculator")
        } else {
            openAddCar()
        }
        super.onResume()
    }

    override fun getScreen(): ScreenName = ScreenName.CONSUMPTION_CALCULATOR
    override fun adContentUrl(): String? = "site:www.fuelwatch.example Super, Diesel, Spritpreis, Auto, Benzin"
}
