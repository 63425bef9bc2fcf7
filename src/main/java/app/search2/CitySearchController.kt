/*
 * Drives the location search page that slides over the main screen. From there the user picks a
 * city by free text, from history, favourites or saved routes, or by current position, and sets a
 * search radius with a slider. Selections are staged in controller fields (currentCity,
 * pendingCity, selectedRoute, userPositionMode, routeSelected) and reach the shared search profile
 * only when the search button commits them. Committing goes through finishSearch, which refreshes
 * the activity's search and hides the page. setupListeners must run before any method that casts
 * the lists' adapters, and showSearchPage records the baselines (hint, range, sheet state) that
 * later checks compare against.
 */
package app.search2

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.activities.main.MainActivity
import app.activities.menu.ChargingStopFilterActivity
import app.activities.premium.PremiumActivity
import app.activities.route_planner.RoutePlannerActivity
import app.models.Route
import app.models.City
import app.models.ElectricRoute
import app.models.FuelRoute
import app.models.profile.SearchProfile
import app.views.ExpandableHeightRecyclerView
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import com.google.android.material.slider.Slider
import de.ralvatia.R
import app.billing.BillingManager
import app.billing.SubscriptionListener
import controller.BaseController
import app.core2.AppLog
import app.core2.DelayedRunner
import app.core2.KeyboardHelper
import app.core2.PageType
import app.core2.SimpleTextWatcher
import app.core2.ViewUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import enums.SearchMode
import enums.SortMode
import app.map.cluster.SearchStateFlags
import kotlin.math.roundToInt

class CitySearchController(private val activity: MainActivity) : BaseController(activity), EnterDestinationCallbacks {
    private var searchVisible = false
    private var routeSelected = false
    /**
     * Bottom sheet state captured when the page opens, so hideSearchPage can put the sheet back
     * where it was.
     */
    private var previousSheetState = activity.bottomSheetBehavior.state
    private var currentCity: City? = null
    private var selectedRoute: Route? = null
    /**
     * Radius in whole km; it follows the slider through onRangeChanged and is copied onto
     * currentCity and the profile when a search is committed.
     */
    private var range = searchProfile.searchText.range
    /**
     * Radius at the moment the page opened; the search button counts a change of radius as input
     * only when range differs from it.
     */
    private var initialRange = 0
    /**
     * Last committed city. onSearchButtonClick reuses it when the user only moves the slider, by
     * cloning it with the new radius.
     */
    private var pendingCity: City? = null
    /**
     * Theme primary colour read in showSearchPage; it stays 0 until the page has been shown once.
     */
    private var accentColor = 0

    private val analyticsBundle = AnalyticsHelper.createPageBundle("filter")

    private val searchPage: LinearLayout = this.inflate(R.id.locationSearchPage)
    private val searchBarText = inflate<TextView>(R.id.locationSearchBar)

    private val locationSearchInput = searchPage.findViewById<EditText>(R.id.locationSearchBar)
    private val currentPositionButton = searchPage.findViewById<TextView>(R.id.currentPositionButton)
    private val searchResults = searchPage.findViewById<ExpandableHeightRecyclerView>(R.id.searchResults)
    private val favoritesList = searchPage.findViewById<ExpandableHeightRecyclerView>(R.id.searchFavorites)
    private val historyList = searchPage.findViewById<ExpandableHeightRecyclerView>(R.id.searchHistory)

    private val rangeSlider = searchPage.findViewById<Slider>(R.id.search_range_slider)
    private val rangeText = searchPage.findViewById<TextView>(R.id.search_range_text_view)
    private val searchButton = searchPage.findViewById<TextView>(R.id.searchButton)
    private val currentPositionText = activity.getString(R.string.current_position_short)
    private var userPositionMode = false
    private val addRouteButton = searchPage.findViewById<ImageView>(R.id.add_route_button)
    private val routesList = searchPage.findViewById<RecyclerView>(R.id.searchRoutes)
    private val savedRoutesView = searchPage.findViewById<LinearLayout>(R.id.saved_routes_view)
    /**
     * Hint shown right after showSearchPage. Any later hint (a chosen city, route or current
     * position) differs from it and so counts as user input.
     */
    private var locationHint = ""

    init {
        setRegistered(true)
    }

    /**
     * Sets the hint from the profile's search mode and clears the shown text. Map mode gets the
     * generic hint, Route mode gets the route's start and end text, and any other mode gets the
     * stored place text, formatted with its radius when shouldAddCity is true. In Location mode it
     * also seeds pendingCity from the profile if none is staged yet, so reopening the page can
     * reuse the current city.
     */
    fun updateHint(searchView: TextView, shouldAddCity: Boolean = true) {
        searchView.text = ""
        if (searchProfile.searchMode == SearchMode.Location && pendingCity == null) {
            pendingCity = City().apply {
                name = searchProfile.searchText.text
                lat = searchProfile.searchText.lat
                lon = searchProfile.searchText.lon
                range = searchProfile.searchText.range
            }
        }
        if (searchProfile.searchMode == SearchMode.Map) {
            searchView.hint = activity.getString(R.string.hint_search_text)
            return
        }
        if (searchProfile.searchMode == SearchMode.Route) {
            searchView.hint = String.format(
                activity.getString(R.string.from_to_route),
                searchProfile.currentRoute?.searchStartText,
                searchProfile.currentRoute?.searchEndText
            )
            return
        }
        // When current position is active, the stored text is replaced by the short
        // current-position label before it is used in the hint.
        if (userPositionMode && searchProfile.searchText.text != currentPositionText) {
            searchProfile.searchText.text = currentPositionText
        }
        searchView.hint =
            if (shouldAddCity)
                String.format(
                    activity.getString(R.string.city_search),
                    searchProfile.searchText.text,
                    searchProfile.searchText.range
                )
            else
                searchProfile.searchText.text
    }

    /**
     * Turns the typed text into a City with the current radius, records it in history unless it is
     * a favourite, and writes it to the profile through showCityLabel. For a non-fuel search, any
     * text that is not all digits is refused with a dialog and nothing is staged.
     */
    fun onSearchSubmitted() {
        userPositionMode = false
        currentPositionButton.setBackgroundResource(R.color.background)
        val query = locationSearchInput.text.toString()
        // electric search only accepts digits as free text
        if (!searchProfile.isFuelSearch() && !TextUtils.isDigitsOnly(query)) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.electric_search_no_free_text_title)
                .setMessage(R.string.electric_search_no_free_text)
                .setIcon(R.drawable.flizzi_nein)
                .setPositiveButton(R.string.ok, this::dismissDialog)
                .show()
            return
        }
        currentCity = City(query, range)
        saveCityToHistory(currentCity!!)
        showCityLabel(currentCity!!)
        // The results adapter is refreshed after the city is stored.
        val searchAdapter = searchResults.adapter as CitySearchAdapter
        searchAdapter.notifyDataSetChanged()
    }

    fun clearSearchFields() {
        locationSearchInput.setText(null)
        searchBarText.text = null
        locationSearchInput.hint = activity.getString(R.string.hint_search_text)
        searchBarText.hint = activity.getString(R.string.hint_search_text)
    }

    /**
     * Clears the highlight from every saved list and from the current-position button. Used
     * whenever another kind of selection replaces the old one.
     */
    private fun resetSavedAdapters() {
        currentPositionButton.setBackgroundResource(R.color.background)
        (favoritesList.adapter as SearchHistoryAdapter).clearSelection()
        (historyList.adapter as SearchHistoryAdapter).clearSelection()
        (routesList.adapter as SearchHistoryAdapter).clearSelection()
    }

    fun isRangeChanged(): Boolean = range != initialRange

    /**
     * True once the hint differs from the one captured in showSearchPage, or once anything has
     * been typed.
     */
    private fun hasUserInput(): Boolean = locationHint != locationSearchInput.hint.toString() || locationSearchInput.text.isNotEmpty()

    /**
     * Closes the page and drops the staged city and position mode. It leaves pendingCity alone, so
     * a later open can still reuse the last committed city.
     */
    fun hideSearchPage() {
        MainActivity.currentPage = PageType.NONE
        searchVisible = false
        KeyboardHelper.hideKeyboard(activity)
        currentCity = null
        userPositionMode = false
        ViewUtils.slideOutToBottom(searchPage)
        resetSavedAdapters()
        // The stored sheet state is restored only if it was not 1, 2 or 3.
        if (!setOf(3, 2, 1).contains(previousSheetState)) {
            activity.bottomSheetBehavior.state = previousSheetState
        }
    }

    /**
     * The adapters are built without keeping a reference. Later code reaches them only through
     * each list's adapter property, so this must run before any selection or search handler. It
     * also wires every input on the page and sets the initial position mode and hint.
     */
    fun setupListeners() {
        CitySearchAdapter(activity, searchPage, this)
        SearchHistoryAdapter(activity, searchPage, SearchHistoryAdapter.SearchType.RouteSearchFavorites,
            this)
        SearchHistoryAdapter(activity, searchPage, SearchHistoryAdapter.SearchType.CitySearchFavorites,
            this)
        SearchHistoryAdapter(
            activity,
            searchPage,
            SearchHistoryAdapter.SearchType.CitySearchHistory,
            this,
            object : SearchHistoryAdapter.SearchItemListener {
                // A pick from the city history list is passed to the favourites adapter's
                // addToHistory.
                override fun onItemSelected(item: Any) {
                    (favoritesList.adapter as SearchHistoryAdapter).addToHistory(item as City)
                }
            }
        )

        // Each edit re-runs the result search. Non-empty text discards any staged list selection
        // or position mode, so typed text wins. With a route selected, clearing the text disables
        // the slider again.
        locationSearchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val searchAdapter = searchResults.adapter as CitySearchAdapter
                searchAdapter.search(s.toString())
                if (s.isNotEmpty()) {
                    resetSavedAdapters()
                    currentCity = null
                    userPositionMode = false
                }
                if (hasUserInput()) setSliderEnabled(true)
                if (routeSelected && s.isEmpty()) {
                    setSliderEnabled(false)
                }
                applyThemeColors()
            }
        })

        locationSearchInput.setOnEditorActionListener(this::onEditorAction)
        locationSearchInput.setOnFocusChangeListener(this::onFocusChanged)
        locationSearchInput.setOnClickListener(this::onLocationFieldClick)

        rangeSlider.addOnChangeListener { slider, value, fromUser -> onRangeChanged(slider, value, fromUser) }
        searchButton.setOnClickListener(this::onSearchClick)
        currentPositionButton.setOnClickListener(this::onCurrentPositionClick)
        searchPage.findViewById<View>(R.id.cancelButton).setOnClickListener(this::onCancelClick)
        addRouteButton.setOnClickListener(this::onAddRouteClick)

        userPositionMode = searchProfile.searchMode == SearchMode.UserPosition
        updateHint(searchBarText)
    }

    override fun onCitySelected(city: City, type: SearchHistoryAdapter.SearchType?) {
        currentCity = city.clone()
        (searchResults.adapter as CitySearchAdapter).clearSelection()
        (historyList.adapter as SearchHistoryAdapter).clearSelection()
        (favoritesList.adapter as SearchHistoryAdapter).clearSelection()
        (routesList.adapter as SearchHistoryAdapter).clearSelection()

        KeyboardHelper.hideKeyboard(activity)
        if (type != null) rangeSlider.value = currentCity?.range?.toFloat() ?: 10f
        locationSearchInput.text.clear()
        locationSearchInput.hint = currentCity?.name

        userPositionMode = false
        routeSelected = false
        searchProfile.currentRoute = null

        currentPositionButton.setBackgroundResource(R.color.background)
        currentCity?.range = range
        applyThemeColors()
        setSliderEnabled(true)
    }

    /**
     * Stages a route. The slider is disabled and reset to the opening radius, because a route
     * search does not use a radius. The hint shows the route's start and end text.
     */
    override fun onRouteSelected(route: Route?, type: SearchHistoryAdapter.SearchType?) {
        (searchResults.adapter as CitySearchAdapter).clearSelection()
        (historyList.adapter as SearchHistoryAdapter).clearSelection()
        (favoritesList.adapter as SearchHistoryAdapter).clearSelection()
        (routesList.adapter as SearchHistoryAdapter).clearSelection()

        selectedRoute = route
        routeSelected = true
        userPositionMode = false
        locationSearchInput.text.clear()
        locationSearchInput.hint = String.format(activity.getString(R.string.from_to_route), route?.searchStartText, route?.searchEndText)
        currentPositionButton.setBackgroundResource(R.color.background)
        this.applyThemeColors()
        setSliderEnabled(false)
    }

    /**
     * Enables the search button. For example, opened with radius 10 and nothing typed gives false,
     * and moving the slider to 15 gives true.
     */
    fun canSearch(): Boolean {
        return hasUserInput() || isRangeChanged()
    }

    fun isSearchVisible(): Boolean = searchVisible

    override fun getAnalyticsBundle(): Bundle? {
        return analyticsBundle
    }

    /**
     * Fuel searches open the route planner at once. Other searches first check the subscription:
     * without one, the upgrade dialog is shown. With one but no selected vehicle or an average
     * consumption below 1.0, the settings dialog is shown. Otherwise the planner opens with the
     * fuel flag set to false.
     */
    fun onRoutePlannerClick() {
        if (searchProfile.isFuelSearch()) {
            activity.startActivity(Intent(activity, RoutePlannerActivity::class.java))
        } else {
            BillingManager(activity).checkSubscriptionStatus(object : SubscriptionListener {
                override fun onSubscriptionsRefreshed(active: Boolean) {
                    // The billing result may arrive off the UI thread, so the dialogs and
                    // startActivity are posted to the main thread.
                    DelayedRunner.postToMainThread {
                        if (active) {
                            if (SearchProfile.get(activity).electricParams.selectedVehicle.isNullOrEmpty() ||
                                SearchProfile.get(activity).electricParams.averageConsumption < 1.0) {
                                showChargingStopDialog(false)
                                return@postToMainThread
                            }
                            val intent = Intent(activity, RoutePlannerActivity::class.java)
                            intent.putExtra("is_fuel_route_key", false)
                            activity.startActivity(intent)
                        } else {
                            showChargingStopDialog(true)
                        }
                    }
                }
            })
        }
    }

    /**
     * Writes the device position into the profile's search text at once and switches to position
     * mode. The mode itself is saved only when the search button commits it. Without a known
     * location only a toast is shown.
     */
    fun onCurrentPositionSelected() {
        val location = activity.location
        if (location != null) {
            searchProfile.searchText.text = activity.getString(R.string.current_position_short)
            searchProfile.searchText.setCoordinates(location)
            resetSavedAdapters()
            userPositionMode = true
            routeSelected = false
            searchProfile.currentRoute = null
            locationSearchInput.text.clear()
            locationSearchInput.hint = currentPositionText
            this.applyThemeColors()
            setSliderEnabled(true)
            updateHint(searchBarText)
            searchBarText.text = currentPositionText
        } else {
            Toast.makeText(activity, R.string.widget_no_position, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Common end of every committed search. The staged city becomes pendingCity for later reuse,
     * the activity re-runs its search, the hint is rebuilt without the radius, the reason is
     * logged to analytics, and the page closes.
     */
    fun finishSearch(reason: String) {
        pendingCity = currentCity
        currentCity = null
        userPositionMode = false
        resetSavedAdapters()
        activity.refreshSearch("CitySearchController::onDone")
        updateHint(locationSearchInput, false)
        AnalyticsHelper.logEventIfChanged(
            activity, analyticsBundle, EventParam.create(reason)
        )
        hideSearchPage()
    }

    /**
     * Used after a route has been written to the profile. It refreshes the bar hint and sets the
     * activity's flags before finishing.
     */
    private fun onSearchModeChanged() {
        updateHint(searchBarText)
        MainActivity.isActive = true
        MainActivity.pendingCollapse = false
        finishSearch("text_changed")
    }

    /**
     * Commits the staged choice, in priority order: a selected route, then typed text, then
     * current position, then a pending city whose radius changed, and finally the staged city.
     */
    fun onSearchButtonClick() {
        // Sort mode DorraFen is switched to Price before searching, and the sort buttons are
        // updated.
        if (SearchProfile.get(activity).sortMode == SortMode.DorraFen) {
            SearchProfile.get(activity).sortMode = SortMode.Price
            activity.searchController.applySortMode(SortMode.Price, true, false)
            activity.searchController.updateSortModeButtons()
        }

        if (routeSelected && selectedRoute != null) {
            searchProfile.searchMode = SearchMode.Route
            if (selectedRoute is FuelRoute) {
                AppLog.debug(this, "onSearchButtonClick() - Route selected")
                searchProfile.fuelRoute = selectedRoute as FuelRoute
                searchProfile.currentRoute = selectedRoute as FuelRoute
                onSearchModeChanged()
            } else {
                AppLog.debug(this, "onSearchButtonClick() - ElectricRoute selected")
                // Electric routes need an active subscription and a selected vehicle. The check is
                // asynchronous, so this method returns before the route is applied, and the route
                // is committed only inside the callback.
                var success = false

                BillingManager(activity).checkSubscriptionStatus(object : SubscriptionListener {
                    override fun onSubscriptionsRefreshed(active: Boolean) {
                        if (active) {
                            if (SearchProfile.get(activity).electricParams.selectedVehicle.isNullOrEmpty()) {
                                showChargingStopDialog(false)
                                return
                            }
                            success = true
                            searchProfile.electricRoute = selectedRoute as ElectricRoute
                            searchProfile.currentRoute = selectedRoute as ElectricRoute
                            MainActivity.useElectricRoute = true
                            this@CitySearchController.onSearchModeChanged()
                        } else {
                            showChargingStopDialog(true)
                        }
                    }
                })
            }
            return
        }

        // Without a route choice, a leftover route for the current search kind is dropped so the
        // new search is not route-bound.
        if (searchProfile.fuelRoute != null && searchProfile.isFuelSearch()) searchProfile.fuelRoute = null
        if (searchProfile.electricRoute != null && searchProfile.isElectricSearch()) searchProfile.electricRoute = null

        // Typed text with no list pick: it is submitted as a city, and pendingCity is cleared
        // right after so it is not reused.
        if (currentCity == null && locationSearchInput.text.isNotEmpty()) {
            onSearchSubmitted()
            pendingCity = null
            finishSearch("text_changed")
            return
        }

        // Position mode saves the radius with the profile before finishing. pendingCity is cleared
        // afterwards, because finishSearch had set it from the null currentCity.
        if (userPositionMode) {
            searchProfile.searchMode = SearchMode.UserPosition
            searchProfile.searchText.range = range
            searchProfile.save(activity)
            updateHint(searchBarText)
            finishSearch("text_changed")
            pendingCity = null
            return
        } else if (pendingCity != null && currentCity == null) {
            // Nothing new was staged. If the slider still equals the pending city's radius, the
            // page just closes; for example, pending radius 10 with the slider at 10 skips the
            // search. With the slider at 25, a copy with radius 25 is searched.
            if (pendingCity!!.range == rangeSlider.value.roundToInt()) {
                hideSearchPage()
                return
            }
            currentCity = pendingCity?.clone()
            currentCity?.range = rangeSlider.value.roundToInt()
        }
        showCityLabel(currentCity)
        saveCityToHistory(currentCity)
        finishSearch("text_changed")
    }

    /**
     * Writes the city and its radius to the profile in Location mode, flags the search state as
     * changed, saves, and updates the bar label. Cities with a null or empty name are ignored.
     */
    fun showCityLabel(city: City?) {
        if (city?.name?.isNotEmpty() == true) {
            searchProfile.searchText.setSearchText(city)
            searchProfile.searchText.range = city.range
            searchProfile.searchMode = SearchMode.Location
            SearchStateFlags.setChanged(true)
            searchProfile.save(activity)
            // The label is formatted from currentCity, not from the parameter.
            searchBarText.text = String.format(activity.getString(R.string.city_search), currentCity?.name, currentCity?.range)
        }
    }

    /**
     * Disabling also greys the thumb and track and moves the value back to initialRange. That
     * fires onRangeChanged, so range equals initialRange again and isRangeChanged becomes false.
     */
    private fun setSliderEnabled(enabled: Boolean) {
        rangeSlider.isEnabled = enabled
        rangeSlider.thumbTintList = ColorStateList.valueOf(if (enabled) accentColor else activity.getColor(R.color.greyMedium))
        rangeSlider.trackActiveTintList = ColorStateList.valueOf(if (enabled) accentColor else activity.getColor(R.color.greyMedium))
        if (!enabled) rangeSlider.value = initialRange.toFloat()
    }

    /**
     * Opens the page and records the baselines. If the sheet is not in state 3, it is set to 3 and
     * the page is shown without the slide animation. The slider is loaded from the profile, which
     * also updates range through the change listener, before rangeText is written.
     */
    fun showSearchPage() {
        MainActivity.currentPage = PageType.SEARCH_PAGE
        savedRoutesView.visibility = View.VISIBLE
        searchVisible = true
        previousSheetState = activity.bottomSheetBehavior.state
        accentColor = activity.getPrimaryColor()
        addRouteButton.imageTintList = ColorStateList.valueOf(accentColor)
        if (activity.bottomSheetBehavior.state != 3) {
            activity.bottomSheetBehavior.state = 3
            ViewUtils.showAsync(searchPage)
        } else {
            ViewUtils.slideInFromBottom(searchPage)
        }
        rangeSlider.value = searchProfile.searchText.range.toFloat()
        updateHint(locationSearchInput, false)
        searchPage.findViewById<View>(R.id.locationSearchBar).requestFocus()
        AnalyticsHelper.logEventIfChanged(
            activity, analyticsBundle,
            EventParam.create(if (searchProfile.isFuelSearch()) "search_page" else "find_charging_station")
        )
        // Captured after updateHint so that hasUserInput starts out false.
        locationHint = locationSearchInput.hint.toString()
        initialRange = searchProfile.searchText.range
        rangeText.text = "$range km"
        KeyboardHelper.showKeyboard(activity)
        this.applyThemeColors()
        setSliderEnabled(searchProfile.searchMode != SearchMode.Route)
        // A route counts as already selected only in Route mode with a stored route of the active
        // search kind. selectedRoute is restored only from the fuel route.
        routeSelected = searchProfile.searchMode == SearchMode.Route &&
                ((searchProfile.isFuelSearch() && searchProfile.fuelRoute != null) ||
                        (searchProfile.isElectricSearch() && searchProfile.electricRoute != null))
        selectedRoute = if (searchProfile.searchMode == SearchMode.Route && searchProfile.fuelRoute != null) searchProfile.fuelRoute else null
        userPositionMode = searchProfile.searchMode == SearchMode.UserPosition
    }

    /**
     * When priceOnly is true, the dialog cannot be cancelled, offers an upgrade that opens the
     * premium screen, and has a do-it-later button. When false, it explains that no vehicle is set
     * and opens the charging-stop filter screen.
     */
    private fun showChargingStopDialog(priceOnly: Boolean) {
        val dialog = MaterialAlertDialogBuilder(activity)
        dialog.setTitle(R.string.charging_stop_dialog_title)
            .setMessage(if (priceOnly) R.string.charging_stop_dialog_message else R.string.charging_stop_dialog_no_vehicle_message)
            .setCancelable(!priceOnly)
        dialog.setPositiveButton(if (priceOnly) R.string.upgrade else R.string.navigate_to_settings) { d, _ ->
            if (priceOnly) {
                activity.startActivity(Intent(activity, PremiumActivity::class.java))
            } else {
                activity.startActivity(Intent(activity, ChargingStopFilterActivity::class.java))
            }
            d.dismiss()
        }
        if (priceOnly) {
            dialog.setNegativeButton(R.string.do_it_later) { d, _ -> d.dismiss() }
        }
        dialog.create().show()
    }

    /**
     * History is skipped for cities already in favourites, so a city is not listed in both.
     */
    fun saveCityToHistory(city: City?) {
        if (city != null) {
            if (!(favoritesList.adapter as SearchHistoryAdapter).containsCity(city)) {
                (historyList.adapter as SearchHistoryAdapter).addToHistory(city)
            }
        }
    }

    fun clearRoutesAdapter() {
        (routesList.adapter as SearchHistoryAdapter).reloadFromProfile()
    }

    /**
     * Colours are applied in a posted task, so they reflect state changes made later in the same
     * handler, such as the slider reset in setSliderEnabled.
     */
    private fun applyThemeColors() {
        val hintColor = activity.getColor(R.color.greyDark)
        val textColor = activity.getColor(R.color.foreground)
        DelayedRunner.postToMainThread {
            updateButtonColors(hintColor, textColor)
        }
    }

    /**
     * The done key submits only non-empty text, and always hides the keyboard and consumes the
     * event. Other actions are left to the default handling.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!v?.text.isNullOrEmpty()) onSearchSubmitted()
            KeyboardHelper.hideKeyboard(activity)
            return true
        }
        return false
    }

    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        // Gaining focus clears any typed text, which through the text watcher also re-runs the
        // result search.
        if (hasFocus && v is EditText) locationSearchInput.setText("")
    }

    private fun onLocationFieldClick(v: View) {
        activity.bottomSheetBehavior.state = 3
    }

    /**
     * Fires for user drags and for programmatic value changes. The value is rounded to whole km,
     * so for example 12.6 gives 13, and it is pushed onto the staged city.
     */
    private fun onRangeChanged(slider: Slider, value: Float, fromUser: Boolean) {
        range = value.roundToInt()
        rangeText.text = "$range km"
        currentCity?.range = range
        this.applyThemeColors()
    }

    private fun onSearchClick(v: View) {
        onSearchButtonClick()
    }

    private fun onCurrentPositionClick(v: View) {
        onCurrentPositionSelected()
    }

    private fun onCancelClick(v: View) {
        hideSearchPage()
    }

    private fun onAddRouteClick(v: View) {
        onRoutePlannerClick()
    }

    /**
     * canSearch decides whether the button is enabled and opaque. The hint and radius label take
     * the accent colour only for the part that actually changed.
     */
    private fun updateButtonColors(hintColor: Int, textColor: Int) {
        searchButton.isEnabled = canSearch()
        if (canSearch()) {
            searchButton.alpha = 1f
            searchButton.backgroundTintList = ColorStateList.valueOf(accentColor)
            locationSearchInput.setHintTextColor(if (hasUserInput()) accentColor else hintColor)
            rangeText.setTextColor(if (isRangeChanged()) accentColor else textColor)
        } else {
            searchButton.alpha = 0.7f
            searchButton.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(activity.resources, R.color.overlay, activity.theme))
            locationSearchInput.setHintTextColor(hintColor)
            rangeText.setTextColor(textColor)
        }
    }

    private fun dismissDialog(d: DialogInterface, which: Int) {
        d.dismiss()
    }
}
