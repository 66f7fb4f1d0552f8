/*
 * Keeps the quick radius-search profile as a static cache backed by preferences through the
 * ProfileStorageFacade helpers. getDefaultProfile builds it once from the stored fuels, electric
 * params, power source and sort mode, with a fixed id of 0, GPS location and a range of 10;
 * setDefaultProfile replaces the cache and writes those same values back.
 */
package de.valvirel.mehr_tanken.database;

import android.content.Context;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.PreferenceKey;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

class RadiusSearchProfileStore extends ProfileStorageFacade {
    /**
     * Shared by all callers and contexts; once built, later calls return this same object without
     * reading preferences again.
     */
    private static SearchProfile cachedProfile;

    protected static SearchProfile getDefaultProfile(Context context) {
        if (cachedProfile == null) {
            cachedProfile = new SearchProfile();
            cachedProfile.id = 0;
            cachedProfile.name = context.getString(R.string.radius_search);
            cachedProfile.profileType = SearchMode.Quick;

            cachedProfile.getFuelParams().setFuels(getIdsOrDefault(context, PreferenceKey.RADIUSFUELS_ID, PreferenceKey.RADIUSFUELS));
            cachedProfile.searchMode = LocationSource.Gps;
            // The range is fixed at 10 here; it is neither loaded from nor saved to preferences.
            cachedProfile.getSearchParams().range = 10;

            cachedProfile.setElectricParams(loadElectricParams(context, PreferenceKey.QUICKSEARCH_ELECTRIC_PARAMS));
            cachedProfile.setPowerSource(loadPowerSource(context, PreferenceKey.QUICKSEARCH_POWER_SOURCE));
            // Reads FAVORITES_SORT_MODE, the same key that setDefaultProfile writes.
            cachedProfile.setSortMode(loadSortMode(context, PreferenceKey.FAVORITES_SORT_MODE));

            SearchProfileUtils.loadNavDrawerSortInfo(cachedProfile, context);
        }
        return cachedProfile;
    }

    /**
     * A null profile is ignored. Otherwise the cache is replaced before the values are written to
     * preferences.
     */
    protected static void setDefaultProfile(Context context, SearchProfile searchProfile) {
        if (searchProfile != null) {
            cachedProfile = searchProfile;
            storeIdPair(context, searchProfile.getFuelParams().getFuels(), PreferenceKey.RADIUSFUELS_ID, PreferenceKey.RADIUSFUELS);

            storeElectricParams(context, searchProfile.getElectricParams(), PreferenceKey.QUICKSEARCH_ELECTRIC_PARAMS);
            storePowerSource(context, searchProfile.getPowerSource(), PreferenceKey.QUICKSEARCH_POWER_SOURCE);
            storeSortMode(context, searchProfile.getSortMode(), PreferenceKey.FAVORITES_SORT_MODE);
        }
    }
}
