package de.valvirel.mehr_tanken_common.models.search_profiles;

import android.os.Bundle;

import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;

import java.util.List;

/**
 * A custom list of favorite stations, or the default favorites of a power source.
 */
public class FavoriteProfile extends SearchProfile {

    public FavoriteProfile() {
        searchMode = LocationSource.Favorites;
    }

    /**
     * The profile with the bundle's unique id from the list, or a new one.
     */
    public FavoriteProfile readFromBundle(Bundle bundle, List<? extends SearchProfile> profiles) {
        return (FavoriteProfile) readFromBundleUntyped(bundle, profiles);
    }
}
