/*
 * Mutable Gson model of one search profile as it is stored in a data backup. DataBackupModel fills
 * its profiles list with these and writes the whole backup with Gson, so each field name, or the
 * name in its SerializedName annotation, becomes the JSON key. Every field starts with a default,
 * so a profile that is built empty, or read from JSON that lacks some keys, still has empty lists,
 * a range of 10, sort mode Actuality and search mode Invalid. Only route and powerSource start as
 * null. Getters return the stored lists themselves and setters keep the list they are given, so
 * callers share those lists and can change them.
 */
package de.valvirel.mehr_tanken.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.enums.PowerSource;
import de.valvirel.mehr_tanken_common.enums.ProfileType;
import de.valvirel.mehr_tanken_common.enums.SearchMode;
import de.valvirel.mehr_tanken_common.enums.SortMode;
import de.valvirel.mehr_tanken_common.models.FuelIdToPriceThreshold;
import de.valvirel.mehr_tanken_common.models.PriceAlertFuel;
import de.valvirel.mehr_tanken_common.models.Route;
import de.valvirel.mehr_tanken_common.models.SearchParams;

import g.a.a.d;

import java.util.ArrayList;
import java.util.List;

public class BackupSearchProfile {

    /**
     * Defaults to an empty string rather than null, so readers need no null check unless a setter
     * or the JSON supplies null.
     */
    private String id = "";
    private String name = "";
    private ProfileType profileType = ProfileType.Normal;
    private SearchMode searchMode = SearchMode.Invalid;
    private SortMode sortMode = SortMode.Actuality;
    private List<Integer> services = new ArrayList<>();
    /**
     * This default search range stays in use until setRange or the JSON provides another value.
     */
    private int range = 10;
    private List<String> stations = new ArrayList<>();
    private List<Integer> fuels = new ArrayList<>();
    private List<Integer> brands = new ArrayList<>();
    private float minPower = 0;
    private List<Integer> networks = new ArrayList<>();
    private List<Integer> chargecards = new ArrayList<>();
    private List<Integer> plugtypes = new ArrayList<>();
    private List<String> extraFilters = new ArrayList<>();
    /**
     * Has no default, so route stays null until setRoute is called or JSON with a route key is
     * read; readers must handle null.
     */
    private Route route;

    /**
     * Written under the JSON key "search". It starts as a fresh SearchParams, so getSearchParams
     * returns non-null until a setter replaces it.
     */
    @SerializedName("search")
    private SearchParams searchParams = new SearchParams();
    @SerializedName("source")
    private PowerSource powerSource;
    /**
     * The JSON key "regionPush" holds this flag, which isProfilePushActive and
     * setProfilePushActive read and write.
     */
    @SerializedName("regionPush")
    private boolean isProfilePushActive;
    /**
     * setThresholds appends to this list; setFuelIdsToPriceThreshold replaces it entirely.
     */
    @SerializedName("fuelIdsToPriceThreshold")
    private List<FuelIdToPriceThreshold> fuelIdsToPriceThreshold = new ArrayList<>();

    public List<Integer> getBrands() {
        return brands;
    }

    public List<Integer> getChargecards() {
        return chargecards;
    }

    public List<String> getExtraFilters() {
        return extraFilters;
    }

    public List<FuelIdToPriceThreshold> getFuelIdsToPriceThreshold() {
        return fuelIdsToPriceThreshold;
    }

    public List<Integer> getFuels() {
        return fuels;
    }

    public String getId() {
        return id;
    }

    public float getMinPower() {
        return minPower;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getNetworks() {
        return networks;
    }

    public List<Integer> getPlugtypes() {
        return plugtypes;
    }

    public PowerSource getPowerSource() {
        return powerSource;
    }

    public ProfileType getProfileType() {
        return profileType;
    }

    public int getRange() {
        return range;
    }

    public Route getRoute() {
        return route;
    }

    public SearchMode getSearchMode() {
        return searchMode;
    }

    public SearchParams getSearchParams() {
        return searchParams;
    }

    public List<Integer> getServices() {
        return services;
    }

    public SortMode getSortMode() {
        return sortMode;
    }

    public List<String> getStations() {
        return stations;
    }

    public boolean isProfilePushActive() {
        return isProfilePushActive;
    }

    public void setProfilePushActive(boolean profilePushActive) {
        this.isProfilePushActive = profilePushActive;
    }

    public void setBrands(List<Integer> brands) {
        this.brands = brands;
    }

    public void setChargecards(List<Integer> chargecards) {
        this.chargecards = chargecards;
    }

    public void setExtraFilters(List<String> extraFilters) {
        this.extraFilters = extraFilters;
    }

    public void setFuelIdsToPriceThreshold(List<FuelIdToPriceThreshold> fuelIdsToPriceThreshold) {
        this.fuelIdsToPriceThreshold = fuelIdsToPriceThreshold;
    }

    public void setFuels(List<Integer> fuels) {
        this.fuels = fuels;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMinPower(float minPower) {
        this.minPower = minPower;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworks(List<Integer> networks) {
        this.networks = networks;
    }

    public void setPlugtypes(List<Integer> plugtypes) {
        this.plugtypes = plugtypes;
    }

    public void setPowerSource(PowerSource powerSource) {
        this.powerSource = powerSource;
    }

    public void setProfileType(ProfileType profileType) {
        this.profileType = profileType;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public void setSearchParams(SearchParams searchParams) {
        this.searchParams = searchParams;
    }

    public void setServices(List<Integer> services) {
        this.services = services;
    }

    public void setSortMode(SortMode sortMode) {
        this.sortMode = sortMode;
    }

    public void setStations(List<String> stations) {
        this.stations = stations;
    }

    /**
     * Appends to the current list without clearing it, so calling this twice with the same fuels
     * leaves each fuel in the list twice. Each entry takes the fuel's fuelId and its price
     * converted to a float: fuel 2 priced 1.799 adds the pair 2 and 1.799f. The list must be
     * non-null, which holds unless null was stored through the setter or read from JSON.
     */
    public void setThresholds(List<PriceAlertFuel> fuelsWithThresholds) {
        // add one threshold entry per fuel
        d.u(fuelsWithThresholds).n(fuel ->
                fuelIdsToPriceThreshold.add(new FuelIdToPriceThreshold(fuel.fuelId, fuel.price.toFloat())));
    }
}
