/*
 * Lets the user edit price-alert settings from the search profile: a switch turns push alerts on
 * or off, and a list holds one price limit per fuel. onCreate copies the profile's limits map into
 * a mutable list owned by the adapter. Edits and additions change only that list until onStop
 * writes it back as a map, saves the profile and schedules sending the push settings. The switch
 * handler stores the settings object right away and reruns the visibility and permission checks.
 * Adding a fuel opens a filter list of the fuels that have no limit yet.
 */
package app.activities.price_alert

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import app.api2.ConfigRepository
import app.core2.AppPreferences
import app.core2.RouteSettings
import app.core2.ViewUtils
import app.models.Fuel
import app.models.profile.PriceAlertSettings
import app.models.profile.SearchProfile
import app.pricealert.PriceAlertFuelAdapter
import app.pricealert.PushSettingsSender
import app.search2.SearchFilterAdapter
import app.search2.SearchController
import app.views.ExpandableHeightRecyclerView
import de.ralvatia.R
import base.BaseActivity

class PriceAlertActivity: BaseActivity() {
	private val analyticsBundle = AnalyticsHelper.createPageBundle("price_alert")
	private lateinit var priceAlertToggle: SwitchCompat
	private lateinit var priceAlertFuelsRecyclerView: ExpandableHeightRecyclerView
	private lateinit var addPriceAlertFuelButton: View
	private lateinit var hideSearchFilterButton: View
	private lateinit var priceAlertFuelsAdapter: PriceAlertFuelAdapter
	override fun getAnalyticsScreen(): ScreenName {
		return ScreenName.PRICE_ALERT_SETTINGS
	}
	override fun adContentUrl(): String = "site:www.fuel-prices.example Super, Diesel, Spritpreis, Auto, Benzin"
	/**
	 * Orders entries by fuel id alone and ignores the limit, so the list stays in id order after a
	 * fuel is added.
	 */
	class FuelLimitComparator(): Comparator<Pair<Int, Float>> {
		override fun compare(o1: Pair<Int, Float>, o2: Pair<Int, Float>) = o1.first.compareTo(o2.first)
	}
	
	/**
	 * Fetches through SearchProfile.get on every call instead of keeping a reference.
	 */
	private fun getPriceAlertSettings(): PriceAlertSettings = SearchProfile.get(this).priceAlertSettings
	
	private fun ensureNotificationPermission() {
		// Requests permission only while alerts are on and the helper reports that a request is
		// needed; this runs on create and after each switch change.
		if(getPriceAlertSettings().isPushEnabled && RouteSettings.needsNotificationPermissionRequest(this))
			RouteSettings.requestNotificationPermission(this)
	}
	
	/**
	 * Both views are shown only while alerts are on; GONE makes them take no layout space when
	 * alerts are off.
	 */
	private fun updateViewVisibility() {
		listOf(priceAlertFuelsRecyclerView, addPriceAlertFuelButton).forEach {
			it.visibility = if(getPriceAlertSettings().isPushEnabled) View.VISIBLE else View.GONE
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		setContentView(R.layout.activity_price_alert)
		priceAlertToggle = findViewById(R.id.priceAlertSwitch)
		
		priceAlertToggle.isChecked = getPriceAlertSettings().isPushEnabled
		addPriceAlertFuelButton = findViewById(R.id.addPriceAlertFuelButton)
		priceAlertFuelsRecyclerView = findViewById(R.id.priceAlertFuelsRecyclerView)
		
		updateViewVisibility()
		
		// New fuels start with a default price limit
		if(getPriceAlertSettings().limits.isEmpty())
			// Seeds the current search fuel, so the list never opens empty.
			getPriceAlertSettings().limits.put(SearchProfile.get(this).fuelParams.fuel, 2.009f)
		
		// toList turns the map into (fuel id, limit) pairs; the adapter works on this copy, so the
		// map stays as it was until onStop.
		priceAlertFuelsAdapter = PriceAlertFuelAdapter(getPriceAlertSettings().limits.toList().toMutableList(),
			ConfigRepository.getFuels(this)
		)
		priceAlertFuelsRecyclerView.adapter = priceAlertFuelsAdapter
		priceAlertFuelsRecyclerView.layoutManager = LinearLayoutManager(this)
		priceAlertFuelsRecyclerView.updateHeight()
		hideSearchFilterButton = findViewById(R.id.hideSearchFilterButton)
		// INVISIBLE hides the button but keeps its space in the layout.
		hideSearchFilterButton.visibility = View.INVISIBLE
		
		ensureNotificationPermission()
	}
	
	// The saved view state is not restored; the screen is rebuilt from the search profile
	override fun onRestoreInstanceState(savedInstanceState: Bundle) {
	}
	
	override fun onStart() {
		super.onStart()
		AnalyticsHelper.logEventIfChanged(this, analyticsBundle)
	}
	
	override fun onStop() {
		// Replaces the whole limits map with the adapter's list; if two pairs share an id, toMap
		// keeps the later one.
		getPriceAlertSettings().limits = priceAlertFuelsAdapter.priceAlerts.toMap().toMutableMap()
		SearchProfile.get(this).save(this)
		PushSettingsSender.getInstance().scheduleSendPushSettings(this)
		AnalyticsHelper.logEventIfChanged(this, analyticsBundle, EventParam.create("save_price_alert"))
		super.onStop()
	}
	
	fun togglePriceAlert(view: View) {
		// The settings are stored under the notifications key at once, while changed limits wait
		// for onStop.
		getPriceAlertSettings().isPushEnabled = priceAlertToggle.isChecked
		AppPreferences.putSerialized(this, AppPreferences.PreferenceKey.NOTIFICATIONS, getPriceAlertSettings())
		AnalyticsHelper.logEventIfChanged(this, analyticsBundle, EventParam("price_alert_toggle", priceAlertToggle.isChecked))
		
		updateViewVisibility()
		ensureNotificationPermission()
	}
	
	fun addPriceAlertFuel(view: View) {
		findViewById<TextView>(R.id.searchFilterTitle).text = getString(R.string.fuel_types)
		SearchController.showFilterList(
			ConfigRepository.getFuels(this).filter {
				// Offers only fuels with no entry yet, with an empty preselection.
				!priceAlertFuelsAdapter.priceAlerts.any { f -> f.first == it.id }
			}.toMutableList(), ArrayList<Int>(),
			findViewById(R.id.root),
			selecting = false,
			callback = object: SearchFilterAdapter.FilterListener {
				override fun onFilterSelected(fuelId: Int) {
					// Checks again so the same fuel id is never added twice.
					if(!priceAlertFuelsAdapter.priceAlerts.any { it.first == fuelId }) {
						priceAlertFuelsAdapter.priceAlerts.add(Pair(fuelId, 2.009f))
						// Sorting is skipped for a single entry; for example, adding id 2 to [(5,
						// x)] gives [(2, 2.009), (5, x)].
						if(priceAlertFuelsAdapter.priceAlerts.size > 1)
							priceAlertFuelsAdapter.priceAlerts.sortWith(FuelLimitComparator())
						priceAlertFuelsAdapter.notifyDataSetChanged()
					}
					// The filter panel slides away whether or not a fuel was added.
					ViewUtils.slideOutToBottom(findViewById(R.id.searchFilter))
				}
			}
		)
	}
	
}
