/*
 * Shows station results for one GPS search profile. updateView creates the profile from the
 * arguments bundle on first use and afterwards returns the one stored via setSearchProfile;
 * getProfile goes through it. Unlike the favorites and location variants, it keeps no push station
 * list.
 */
package de.valvirel.mehr_tanken.fragments;

import android.os.Bundle;

import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;

public class GpsProfileFragment extends SearchResultsFragment2 {
    private static final String TAG = "e";

    public GpsProfileFragment() {
        super(29, false);
    }

    public static GpsProfileFragment newInstance(GpsProfile gpsProfile) {
        GpsProfileFragment gpsSettingsFragment = new GpsProfileFragment();

        if (gpsProfile != null) {
            Bundle bundle = gpsProfile.createBundle();
            gpsSettingsFragment.setArguments(bundle);
        }

        return gpsSettingsFragment;
    }

    public GpsProfile updateView() {
        // Arguments set by newInstance are read only while no profile is set yet.
        if (getSearchProfile() == null) {
            setSearchProfile(new GpsProfile().readFromBundle(getArguments(), getSettings().getAllProfiles()));
        }

        return (GpsProfile) getSearchProfile();
    }


    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.PROFILE;
    }


    @Override
    protected String getName() {
        return TAG;
    }

    @Override
    public SearchProfile getProfile() {
        return updateView();

    }
}
