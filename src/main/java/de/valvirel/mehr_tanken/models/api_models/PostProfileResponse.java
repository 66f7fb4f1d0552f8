/*
 * Reads the created profile the same way as GetProfileResponse and lets the caller set a local id
 * on it.
 */
package de.valvirel.mehr_tanken.models.api_models;

public class PostProfileResponse extends GetProfileResponse {
    public void setLocalProfileId(int localProfileId) {
        if (payload.profile != null) {
            getProfile().localId = localProfileId;
        }
    }
}
