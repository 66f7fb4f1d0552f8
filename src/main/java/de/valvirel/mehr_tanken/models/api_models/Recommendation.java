/*
 * Gson model of one recommendation: text parts, a chart, and timing and price-difference data
 * mapped from snake_case keys. Only the teaser, header, body and chart are exposed through
 * getters.
 */
package de.valvirel.mehr_tanken.models.api_models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Recommendation {

    private String teaser;
    private String header;
    private String body;
    private Chart chart;

    private String type;
    @SerializedName("price_diff")
    private float priceDiff;
    @SerializedName("recommend_from")
    private Date recommendFrom;
    @SerializedName("recommend_to")
    private Date recommendTo;
    @SerializedName("currently_recommended")
    private boolean currentlyRecommended;

    public String getTeaser() {
        return teaser;
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }

    public Chart getChart() {
        return chart;
    }
}
