/*
 * Shows the settings screen for a location search profile. newInstance stores the profile's bundle
 * as fragment arguments. initView rebuilds a LocationProfile from those arguments and all stored
 * profiles, and the base class uses it as the default profile. The current profile is always
 * rebuilt from resultsView, so it reflects what is on screen.
 */
package de.valvirel.mehr_tanken.fragments;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;

public class LocationSettingsFragment extends SearchProfileFragment {
    private static final String TAG = "h";

    @Override
    public SearchProfile getSearchProfile() {
        return getLocationProfile();
    }

    @Override
    protected SearchProfile getDefaultProfile() {
        return initView();
    }

    public static LocationSettingsFragment newInstance(LocationProfile profile) {
        LocationSettingsFragment result = new LocationSettingsFragment();
        // With a null profile no arguments are set, and initView then passes a null bundle to
        // readFromBundle.
        if (profile != null) {
            result.setArguments(profile.createBundle());
        }
        return result;
    }

    protected LocationProfile initView() {
        // Builds a new profile on every call and caches nothing.
        return new LocationProfile().readFromBundle(getArguments(), getSettings().getAllProfiles());
    }

    public LocationProfile getLocationProfile() {
        // The cast needs resultsView to build a LocationProfile; any other profile type throws
        // ClassCastException.
        return (LocationProfile) resultsView.buildProfile();
    }

    @Override
    protected void setupViews() {
        resultsView.reloadAllDialogs();
    }

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.PROFILE_SETTINGS;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_settings_location;
    }
}
