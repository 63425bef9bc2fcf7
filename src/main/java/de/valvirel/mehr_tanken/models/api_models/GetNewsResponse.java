/*
 * Response wrapping a news list under payload; getNews reads it directly, so the payload must be
 * non-null.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.models.News;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

import java.util.List;

public class GetNewsResponse extends ApiResponse {
	public GetNewsResponse.Payload payload;

	public List<News> getNews() {
		return payload.news;
	}

	public class Payload {
		public List<News> news;
	}
}
