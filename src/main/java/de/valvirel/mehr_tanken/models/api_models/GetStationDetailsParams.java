/*
 * Builds the station-details query from the station id plus coordinates, e.g. id abc at lat 52.5,
 * lon 13.4 gives abc?lat=52.5&lon=13.4.
 */
package de.valvirel.mehr_tanken.models.api_models;

import android.location.Location;

import de.valvirel.mehr_tanken_common.models.Station;

public class GetStationDetailsParams {

	private double lon;

	private double lat;

	public Station station;

	public GetStationDetailsParams(final Station station) {
		this.station = station;
	}

	private String id() {
		return station.getId();
	}

	private String latLon() {
		return "?lat=" + lat + "&lon=" + lon;
	}

	public String query() {
		return id() + latLon();
	}

	/**
	 * A null location leaves the previous values, 0.0 until first set, and they are still sent.
	 */
	public void setLatLon(final Location location) {
		if (location != null) {
			lon = location.getLongitude();
			lat = location.getLatitude();
		}
	}
}
