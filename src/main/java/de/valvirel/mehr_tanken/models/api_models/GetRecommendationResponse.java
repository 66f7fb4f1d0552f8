package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

/**
 * Root model for API recommendation responses. The recommendation chart is stored here.
 */
public class GetRecommendationResponse extends ApiResponse {

    public Payload payload;

    /**
     * Fetches the encapsulated recommendation
     */
    public Chart getChart() {
        // Throws NullPointerException if the payload is absent. A payload without a chart returns
        // null.
        return payload.chart;
    }

    @SuppressWarnings("unused")
    private class Payload {

       private Chart chart;
    }
}
