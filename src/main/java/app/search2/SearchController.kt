/*
 * Drives the search header and filter panels of the main screen. init wires taps on the
 * power-source, sort, favorites, filter and search-bar controls, and each handler writes the
 * choice into the shared SearchProfile from getSearchProfile() before calling onFilterChanged or
 * activity.refreshSearch. setPowerSource swaps the fuel and electric controls and recolors the
 * header, then updateSortModeButtons and applySortMode move the sliding indicators and re-sort the
 * stations. The filter pages take snapshots (fuelParams, selectedPlugTypes) when a page opens and
 * compare them with the profile when it closes, to decide whether new data must be fetched.
 * showElectricFilterPage must run before switchTab or updateChargingRows, because it creates the
 * tab controllers and row views they use.
 */
package app.search2

import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.activities.main.MainActivity
import app.activities.menu.MenuActivity
import app.models.IdNamePair
import app.models.profile.FuelSearchParams
import app.models.profile.SearchProfile
import app.views.CustomSlider

import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.SortModeMapper

import com.google.android.material.slider.RangeSlider
import com.google.android.material.slider.setCustomThumbDrawable
import com.google.android.material.slider.Slider
import com.google.gson.Gson

import de.ralvatia.R

import controller.BaseController

import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.ListUtil
import app.core2.KeyboardHelper
import app.core2.PageType
import core.MainHandler
import app.core2.ViewUtils

import enums.PowerSource
import enums.RefreshSource
import enums.SearchMode
import enums.SearchTab
import enums.SortMode

import app.stationdetails.ElectricStationDetails

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.obtevia.ChargeDurationDialog
import app.api2.ConfigRepository

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Looks up its views once, at construction. The activity also supplies preferences, strings, the
 * station list and the map.
 */
class SearchController(private val activity: MainActivity) : BaseController(activity) {
    /**
     * Returned by getArguments and passed to AnalyticsHelper.logEventIfChanged, so the filter
     * events logged here share one page bundle.
     */
    private val filterArguments: Bundle = AnalyticsHelper.createPageBundle("filter")
    /**
     * Records which list the shared filter panel holds. showFuelFiltersPage reads it on close to
     * apply either the fuel or the plug-type choices. showFuelSortPage and showPlugTypePage set
     * it.
     */
    var filterPage = FilterPage.Fuel
    /**
     * Opens the charge-duration picker in onChargeDurationClick.
     */
    private val searchListener = ChargeDurationDialog(activity)

    /**
     * Callback the companion filter lists invoke after they change the profile. The listener
     * parameter is optional and may be null.
     */
    fun interface ProfileChangeListener {
        fun onProfileChanged(profile: SearchProfile)
    }

    private val electricSearchToggleDescription =
        findViewById<TextView>(R.id.electric_search_toggle_description)
    private val tariffButton =
        findViewById<TextView>(R.id.tariff_button)
    private val vehicleButton =
        findViewById<TextView>(R.id.vehicle_button)
    private val vehicleTariffSearchbar =
        findViewById<AutoCompleteTextView>(R.id.vehicle_tariff_searchbar)
    private val contentScrollView: ScrollView = findViewById(R.id.contentScrollView)
    private val otherSearchFilters: LinearLayout = findViewById(R.id.otherSearchFilters)
    private val otherElectricSearchFilters: LinearLayout =
        findViewById(R.id.otherElectricSearchFilters)

    /**
     * Electric filter tab currently shown. It starts at TARIFF, so a first tap on the tariff
     * button changes nothing in switchTab.
     */
    var currentTab = SearchTab.TARIFF

    /**
     * Snapshot of the fuel parameters. showFuelSortPage replaces it with a copy, and
     * showFuelFilters compares it with the profile to decide on a refetch.
     */
    var fuelParams: FuelSearchParams = getSearchProfile().fuelParams
    /**
     * Sorted copy of the plug types, taken in showPlugTypePage. showPlugTypeFilters compares it
     * with the profile to decide on a refetch.
     */
    val selectedPlugTypes = mutableListOf<Int>()
    private val fuelElectroToggle: View = findViewById(R.id.fuel_electro_toggle)
    private val toggleBackground: View = findViewById(R.id.toggleBackground)
    /**
     * Owns the location search page. The touch handler on locationSearchBar opens it.
     */
    private var searchBarController = CitySearchController(activity)
    private val locationSearchBar = findViewById<TextView>(R.id.locationSearchBar)
    private val refreshPriceButton =
        findViewById<ImageButton>(R.id.refresh_price_button)
    private val electricFilterButton =
        findViewById<ImageButton>(R.id.electric_filter_button)

    private val electricButton: ImageView = findViewById(R.id.electricButton)
    private val fuelButton: ImageView = findViewById(R.id.fuelButton)
    private val powerSourceFilterHolder: FrameLayout =
        findViewById(R.id.showPowerSourceFilterHolder)
    private val showPowerSourceFilter: TextView =
        findViewById(R.id.showPowerSourceFilter)
    private val sortModeToggle: View = findViewById(R.id.sortModeToggle)
    private val sortModeToggleBackground: View =
        findViewById(R.id.sortModeToggleBackground)
    private val sortByDistanceButton: TextView =
        findViewById(R.id.sortByDistanceButton)
    private val sortByPriceButton: TextView =
        findViewById(R.id.sortByPriceButton)
    private val sortByPowerButton: TextView =
        findViewById(R.id.sortByPowerButton)
    private val fuelSaveButton: ImageView =
        findViewById(R.id.fuelSaveButton)
    private val showPlugTypesFilterHolder: FrameLayout =
        findViewById(R.id.showPlugTypesFilterHolder)
    private val showPlugTypesFilter: TextView =
        findViewById(R.id.showPlugTypesFilter)
    private val searchFilterTitle: TextView = findViewById(R.id.searchFilterTitle)
    private val hideSearchFilters: TextView = findViewById(R.id.hideSearchFilters)
    private val root: View = activity.findViewById(R.id.root)

    /**
     * Sort mode from the previous applySortMode run. It is overwritten only after onFilterChanged,
     * so that call can still tell which mode was active before.
     */
    private var sortMode = getSearchProfile().sortMode
    /**
     * Created in showElectricFilterPage. switchTab uses them without an initialization check,
     * while hideSearchFiltersPanel checks isInitialized first.
     */
    private lateinit var vehicleSearchController: VehicleSelectController
    private lateinit var tariffSearchController: TariffSelectController
    /**
     * Flipped by toggleFavorites after each show or hide.
     */
    private var favoritesShown = false
    /**
     * Set to true once the budget content has been shown. From then on, later power-source or sort
     * changes hide that content before switching.
     */
    private var dorraFenEnabled = false

    /**
     * Notified through onDetailPageShown when the electric filter panel closes. When it is null,
     * nothing is notified.
     */
    private var detailController: ElectricStationDetails.DetailPageCallback? =
        null

    /**
     * Assigned in showElectricFilterPage. updateChargingRows reads them, so it may only run after
     * that page has been opened.
     */
    private lateinit var chargingFromToRow: LinearLayout
    private lateinit var chargeDurationRow: LinearLayout
    private lateinit var durationTextView: TextView

    /**
     * Registers the header handlers before setPowerSource runs with search=true, which forces the
     * full fuel or electric setup even though the profile already holds that power source.
     * setup(true) runs last.
     */
    init {
        setOnClick(R.id.fuelButton) { onFuelButtonClick() }
        setOnClick(R.id.electricButton) { onElectricButtonClick() }
        setOnClick(R.id.sortByDistanceButton) { onSortDistanceClick() }
        setOnClick(R.id.sortByPriceButton) { onSortPriceClick() }
        setOnClick(R.id.sortByPowerButton) { onSortKwClick() }
        setOnClick(R.id.fuelSaveButton) { onSortBudgetClick() }
        setOnClick(R.id.showFavorites) { onFavoritesClick() }
        setOnClick(R.id.showPowerSourceFilter) { onPowerSourceFilterClick() }
        setOnClick(R.id.showPlugTypesFilterHolder) { onPlugTypesClick() }
        setOnClick(R.id.hideSearchFilter) { onHideFilterClick() }
        setOnClick(R.id.hideSearchFilters) { onHideFiltersClick() }
        setOnClick(R.id.electric_filter_button) { onElectricFilterClick() }
        setOnClick(R.id.menu_button) { onMenuClick() }
        setOnClick(R.id.refresh_price_button) { onRefreshPriceClick() }
        // A tap opens the search bar, a horizontal swipe scrolls the text instead
        var actionDownX = 0f
        // Example: a down at x=40 and an up at x=120 differ by 80, under the threshold of 100, so
        // the search page opens; an up at x=200 counts as a swipe. Only ACTION_UP is consumed by
        // returning true. Other events return false, so the view's own handling still receives
        // them.
        setOnTouch(R.id.locationSearchBar) { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                actionDownX = event.x
            }
            AppLog.debug(toString(), event.toString())
            if (event.action == MotionEvent.ACTION_UP) {
                if (abs(actionDownX - event.x) < 100f) {
                    searchBarController.showSearchPage()
                    v.performClick()
                }
                // Reset so the next gesture measures from a fresh down position.
                actionDownX = 0f
                true
            } else {
                false
            }
        }
        locationSearchBar.isSelected = true
        // The scrolling movement method lets the text scroll under the swipes that the touch
        // handler does not treat as taps.
        locationSearchBar.movementMethod = ScrollingMovementMethod()
        setOnClick(R.id.tariff_button) { onTariffClick() }
        setOnClick(R.id.vehicle_button) { onVehicleClick() }
        vehicleTariffSearchbar.setOnFocusChangeListener { view, hasFocus ->
            onVehicleFocusChanged(view, hasFocus)
        }
        vehicleTariffSearchbar.setOnClickListener { view -> onVehicleClicked(view) }
        // The switch starts checked only if the saved extra filters hold one named freeOfCharge.
        // The listener is attached after isChecked is set, so restoring the state does not fire
        // onFreeChargingChanged.
        val freeCharging = findViewById<SwitchCompat>(R.id.free_charging)
        freeCharging.isChecked = getSearchProfile().electricParams.extraFilters
            .any { it.internalName == "freeOfCharge" }
        freeCharging.setOnCheckedChangeListener { _, isChecked -> onFreeChargingChanged(isChecked) }
        // The badge preference defaults to true, so the badge shows until updateFuelSaveBadge
        // writes false after the budget sort is first picked. Writing true here stores that
        // default explicitly.
        if (AppPreferences.getBooleanOrDefault(activity, AppPreferences.PreferenceKey.FUEL_SAVE_BADGE, true)) {
            fuelSaveButton.foreground = getDrawable(R.drawable.badge)
            AppPreferences.putBoolean(activity, AppPreferences.PreferenceKey.FUEL_SAVE_BADGE, true)
        }
        searchBarController.setupListeners()
        // search=true forces the full branch of setPowerSource even though the profile already has
        // this power source.
        setPowerSource(getSearchProfile().powerSource, true)
        setup(true)
    }


    /**
     * Which list the shared filter panel shows.
     */
    enum class FilterPage {
        Fuel, PlugTypes
    }
    /**
     * Stores the two slider values as the charge range, saves the profile at once and prints them
     * with the charge_from_to format. Example: values 20 and 80 are saved as the new range and
     * both appear in the text.
     */
    private fun onChargeRangeChanged(view: TextView, slider: RangeSlider, f1: Float, z: Boolean) {
        (getSearchProfile().electricParams.chargeRange as MutableList<Float>).clear()
        getSearchProfile().electricParams
            .chargeRange = slider.values
        getSearchProfile().save(activity)
        view.text = String.format(
            activity.getString(R.string.charge_from_to),
            slider.values[0],
            slider.values[1]
        )
    }
    /**
     * Free charging and the power row are hidden in Route mode. The charging rows are then
     * re-evaluated, which needs the rows assigned by showElectricFilterPage.
     */
    fun updateFreeChargingVisibility() {
        val showCharging = getSearchProfile().searchMode != SearchMode.Route
        findViewById<LinearLayout>(R.id.free_charging_layout).visibility =
            if (showCharging) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.power_row).visibility =
            if (getSearchProfile().searchMode != SearchMode.Route) View.VISIBLE else View.GONE
        updateChargingRows()
    }

    /**
     * Highlights the active sort text with the background color and dims the others with
     * iconColor. Distance lights only its own button. DorraFen dims all three, because its button
     * is an image. Any other mode lights both price and power, since setPowerSource makes only one
     * of them visible per power source.
     */
    fun updateSortColors() {
        val resources = activity.resources
        if (getSearchProfile().sortMode == SortMode.Distance) {
            sortByDistanceButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.background,
                    activity.theme
                )
            )
            sortByPriceButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.iconColor,
                    activity.theme
                )
            )
            sortByPowerButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.iconColor,
                    activity.theme
                )
            )
        } else if (getSearchProfile().sortMode == SortMode.DorraFen) {
            sortByPriceButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.iconColor,
                    activity.theme
                )
            )
            sortByPowerButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.iconColor,
                    activity.theme
                )
            )
            sortByDistanceButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.iconColor,
                    activity.theme
                )
            )
        } else {
            sortByPriceButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.background,
                    activity.theme
                )
            )
            sortByPowerButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.background,
                    activity.theme
                )
            )
            sortByDistanceButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.iconColor,
                    activity.theme
                )
            )
        }
    }

    fun setSortModeVisible(show: Boolean) {
        // INVISIBLE rather than GONE keeps the toggle's space, so the layout around it does not
        // shift.
        sortModeToggle.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun getSearchBarController() = searchBarController


    /**
     * Rebuilds the freeOfCharge entry from the config list. removeIf runs first, so at most one
     * copy stays, and the config entry is added back only when the switch is checked. first throws
     * if no config filter has that name.
     */
    private fun onFreeChargingChanged(checked: Boolean) {
        val name = "freeOfCharge"
        val list = ConfigRepository.getExtraFilters(activity)
        val match = list.first { it.internalName == name }
        getSearchProfile().electricParams
            .extraFilters
            .removeIf { it.internalName == name }

        if (checked) {
            getSearchProfile().electricParams
                .extraFilters
                .add(match)
        }

        onFilterChanged(EventParam.create("extra_filters"))
    }

    // 1. GPS Sortierung
    private fun onSortDistanceClick() {
        // Sort buttons are ignored during a route search. Distance also needs a location; without
        // one a toast is shown and the sort mode stays as it was.
        if (!activity.isRouteSearch) {
            if (activity.location != null) {
                applySortMode(SortMode.Distance)
            } else {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.cannot_get_location),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    // 2. Preis Sortierung
    private fun onSortPriceClick() {
        if (!activity.isRouteSearch) {
            applySortMode(SortMode.Price)
        }
    }

    // 3. Kilowatt Sortierung
    private fun onSortKwClick() {
        if (!activity.isRouteSearch) {
            applySortMode(SortMode.KW)
        }
    }

    // 4. Budget-Sortierung
    private fun onSortBudgetClick() {
        if (!activity.isRouteSearch) {
            // Budget sort. applySortMode hides favorites first if they are shown.
            applySortMode(SortMode.DorraFen)
        }
    }

    // 5. Favoriten
    private fun onFavoritesClick() {
        toggleFavorites()
    }

    private fun onPowerSourceFilterClick() {
        // Only the fuel source has a fuel-type list. For electric, the tap does nothing.
        if (getSearchProfile().powerSource == PowerSource.fuel) {
            showFuelSortPage()
        }
    }

    // 8. Plug Typen
    private fun onPlugTypesClick() {
        showPlugTypePage()
    }

    private fun onHideFilterClick() {
        // Closing the filter list applies the choices of whichever page was open.
        showFuelFiltersPage()
    }

    // 9. Filter-Panel ausblenden
    private fun onHideFiltersClick() {
        hideSearchFiltersPanel()
    }

    private fun onElectricFilterClick() {
        showElectricFilterPage()
    }

    private fun onMenuClick() {
        activity.startActivity(Intent(activity, MenuActivity::class.java))
    }

    private fun onRefreshPriceClick() {
        // A manual refresh runs only when MainActivity.isActive is set or the activity reports a
        // refresh as due. shouldRefresh is cleared before the search is requested.
        if (MainActivity.isActive || activity.isRefreshDue()) {
            MainActivity.shouldRefresh = false
            activity.refreshSearch("SearchController::refreshPrice", RefreshSource.MANUAL)
        }
    }

    private fun onFuelButtonClick() {
        // The power source cannot change during a route search.
        if (!activity.isRouteSearch) {
            setPowerSource(PowerSource.fuel)
        }
    }

    private fun onElectricButtonClick() {
        if (!activity.isRouteSearch) {
            setPowerSource(PowerSource.electric)
        }
    }

    private fun onTariffClick() {
        switchTab(SearchTab.TARIFF)
    }

    private fun onVehicleClick() {
        switchTab(SearchTab.VEHICLE)
    }

    /**
     * Scrolls the panel down by a third of the filter layout's height, so the focused search field
     * sits higher. Example: a layout 900 px high gives scrollY 300.
     */
    private fun onVehicleFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            contentScrollView.scrollY = otherSearchFilters.height / 3
        }
    }

    /**
     * Applies the same scroll for taps on a field that already has focus, where no focus change
     * fires.
     */
    private fun onVehicleClicked(view: View) {
        if (view.isFocused) {
            contentScrollView.scrollY = otherSearchFilters.height / 3
        }
    }

    /**
     * Marks the favorites button active and switches to Favorites mode; the station list shows its
     * favorites only for fuel searches. The budget sort cannot stay on together with favorites, so
     * sortMode is set to Price first. Because the mode already equals Price at that point,
     * search=true is needed to make applySortMode run at all.
     */
    fun showFavorites() {
        if (getSearchProfile().isFuelSearch()) {
            activity.getStations2()?.showFavorites()
        }
        val showFavorites = findViewById<ImageButton>(R.id.showFavorites)
        showFavorites.setImageDrawable(getDrawable(R.drawable.ic_heart))
        showFavorites.imageTintList =
            ColorStateList.valueOf(getColor(R.color.pink))
        getSearchProfile().searchMode = SearchMode.Favorites
        if (getSearchProfile().sortMode == SortMode.DorraFen) {
            activity.dorraFenController.hideContent()
            getSearchProfile().sortMode = SortMode.Price
            applySortMode(SortMode.Price, true)
        }
        onFilterChanged(EventParam.create("favorites"), true)
    }

    /**
     * Stores the callback that runs when the electric filter panel closes. Pass null to stop it.
     */
    fun setSearchFiltersListener(detailController: ElectricStationDetails.DetailPageCallback?) {
        this.detailController = detailController
    }

    /**
     * Closes the location search page if it is open, then rewrites the hint and the bar text from
     * the profile.
     */
    fun showFavoritesPage() {
        if (searchBarController.isSearchVisible()) {
            searchBarController.hideSearchPage()
        }
        searchBarController.updateHint(locationSearchBar)
        updateSearchText()
    }

    /**
     * Runs when the filter list closes. It resets the current page, slides the list out, fades the
     * overlay and applies the selection of the page recorded in filterPage.
     */
    fun showFuelFiltersPage() {
        MainActivity.currentPage = PageType.NONE

        val view = findViewById<View>(R.id.searchFilter)
        ViewUtils.slideOutToBottom(view)
        val view2 = findViewById<View>(R.id.mapOverlay)
        ViewUtils.fadeOut(view2)
        when (filterPage) {
            FilterPage.Fuel -> {
                showFuelFilters()
            }

            FilterPage.PlugTypes -> {
                showPlugTypeFilters()
            }
        }

    }

    /**
     * Fills empty premium lists from config, then sorts both the snapshot and the profile lists,
     * so order alone never counts as a change. A refetch is requested when the fuel id changed.
     * For an unchanged id 2000, only the super lists decide; for 4000, only the diesel lists; for
     * any other id, no refetch. Example: snapshot super [3,1] and profile [1,3] sort to equal
     * lists, so no refetch.
     */
    fun showFuelFilters() {
        val showPowerSourceFilter: TextView =
            findViewById(R.id.showPowerSourceFilter)
        showPowerSourceFilter.text =
            ConfigRepository.getFuelNameById(activity, getSearchProfile().fuelParams.fuel)
        // profile names the live fuel parameters, while fuelParams is the copy taken when the page
        // opened.
        val profile = getSearchProfile().fuelParams
        if (profile.premiumFuels.diesel.isEmpty()) {
            profile.premiumFuels
                .diesel
                .addAll(
                    ConfigRepository.getPremiumFuels(activity).diesel
                )
        }

        if (profile.premiumFuels.`super`.isEmpty()) {
            profile.premiumFuels
                .`super`
                .addAll(
                    ConfigRepository.getPremiumFuels(activity).`super`
                )
        }
        fuelParams.premiumFuels.`super`.sort()
        profile.premiumFuels.`super`.sort()
        fuelParams.premiumFuels.diesel.sort()
        profile.premiumFuels.diesel.sort()
        var neededFetch = fuelParams.premiumFuels
            .`super` != profile.premiumFuels
            .`super`
        val checkDiesel =
            fuelParams.premiumFuels.diesel != profile.premiumFuels.diesel
        if (profile.fuel != fuelParams.fuel) {
            neededFetch = true
        } else {
            val checkIt = when (profile.fuel) {
                2000 -> neededFetch
                4000 -> checkDiesel
                else -> false
            }
            neededFetch = checkIt
        }

        onFilterChanged(EventParam.create("select_fuel_type"), neededFetch)
    }

    fun showPlugTypeFilters() {
        // A full selection is stored as an empty list, which showPlugTypeFilter reads as every
        // type; otherwise zero ids are dropped. Example: with 8 types, 8 selected ids become [],
        // while 3 selected ids stay as they are.
        getSearchProfile().electricParams.plugtypes = (
            if (getSearchProfile().electricParams
                    .plugtypes.size < ConfigRepository.getPlugTypes(activity).size
            ) getSearchProfile()
                .electricParams.plugtypes.filter { it != 0 }
                .toMutableList() else mutableListOf()
        )
        showPlugTypesFilter.text =
            getSearchProfile().electricParams.plugtypesText(activity)
        if (getSearchProfile().searchMode == SearchMode.Route) {
            MainActivity.useElectricRoute = true
        }
        // The refetch flag is true when the stored list differs from the snapshot taken in
        // showPlugTypePage.
        onFilterChanged(
            EventParam.create("select_plug_type"),
            selectedPlugTypes != getSearchProfile().electricParams.plugtypes
        )

    }

    /**
     * Closes the electric panel. The tab state resets to tariff first, with isInitialized checks
     * because the controllers exist only after showElectricFilterPage. In Route mode without a
     * vehicle, a dialog is shown and the method returns before the panel closes or a search
     * starts.
     */
    fun hideSearchFiltersPanel() {

        currentTab = SearchTab.TARIFF

        if (getSearchProfile().isElectricSearch()) {
            if (::tariffSearchController.isInitialized) {
                tariffSearchController.hide()
            }
            if (::vehicleSearchController.isInitialized) {
                vehicleSearchController.clearSearch()
            }
        }
        KeyboardHelper.hide(activity)
        contentScrollView.scrollY = 0
        tariffButton.setBackgroundResource(R.drawable.filter_tab_background_selected)
        vehicleButton.setBackgroundResource(R.drawable.filter_tab_background_deselect)
        electricSearchToggleDescription.text =
            activity.getString(R.string.tariff_search_description)
        if (getSearchProfile().searchMode == SearchMode.Route) {
            val vehicle = getSearchProfile().electricParams.selectedVehicle
            // A null vehicle and an empty one both count as no vehicle.
            if (vehicle == null || vehicle.isEmpty()) {
                MaterialAlertDialogBuilder(activity)
                    .setMessage(R.string.charging_stop_dialog_no_vehicle_message)
                    .setCancelable(true)
                    .setPositiveButton(
                        R.string.cancel
                    ) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
                    .create()
                    .show()
                return
            }
        }
        MainActivity.currentPage = PageType.NONE
        val otherSearch = findViewById<View>(R.id.otherSearchFilters)
        ViewUtils.slideOutToBottom(otherSearch)
        val mapOverlay = findViewById<View>(R.id.mapOverlay)
        ViewUtils.fadeOut(mapOverlay)
        if (getSearchProfile().searchMode == SearchMode.Route) {
            MainActivity.useElectricRoute = true

        }
        // The callback runs before the refresh is requested.
        detailController?.onDetailPageShown()
        activity.refreshSearch("SearchController::onSearchFiltersSelected")
    }


    /**
     * Does nothing when the requested tab is already shown. Both controllers must exist, so
     * showElectricFilterPage has to have run. Opening the vehicle tab calls its setup each time;
     * returning to the tariff tab clears the vehicle search first.
     */
    fun switchTab(tab: SearchTab) {
        when (tab) {
            SearchTab.TARIFF -> {
                if (currentTab != SearchTab.TARIFF) {
                    currentTab = SearchTab.TARIFF
                    vehicleSearchController.clearSearch()
                    tariffSearchController.show()
                    tariffButton.setBackgroundResource(R.drawable.filter_tab_background_selected)
                    vehicleButton.setBackgroundResource(R.drawable.filter_tab_background_deselect)
                    electricSearchToggleDescription.text =
                        activity.getString(R.string.tariff_search_description)
                }
            }

            SearchTab.VEHICLE -> {
                if (currentTab != SearchTab.VEHICLE) {
                    currentTab = SearchTab.VEHICLE
                    tariffSearchController.hide()
                    vehicleSearchController.setup()
                    tariffButton.setBackgroundResource(R.drawable.filter_tab_background_deselect)
                    vehicleButton.setBackgroundResource(R.drawable.filter_tab_background_selected)
                    electricSearchToggleDescription.text =
                        activity.getString(R.string.vehicle_search_description)

                }
            }

            else -> {

            }
        }
    }

    override fun getArguments(): Bundle {
        return filterArguments
    }

    /**
     * Without a vehicle and outside Route mode, only the duration row shows. A selected vehicle or
     * Route mode shows the from-to row instead.
     */
    fun updateChargingRows() {
        val vehicle = getSearchProfile().electricParams.selectedVehicle
        if (vehicle == null && getSearchProfile().searchMode != SearchMode.Route) {
            ViewUtils.hideAll(chargingFromToRow)
            ViewUtils.showAsync(chargeDurationRow)
        } else {
            ViewUtils.showAsync(chargingFromToRow)
            ViewUtils.hideAll(chargeDurationRow)
        }
    }

    /**
     * The picked duration is shown through formatChargeDuration. This listener writes nothing to
     * the profile.
     */
    private fun onChargeDurationClick() {
        searchListener.showDurationPicker(object : ChargeDurationDialog.DurationListener {
            override fun onDurationSelected(duration: Float) {
                durationTextView.text = formatChargeDuration(duration)
            }
        })
    }

    /**
     * Splits minutes into hours and minutes. Example: 135 gives min 15 and h (135-15)/60 = 2,
     * passed to the format as 2 and 15. A null, zero or negative duration gives an empty string.
     */
    fun formatChargeDuration(duration: Float?): String {
        if (duration == null || duration <= 0) return ""

        // duration is given in minutes
        val min = duration % 60
        val h = (duration - min) / 60

        return String.format(
            activity.getString(R.string.charge_duration_description),
            h.roundToInt(), min.roundToInt()
        )
    }

    /**
     * Opens the fuel list and sets filterPage, so closing the page applies fuel choices. The
     * snapshot is taken after the list is shown.
     */
    fun showFuelSortPage() {
        MainActivity.currentPage = PageType.FUEL_SORT_PAGE
        searchFilterTitle.text = activity.getString(R.string.fuel_types)
        showFuelFilter(getSearchProfile(), root)
        filterPage = FilterPage.Fuel
        // deep copy, compared with the profile when the page is closed
        fuelParams = Gson().fromJson(
            Gson().toJson(getSearchProfile().fuelParams),
            FuelSearchParams::class.java
        )
    }

    /**
     * Logs the plug_type event through logEventIfChanged and opens the plug-type list. It then
     * keeps a sorted snapshot of the current plug types for showPlugTypeFilters to compare
     * against.
     */
    fun showPlugTypePage() {
        MainActivity.currentPage = PageType.PLUG_TYPE_PAGE

        AnalyticsHelper.logEventIfChanged(
            activity,
            getArguments(),
            EventParam.create("plug_type")
        )
        searchFilterTitle.text = activity.getString(R.string.plug_type)
        showPlugTypeFilter(getSearchProfile(), root)
        filterPage = FilterPage.PlugTypes
        selectedPlugTypes.clear()
        selectedPlugTypes.addAll(getSearchProfile().electricParams.plugtypes)
        selectedPlugTypes.sort()
    }

    /**
     * Hides favorites when they are shown and shows them otherwise, then flips favoritesShown.
     * refresh is passed to setFavorites as its state flag.
     */
    fun toggleFavorites(refresh: Boolean = true) {
        if (favoritesShown) {
            setFavorites(refresh)
        } else {
            showFavorites()
        }
        favoritesShown = !favoritesShown
    }

    /**
     * Runs only when the power source changes or search forces it. Each branch moves to Route mode
     * with that source's stored route if one exists, or else drops a Route mode back to Location.
     * It then swaps buttons, tints and the station details view. Afterwards the activity's primary
     * color tints the shared controls, the toggle slides to the chosen button, and the sort
     * indicator is redone.
     */
    fun setPowerSource(powerSource: PowerSource, search: Boolean = false) {
        if (getSearchProfile().powerSource != powerSource || search) {
            getSearchProfile().powerSource = powerSource
            // Clears the activity's detail controller and resets the map before the switch.
            activity.detailController = null
            activity.resetMap()
            val sortMode = getSearchProfile().sortMode
            val mPowerSource = getSearchProfile().powerSource
            AppLog.debug(
                this,
                "::togglePowerSource -> Profile: " + sortMode + " and " + mPowerSource + " - " + powerSource
            )
            if (getSearchProfile().powerSource == PowerSource.fuel) {
                if (getSearchProfile().fuelRoute != null) {
                    getSearchProfile().searchMode = SearchMode.Route
                    getSearchProfile().currentRoute = getSearchProfile().fuelRoute
                } else {
                    if (getSearchProfile()
                            .searchMode == SearchMode.Route
                    ) {
                        getSearchProfile().searchMode = SearchMode.Location
                    }
                }
                // Both sources take the sort mode saved in fuelSortMode. For electric,
                // updateSortModeButtons later turns DorraFen into KW.
                getSearchProfile().sortMode = getSearchProfile().fuelSortMode

                refreshPriceButton.visibility = View.VISIBLE
                electricFilterButton.visibility = View.GONE
                powerSourceFilterHolder.visibility = View.VISIBLE



                showPowerSourceFilter.compoundDrawables.filterNotNull().forEach {
                    it.setTint(getColor(R.color.background))
                }
                fuelButton.imageTintList = ColorStateList.valueOf(
                    getColor(R.color.background)
                )
                electricButton.imageTintList = ColorStateList.valueOf(
                    getColor(R.color.iconColor)
                )
                showPowerSourceFilter.setTextColor(
                    getColor(R.color.background)
                )
                showPowerSourceFilter.text = ConfigRepository.getFuelNameById(
                    activity, getSearchProfile()
                        .fuelParams
                        .fuel
                )
                findViewById<TextView>(R.id.sortByPriceButton).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.fuelSaveButton).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.sortByPowerButton).visibility =
                    View.GONE
                sortModeToggleBackground.background.setTint(
                    getColor(R.color.blue_500)
                )
                toggleBackground.background.setTint(
                    getColor(R.color.blue_500)
                )
                powerSourceFilterHolder.background.setTint(
                    getColor(R.color.blue_500)
                )
                showPlugTypesFilterHolder.visibility = View.GONE
                activity.setTheme(R.style.Theme_Main_NoActionBar)
                activity.findViewById<View>(R.id.fuel_station_details).visibility =
                    View.VISIBLE
                activity.findViewById<View>(R.id.electric_station_details).visibility =
                    View.GONE
            } else if (getSearchProfile().powerSource == PowerSource.electric) {
                // The budget button is hidden for electric, so any budget content still open is
                // hidden too.
                if (dorraFenEnabled) {
                    activity.dorraFenController.hideContent()
                }
                if (getSearchProfile().electricRoute != null) {
                    getSearchProfile().searchMode = SearchMode.Route
                    getSearchProfile().currentRoute = getSearchProfile().electricRoute
                } else {
                    if (getSearchProfile()
                            .searchMode == SearchMode.Route
                    ) {
                        getSearchProfile().searchMode = SearchMode.Location
                    }
                }
                getSearchProfile().sortMode = getSearchProfile().fuelSortMode
                refreshPriceButton.visibility = View.GONE
                electricFilterButton.visibility = View.VISIBLE
                powerSourceFilterHolder.visibility = View.GONE

                showPlugTypesFilter.text =
                    getSearchProfile().electricParams.plugtypesText(activity)
                findViewById<TextView>(R.id.sortByPriceButton).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.fuelSaveButton).visibility =
                    View.GONE
                findViewById<TextView>(R.id.sortByPowerButton).visibility =
                    View.VISIBLE
                showPlugTypesFilter.compoundDrawables.filterNotNull().forEach {
                    it.setTint(getColor(R.color.background))
                }
                showPlugTypesFilter.setTextColor(
                    getColor(R.color.background)
                )
                fuelButton.imageTintList = ColorStateList.valueOf(
                    getColor(R.color.iconColor)
                )
                electricButton.imageTintList = ColorStateList.valueOf(
                    getColor(R.color.background)
                )
                sortModeToggleBackground.background.setTint(
                    getColor(R.color.green_500)
                )
                toggleBackground.background.setTint(
                    getColor(R.color.green_500)
                )
                showPlugTypesFilterHolder.visibility = View.VISIBLE
                showPlugTypesFilterHolder.background.setTint(
                    getColor(R.color.green_500)
                )
                activity.setTheme(R.style.Theme_Main_Green)
                activity.findViewById<View>(R.id.fuel_station_details).visibility =
                    View.GONE
                activity.findViewById<View>(R.id.electric_station_details).visibility =
                    View.VISIBLE
                activity.applyElectricMode()
            }
            updateSearchText()
            onFilterChanged(EventParam.create("power_source"), true)
            // j is the activity's primary color after the theme change. It tints the shared
            // controls below, and the progress bar gets it as a color filter.
            val j = activity.getPrimaryColor()
            val filter = ViewUtils.createColorFilter(j)
            hideSearchFilters.setTextColor(j)
            activity.findViewById<TextView>(R.id.hideSearchFilter)
                ?.setTextColor(j)
            activity.findViewById<View>(R.id.searchHereButton)
                ?.background?.setTint(j)
            activity.findViewById<TextView>(R.id.cancelButton)
                ?.setTextColor(j)
            activity.findViewById<Slider>(R.id.search_range_slider)
                .trackActiveTintList = ColorStateList.valueOf(j)
            activity.findViewById<Slider>(R.id.search_range_slider).thumbTintList =
                ColorStateList.valueOf(j)
            activity.findViewById<TextView>(R.id.currentPositionButton)
                ?.compoundDrawables?.filterNotNull()?.forEach {
                    it.setTint(j)
                }
            activity.window.decorView.rootView.requestLayout()
            activity.findViewById<ProgressBar>(R.id.progressBar)
                ?.indeterminateDrawable?.colorFilter = filter
            activity.findViewById<LinearLayout>(R.id.detailsButtonNavigate)
                ?.backgroundTintList = ColorStateList.valueOf(j)
            // isSortMode=false slides the power-source toggle rather than the sort indicator.
            // search=true makes the move instant.
            animateIndicator(
                if (getSearchProfile().powerSource == PowerSource.fuel) fuelButton else electricButton,
                search,
                false
            )
            searchBarController.updateHint(locationSearchBar)
            updateSortModeButtons()
        }
    }


    /**
     * Runs when the mode changes or search forces it, and saves the new mode to both sortMode and
     * fuelSortMode. fromBudget takes fuelSortBudget if given, or else whether the previous mode
     * was DorraFen; for example, going from DorraFen to Price gives true. Only the DorraFen case
     * shows the budget content and clears the badge. The other cases slide the indicator and
     * re-sort.
     */
    fun applySortMode(sortMode: SortMode, search: Boolean = false, fuelSortBudget: Boolean? = null) {
        // The budget sort and favorites exclude each other, so favorites are hidden, without a
        // refresh, before the mode is applied.
        if (favoritesShown && sortMode == SortMode.DorraFen) {
            toggleFavorites(false)
        }

        if (getSearchProfile().sortMode != sortMode || search) {
            getSearchProfile().sortMode = sortMode
            getSearchProfile().fuelSortMode = sortMode
            val property = EventParam.create(SortModeMapper.sortModeKey(sortMode))

            // this.sortMode still holds the previous mode here, because it is overwritten only
            // after onFilterChanged.
            val isFromFilterPage = fuelSortBudget ?: (this.sortMode == SortMode.DorraFen)

            onFilterChanged(property, fromBudget = isFromFilterPage)
            this.sortMode = sortMode
            activity.sortStations()

            // An open budget calculator is hidden first. The DorraFen branch below shows
            // it again.
            if (dorraFenEnabled) {
                activity.dorraFenController.hideContent()
            }

            when (sortMode) {
                SortMode.Price -> {
                    animateIndicator(sortByPriceButton, search, true)
                    activity.sortStations()
                }

                SortMode.Distance -> {
                    animateIndicator(sortByDistanceButton, search, true)
                    activity.sortStations()
                }

                SortMode.KW -> {
                    animateIndicator(sortByPowerButton, search, true)
                    activity.sortStations()
                }

                SortMode.DorraFen -> {
                    animateIndicator(fuelSaveButton, search, true)
                    activity.dorraFenController.showContent()
                    dorraFenEnabled = true
                    updateFuelSaveBadge()
                }

                else -> {
                }
            }
            updateSortColors()
        }
    }

    /**
     * Posts to MainHandler, so view.left is read when the task runs rather than during the current
     * call. isSortMode chooses between the sort indicator and the power-source toggle background.
     */
    fun animateIndicator(view: View, search: Boolean, isSortMode: Boolean) {
        if (isSortMode) {
            MainHandler.post {
                slideSortIndicator(view, search)
            }
        } else {
            MainHandler.post {
                slideToggleBackground(view, search)
            }
        }
    }

    /**
     * Re-applies the stored sort mode with instant moves. For electric searches DorraFen becomes
     * KW, because the budget button is hidden there.
     */
    fun updateSortModeButtons() {
        if (getSearchProfile().isElectricSearch()) {
            if (getSearchProfile().sortMode == SortMode.DorraFen) {
                getSearchProfile().sortMode = SortMode.KW
            }
        }
        when (getSearchProfile().sortMode) {
            SortMode.Price -> {
                animateIndicator(sortByPriceButton, true, true)
                activity.sortStations()
            }

            SortMode.Distance -> {
                animateIndicator(sortByDistanceButton, true, true)
                activity.sortStations()
            }

            SortMode.KW -> {
                animateIndicator(sortByPowerButton, true, true)
                activity.sortStations()
            }

            SortMode.DorraFen -> {
                animateIndicator(fuelSaveButton, true, true)
                activity.dorraFenController.showContent()
                dorraFenEnabled = true
                updateFuelSaveBadge()
            }

            else -> {
            }
        }
        updateSortColors()
    }

    /**
     * Route mode shows the start and end of the current route. Other modes show the saved search
     * text.
     */
    fun updateSearchText() {
        if (getSearchProfile().searchMode == SearchMode.Route) {
            locationSearchBar.text = String.format(
                activity.getString(R.string.from_to_route),
                getSearchProfile().currentRoute?.searchStartText,
                getSearchProfile().currentRoute?.searchEndText
            )
        } else {
            locationSearchBar.text =
                getSearchProfile().searchText.text
        }
    }

    /**
     * Moves the background to 5 px left of the button's left edge; for example, left 240 gives
     * translationX 235. immediate uses a duration of 0 instead of 150 ms.
     */
    private fun slideToggleBackground(view: View, immediate: Boolean) {
        toggleBackground.animate()
            .translationX(view.left.toFloat() - 5)
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(if (immediate) 0L else 150L)
    }

    /**
     * The same slide, applied to the sort indicator.
     */
    private fun slideSortIndicator(view: View, immediate: Boolean) {
        sortModeToggleBackground.animate()
            .translationX(view.left.toFloat() - 5)
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(if (immediate) 0L else 150L)
    }

    fun resetSearchText() {
        searchBarController.clearSearchFields()
    }

    /** While a search runs, a second price refresh can't be asked for. */
    fun setLoading(loading: Boolean) {
        findViewById<ImageButton>(R.id.refresh_price_button).isEnabled = !loading
    }

    /**
     * Clears the budget badge only on the first call. Once false is written, later calls leave the
     * button alone.
     */
    fun updateFuelSaveBadge() {
        if (AppPreferences.getBooleanOrDefault(activity, AppPreferences.PreferenceKey.FUEL_SAVE_BADGE, true)) {
            fuelSaveButton.foreground = null
            AppPreferences.putBoolean(
                activity,
                AppPreferences.PreferenceKey.FUEL_SAVE_BADGE, false
            )
        }
    }

    /**
     * Restores the unselected favorites button and picks the search mode from the profile. It is
     * Route if the current power source has a stored route, UserPosition if the search text equals
     * the current_position string, and Location otherwise. state is passed on to onFilterChanged.
     */
    fun setFavorites(state: Boolean) {
        if (getSearchProfile().isFuelSearch()) {
            activity.getStations2()?.hideFavorites()
        }
        val showFavorites = findViewById<ImageButton>(R.id.showFavorites)
        showFavorites.setImageDrawable(getDrawable(R.drawable.favorite_unselect))
        showFavorites.imageTintList =
            ColorStateList.valueOf(getColor(R.color.iconColor))

        getSearchProfile()
            .searchMode = ((if ((getSearchProfile().powerSource == PowerSource.fuel && getSearchProfile().fuelRoute != null) || (getSearchProfile().powerSource == PowerSource.electric && getSearchProfile().electricRoute != null)) SearchMode.Route
        else if (getSearchProfile().searchText.text == activity.getString(
                R.string.current_position
            )
        ) SearchMode.UserPosition
        else SearchMode.Location))
        onFilterChanged(EventParam.create("favorites"), state)
    }


    /**
     * Builds the electric filter panel each time it opens. It assigns the row views, creates new
     * tab controllers with tariff shown, loads the power and charge sliders from the profile, and
     * slides the panel in.
     */
    fun showElectricFilterPage() {
        MainActivity.currentPage = PageType.ELECTRIC_FILTER_PAGE
        // Opening this page stores true for the vehicle dialog preference.
        AppPreferences.putBoolean(
            activity,
            AppPreferences.PreferenceKey.DONT_SHOW_VEHICLE_DIALOG,
            true
        )
        val slider = findViewById<CustomSlider>(R.id.power_slider)
        val chargeRangeText = findViewById<TextView>(R.id.charge_range_textview)
        val chargeRangeSlider = findViewById<RangeSlider>(R.id.charge_range_slider)

        val tariffDescription = findViewById<LinearLayout>(R.id.tariff_description)
        chargingFromToRow = findViewById<LinearLayout>(R.id.charging_from_to_row)
        chargeDurationRow = findViewById<LinearLayout>(R.id.charge_duration_row)
        durationTextView = findViewById<TextView>(R.id.duration_textview)
        updateChargingRows()
        updateFreeChargingVisibility()
        tariffDescription.visibility = View.VISIBLE

        // New controllers replace any created by an earlier opening.
        vehicleSearchController = VehicleSelectController(activity, otherElectricSearchFilters)
        tariffSearchController = TariffSelectController(activity, otherElectricSearchFilters)
        tariffSearchController.show() // Standard-Tab

        // power steps in kW, the slider works on their indices
        val list = listOf(0f, 2.3f, 11f, 22f, 43f, 50f, 75f, 100f, 150f, 300f)

        // Maps the saved power values to their positions in list. Example: a range of [11, 150]
        // gives indices 2 and 8.
        val startIndex = list.indexOf(getSearchProfile().electricParams.powerRange[0])
        val endIndex = list.indexOf(getSearchProfile().electricParams.powerRange[1])


        slider.setCustomThumbDrawable(R.drawable.slider_thumb)
        slider.values = listOf(
            startIndex.toFloat(),
            endIndex.toFloat()
        )
        // Keeps at least one step between the start and end thumbs.
        slider.setMinSeparationValue(1.0f)

        // num holds the last value reported by the change listener. It is used to pull a thumb
        // back off a step that has no label.
        var num = 0f
        slider.addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener {
            override fun onStartTrackingTouch(rangeSlider: RangeSlider) {

            }

            override fun onStopTrackingTouch(rangeSlider: RangeSlider) {
                // steps without a label cannot be selected, move back to the last value
                if (slider.list[rangeSlider.values[0].toInt()].isEmpty()) {
                    // Example: if the last reported value was 5 and the start thumb rests on an
                    // unlabeled step, the start moves to 4.
                    rangeSlider.values = listOf(
                        num - 1f,
                        rangeSlider.values[1]
                    )
                }
                if (slider.list[rangeSlider.values[1].toInt()].isEmpty()) {
                    rangeSlider.values =
                        listOf(rangeSlider.values[0], num + 1)
                }
                // Indices are mapped back to kW and saved. Example: indices 3 and 8 store [22,
                // 150].
                getSearchProfile().electricParams.powerRange = (
                    mutableListOf(list[rangeSlider.values[0].toInt()], list[rangeSlider.values[1].toInt()])
                )
                getSearchProfile().save(activity)
            }
        })
        slider.addOnChangeListener { _, value, _ ->
            num = value
        }
        chargeRangeText.text =
            String.format(
                activity.getString(R.string.charge_from_to),
                getSearchProfile().electricParams.chargeRange[0],
                getSearchProfile().electricParams.chargeRange[1]
            )
        // The values are set before the listener is added, so loading them does not save the
        // profile.
        chargeRangeSlider.values = getSearchProfile().electricParams.chargeRange
        chargeRangeSlider.setCustomThumbDrawable(R.drawable.slider_thumb)
        chargeRangeSlider.addOnChangeListener { rangeSlider, f1, z ->
            onChargeRangeChanged(
                chargeRangeText,
                rangeSlider,
                f1,
                z
            )
        }
        chargeRangeSlider.setMinSeparationValue(1.0f)
        durationTextView.text =
            formatChargeDuration(getSearchProfile().electricParams.chargeDuration)
        chargeDurationRow.setOnClickListener { onChargeDurationClick() }
        // Swaps the fuel filter block for the electric one inside the shared panel.
        ViewUtils.hideAll(findViewById<View>(R.id.otherFuelSearchFilters))
        ViewUtils.showAsync(findViewById<View>(R.id.otherElectricSearchFilters))
        AnalyticsHelper.logEventIfChanged(
            activity,
            getArguments(),
            EventParam("search_filter", "search_filter_electric")
        )
        val mapOverlay = findViewById<View>(R.id.mapOverlay)
        ViewUtils.fadeIn(mapOverlay)
        ViewUtils.slideInFromBottom(findViewById(R.id.otherSearchFilters))

    }


    /**
     * Shared state and filter-list helpers that need no controller instance, only a profile and a
     * root view.
     */
    companion object {
        /**
         * Written through setMainVisible and read through isMainVisible.
         */
        private var mainVisible = false

        fun isMainVisible() = mainVisible

        /** A route chosen in the route planner for the other power source: MainActivity runs the
         * route search as soon as it starts again. */
        var pendingRouteSearch = false

        /**
         * Writes enabled into pendingRouteSearch and does nothing else.
         */
        fun setActiveDrawChangedEnabled(enabled: Boolean) {
            pendingRouteSearch = enabled
        }

        fun setMainVisible(visible: Boolean) {
            mainVisible = visible
        }

        /**
         * Shows the fuels as a single-choice list with the profile's fuel selected; trigger is
         * passed as the adapter's hideItems. A pick writes the fuel id into the profile and
         * notifies the optional listener. This method does not save the profile.
         */
        fun showFuelFilter(
            profile: SearchProfile,
            root: View,
            trigger: Boolean = true, listener: ProfileChangeListener? = null
        ) {
            root.findViewById<TextView>(R.id.searchFilterTitle).text =
                root.context.getString(R.string.fuel_types)
            showFilterList(
                ConfigRepository.getFuels(root.context).toMutableList(),
                listOf(profile.fuelParams.fuel).toMutableList(),
                root,
                false, trigger, object : SearchFilterAdapter.FilterListener {
                    override
                    fun onFilterSelected(id: Int) {
                        profile.fuelParams.fuel = id
                        listener?.onProfileChanged(profile)
                    }
                }
            )
        }

        /**
         * An empty plug-type list means all types, so the list receives every id in that case. On
         * a tap, an empty profile list is first filled with all ids and then the tapped id is
         * toggled. Example: with 5 types and an empty list, tapping id 3 leaves the other 4
         * selected.
         */
        fun showPlugTypeFilter(
            profile: SearchProfile,
            root: View,
            listener: ProfileChangeListener? = null
        ) {
            root.findViewById<TextView>(R.id.searchFilterTitle).text =
                root.context.getString(R.string.plug_type)
            val plugtypes = ConfigRepository.getPlugTypes(root.context).toMutableList()
            var list = profile.electricParams.plugtypes
            if (list.isEmpty()) {
                list = plugtypes.map { it.id }.toMutableList()
            }
            showFilterList(
                plugtypes,
                list,
                root,
                true,
                callback = object : SearchFilterAdapter.FilterListener {
                    override
                    fun onFilterSelected(id: Int) {
                        if (profile.electricParams
                                .plugtypes.isEmpty()
                        ) {
                            (profile.electricParams
                                .plugtypes as MutableList<Int>)
                                .addAll(plugtypes.map { it.id })
                        }
                        ListUtil.toggle(
                            profile.electricParams
                                .plugtypes, id
                        )
                        listener?.onProfileChanged(profile)
                    }
                })
        }

        /**
         * Installs a new adapter and layout manager on each call, then fades in the overlay and
         * slides the filter panel up.
         */
        fun showFilterList(
            items: MutableList<IdNamePair>,
            selectedIds: List<Int>,
            root: View, selecting: Boolean = false, hideItems: Boolean = true,
            callback: SearchFilterAdapter.FilterListener
        ) {
            val recyclerView = root.findViewById<RecyclerView>(R.id.searchFilterRecyclerView)
            recyclerView.adapter =
                SearchFilterAdapter(
                    root.context, recyclerView, items, selectedIds,
                    selecting, hideItems, callback
                )
            recyclerView.layoutManager = LinearLayoutManager(root.context)
            ViewUtils.fadeIn(root.findViewById(R.id.mapOverlay))
            ViewUtils.slideInFromBottom(root.findViewById(R.id.searchFilter))
        }
    }

}
