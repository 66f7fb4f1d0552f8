/*
 * Parses one station from the payload's "stations" key. getStation needs the payload to be present
 * and returns whatever Gson placed there.
 */
package de.valvirel.mehr_tanken.models.api_models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class PostStationResponse extends ApiResponse {

    public Payload payload;

    public Station getStation() {
        return payload.station;
    }

    public class Payload {
        @SerializedName("stations")
        public Station station;
    }
}
