/*
 * Runs a search-results screen for the current location profile. getProfile reads it from settings
 * on first use and reuses it, and the screen reports to analytics as SEARCH.
 */
package de.valvirel.mehr_tanken.fragments;

import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

public class StandardSearchFragment extends SearchResultsFragment2 {
    public static final String TAG = "k";

    public StandardSearchFragment() {
        super(31, false);
    }

    @Override
    public SearchProfile getProfile() {
        // Read from settings only once; later changes there are missed until the cached profile is
        // cleared.
        if (getSearchProfile() == null) {
            setSearchProfile(getSettings().getCurrentLocationProfile());
        }
        return getSearchProfile();
    }

    @Override
    protected String getName() {
        return TAG;
    }

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.SEARCH;
    }
}
