package de.valvirel.mehr_tanken.models.api_models;

/**
 * Parameters for the recommendation request.
 * Contains user location ID and fuel ID.
 */
public class GetRecommendationParams {

    private int locationId;
    private int fuelId;

    /**
     * Sets the user location ID for successive recommendation request
     */
    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    /**
     * Sets the needed fuel ID for successive recommendation request
     */
    public void setFuelId(int fuelId) {
        this.fuelId = fuelId;
    }

    /**
     * Compiles query string for recommendation request
     */
    public String query() {
        // For example, location 12 with fuel 3 gives "12/chart?fuel=3". An id that was never set
        // is sent as 0.
        return locationId + "/chart?fuel=" + fuelId;
    }
}
