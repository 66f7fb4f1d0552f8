/*
 * Patch response, parsed exactly like GetProfileResponse, that exposes the first returned profile.
 */
package de.valvirel.mehr_tanken.models.api_models;

public class PatchProfileResponse extends GetProfileResponse {
}
