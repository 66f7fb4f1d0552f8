/*
 * Carries the news ids read from the response payload; getNewsIds expects the payload to be
 * present.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class GetNewsIdsResponse extends ApiResponse {

    public Payload payload;

    public int[] getNewsIds() {
        return payload.news;
    }

    public class Payload {
        public int[] news;
    }
}
