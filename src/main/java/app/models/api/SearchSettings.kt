/*
 * Builds the search query strings and the ad URL from a SearchProfile plus per-search state: map
 * range, user location, and fuel and plug overrides. Each private append helper adds "&key=value"
 * pieces to a shared StringBuilder. query and budgetCalculationQuery then turn the first "&" into
 * "?". Fuel searches add fuel, brand and service filters, and other power sources add electric
 * filters. Favorites and route searches list station ids taken from the route or from
 * FavoritesManager.
 */
package app.models.api

import android.content.Context
import android.location.Location

import app.favorites.FavoritesManager
import app.core2.AppLog
import app.core2.ListUtil
import app.models.GlobalSettings
import app.models.IdNamePair
import app.models.profile.DefaultFuelUtil
import app.models.profile.SearchProfile
import enums.PowerSource
import enums.SearchMode
import enums.SortMode

import java.util.Locale

import kotlin.math.max
import kotlin.math.min

class SearchSettings(
    @Transient private val context: Context,
    var profile: SearchProfile,
) {
    /**
     * Used only in Map mode and only when positive, and appendRange clamps it to 5..30.
     */
    var mapRange = 0
    var onlyRecommendation = false
    var userLocation: Location? = null
    /**
     * adContentUrl prefers the first entry here over the profile's fuels.
     */
    var fuels: MutableList<Int> = ArrayList()
    var plugtypes: MutableList<Int> = ArrayList()
    var withRecommendation = true
    /**
     * Adds one "name[]=value" pair per entry for tariffs, networks and plug types, then power
     * bounds, then extra filters as name=true flags.
     */
    private fun appendElectricParams(builder: StringBuilder) {
        if (profile.electricParams.selectedTariffIds.isNotEmpty()) {
            // Each selected tariff id is looked up in Chargeprice.goingElectricTariffMap before it
            // is sent.
            val ids: List<Int?> = profile.electricParams.selectedTariffIds.map { Chargeprice.goingElectricTariffMap[it] }
            builder.append(ids.joinToString("") { "&chargecards[]=$it" })
        }
        // Through listHasValues a lone zero entry such as [0] counts as empty, so no networks
        // parameter is sent.
        if (listHasValues(profile.electricParams.networks)) builder.append(profile.electricParams.networks.joinToString("") { "&networks[]=$it" })
        if (listHasValues(plugtypes) || listHasValues(profile.electricParams.plugtypes)) {
            val list: List<Int> = if (ListUtil.hasItems(plugtypes)) plugtypes else profile.electricParams.plugtypes
            builder.append(list.joinToString("") { "&plugtypes[]=$it" })
        }
        // The first powerRange entry is sent as minPower. The upper bound is sent only when it is
        // positive, so [50, 0] gives just "&minPower=50".
        if (profile.electricParams.powerRange.isNotEmpty()) {
            builder.append("&minPower=").append(profile.electricParams.powerRange[0])
        }
        if (profile.electricParams.powerRange.size > 1 && profile.electricParams.powerRange[1] > 0) {
            builder.append("&maxPower=").append(profile.electricParams.powerRange[1])
        }
        if (listHasValues(profile.electricParams.extraFilters)) {
            for (filter in profile.electricParams.getExtraFilterNames()) {
                builder.append("&").append(filter).append("=true")
            }
        }
    }

    /**
     * The interval parameter comes from the global fuelAge setting and is sent only when it is
     * above zero.
     */
    private fun appendFuelParams(builder: StringBuilder) {
        if (profile.fuelParams.fuels().isNotEmpty()) builder.append(profile.fuelParams.fuels().joinToString(""){"&fuels[]=$it"})
        if (profile.fuelParams.brands.isNotEmpty()) builder.append(profile.fuelParams.brands.joinToString("") { "&brands[]=$it" })
        if (profile.services.isNotEmpty()) builder.append(profile.services.joinToString(""){ "&services[]=$it" })
        val fuelAge = GlobalSettings.get(context).fuelAge
        if (fuelAge > 0) builder.append("&interval=").append(fuelAge)
    }

    private fun appendRange(builder: StringBuilder) {
        // Example: in Map mode a mapRange of 2 sends range=5 and 50 sends range=30. Otherwise the
        // search text's own range is used when positive, and if neither applies no range is sent.
        if (mapRange > 0 && profile.searchMode === SearchMode.Map) {
            builder.append("&range=").append(min(max(mapRange, 5), 30))
        } else if (profile.searchText.range > 0) {
            builder.append("&range=").append(profile.searchText.range)
        }
    }

    private fun appendSearchText(builder: StringBuilder) {
        // Favorites and route searches that have stations send every id. Position searches with a
        // location send "lat,lon" as the search text, and all other searches send the profile's
        // text.
        if (isValidStationsSearch()) builder.append(stations.joinToString("") { "&stations[]=$it" })
        else if (userLocation != null && profile.searchMode === SearchMode.UserPosition) builder.append("&searchText=" + userLocation?.latitude + "," + userLocation?.longitude)
        else builder.append("&searchText=" + profile.searchText.searchText)
    }

    private fun appendSortMode(builder: StringBuilder): StringBuilder {
        builder.append("&order=")
        var sortMode = profile.sortMode
        // A null mode, or Distance without coordinates, falls back to KW for electric and to Zip
        // for sources other than fuel. The name is then lowercased, so KW gives "order=kw".
        if (!isSortModeValid(sortMode)) {
            sortMode = if (profile.powerSource === PowerSource.fuel) profile.sortMode
            else if (profile.powerSource === PowerSource.electric) SortMode.KW
            else SortMode.Zip
        }
        builder.append(sortMode.toString().lowercase(Locale.getDefault()))
        return builder
    }

    private fun appendUserLatLon(builder: StringBuilder) {
        // Nothing is appended without a location.
        if (userLocation != null) {
            builder.append("&lat=").append(userLocation?.latitude)
            builder.append("&lon=").append(userLocation?.longitude)
        }
    }

    private fun gotCoordinates(): Boolean {
        // An exact 0.0 latitude or longitude counts as having no coordinates.
        return userLocation?.latitude != 0.0 && userLocation?.longitude != 0.0
    }

    private fun isSortModeValid(sortMode: SortMode?): Boolean {
        // Distance sorting is accepted only when coordinates are present.
        return sortMode != null && (sortMode != SortMode.Distance || gotCoordinates())
    }

    private fun isStationsSearch(): Boolean {
        return profile.searchMode === SearchMode.Favorites || profile.searchMode === SearchMode.Route
    }

    private fun isValidStationsSearch(): Boolean {
        // A favorites or route search is usable only with at least one station id.
        return isStationsSearch() && ListUtil.hasItems(stations)
    }

    // A single entry only counts when it is a positive number or id.
    private fun listHasValues(list: List<*>?): Boolean {
        // Examples: [] and [0] give false, and [3] gives true. [0, 0] gives true because any list
        // of two or more entries counts. A single entry that is neither Int nor IdNamePair gives
        // false.
        return if (list.isNullOrEmpty()) {
            false
        } else if (list.size > 1) {
            true
        } else if (list[0] is Int) {
            list[0] as Int > 0
        } else if (list[0] is IdNamePair) {
            (list[0] as IdNamePair).id > 0
        } else false
    }

    /**
     * Fuel searches get a station-listing URL carrying fuel, brand, order, search target, range
     * and position. Every other power source gets a fixed search phrase instead.
     */
    fun adContentUrl(context: Context): String {
        return if (profile.powerSource === PowerSource.fuel) {
            // The fuel id is taken from this object's fuels first, then from the profile's fuels,
            // then from the default fuel for the context. The brand falls back to 0.
            val fuel = ListUtil.firstOrDefault(fuels, ListUtil.firstOrDefault(profile.fuelParams.fuels(), DefaultFuelUtil.getId(context))) as Int
            val brand = ListUtil.firstOrDefault(profile.fuelParams.brands, 0) as Int
            val builder = StringBuilder("https://fuel-app.example/tankstellen/")
            builder.append("?fuel=").append(fuel)
            builder.append("&brand=").append(brand)
            appendSortMode(builder)
            if (profile.searchMode !== SearchMode.Route) appendSearchText(builder)
            else {
                builder.append("&searchText=")
                // A route search uses the first semicolon-separated geoPoint as its start,
                // otherwise the route end's search text, and it sends no range.
                val locations = profile.fuelRoute?.geoPoints?.split(";")
                var start = locations?.firstOrNull()
                if (start == null) start = profile.fuelRoute?.routeEnd?.searchText
                builder.append(start)
            }
            if (profile.searchMode !== SearchMode.Route) appendRange(builder)
            appendUserLatLon(builder)
            builder.toString()
        } else {
            "site:www.fuel-app.example Ladesäule, E-Tankstelle, Strom, Batterie, Akku, Laden, CHAdeMo, CSS, Typ2, Schnellladesäule, Supercharger"
        }
    }

    /**
     * Unlike query, this always sends the user position as the search text and always adds fuel
     * filters. It also sends consumption and tank capacity from the fuel profile.
     */
    fun budgetCalculationQuery(): String {
        val builder = StringBuilder()
        appendUserLatLon(builder)
        appendRange(builder)
        builder.append("&averageConsumption=" + profile.fuelParams.averageConsumption)
        builder.append("&fuelCapacity=" + profile.fuelParams.fuelCapacity)
        builder.append("&searchText=" + userLocation?.latitude + "," + userLocation?.longitude)
        builder.append("&hide_motorway=").append(profile.hideMotorway)
        builder.append("&withRecommendation=").append(withRecommendation)
        appendFuelParams(builder)
        // the first parameter opens the query string
        return builder.toString().replaceFirst("&".toRegex(), "?")
    }

    val stations: List<String>
        get() {
            val profile = profile
            // Route mode with a route returns that route's station ids. Every other case,
            // including route mode without a route, reads the favorite ids for the current power
            // source.
            return if (profile.searchMode === SearchMode.Route && profile.fuelRoute != null && profile.fuelRoute != null) profile.fuelRoute!!.stationIds
            else FavoritesManager.getFavoriteIds(context, profile.powerSource)
        }

    fun isValidSearch(): Boolean {
        val profile = profile
        val isValidTextSearch = profile.searchText.searchText.isNotEmpty()
        // Valid when the search text is non-empty or a favorites or route search has stations.
        // When the search is invalid, both checks are logged.
        val valid = isValidTextSearch || isValidStationsSearch()
        if (!valid) {
            AppLog.info(SearchSettings::class.java.simpleName, "isValidTextSearch: $isValidTextSearch")
            AppLog.info(SearchSettings::class.java.simpleName, "isValidStationsSearch: ${isValidStationsSearch()}")
        }
        return valid
    }

    /**
     * The location, range, search target and order come first, then the motorway and
     * recommendation flags, then fuel or electric filters depending on the power source. Because
     * the search target and order are always appended, the string is never empty when the first
     * "&" is replaced.
     */
    fun query(): String {
        val builder = StringBuilder()
        appendUserLatLon(builder)
        appendRange(builder)
        appendSearchText(builder)
        appendSortMode(builder)
        builder.append("&hide_motorway=").append(profile.hideMotorway)
        builder.append("&withRecommendation=").append(withRecommendation)
        if (profile.powerSource === PowerSource.fuel) appendFuelParams(builder)
        else appendElectricParams(builder)
        // the first parameter opens the query string
        return builder.toString().replaceFirst("&".toRegex(), "?")
    }

    fun setUserLatLon(userLocation: Location?) {
        this.userLocation = userLocation
        // Clearing the location switches the sort to Price unless it is DorraFen, which also drops
        // a Distance sort that would need coordinates.
        if (userLocation == null && profile.sortMode != SortMode.DorraFen) profile.sortMode = SortMode.Price
    }
}
