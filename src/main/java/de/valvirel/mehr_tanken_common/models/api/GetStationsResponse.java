/*
 * Holds a station search result whose payload carries the stations, a location id and
 * recommendations keyed by fuel id. getCenter computes the midpoint of the stations' coordinate
 * bounds and caches it. sortStationList reorders the station list in place and then hands the
 * whole response to a Sorter. The payload accessors read payload without a null check, so it must
 * be set first.
 */
package de.valvirel.mehr_tanken_common.models.api;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.types.PowerSource;
import de.valvirel.mehr_tanken_common.types.SortMode;
import de.valvirel.mehr_tanken_common.utils.ListUtils;
import de.valvirel.mehr_tanken_common.utils.sorting.ComparatorFactory;
import de.valvirel.mehr_tanken_common.utils.sorting.Sorter;
import de.valvirel.mehr_tanken_common.models.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GetStationsResponse extends ApiResponse {
    /**
     * Cached centre, computed once by getCenter and then reused, so later changes to the station
     * list do not move it.
     */
    private Location center = null;
    public Payload payload;
    public class Payload {
        @SerializedName("location_id") int locationId;
        public List<Station> stations;
        private Map<Integer, Recommendation> recommendations;
    }

    public Location getCenter() {
        if (center != null) {
            return center;
        }

        // Bounds start at opposite extremes so the first accepted station sets both; if no station
        // is accepted, minLat stays above maxLat.
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;

        for(Station station : getStations()) {
            double lat = Double.parseDouble(station.getLat());
            double lon = Double.parseDouble(station.getLon());

            if (lat == 0 || lon == 0) {
                continue;
            }

            if (lat > maxLat) {
                maxLat = lat;
            }

            if (lat < minLat) {
                minLat = lat;
            }

            if (lon > maxLon) {
                maxLon = lon;
            }

            if (lon < minLon) {
                minLon = lon;
            }
        }

        // The location is built here rather than reported by a provider; with no usable station
        // there is no centre and nothing is cached.
        if (minLat > maxLat) {
            return null;
        }
        center = new Location("dummyProvider");
        // Midpoint of the bounding box: stations at (50, 8) and (52, 10) give (51, 9).
        center.setLatitude((minLat + maxLat) / 2);
        center.setLongitude((minLon + maxLon) / 2);
        return center;
    }

    public int getLocationId() {
        return payload.locationId;
    }

    /**
     * Copies the map's values into a list and returns the first, so which recommendation comes
     * back depends on the map's iteration order.
     */
    public Recommendation getRecommendation() {
        return !ListUtils.isEmpty(payload.recommendations) ? new ArrayList<>(payload.recommendations.values()).get(0) : null;
    }

    /**
     * A null list yields a new empty list on each call, so adding to it does not change the
     * payload.
     */
    public List<Station> getStations() {
        return payload.stations == null ? new ArrayList<Station>() : payload.stations;
    }

    /**
     * Unlike getStations, this tells a present but empty list apart from a missing one.
     */
    public boolean hasStations() {
        return payload.stations != null;
    }

    /**
     * Sorts payload.stations in place with the comparator for sortMode, which needs a non-null
     * list, then applies Sorter; returning this allows chaining.
     */
    public GetStationsResponse sortStationList(PowerSource powerSource, SortMode sortMode) {
        Collections.sort(payload.stations, ComparatorFactory.create(sortMode));
        new Sorter().apply(this);
        return this;
    }

    public Recommendation getRecommendation(int fuelId) {
        return payload.recommendations != null ? payload.recommendations.get(fuelId) : null;
    }
}
