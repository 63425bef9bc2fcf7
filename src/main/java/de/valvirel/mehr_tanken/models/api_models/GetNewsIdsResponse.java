/*
 * Response holding news ids; getNewsIds returns an empty array when the payload is missing.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class GetNewsIdsResponse extends ApiResponse {
	public GetNewsIdsResponse.Payload payload;

	public int[] getNewsIds() {
		return payload != null ? payload.news : new int[0];
	}

	public class Payload {
		public int[] news;
	}
}
