package de.valvirel.mehr_tanken_common.models.search_profiles;

import android.os.Bundle;

import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;

import java.util.List;

/**
 * A profile that searches along a route. geoPoints holds the whole path as "lat,lon;...", and
 * nextUpdate the ISO time after which its stations are fetched again.
 */
public class RouteProfile extends SearchProfile {
    public String geoPoints = "";
    public String nextUpdate = "";

    public RouteProfile() {
        searchMode = LocationSource.Route;
    }

    /**
     * The profile with the bundle's unique id from the list, or a new one.
     */
    public RouteProfile readFromBundle(Bundle bundle, List<? extends SearchProfile> profiles) {
        return (RouteProfile) readFromBundleUntyped(bundle, profiles);
    }
}
