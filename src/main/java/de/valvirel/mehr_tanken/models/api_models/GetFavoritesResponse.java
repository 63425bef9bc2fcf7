/*
 * Station-list response reused for favorites; adds nothing to GetStationsResponse.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;

public class GetFavoritesResponse extends GetStationsResponse {
}
