/*
 * Shows a short settings screen with only the common option group. It starts from the current
 * location profile in settings and reads the profile back from resultsView.
 */
package de.valvirel.mehr_tanken.fragments;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

public class QuickSettingsFragment extends SearchProfileFragment {
    public final String tag = QuickSettingsFragment.class.getSimpleName();

    @Override
    protected SearchProfile getDefaultProfile() {
        return getSettings().getCurrentLocationProfile();
    }

    @Override
    public SearchProfile getSearchProfile() {
        return resultsView.buildProfile();
    }

    @Override
    protected void setupViews() {
        // Only the common group is shown here, unlike the normal settings screen.
        resultsView.showCommonOptions();
    }

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.PROFILE_SETTINGS;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_settings_quick;
    }
}
