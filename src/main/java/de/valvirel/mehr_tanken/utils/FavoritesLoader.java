/*
 * Fetches the stations of every favorite search profile from the API, stores them by profile in
 * the favorites database and then tells the subclass through onFavoritesLoaded. load starts one
 * asynchronous request per favorite profile. Each response or error, and each non-favorite
 * profile, counts once in onProfileFetched. Only when the count reaches the number of profiles is
 * the collected map saved and the callback fired, so every path through requestFavorites must
 * report exactly once.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;

import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.models.api_models.GetFavoritesResponse;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static de.valvirel.mehr_tanken.utils.Logger.error;
import static de.valvirel.mehr_tanken.utils.SearchProfileUtils.isFavorite;
import static de.valvirel.mehr_tanken_common.storage.CollectionUtils.isNotEmpty;
import static de.valvirel.mehr_tanken_common.storage.CollectionUtils.sizeOf;

public abstract class FavoritesLoader {

    private static final String LOG_TAG = "t";

    private final Context context;
    /**
     * Filled from API callbacks; a profile whose response has no stations gets no entry.
     */
    private Map<FavoriteProfile, List<Station>> favoritesByProfile = new HashMap<>();
    private List<SearchProfile> profiles;

    protected FavoritesLoader(Context context, List<SearchProfile> profiles) {
        this.context = context;
        this.profiles = profiles;
    }

    public void load() {

        if (context == null) {
            return;
        }

        final GetStationsParams params = new GetStationsParams(context);

        // With no profiles nothing is requested, so onFavoritesLoaded is not called.
        if (isNotEmpty(profiles)) {

            requestFavorites(params);
        }
    }

    private void requestFavorites(final GetStationsParams params) {

        for (final SearchProfile profile : profiles) {

            if (isFavorite(profile)) {

                params.profile = profile;

                ResponseListener<GetFavoritesResponse> listener = new ResponseListener<GetFavoritesResponse>() {

                    @Override
                    public void onSuccess(GetFavoritesResponse response) {

                        if (response.hasStations()) {

                            List<Station> stations = response.getStations();
                            favoritesByProfile.put((FavoriteProfile) profile, stations);
                        }

                        onProfileFetched();
                    }

                    @Override
                    public void onError(Exception exception, int httpStatusCode) {

                        error(LOG_TAG, exception);
                        onProfileFetched();
                    }
                };

                new ApiClient(listener, context).searchFavorites(params);
            } else {

                // A non-favorite profile is counted at once so that the total can still match the
                // list size.
                onProfileFetched();
            }
        }
    }

    private int completedCount = 0;

    // once every profile has been handled, the collected stations are stored and the subclass is notified
    private void onProfileFetched() {

        completedCount++;

        // For example, three profiles, one non-favorite and two requested, finish on the third
        // call, whatever order the callbacks arrive in.
        if (completedCount == sizeOf(profiles)) {

            FavoriteDatabase.getInstance(context).saveFavoritesByProfile(favoritesByProfile);

            onFavoritesLoaded();
        }
    }

    public abstract void onFavoritesLoaded();
}
