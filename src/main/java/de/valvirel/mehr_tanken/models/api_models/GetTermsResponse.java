/*
 * Response carrying terms content; getTerms strips U+2028 line separators from its html and text
 * before returning it, or returns null without a payload.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.models.WebViewContent;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class GetTermsResponse extends ApiResponse {
	public GetTermsResponse.Payload payload;

	private void removeUnicodeLineBreaks() {
		if (payload != null && payload.terms != null) {
			payload.terms.html = removeUnicodeLineBreaks(payload.terms.html);
			payload.terms.text = removeUnicodeLineBreaks(payload.terms.text);
		}
	}

	private String removeUnicodeLineBreaks(final String target) {
		return target != null ? target.replace("\u2028", "") : target;
	}

	public WebViewContent getTerms() {
		// Stripping runs on every call and edits the payload in place; later calls find nothing
		// left to remove.
		removeUnicodeLineBreaks();
		return payload != null ? payload.terms : null;
	}
	public class Payload {
		 public WebViewContent terms;
	}
}
