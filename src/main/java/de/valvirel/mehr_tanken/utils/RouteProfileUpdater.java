/*
 * Refreshes a stored route profile's station list from the server once its next-update time has
 * passed, then saves it and reports back on the main thread. refreshIfStale stamps the next update
 * one month ahead and hands the work to a background executor. There the user's location is added
 * to the route request, and ApiClient posts it with this object as the response listener. On
 * success the returned station ids replace the profile's stations, the profile is saved with push
 * settings, and the callback receives it with its id; errors are logged and forwarded to the
 * callback.
 */
package de.valvirel.mehr_tanken.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.executors.BackgroundExecutor;
import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.RouteProfileListener;
import de.valvirel.mehr_tanken.models.api_models.PostRouteParams;
import de.valvirel.mehr_tanken.models.api_models.PostRouteResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.location.LocationTracker;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class RouteProfileUpdater implements ResponseListener<PostRouteResponse> {

    private static final String TAG = "ak";

    private final RouteProfileListener callback;
    private final Activity activity;
    /**
     * Profile of the request in flight, set in fetchRoute and read in onSuccess; a second fetch
     * before the first answer arrives overwrites it.
     */
    private RouteProfile routeProfile;

    public RouteProfileUpdater(Activity context, RouteProfileListener callback) {
        this.activity = context;
        this.callback = callback;
    }

    /**
     * The next-update time is written before the request starts, so a second call while the
     * request runs finds the profile not yet due.
     */
    public void refreshIfStale(RouteProfile profile) {
        try {
            if (!isUpdateDue(profile)) {
                return;
            }

            profile.nextUpdate = nextUpdateTime();
            scheduleUpdate(profile);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * A profile with no stored time is always due; otherwise the stored text is parsed by Joda and
     * is due only once the current moment is strictly after it.
     */
    private boolean isUpdateDue(RouteProfile profile) {
        if (TextUtils.isEmpty(profile.nextUpdate)) {
            return true;
        }

        DateTime nextUpdate = new DateTime(profile.nextUpdate);
        return new DateTime().isAfter(nextUpdate);
    }

    /**
     * Starts a fetch without any staleness check, so callers can force a refresh.
     */
    public void scheduleUpdate(RouteProfile profile) {
        BackgroundExecutor.background().execute(
            () ->  fetchRoute(profile)
        );
    }

    private void fetchRoute(RouteProfile profile) {
        routeProfile = profile;
        PostRouteParams params = new PostRouteParams(profile);

        LocationTracker tracker = new LocationTracker(activity);
        params.setUserLatLon(tracker.updateLocation());

        ApiClient client = new ApiClient(this, activity);
        client.postRoute(params);
    }

    /**
     * Produces the moment one month from now as Joda's ISO 8601 text, the format isUpdateDue
     * parses back.
     */
    private String nextUpdateTime() {
        // Calculate time when routes need to be updated again
        Date now = Calendar.getInstance().getTime();
        return new DateTime(now).plusMonths(1).toString();
    }

    /**
     * Cases: non-null stations give true; null stations outside StartActivity show an error toast
     * on the main thread and give false; null stations in StartActivity give false with no
     * message.
     */
    private boolean handleStations(List<Station> stations) {
        if (stations != null || !(activity instanceof StartActivity)) {
            if (stations == null) {
                BackgroundExecutor.main().execute(() -> showError());
            } else {
                return true;
            }
        }
        return false;
    }

    private void showError() {
        Toast.makeText(activity.getApplicationContext(),
                activity.getResources().getString(R.string.report_station_error), Toast.LENGTH_LONG).show();
    }

    private List<String> extractStationIds(List<Station>stations) {
        return com.annimon.stream.Stream.of(stations)
                .map((com.annimon.stream.function.Function<Station, String>) Station::getId)
                .toList();
    }

    @Override
    public void onSuccess(PostRouteResponse response) {
        List<Station> stations = response.getStations();

        if (!handleStations(stations)) {
            return;
        }

        this.routeProfile.setStations(extractStationIds(stations));

        // A time already set by refreshIfStale is kept; only a profile fetched through
        // scheduleUpdate without one gets stamped here.
        if (TextUtils.isEmpty(routeProfile.nextUpdate)) {
            routeProfile.nextUpdate = nextUpdateTime();
        }

        int profileId = ProfileManager.getInstance(activity).saveProfileWithPush(routeProfile);

        // The callback runs on the main thread, while the save above runs on the thread that
        // delivered the response.
        BackgroundExecutor.main().execute(() -> saveProfile(profileId));
    }

    private void saveProfile(int profileId) {
        this.callback.onRouteProfileSelected(routeProfile, profileId);
    }

    @Override
    public void onError(Exception E, int requestCode) {
        Logger.error(TAG, E);

        // Logs first, then passes the same exception and request code to the callback on the main
        // thread.
        BackgroundExecutor.main().execute(() -> notifyError(E, requestCode));
    }

    private void notifyError(Exception E, int requestCode) {
        callback.onRouteError(E, requestCode);
    }
}
