/*
 * Callbacks for web search profiles: one loaded, a list loaded, one deleted, plus a raw
 * ApiResponse.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

import java.util.List;

public interface WebProfileListener {
    void onWebProfileLoaded(WebSearchProfile profile);
    void onApiResponse(ApiResponse response);
    void onWebProfilesLoaded(List<WebSearchProfile> webProfiles);
    void onWebProfileDeleted(WebSearchProfile profile);
}
