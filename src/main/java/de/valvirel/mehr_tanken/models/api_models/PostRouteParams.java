/*
 * Collects the body of a route search request, which Gson serializes under the annotated keys. The
 * constructor takes the fuel, brand and service ids from the profile only when their lists are
 * non-empty and leaves those fields null otherwise. It always takes the search text. The
 * coordinates are set afterwards through setUserLatLon.
 */
package de.valvirel.mehr_tanken.models.api_models;

import android.location.Location;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

import java.util.List;

public class PostRouteParams {

    @SerializedName("lat")
    public double lat;
    @SerializedName("lon")
    public double lon;

    @SerializedName("fuels")
    public List<Integer> fuels;
    @SerializedName("brands")
    public List<Integer> brands;
    @SerializedName("services")
    public List<Integer> services;
    @SerializedName("searchText")
    private String searchText;

    public PostRouteParams(SearchProfile profile) {
        if (has(profile.getFuelParams().getFuels())) {
            this.fuels = profile.getFuelParams().getFuels();
        }
        if (has(profile.getFuelParams().getBrands())) {
            this.brands = profile.getFuelParams().getBrands();
        }
        if (has(profile.getServices())) {
            this.services = profile.getServices();
        }
        this.searchText = profile.getSearchParams().getSearchText();
    }

    public void setUserLatLon(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
    }

    /**
     * Only the search text decides validity; fuels and coordinates are not checked.
     */
    public boolean isValidSearch() {
        return has(searchText);
    }

    protected boolean has(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Unlike GetStationsParams.has, any non-empty list counts here, even a single 0.
     */
    protected boolean has(List itemList) {
        return CollectionUtils.isNotEmpty(itemList);
    }

}
