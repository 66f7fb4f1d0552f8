/*
 * Parses a payload that holds a list of profiles under the "profiles" key and exposes only its
 * first entry.
 */
package de.valvirel.mehr_tanken.models.api_models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

import java.util.List;

public class GetProfileResponse extends ApiResponse {

    Payload payload;

    public WebSearchProfile getProfile() {
        // Returns null when the list is missing or empty; entries after the first are ignored.
        return CollectionUtils.isNotEmpty(payload.profile) ? payload.profile.get(0) : null;
    }

    protected class Payload {
        @SerializedName("profiles")
        List<WebSearchProfile> profile;
    }
}
