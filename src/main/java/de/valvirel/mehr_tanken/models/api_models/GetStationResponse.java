/*
 * Response whose payload maps the JSON key stations to a single Station; getStation needs a
 * non-null payload.
 */
package de.valvirel.mehr_tanken.models.api_models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class GetStationResponse extends ApiResponse {

	public Payload payload;

	public Station getStation() {
		return payload.station;
	}

	public class Payload {
		@SerializedName("stations")
		public Station station;

	}

}
