/*
 * Shows the settings screen for the general search profile, starting from the current GPS profile
 * in settings. setupViews shows four option groups and then the sort dialog. getSearchProfile
 * rebuilds the profile from the view's current state. initView passes this fragment to the host
 * activity's search handler as a step.
 */
package de.valvirel.mehr_tanken.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.SearchProviderListener;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

public class NormalSettingsFragment extends SearchProfileFragment {
    /**
     * Per-instance copy of the simple class name, "NormalSettingsFragment".
     */
    public final String tag = NormalSettingsFragment.class.getSimpleName();

    @Override
    protected SearchProfile getDefaultProfile() {
        return getSettings().getCurrentGpsProfile();
    }

    @Override
    public SearchProfile getSearchProfile() {
        return resultsView.buildProfile();
    }


    @Override
    protected void setupViews() {
        resultsView.showBaseOptions();
        resultsView.showCommonOptions();
        resultsView.showAdditionalOptions();
        resultsView.showExtendedOptions();
        // showSortDialog runs after all option groups are shown.
        resultsView.showSortDialog(this);
    }

    public void initView() {
        // The host activity must implement SearchProviderListener, or the cast throws
        // ClassCastException.
        FragmentActivity activity = getActivity();
        ((SearchProviderListener) activity).getSearchHandler().showFragmentStep(activity, this);
    }

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.PROFILE_SETTINGS;
    }

    public View getSearchModeView() {
        // Looks the view up on each call; findViewById returns null if the layout has no such id.
        return rootView.findViewById(R.id.selected_search_mode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_settings_normal;
    }
}
