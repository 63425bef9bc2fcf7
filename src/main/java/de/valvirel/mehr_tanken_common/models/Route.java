/*
 * Gson-serialised description of a route search: the route type (default Fast), the chosen
 * alternative index, start and end addresses, and the station ids along the route. The address
 * getters put an empty Address in place of null, so callers can read through them. equals and
 * hashCode read the raw fields.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.j.RouteType;
import de.valvirel.mehr_tanken_common.l.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class Route {
    @SerializedName("routeType")
    public RouteType routeType = RouteType.Fast;
    @SerializedName("index")
    public int selectedRouteIndex;
    @SerializedName("routeStart")
    private Address routeStart = new Address();
    @SerializedName("routeEnd")
    private Address routeEnd = new Address();
    @SerializedName("stationIds")
    private List<String> stationIds = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Route)) return false;

        Route route = (Route) o;

        if (selectedRouteIndex != route.selectedRouteIndex) return false;

        if (routeType != route.routeType) return false;

        // Reads the field rather than the getter, so a null start equals only another null start
        // and not an empty Address.
        if (routeStart != null ? !routeStart.equals(route.routeStart) : route.routeStart != null)
            return false;

        if (routeEnd != null ? !routeEnd.equals(route.routeEnd) : route.routeEnd != null)
            return false;

        // Station ids are compared through ListUtils.areEqual, while hashCode uses List.hashCode
        // of the same list.
        return stationIds != null ? ListUtils.areEqual(stationIds, route.stationIds) : route.stationIds == null;
    }

    /**
     * Creates and stores an empty Address when the field is null, for example after
     * setRouteEnd(null). Later calls then return that same instance.
     */
    public Address getRouteEnd() {
        if (routeEnd == null) {
            routeEnd = new Address();
        }

        return routeEnd;
    }

    public Address getRouteStart() {
        if (routeStart == null) {
            routeStart = new Address();
        }

        return routeStart;
    }

    @Override
    public int hashCode() {
        int result = selectedRouteIndex;
        result = 31 * result + (routeType != null ? routeType.hashCode() : 0);
        result = 31 * result + (routeStart != null ? routeStart.hashCode() : 0);
        result = 31 * result + (routeEnd != null ? routeEnd.hashCode() : 0);
        result = 31 * result + (stationIds != null ? stationIds.hashCode() : 0);
        return result;
    }

    /**
     * Accepts null; the next getRouteEnd call replaces it with an empty Address.
     */
    public void setRouteEnd(Address routeEnd) {
        this.routeEnd = routeEnd;
    }

    public void setRouteStart(Address routeStart) {
        this.routeStart = routeStart;
    }
}
