/*
 * Runs the search-results screen for a route profile. updateView builds the RouteProfile from the
 * fragment arguments on first use and caches it, and getProfile delegates to it. If the route
 * already has stations, executeRequest searches them directly. If it only has route text,
 * executeRequest parks the params and asks RouteProfileUpdater to resolve the route.
 * onRouteProfileSelected stores the resolved profile and runs the parked request again. Route
 * errors show a toast.
 */
package de.valvirel.mehr_tanken.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.RouteProfileListener;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.utils.RouteProfileUpdater;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

public class RouteSearchFragment extends SearchResultsFragment2 implements RouteProfileListener {
    public static final String TAG = "m";

    /**
     * Params of a request waiting for the route to be resolved; set in executeRequest and taken
     * and cleared in onRouteProfileSelected.
     */
    private GetStationsParams pendingRouteParams;

    @Override
    public SearchProfile getProfile() {
        return updateView();
    }

    public RouteSearchFragment() {
        super(33, false);
    }

    public static RouteSearchFragment newInstance(RouteProfile profile) {
        RouteSearchFragment result = new RouteSearchFragment();
        if (profile != null) {
            result.setArguments(profile.createBundle());
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public RouteProfile updateView() {
        if (getSearchProfile() == null) {
            // Runs only while no profile is cached, so later calls return the same object even if
            // the arguments change.
            setSearchProfile(new RouteProfile().readFromBundle(getArguments(), getSettings().getAllProfiles()));
        }
        return (RouteProfile)getSearchProfile();
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
    }

    @Override
    public void executeRequest(GetStationsParams params) {
        if (activity == null || updateView() == null) {
            return;
        }
        // Changes the caller's params object in place, forcing range 1 for every route search.
        params.profile.getSearchParams().range = 1;

        // Known stations are searched directly, otherwise the route is resolved first
        if (CollectionUtils.isNotEmpty(updateView().getStations())) {
            new ApiClient(this, getActivity()).searchStations(params);
        } else if (!TextUtils.isEmpty(updateView().getSearchParams().text)) {
            // A second call before the callback replaces the parked params, so only the latest
            // request is run again.
            pendingRouteParams = params;
            new RouteProfileUpdater(getActivity(), this).scheduleUpdate(updateView());
        }
    }

    @Override
    public void onSuccess(GetStationsResponse response) {
        // Set before super.onSuccess, so the route text is in place when the response is
        // handled.
        super.setPolylinePoints(updateView().getSearchParams().text);
        super.onSuccess(response);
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
    public void onRouteProfileSelected(RouteProfile profile, int requestCode) {
        setSearchProfile(profile);
        // Cleared before executeRequest, so a new parking step inside it does not lose its params.
        // A null profile also clears the cache, and updateView then rebuilds from the arguments.
        GetStationsParams params = pendingRouteParams;
        pendingRouteParams = null;
        // Re-runs only when stations were found; without them the parked request is dropped.
        if (params != null && profile != null && CollectionUtils.isNotEmpty(profile.getStations())) {
            executeRequest(params);
        }
    }

    @Override
    public void onRouteError(Exception e, int requestCode) {
        // Ignores e and requestCode, and leaves pendingRouteParams as it was.
        Toast.makeText(getContext(), R.string.route_no_stations_found, Toast.LENGTH_SHORT).show();
    }
}
