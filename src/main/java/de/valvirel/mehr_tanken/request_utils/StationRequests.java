/*
 * Turns a WearProfile into GetStationsParams and starts the matching ApiClient request, with
 * results going to the caller's ResponseListener. The profile type and search mode decide whether
 * ParamsBuilder or ProfileManager supplies the search profile. Area searches first need the user's
 * position. It is taken from MainActivity's location helper when that is already connected;
 * otherwise a new LocationHelper is connected and the search is sent from its onConnected.
 */
package de.valvirel.mehr_tanken.request_utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.models.api_models.GetStationDetailsParams;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.location.LocationHelper;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.WearProfile;
import de.valvirel.mehr_tanken_common.options.StationType;

/**
 * Helper class for all requests related to getting station data from the API server.
 */
public class StationRequests {

    private final Activity activity;
    private final Context context;

    private static final String TAG = "h";

    /**
     * The activity serves as both activity and context, so a null activity leaves context null and
     * makes requestStations do nothing.
     */
    public StationRequests(Activity activity) {
        context = activity;
        this.activity = activity;
    }
    
    public void requestStationDetails(Station station, ResponseListener listener) {
        new ApiClient(listener, context).fetchStationDetails(new GetStationDetailsParams(station));
    }

    public void requestStations(WearProfile profile, ResponseListener listener) {
        try {
            if (context != null) {
                GetStationsParams params = buildParams(profile);
                if (params.isAreaSearch()) {
                    requestByLocation(params, listener);
                } else {
                    new ApiClient(listener, context).searchStations(params);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void requestByLocation(final GetStationsParams params, final ResponseListener listener) {
        // The cast is only reached when the activity is a MainActivity whose location helper is
        // connected; anything else, including a null activity, takes the else branch.
        if (activity instanceof MainActivity && (((MainActivity) activity).getLocationHelper().isConnected())) {
            params.setUserLatLon(LocationHelper.currentLocation((MainActivity) activity));
            new ApiClient(listener, context).searchStations(params);
        } else {
            // The anonymous helper sends the search from onConnected, so the request goes out only
            // after the location service connects; if it never connects, no request is made.
            new LocationHelper(activity) {
                @Override
                public void onConnected(Bundle connectionHint) {
                    super.onConnected(connectionHint);
                    params.setUserLatLon(getLocation());
                    new ApiClient(listener, StationRequests.this.context).searchStations(params);
                }
            }.connect();
        }
    }

    private GetStationsParams buildParams(WearProfile profile) {
        ParamsBuilder paramsBuilder = new ParamsBuilder(activity, context);
        GetStationsParams params;
        // Favorites profiles, and Custom profiles in Route or Favorites mode, go through
        // ParamsBuilder. Every other case uses a plain params object with a profile from
        // buildProfile.
        switch (profile.profileType) {
            case Favorites:
                params = paramsBuilder.buildFavoriteParams(profile.id);
                break;
            case Custom:
                switch (profile.searchMode) {
                    case Route:
                        params = paramsBuilder.buildRouteParams(profile.id);
                        break;
                    case Favorites:
                        params = paramsBuilder.buildFavoriteParams(profile.id);
                        break;
                    default:
                        params = new GetStationsParams(context);
                        params.profile = buildProfile(profile);
                        break;
                }
                break;
            default:
                params = new GetStationsParams(context);
                params.profile = buildProfile(profile);
                break;
        }
        return params;
    }

    private SearchProfile buildProfile(WearProfile profile) {
        SearchProfile searchProfile;
        ProfileManager store = ProfileManager.getInstance(context);
        switch (profile.profileType) {
            case Favorites:
                searchProfile = store.getFavoriteForPowerSource(StationType.Fuel);
                break;
            case Custom:
                // Custom profiles are looked up by their id together with their search mode.
                searchProfile = store.getProfileBySource(profile.id, profile.searchMode);
                break;
            case Quick:
                // Quick profiles use the current-location profile; any other type falls back to
                // the current GPS profile.
                searchProfile = store.getCurrentLocationProfile();
                break;
            default:
                searchProfile = store.getCurrentGpsProfile();
                break;
        }
        return searchProfile;
    }

}
