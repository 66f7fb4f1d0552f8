package de.valvirel.mehr_tanken_common.models.search_profiles;

import android.os.Bundle;

import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;

import java.util.List;

/**
 * A profile that searches around the current position.
 */
public class GpsProfile extends SearchProfile {

    public GpsProfile() {
        searchMode = LocationSource.Gps;
    }

    /**
     * The profile with the bundle's unique id from the list, or a new one.
     */
    public GpsProfile readFromBundle(Bundle bundle, List<? extends SearchProfile> profiles) {
        return (GpsProfile) readFromBundleUntyped(bundle, profiles);
    }
}
