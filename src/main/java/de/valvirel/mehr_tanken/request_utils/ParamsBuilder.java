/*
 * Builds GetStationsParams for station searches from stored search profiles. Route searches take
 * the route profile by id as it is. Favorite searches fall back to the fuel favorite profile when
 * the id lookup fails. They also add the device position from a LocationTracker and replace the
 * profile's stations with the ids saved for it in FavoriteDatabase.
 */
package de.valvirel.mehr_tanken.request_utils;

import android.app.Activity;
import android.content.Context;

import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.location.LocationTracker;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;
import de.valvirel.mehr_tanken_common.options.StationType;

class ParamsBuilder {

    private final String TAG = ParamsBuilder.class.getSimpleName();

    private LocationTracker locationTracker;
    private final ProfileManager profileStore;
    private final Context context;

    ParamsBuilder(Activity activity, Context context) {
        this.context = context;
        // With a null activity the tracker is built from the plain context instead.
        this.locationTracker = new LocationTracker((activity != null) ? activity : context);
        this.profileStore = ProfileManager.getInstance(activity);
    }

    GetStationsParams buildRouteParams(int id) {
        // Unlike favorite params, no lat/lon is set for route searches.
        RouteProfile profile = profileStore.getRouteProfileById(id);
        GetStationsParams params = new GetStationsParams(context);
        params.profile = profile;
        return params;
    }

    GetStationsParams buildFavoriteParams(int id) {
        GetStationsParams params = new GetStationsParams(context);
        Logger.debug(TAG, "buildFavoriteParams, id: " + id);
        FavoriteProfile profile;
        try {
            profile = profileStore.getFavoriteProfileById(id);
        } catch (Exception e) {
            Logger.info(TAG, e.getMessage());
            profile = null;
        }
        // The profile is null here both when the lookup throws and when it returns null. In either
        // case the fuel favorite profile is used, so an unknown id still yields a fuel favorite
        // search.
        profile = (profile != null) ? profile : ProfileManager.getInstance(context).getFavoriteForPowerSource(StationType.Fuel);
        params.profile = profile;
        params.lat = getLatitude();
        params.lon = getLongitude();
        // Replaces whatever stations the profile held with the ids FavoriteDatabase has stored for
        // that profile.
        params.profile.setStations(FavoriteDatabase.getInstance(context).getStationIdsForProfile(profile));
        return params;
    }

    private double getLatitude() {
        return (locationTracker != null) ? locationTracker.getLatitude() : 0;
    }

    private double getLongitude() {
        return (locationTracker != null) ? locationTracker.getLongitude() : 0;
    }

}
