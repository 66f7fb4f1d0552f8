/*
 * Login response with no fields beyond those inherited from ApiResponse.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class LoginResponse extends ApiResponse {
}
