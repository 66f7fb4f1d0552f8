/*
 * Route search response, parsed exactly like the shared GetStationsResponse.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;

public class PostRouteResponse extends GetStationsResponse{

}
