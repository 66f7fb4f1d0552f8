package de.valvirel.mehr_tanken_common.models.search_profiles;

import android.os.Bundle;

import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;

import java.util.List;

/**
 * A profile that searches around a place the user typed.
 */
public class LocationProfile extends SearchProfile {

    public LocationProfile() {
        searchMode = LocationSource.Location;
    }

    /**
     * The profile with the bundle's unique id from the list, or a new one.
     */
    public LocationProfile readFromBundle(Bundle bundle, List<? extends SearchProfile> profiles) {
        return (LocationProfile) readFromBundleUntyped(bundle, profiles);
    }
}
