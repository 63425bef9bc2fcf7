/*
 * Response wrapping a list of web search profiles; getWebProfiles returns payload.profiles as is,
 * and a Payload built through its constructor starts with an empty list.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class GetProfilesResponse extends ApiResponse {

	public GetProfilesResponse.Payload payload;

	public List<WebSearchProfile> getWebProfiles() {
		return payload.profiles;
	}

	private class Payload {
		public List<WebSearchProfile> profiles;

		public Payload(){
			super();
			profiles = new ArrayList<>();
		}
	}
}
