package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;

/**
 * The stations of a favorites search.
 */
public class GetFavoritesResponse extends GetStationsResponse {
}
