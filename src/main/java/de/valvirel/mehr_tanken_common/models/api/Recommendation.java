/*
 * Holds one fuel recommendation from a station response, which is filled by deserialization.
 * Getters expose only its teaser, header and body text.
 */
package de.valvirel.mehr_tanken_common.models.api;

import java.util.Date;

public class Recommendation {

    private String teaser;
    private String header;
    private String body;
    private String type;
    private int fuel_id;
    private float priceDiff;
    private Date recommendFrom;
    private Date recommendTo;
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
}
