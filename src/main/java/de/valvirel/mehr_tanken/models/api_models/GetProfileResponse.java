/*
 * Response whose payload holds a profile list under the JSON key profiles; getProfile returns only
 * the first entry.
 */
package de.valvirel.mehr_tanken.models.api_models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken_common.utils.ListUtils;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

import java.util.List;

public class GetProfileResponse extends ApiResponse {

    GetProfileResponse.Payload payload;

    public WebSearchProfile getProfile() {
        // Null when the list is empty or missing; payload itself must be non-null.
        return ListUtils.isNotEmpty(payload.profile) ? payload.profile.get(0) : null;
    }

    protected class Payload {

        @SerializedName("profiles")
        List<WebSearchProfile> profile;

    }

}
