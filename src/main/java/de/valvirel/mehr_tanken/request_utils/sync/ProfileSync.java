/*
 * Runs one two-way sync pass between local and web search profiles, which view models have already
 * marked for syncing or deletion. start first merges standard web favorites into matching local
 * favorite profiles. It then pushes or deletes local profiles and stores or deletes web profiles.
 * Local deletes and web stores count at once, while API calls count in the response callbacks.
 * When the count reaches the total fixed in the constructor, favorites for all synced profiles are
 * loaded and the SyncCompleteListener is called.
 */
package de.valvirel.mehr_tanken.request_utils.sync;

import android.content.Context;

import com.google.gson.Gson;
import com.annimon.stream.Stream;

import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.models.SearchProfileViewModel;
import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken.models.WebSearchProfileViewModel;
import de.valvirel.mehr_tanken.models.api_models.PostProfileResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.FavoritesLoader;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.SearchProfileMapper;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;
import de.valvirel.mehr_tanken_common.options.ProfileType;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileSync implements ResponseListener<ApiResponse> {

    private static final String TAG = "a";

    /**
     * Profiles whose favorites finishSync loads: local profiles pushed to the server and web
     * profiles stored locally.
     */
    private final List<SearchProfile> syncedProfiles = new ArrayList<>();
    private final List<SearchProfileViewModel> localProfiles;
    private final SyncCompleteListener listener;
    private final List<WebSearchProfileViewModel> webProfiles;
    private final Context context;
    /**
     * Fixed at construction. Every web profile counts, but only those local profiles marked for
     * deletion or sync. Example: 3 web profiles and 5 local profiles, of which 2 are marked, give
     * 5.
     */
    private final int totalCount;

    /**
     * Operations completed so far; it can dip by one while a follow-up patch is pending, see
     * handleResponse.
     */
    private int pendingCount = 0;
    private boolean stopped = false;

    public ProfileSync(Context context,
                       SyncCompleteListener listener,
                       List<SearchProfileViewModel> localProfiles,
                       List<WebSearchProfileViewModel> webProfiles) {
        this.context = context;
        this.listener = listener;
        this.localProfiles = localProfiles;
        this.webProfiles = webProfiles;
        this.totalCount = calculateTotal();
    }

    private int calculateTotal() {
        int total = webProfiles.size();
        for (SearchProfileViewModel viewModel : localProfiles) {
            if (viewModel.willBeDeleted() || viewModel.willBeSynchronized()) {
                total++;
            }
        }
        return total;
    }

    public void start() {
        // Web favorites are merged first, so local favorites pushed in the next step already carry
        // the merged stations and filters.
        syncWebFavorites();
        syncLocalProfiles();
        syncWebProfiles();
        // With nothing to do no callback would ever count, so completion is triggered here
        // directly.
        if (totalCount == 0) {
            finishSync();
        }
    }

    private void syncWebFavorites() {
        webFavoriteFlow().forEach((WebSearchProfile profile) -> syncWebProfile(profile));
    }

    private void syncWebProfile(WebSearchProfile profile) {
        // Every local favorites profile with the same power source receives the merge, not just
        // the first.
        matchingLocalProfiles(profile).forEach((SearchProfile localProfile) -> mergeProfile(profile, localProfile));
    }

    private void mergeProfile(WebSearchProfile profile, SearchProfile localProfile) {
        // Each merged list is written back to both the web and the local profile, so the two end
        // up holding the same values.
        profile.stations = CollectionUtils.merge(profile.stations, localProfile.getStations());
        localProfile.setStations(profile.stations);
        switch (localProfile.getPowerSource()) {
            case Fuel:
                profile.fuels = CollectionUtils.merge(profile.fuels, localProfile.getFuelParams().getFuels());
                profile.brands = CollectionUtils.merge(profile.brands, localProfile.getFuelParams().getBrands());
                localProfile.getFuelParams().setFuels(profile.fuels);
                localProfile.getFuelParams().setBrands(profile.brands);
                break;
            case Electric:
                profile.chargecards = CollectionUtils.merge(profile.chargecards, localProfile.getElectricParams().chargecards);
                profile.extraFilters = CollectionUtils.merge(profile.extraFilters, localProfile.getElectricParams().getExtraFilterNames());
                profile.plugtypes = CollectionUtils.merge(profile.plugtypes, localProfile.getElectricParams().plugtypes);
                profile.networks = CollectionUtils.merge(profile.networks, localProfile.getElectricParams().networks);
                localProfile.getElectricParams().plugtypes = profile.plugtypes;
                localProfile.getElectricParams().chargecards = profile.chargecards;
                localProfile.getElectricParams().networks = profile.networks;
                // Locally the extra filters are kept as objects, so the merged names are resolved
                // through ConfigCache.
                localProfile.getElectricParams().extraFilters = ConfigCache.getExtraFiltersByName(context, profile.extraFilters);
                break;
        }
    }

    private Stream<WebSearchProfile> webFavoriteFlow() {
        return Stream.of(webProfiles)
                .map(WebSearchProfileViewModel::getProfile)
                .filter((WebSearchProfile profile) -> isStandardFavorite(profile));
    }

    private static boolean isStandardFavorite(WebSearchProfile profile) {
        return profile.standard && profile.type == ProfileType.Favorites;
    }

    private Stream<SearchProfile> matchingLocalProfiles(WebSearchProfile profile) {
        return Stream.of(localProfiles)
                .map(SearchProfileViewModel::getProfile)
                .filter((SearchProfile p) -> isSameProfile(profile, p));
    }

    private static boolean isSameProfile(WebSearchProfile profile, SearchProfile p) {
        // A web favorite matches a local profile when the local one is a favorites profile with
        // the same power source; ids are not compared.
        return p.profileType == SearchMode.Favorites
                && p.getPowerSource() == profile.powerSource();
    }

    private void syncLocalProfiles() {
        for (SearchProfileViewModel profile : localProfiles) {
            if (profile.willBeSynchronized()) {
                // Not counted here; the count happens when ApiClient reports back through
                // onSuccess or onError.
                pushLocalProfile(profile.getProfile());
                syncedProfiles.add(profile.getProfile());
            } else if (profile.willBeDeleted()) {
                deleteLocalProfile(profile);
            }
        }
    }

    private void syncWebProfiles() {
        for (WebSearchProfileViewModel profile : webProfiles) {
            if (profile.willBeSynchronized()) {
                storeWebProfile(profile.getProfile());
            } else if (profile.willBeDeleted()) {
                deleteWebProfile(profile);
            }
        }
    }

    private void pushLocalProfile(SearchProfile profile) {
        // Favorites profiles are always patched. Other profiles are patched only when their webId
        // appears in the downloaded web list; otherwise they are posted as new.
        if (profile.profileType == SearchMode.Favorites || hasWebProfile(profile.webId)) {
            new ApiClient(this, context).patchProfile(SearchProfileMapper.toWebSearchProfile(profile));
        } else {
            new ApiClient(this, context).postProfile(SearchProfileMapper.toWebSearchProfile(profile));
        }
    }

    private boolean hasWebProfile(int webId) {
        for (WebSearchProfileViewModel profile : webProfiles) {
            if (webId == profile.getProfile().id) {
                return true;
            }
        }
        return false;
    }

    private void storeWebProfile(WebSearchProfile profile) {
        if (! stopped) {
            Logger.debug(TAG, "STORE /profile: " + new Gson().toJson(profile));
            SearchProfile localProfile = SearchProfileMapper.toSearchProfile(context, profile);
            ProfileManager.getInstance(context).saveProfileWithoutPush(localProfile);
            // Recorded so finishSync also loads favorites for profiles that came from the server.
            syncedProfiles.add(localProfile);
            countOperation();
            Logger.debug(TAG, "store().incrementAndCheckSyncCount: " + pendingCount + " of " + totalCount);
            Logger.debug(TAG, "STORE web profile. id: " + profile.localId + ", webId: " + profile.id);
        }
    }

    private void countOperation() {
        pendingCount++;
        // finishSync fires when the count lands exactly on the total. Example with total 1 and a
        // posted favorite that needs a patch: undoCount gives -1, onSuccess brings it to 0, and
        // the patch response reaches 1 and finishes.
        if (pendingCount == totalCount) {
            finishSync();
        }
    }

    private void finishSync() {
        // onSyncComplete is called only after FavoritesLoader reports the favorites loaded, not
        // when the last operation counts.
        new FavoritesLoader(context, syncedProfiles) {
            @Override
            public void onFavoritesLoaded() {
                ProfileSync.this.listener.onSyncComplete();
            }
        }.load();
    }

    private void undoCount() {
        pendingCount--;
    }

    private void deleteLocalProfile(SearchProfileViewModel profile) {
        if (! stopped) {
            Logger.debug(TAG, "DELETE local profile. id: " + profile.getProfile().id + ", webId: " + profile.getProfile().webId);
            // Removed locally at once, so this operation counts immediately rather than in a
            // callback.
            ProfileManager.getInstance(context).removeCustomProfile(profile.getProfile());
            countOperation();
        }
    }

    private void deleteWebProfile(WebSearchProfileViewModel profile) {
        if (! stopped) {
            Logger.debug(TAG, "DELETE web profile. id: " + profile.getProfile().localId + ", webId: " + profile.getProfile().id);
            // Counted later, when the delete response reaches onSuccess or onError.
            new ApiClient(this, context).deleteProfile(profile.getProfile().id);
        }
    }

    /**
     * Counts after handleResponse; if it sends a follow-up patch, it takes this count back so
     * completion waits for that patch.
     */
    @Override
    public void onSuccess(ApiResponse response) {
        handleResponse(response);
        countOperation();
    }

    private void handleResponse(ApiResponse response) {
        if (response instanceof PostProfileResponse) {
            WebSearchProfile profile = ((PostProfileResponse) response).getProfile();
            // The web id of the posted profile is stored with its local profile, so the next sync
            // patches it instead of posting it again.
            if (profile != null) {
                ProfileManager.getInstance(context).syncWebProfile(profile);
            }
            if (profile != null && profile.type == ProfileType.Favorites) {
                // Looks up the station ids saved locally for the newly created favorite; an empty
                // result needs no patch, and the post counts normally.
                List<String> stationIds = FavoriteDatabase.getInstance(context).getStationIdsForWebProfile(profile);
                if (CollectionUtils.isNotEmpty(stationIds)) {
                    // Cancels the count onSuccess makes next; the patch response counts again.
                    undoCount();
                    profile.stations = stationIds;
                    new ApiClient(this, context).patchProfile(profile);
                }
            }
        }
    }

    @Override
    public void onError(Exception e, int code) {
        // Failures count too, so a failed request does not stop the sync from completing; nothing
        // is retried or reported.
        countOperation();
    }

}
