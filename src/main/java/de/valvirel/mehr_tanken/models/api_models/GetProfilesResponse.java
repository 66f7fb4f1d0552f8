/*
 * Reads the user's profile list from the payload inherited from the single-profile response.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.models.WebSearchProfile;

import java.util.List;

/**
 * All profiles of the logged-in user.
 */
public class GetProfilesResponse extends GetProfileResponse {

    public List<WebSearchProfile> getWebProfiles() {
        // The list comes from the inherited payload's profile field, and is null when there is no
        // payload.
        return payload != null ? payload.profile : null;
    }
}
