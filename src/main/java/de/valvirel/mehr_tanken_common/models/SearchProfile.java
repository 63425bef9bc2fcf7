/*
 * Saved search profile: identity (local id, web id, name, profile type, search mode), power source
 * and sort mode, the fuel, electric, location and route parameters, station ids, push settings and
 * services. Getters for nested objects and lists store a default in place of null. getSortMode and
 * setSortMode force the sort mode to suit the power source. reset and setProfile copy a chosen set
 * of fields from another profile by reference. equals leaves out updatedAt, and hashCode also
 * leaves out hideMotorway and paceOnly.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.j.PowerSource;
import de.valvirel.mehr_tanken_common.j.ProfileType;
import de.valvirel.mehr_tanken_common.j.SearchMode;
import de.valvirel.mehr_tanken_common.j.SortMode;
import de.valvirel.mehr_tanken_common.l.ErrorLogger;
import de.valvirel.mehr_tanken_common.l.ListUtils;

import g.a.a.d;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SearchProfile extends TypedSearchProfile {
    @SerializedName("id")
    public int id = -1;
    /**
     * -1 in id and webId is the unset default; getUniqueId still appends it, as in "Invalid_-1".
     */
    public int webId = -1;
    @SerializedName("name")
    public String name = "";
    @SerializedName("profileType")
    public ProfileType profileType = ProfileType.Custom;
    @SerializedName("searchMode")
    public SearchMode searchMode = SearchMode.Invalid;
    @SerializedName("searchType")
    private PowerSource powerSource = PowerSource.Fuel;
    @SerializedName("sortMode")
    private SortMode sortMode = SortMode.Price;
    @SerializedName("fuelParams")
    private FuelSearchParams fuelParams = new FuelSearchParams();
    @SerializedName("electricParams")
    private ElectricSearchParams electricParams = new ElectricSearchParams();
    private SearchParams searchParams = new SearchParams();
    @SerializedName("route")
    private Route route = new Route();
    @SerializedName("stations")
    private List<String> stations = new ArrayList<>();
    private ProfilePushSettings pushSettings = new ProfilePushSettings();
    @SerializedName("services")
    private List<Integer> services = new ArrayList<>();
    /**
     * The default is an ISO-8601 timestamp with offset, so getUpdateTime can parse it before any
     * setUpdateTime call.
     */
    private String updatedAt = "2000-09-21T12:13:37+02:00";
    private boolean hideMotorway = false;
    private boolean paceOnly = false;
    private NavDrawerSortInfo navDrawerSortInfo;

    /**
     * Custom profiles are prefixed with the search mode name, all other types with the profile
     * type name. For example, Custom with searchMode Invalid and id 7 gives "Invalid_7" from
     * getUniqueId.
     */
    private String getIdPrefix() {
        return profileType == ProfileType.Custom ? searchMode.name() + "_" : profileType.name() + "_";
    }

    /**
     * Price and Actuality are the fuel-only sort modes. KW is treated as electric-only by
     * isInvalidFuelSearch.
     */
    private boolean isFuelSortMode() {
        return sortMode == SortMode.Price || sortMode == SortMode.Actuality;
    }

    private boolean isInvalidElectricSearch() {
        return isElectricSearch() && isFuelSortMode();
    }

    private boolean isInvalidFuelSearch() {
        return isFuelSearch() && sortMode == SortMode.KW;
    }

    /**
     * A sort mode is invalid when it is null, when it is KW on a fuel search, or when it is Price
     * or Actuality on an electric search.
     */
    private boolean isInvalidSortMode() {
        return sortMode == null || isInvalidFuelSearch() || isInvalidElectricSearch();
    }

    private void setDefaultSortMode() {
        // Any power source other than Fuel, including null, gets KW.
        sortMode = powerSource == PowerSource.Fuel ? SortMode.Price : SortMode.KW;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof SearchProfile)) return false;

        SearchProfile profile = (SearchProfile) o;

        if (id != profile.id) return false;

        if (webId != profile.webId) return false;

        if (name != null ? !name.equals(profile.name) : profile.name != null) return false;

        if (profileType != profile.profileType) return false;

        if (searchMode != profile.searchMode) return false;

        if (navDrawerSortInfo != null ? !navDrawerSortInfo.equals(profile.navDrawerSortInfo) : profile.navDrawerSortInfo != null)
            return false;

        if (powerSource != profile.powerSource) return false;

        // Compares the raw field, so two profiles can differ here until getSortMode has corrected
        // an invalid value in one of them.
        if (sortMode != profile.sortMode) return false;

        if (fuelParams != null ? !fuelParams.equals(profile.fuelParams) : profile.fuelParams != null)
            return false;

        if (electricParams != null ? !electricParams.equals(profile.electricParams) : profile.electricParams != null)
            return false;

        if (searchParams != null ? !searchParams.equals(profile.searchParams) : profile.searchParams != null)
            return false;

        if (route != null ? !route.equals(profile.route) : profile.route != null) return false;

        if (stations != null ? !ListUtils.areEqual(stations, profile.stations) : profile.stations != null)
            return false;

        if (pushSettings != null ? !pushSettings.equals(profile.pushSettings) : profile.pushSettings != null)
            return false;

        if (hideMotorway != profile.hideMotorway) return false;

        if (paceOnly != profile.paceOnly) return false;

        return services != null ? ListUtils.areEqual(services, profile.services) : profile.services == null;
    }

    public ElectricSearchParams getElectricParams() {
        if (electricParams == null) {
            electricParams = new ElectricSearchParams();
        }
        return electricParams;
    }

    public FuelSearchParams getFuelParams() {
        if (fuelParams == null) {
            fuelParams = new FuelSearchParams();
        }
        return fuelParams;
    }

    public int getId() {
        return id;
    }

    public NavDrawerSortInfo getNavDrawerSortInfo() {
        return navDrawerSortInfo;
    }

    public boolean getPaceOnly() {
        return paceOnly;
    }

    @Override
    public PowerSource getPowerSource() {
        // Null becomes Fuel and is stored, although isFuelSearch and isElectricSearch read the raw
        // field and both return false for null.
        if (powerSource == null) {
            powerSource = PowerSource.Fuel;
        }
        return powerSource;
    }

    @Override
    public ProfileType getProfileType() {
        return profileType;
    }

    public ProfilePushSettings getPushSettings() {
        if (pushSettings == null) {
            pushSettings = new ProfilePushSettings();
        }

        return pushSettings;
    }

    public Route getRoute() {
        if (route == null) {
            route = new Route();
        }

        return route;
    }

    public SearchParams getSearchParams() {
        if (searchParams == null) {
            searchParams = new SearchParams();
        }

        return searchParams;
    }

    public List<Integer> getServices() {
        if (services == null) {
            services = new ArrayList<>();
        }

        return services;
    }

    public SortMode getSortMode() {
        // Corrects and stores the value on read. Electric with Price becomes KW, and Fuel with
        // null becomes Price. A valid pair is returned unchanged.
        if (isInvalidSortMode()) {
            setDefaultSortMode();
        }
        return sortMode;
    }

    public List<String> getStations() {
        if (stations == null) {
            stations = new ArrayList<>();
        }

        return stations;
    }

    @Override
    protected Class getSubClass() {
        return getClass();
    }

    public String getTitle() {
        return name == null ? "" : name;
    }

    @Override
    public String getUniqueId() {
        return getIdPrefix() + id;
    }

    public DateTime getUpdateTime() {
        // Joda parses the stored string as ISO-8601 on each call and throws
        // IllegalArgumentException for a string it cannot read.
        return new DateTime(updatedAt);
    }

    public String getUpdateTimeString() {
        return updatedAt;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (profileType != null ? profileType.hashCode() : 0);
        result = 31 * result + (searchMode != null ? searchMode.hashCode() : 0);
        result = 31 * result + (webId);
        result = 31 * result + (navDrawerSortInfo != null ? navDrawerSortInfo.hashCode() : 0);
        result = 31 * result + (powerSource != null ? powerSource.hashCode() : 0);
        result = 31 * result + (sortMode != null ? sortMode.hashCode() : 0);
        result = 31 * result + (fuelParams != null ? fuelParams.hashCode() : 0);
        result = 31 * result + (electricParams != null ? electricParams.hashCode() : 0);
        result = 31 * result + (searchParams != null ? searchParams.hashCode() : 0);
        result = 31 * result + (route != null ? route.hashCode() : 0);
        result = 31 * result + (stations != null ? stations.hashCode() : 0);
        result = 31 * result + (pushSettings != null ? pushSettings.hashCode() : 0);
        result = 31 * result + (services != null ? services.hashCode() : 0);
        return result;
    }

    public boolean hideMotorway() {
        return hideMotorway;
    }

    public boolean isElectricSearch() {
        return powerSource == PowerSource.Electric;
    }

    public boolean isFuelSearch() {
        return powerSource == PowerSource.Fuel;
    }

    /**
     * The new profile supplies default services, fuel params and electric params. It carries over
     * this profile's power source, name, search params and push settings objects.
     */
    public void reset() {
        SearchProfile profile = new SearchProfile();
        profile.setPowerSource(powerSource);
        profile.name = name;
        // Changes the shared SearchParams itself, so the reset profile keeps its location and text
        // but gets radius 10.
        searchParams.range = 10;
        profile.setSearchParams(searchParams);
        profile.setPushSettings(pushSettings);
        // Fields that setProfile does not touch keep their values: id, webId, profileType,
        // searchMode, sortMode, route, stations, hideMotorway, paceOnly, updatedAt and
        // navDrawerSortInfo.
        setProfile(profile);
    }

    public void setElectricParams(ElectricSearchParams electricParams) {
        this.electricParams = electricParams;
    }

    public void setFuelParams(FuelSearchParams fuelParams) {
        this.fuelParams = fuelParams;
    }

    public void setHideMotorway(boolean hideMotorway) {
        this.hideMotorway = hideMotorway;
    }

    public void setNavDrawerSortInfo(NavDrawerSortInfo navDrawerSortInfo) {
        this.navDrawerSortInfo = navDrawerSortInfo;
    }

    public void setPaceOnly(boolean paceOnly) {
        this.paceOnly = paceOnly;
    }

    public void setPowerSource(PowerSource powerSource) {
        this.powerSource = powerSource;
    }

    /**
     * Assigns the other profile's objects by reference, so later changes to its params, services
     * or push settings show up in both profiles.
     */
    public void setProfile(SearchProfile profile) {
        name = profile.name;
        setSearchParams(profile.getSearchParams());
        setPowerSource(profile.getPowerSource());
        setServices(profile.getServices());
        setFuelParams(profile.getFuelParams());
        setPushSettings(profile.getPushSettings());
        // Reads the field rather than the getter, so a null there stays null until
        // getElectricParams replaces it.
        setElectricParams(profile.electricParams);
    }

    public void setPushSettings(List<FuelIdToPriceThreshold> pushSettings) {
        // Each threshold is wrapped in a PriceAlertFuel and passed to setFuel on the existing
        // settings object. The list is merged into the current fuels rather than replacing them.
        d.u(pushSettings)
                .n(fuel -> this.pushSettings.setFuel(new PriceAlertFuel(fuel)));
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public void setSearchParams(SearchParams searchParams) {
        this.searchParams = searchParams;
    }

    public void setServices(List<Integer> services) {
        this.services = services;
    }

    public void setSortMode(SortMode sortMode) {
        try {
            this.sortMode = sortMode;

            // An invalid value is replaced right away. For example, setSortMode(KW) on a fuel
            // profile leaves Price.
            if (isInvalidSortMode()) {
                setDefaultSortMode();
            }
        } catch (Exception ex) {
            ErrorLogger.log(this, ex);
        }
    }

    public void setStations(List<String> stations) {
        this.stations = stations;
    }

    public void setUpdateTime(String updateTime) {
        this.updatedAt = updateTime;
    }

    public void togglePowerSource() {
        // Null and Fuel both switch to Electric. The sort mode is left as is and corrected on the
        // next getSortMode call.
        powerSource = isElectricSearch() ? PowerSource.Fuel : PowerSource.Electric;
    }

    public void setPushSettings(ProfilePushSettings settings) {
        pushSettings = settings;
    }

    public void setUpdateTime(DateTime updatedDateTime) {
        // Joda's toString yields ISO-8601, which getUpdateTime parses back.
        this.updatedAt = updatedDateTime.toString();
    }
}
