/*
 * Checks, at most about once a month, whether favorite stations still appear in the station
 * search, and offers to remove those that no longer do. checkClosedFavorites sends a fuel-station
 * request and stores the next due date. The fuel callback shows one dialog per missing fuel
 * favorite, then sends the same request for electric stations, whose callback clears
 * checkInProgress. A failed request also moves on through chainElectricPass, so the electric pass
 * runs even when the fuel pass fails. Removing a favorite through a dialog notifies the
 * PagerListener via onFinish.
 */
package de.valvirel.mehr_tanken.database.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.listeners.PagerListener;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.Favorite;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import java.util.List;

import org.joda.time.DateTime;

public class ClosedFavoritesChecker {
    private final AppCompatActivity activity;
    private final Context context;
    private final FavoriteDatabase profileStore;
    private final PagerListener stationsCallback;
    /**
     * True from the start of a check until the electric pass answers or fails; it stops a second
     * chain from starting while one runs. The flag lives only on this instance, while the due date
     * is kept in ModelPrefs.
     */
    private boolean checkInProgress;

    public ClosedFavoritesChecker(AppCompatActivity activity, PagerListener stationsCallback) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        profileStore = FavoriteDatabase.getInstance(activity.getApplicationContext());
        this.stationsCallback = stationsCallback;
    }

    public void checkClosedFavorites() {
        // Two gates: the stored date must be unset or already past, and no chain may be running on
        // this instance.
        if (!isCheckDue() || checkInProgress)
            return;

        Logger.debug(ClosedFavoritesChecker.class, "Update pending, checking for closed stations");
        fetchStations(StationType.Fuel);
        // The next date is saved as soon as the request is sent, not when it succeeds, so a failed
        // check is not repeated for a month either.
        saveNextCheckDate();

        checkInProgress = true;
    }

    private boolean isCheckDue() {
        // When no date is stored yet (empty or null, per TextUtils.isEmpty), the check is due.
        // Otherwise the ISO text written by saveNextCheckDate is parsed by Joda DateTime, and the
        // check becomes due once that moment has passed.
        String nextCheckDate = ModelPrefs.getString(context, ModelPrefs.PrefKey.CLOSED_FAVS_NEXT_CHECK);

        if (!TextUtils.isEmpty(nextCheckDate)) {
            DateTime nextCheck = new DateTime(nextCheckDate);
            return nextCheck.isBeforeNow();
        }

        return true;
    }

    private void saveNextCheckDate() {
        // One calendar month ahead of now, stored as Joda's ISO text. Joda clamps to the month's
        // last day when the same day does not exist in the target month.
        String date = DateTime.now().plusMonths(1).toString();
        ModelPrefs.putString(context, ModelPrefs.PrefKey.CLOSED_FAVS_NEXT_CHECK, date);
    }

    private void fetchStations(StationType stationType) {
        // Without a context no request is sent, so neither callback nor the electric pass runs.
        if (context == null) {
            return;
        }

        ResponseListener<GetStationsResponse> callback = createStationsCallback(stationType);
        GetStationsParams params = buildStationsParams(stationType);
        new ApiClient(callback, context).searchStations(params);
    }

    /**
     * The parameter is the station type of this pass. The callback captures it so
     * chainElectricPass can tell whether the fuel or the electric pass just ended.
     */
    private ResponseListener<GetStationsResponse> createStationsCallback(final StationType fuelTypeList) {
        return new ResponseListener<GetStationsResponse>() {
            @Override
            public void onSuccess(GetStationsResponse response) {
                // Collects the id of every returned station; favorites are matched against this
                // list by favorite.station.id.
                final List<String> fetchedIds = Stream.of(response.getStations())
                        .map((Function<Station, String>) Station::getId)
                        .toList();

                // Only favorites of this pass's power source are checked. Each one not found in
                // the response gets its own non-cancelable dialog, so several dialogs can be open
                // at once.
                Stream.of(profileStore.getFavoritesForPowerSource(fuelTypeList))
                        .filterNot((Predicate<Favorite>) favorite -> containsFavoriteStation(fetchedIds, favorite))
                        .forEach(favorite -> showMissingStationDialog(favorite));

                // Runs right after the dialogs are shown, without waiting for the user to confirm
                // them.
                chainElectricPass();
            }

            // The fuel pass, answered or failed, chains the electric pass, which clears
            // checkInProgress.
            private void chainElectricPass() {
                if (fuelTypeList == StationType.Fuel) {
                    fetchStations(StationType.Electric);
                } else {
                    checkInProgress = false; // requests for e-mobility done
                }
            }

            private boolean containsFavoriteStation(List<String> ids, Favorite favorite) {
                return CollectionUtils.containsItem(ids, favorite.station.id);
            }

            @Override
            public void onError(Exception e, int requestId) {
                // A failed request is treated like an answered one for chaining: no dialogs are
                // shown, but the next pass still starts.
                chainElectricPass();
            }

            private void showMissingStationDialog(final Favorite station) {
                final Resources resources = activity.getResources();

                // Built on the activity, not the application context, since a dialog needs a
                // window. The dialog can only be closed with OK, and OK removes the favorite.
                new AlertDialog.Builder(activity)
                        .setTitle(resources.getString(R.string.clue))
                        .setMessage(String.format(resources.getString(R.string.non_existing_station), station.station.name))
                        .setCancelable(false)
                        .setPositiveButton(resources.getString(R.string.ok), (di, i) -> removeStationAndContinue(station, di, i))
                        .show();
            }

            // Each confirmed removal deletes that one favorite and calls onFinish, so onFinish can
            // fire several times in one check.
            private void removeStationAndContinue(Favorite station, DialogInterface di, int i) {
                profileStore.removeFavorite(station);
                stationsCallback.onFinish();
            }
        };
    }

    /**
     * The request carries only a FavoriteProfile of this type holding its stored favorite station
     * ids.
     */
    private GetStationsParams buildStationsParams(StationType fuelTypeList) {
        GetStationsParams params = new GetStationsParams(context);
        FavoriteProfile profile = new FavoriteProfile();
        profile.setPowerSource(fuelTypeList);
        // The stored ids for this power source define the request, so the response shows which of
        // them the service still returns.
        profile.setStations(profileStore.getStationIdsForPowerSource(fuelTypeList));
        params.profile = profile;
        return params;
    }
}
