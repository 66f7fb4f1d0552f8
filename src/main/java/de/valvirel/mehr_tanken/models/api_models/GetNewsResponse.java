/*
 * Wraps the news list a news request returns inside its payload object.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.models.News;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

import java.util.List;

public class GetNewsResponse extends ApiResponse {

    public Payload payload;

    public List<News> getNews() {
        // Yields null instead of throwing when the response had no payload.
        return payload != null ? payload.news : null;
    }

    public class Payload {
        public List<News> news;
    }
}
