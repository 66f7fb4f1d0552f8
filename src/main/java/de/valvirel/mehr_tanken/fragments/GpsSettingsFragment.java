/*
 * Settings screen for a GPS search profile, built on SearchProfileFragment with the GPS layout.
 * The default profile is read from the arguments bundle written by newInstance. getSearchProfile
 * and getProfile instead build the profile from the current state of resultsView rather than
 * re-reading the arguments.
 */
package de.valvirel.mehr_tanken.fragments;

import android.os.Bundle;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;

public class GpsSettingsFragment extends SearchProfileFragment {
    public static GpsSettingsFragment newInstance(GpsProfile gpsProfile) {
        GpsSettingsFragment gpsSettingsFragment = new GpsSettingsFragment();

        if (gpsProfile != null) {
            Bundle bundle = gpsProfile.createBundle();
            gpsSettingsFragment.setArguments(bundle);
        }

        return gpsSettingsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_settings_gps;
    }

    @Override
    protected SearchProfile getDefaultProfile() {
        return initView();
    }

    protected GpsProfile initView() {
        // All stored profiles from getSettings() are passed to readFromBundle together with the
        // arguments.
        return new GpsProfile().readFromBundle(getArguments(), getSettings().getAllProfiles());
    }

    public GpsProfile getProfile() {
        return (GpsProfile) resultsView.buildProfile();
    }

    @Override
    protected void setupViews() {
        // Here resultsView shows all its dialogs, whereas the favorites settings screen sets up a
        // sort list at this point.
        resultsView.showAllDialogs();
    }

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.PROFILE_SETTINGS;
    }

    @Override
    public SearchProfile getSearchProfile() {
        return getProfile();
    }
}
