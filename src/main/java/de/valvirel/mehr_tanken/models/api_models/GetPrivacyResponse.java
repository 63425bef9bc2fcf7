/*
 * Response carrying privacy page content under payload; getPrivacy reads payload.privacy and needs
 * the payload to be present.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.models.WebViewContent;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class GetPrivacyResponse extends ApiResponse {
	public GetPrivacyResponse.Payload payload;

	public WebViewContent getPrivacy() {
		return payload.privacy;
	}

	public class Payload {
		 public WebViewContent privacy;
	}
}
