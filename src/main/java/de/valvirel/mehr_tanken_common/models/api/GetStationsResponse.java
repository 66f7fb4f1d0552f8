/*
 * Wraps a station-list API reply. It inherits the header checks and adds a payload with the
 * location id, the station list and recommendations keyed by fuel type id. sortStationList sorts
 * the list in place and then hands the whole response to StationListArranger, so the arranger sees
 * the sorted order. The accessors other than getRecommendation need payload to be set.
 */
package de.valvirel.mehr_tanken_common.models.api;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.storage.options.StationSorter;
import de.valvirel.mehr_tanken_common.storage.options.StationListArranger;
import de.valvirel.mehr_tanken_common.models.Station;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GetStationsResponse extends ApiResponse {
    public Payload payload;

    public List<Station> getStations() {
        return payload.stations;
    }

    public int getLocationId() {
        return payload.locationId;
    }

    public boolean hasStations() {
        return payload.stations != null;
    }

    /**
     * Sorts in place with the comparator chosen for the criterion, then arranges the list; the
     * result is this same response, so calls can be chained.
     */
    public GetStationsResponse sortStationList(StationType type, SortCriterion criterion) {
        Collections.sort(payload.stations, StationSorter.sortComparator(criterion));
        new StationListArranger().handleResponse(this);
        return this;
    }

    /**
     * Returns null when the payload has no recommendation map or the map has no entry for this
     * fuel type id.
     */
    public Recommendation getRecommendation(int fuelTypeId) {
        return payload.recommendations != null ? payload.recommendations.get(fuelTypeId) : null;
    }

    public class Payload {
        @SerializedName("location_id")
        int locationId;

        private Map<Integer, Recommendation> recommendations;

        public List<Station> stations;
    }
}
