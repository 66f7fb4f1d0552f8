/*
 * Parses one station from the payload's "stations" key, which is read here as a single object, not
 * a list. getStation needs the payload to be present.
 */
package de.valvirel.mehr_tanken.models.api_models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class GetStationResponse extends ApiResponse {

    public Payload payload;

    public Station getStation() {
        return payload.station;
    }

    private class Payload {
        @SerializedName("stations")
        public Station station;
    }
}
