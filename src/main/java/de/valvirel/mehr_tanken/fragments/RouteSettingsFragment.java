/*
 * Shows the settings screen for a route profile. newInstance stores the profile bundle as
 * arguments, and initView rebuilds a RouteProfile from them as the default profile. setupViews
 * shows the route options, base options and route details, then wires the edit button. That button
 * opens AddRouteProfileActivity with the profile as shown on screen. Once the editor has been
 * opened, isRefreshing reports false.
 */
package de.valvirel.mehr_tanken.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.profile.AddRouteProfileActivity;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;

public class RouteSettingsFragment extends SearchProfileFragment {
    /**
     * Set when the editor opens and never cleared in this class, so isRefreshing stays false for
     * this instance from then on.
     */
    private boolean editingRoute = false;

    @Override
    public SearchProfile getSearchProfile() {
        return getRouteProfile();
    }

    @Override
    protected SearchProfile getDefaultProfile() {
        return initView();
    }

    public static RouteSettingsFragment newInstance(RouteProfile profile) {
        RouteSettingsFragment result = new RouteSettingsFragment();
        if (profile != null) {
            result.setArguments(profile.createBundle());
        }
        return result;
    }

    protected RouteProfile initView() {
        return new RouteProfile().readFromBundle(getArguments(), getSettings().getAllProfiles());
    }

    public RouteProfile getRouteProfile() {
        return (RouteProfile) resultsView.buildProfile();
    }

    @Override
    protected void setupViews() {
        resultsView.showRouteOptions();
        resultsView.showBaseOptions();
        resultsView.showRouteDetails();
        setupEditButton();
    }

    private void setupEditButton() {
        // The layout must contain btnEditRoute, or findViewById returns null and
        // setOnClickListener throws.
        Button btnEditRoute = (Button)rootView.findViewById(R.id.btnEditRoute);
        btnEditRoute.setOnClickListener((v) -> {openRouteEditor(v);});
    }

    private void openRouteEditor(View v) {
        editingRoute = true;
        Intent i = new Intent(getActivity(), AddRouteProfileActivity.class);
        // Sends the profile rebuilt from the current view state, so edits not yet saved reach the
        // editor.
        i.putExtras(getRouteProfile().createBundle());
        // The result comes back through onActivityResult with request code 32.
        startActivityForResult(i, 32);
    }

    @Override
    public boolean isRefreshing() {
        // While editing is flagged, the base class is not asked at all.
        return !editingRoute && super.isRefreshing();
    }

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.PROFILE_SETTINGS;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_settings_route;
    }
}
