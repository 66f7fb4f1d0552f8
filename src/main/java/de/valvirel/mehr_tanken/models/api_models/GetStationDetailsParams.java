/*
 * Builds the path and query for a station details request from the station's id and, optionally,
 * the user's coordinates.
 */
package de.valvirel.mehr_tanken.models.api_models;

import android.location.Location;

import de.valvirel.mehr_tanken_common.models.Station;

/**
 * Parameter class used for the station details request.
 */
public class GetStationDetailsParams {

    private double lat;
    private double lon;
    public Station station;

    public GetStationDetailsParams(Station station) {
        this.station = station;
    }

    /**
     * A null location keeps the previous values, which start at 0.0.
     */
    public void setLatLon(Location loc) {
        if (loc != null) {
            lon = loc.getLongitude();
            lat = loc.getLatitude();
        }
    }

    /**
     * Compiles query string for station details request.
     */
    public String query() {
        // Example: id "12" at lat 52.5, lon 13.4 gives "12?lat=52.5&lon=13.4"; the coordinates are
        // appended even when never set.
        return id() + latLon();
    }

    private String id() {
        return station.getId();
    }

    private String latLon() {
        return "?lat=" + lat
                + "&lon=" + lon;
    }
}
