/*
 * Keeps the default normal search profile as a static cache, built on first use from the OVERFLOW
 * section of SearchPreferences and written back by setDefaultProfile. Location mode is kept as one
 * SEARCHMODE entry: the current-position string means GPS, while the city or zip string means a
 * text location, with its details under companion keys. When built in GPS mode, the profile takes
 * its coordinates from MainActivity's LocationHelper only if the context is that activity and the
 * helper is connected. The radius is saved as a bare number and read back from the first
 * space-separated token.
 */
package de.valvirel.mehr_tanken.database;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.utils.SearchPreferences;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken.utils.location.LocationHelper;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.PreferenceKey;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.models.SearchParams;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.Collections;
import java.util.List;

class SearchProfileStore extends ProfileStorageFacade {
    private static SearchProfile cachedProfile;

    protected static SearchProfile getDefaultProfile(Context context) {
        // A null context returns the current cache unchanged, which is null before anything has
        // been built or set.
        if (cachedProfile == null && context != null) {
            cachedProfile = new SearchProfile();
            cachedProfile.id = 0;
            cachedProfile.name = context.getString(R.string.search_results);
            cachedProfile.profileType = SearchMode.Normal;
            // The location params are built first, and their range is then overwritten from the
            // stored radius.
            cachedProfile.setSearchParams(buildSearchParams(context));

            cachedProfile.getFuelParams().setFuels(getIdsOrDefault(context, PreferenceKey.SEARCHFUELS_ID, PreferenceKey.SEARCHFUELS));
            cachedProfile.getFuelParams().setBrands(loadIds(context, PreferenceKey.SEARCHBRANDS_ID));
            cachedProfile.getSearchParams().range = getRadius(context);
            cachedProfile.searchMode = getSearchMode(context);
            cachedProfile.setServices(loadIdsFromJson(context, PreferenceKey.SEARCHSERVICES));
            cachedProfile.setElectricParams(loadElectricParams(context, PreferenceKey.SEARCH_ELECTRIC_PARAMS));
            cachedProfile.setPowerSource(loadPowerSource(context, PreferenceKey.SEARCH_POWER_SOURCE));
            cachedProfile.setSortMode(loadSortMode(context, PreferenceKey.SEARCH_SORT_MODE));

            SearchProfileUtils.loadNavDrawerSortInfo(cachedProfile, context);
        }
        return cachedProfile;
    }

    protected static void setDefaultProfile(Context context, SearchProfile searchProfile) {
        if (searchProfile != null && context != null) {
            // The cache is replaced before the preferences are written.
            cachedProfile = searchProfile;

            storeIdPair(context, searchProfile.getFuelParams().getBrands(), PreferenceKey.SEARCHBRANDS_ID, PreferenceKey.SEARCHBRANDS);
            storeIdPair(context, searchProfile.getFuelParams().getFuels(), PreferenceKey.SEARCHFUELS_ID, PreferenceKey.SEARCHFUELS);

            saveRadius(context, searchProfile.getSearchParams().range);
            // Writes SEARCHMODE only for the Location and Gps modes.
            saveSearchMode(context, searchProfile);

            storeIdsAsJson(context, searchProfile.getServices(), PreferenceKey.SEARCHSERVICES);
            storeElectricParams(context, searchProfile.getElectricParams(), PreferenceKey.SEARCH_ELECTRIC_PARAMS);
            storePowerSource(context, searchProfile.getPowerSource(), PreferenceKey.SEARCH_POWER_SOURCE);
            storeSortMode(context, searchProfile.getSortMode(), PreferenceKey.SEARCH_SORT_MODE);
        }
    }

    /**
     * Joins the stored list with ',' and parses the first space-separated token. For example, a
     * stored ["25"] gives "25" and then 25, while nothing stored gives "10 km" and then 10; a
     * non-numeric token throws NumberFormatException.
     */
    private static int getRadius(Context context) {
        String radiusText = joinValues(SearchPreferences.getInstance().loadList(context, SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHRADIUS), "10 km", ",");
        String[] split = radiusText.split(" ");

        return Integer.parseInt(!TextUtils.isEmpty(radiusText) && split.length > 0 ? split[0] : "10");
    }

    /**
     * Returns defaultValue for a null list or when joining yields an empty string; for example,
     * ["a","b"] with "," gives "a,b".
     */
    private static String joinValues(List<String> searchradius, String defaultValue, String delimiter) {
        String radiusText = "";
        if (searchradius == null) {
            return defaultValue;
        }

        for (int i = 0; i < searchradius.size(); i++) {
            radiusText += searchradius.get(i);
            if (i < searchradius.size() - 1) {
                radiusText += delimiter;
            }
        }

        return radiusText.length() == 0 ? defaultValue : radiusText;
    }

    /**
     * Stores a bare number, for example 15 as "15", which getRadius parses directly.
     */
    private static void saveRadius(Context context, int radius) {
        putPreference(context, PreferenceKey.SEARCHRADIUS, Integer.toString(radius));
    }

    private static SearchParams buildSearchParams(Context context) {
        SearchParams params = new SearchParams();

        switch (getSearchMode(context)) {
            case Location:
                params = buildLocationParams(context);
                break;
            case Gps:
                // The coordinates stay null unless the context is MainActivity with a connected
                // LocationHelper.
                params.setCoordinates(getCurrentLocation(context));
                break;
            default:
                break;
        }
        return params;
    }

    private static void saveSearchMode(Context context, SearchProfile searchProfile) {
        // Any other mode leaves the stored SEARCHMODE unchanged.
        switch (searchProfile.searchMode) {
            case Location:
                saveLocationParams(context, searchProfile.getSearchParams());
                break;
            case Gps:
                putPreference(context, PreferenceKey.SEARCHMODE, context.getString(R.string.current_position));
                break;
            default:
                break;
        }
    }

    /**
     * Gps is the default. Any non-empty stored first entry other than the current-position string,
     * such as city or zip, means Location.
     */
    private static LocationSource getSearchMode(Context context) {
        LocationSource searchMode = LocationSource.Gps;
        List<String> searchmode = SearchPreferences.getInstance().loadList(context, SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHMODE);
        if (CollectionUtils.isNotEmpty(searchmode) && !context.getString(R.string.current_position).equals(searchmode.get(0))) {
            searchMode = LocationSource.Location;
        }

        return searchMode;
    }

    private static Location getCurrentLocation(Context context) {
        Location location = null;
        if (context instanceof MainActivity) {
            LocationHelper helper = ((MainActivity) context).getLocationHelper();
            if (helper.isConnected()) {
                location = helper.getLocation();
            }
        }

        return location;
    }

    private static SearchParams buildLocationParams(Context context) {
        SearchParams locationParams = new SearchParams();
        List<String> searchMode = SearchPreferences.getInstance().loadList(context, SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHMODE);

        if (searchMode != null && searchMode.size() > 0) {
            String mode = searchMode.get(0);

            // City mode takes its text from SEARCHMODE_CITY, and its coordinates from the
            // autocomplete key only when that entry is non-empty.
            if (mode.equals(context.getString(R.string.city))) {
                List<String> cityName = SearchPreferences.getInstance().loadList(context, SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHMODE_CITY);
                if (cityName != null && cityName.size() > 0) {
                    locationParams.setText(cityName.get(0));
                }

                List<String> coordinates = SearchPreferences.getInstance().loadList(context, SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHMODE_CITY_AUTO_COMPLETE_COORDINATES);
                if (coordinates != null && coordinates.size() > 0 && coordinates.get(0).length() != 0) {
                    locationParams.setCoordinates(coordinates.get(0));
                }
            } else if (mode.equals(context.getString(R.string.zip))) {
                List<String> zip = SearchPreferences.getInstance().loadList(context, SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHMODE_ZIP);
                if (zip != null && zip.size() > 0) {
                    locationParams.setText(zip.get(0));
                }
            }
        }

        return locationParams;
    }

    private static void saveLocationParams(Context context, SearchParams params) {
        // Zip is checked before city text, so params that have a zip are always stored as zip
        // mode.
        if (params.hasZip()) {
            putPreference(context, PreferenceKey.SEARCHMODE, context.getString(R.string.zip));
            putPreference(context, PreferenceKey.SEARCHMODE_ZIP, params.getText());
        } else if (params.hasText()) {
            putPreference(context, PreferenceKey.SEARCHMODE, context.getString(R.string.city));
            putPreference(context, PreferenceKey.SEARCHMODE_CITY, params.getText());

            if (params.hasCoordinates()) {
                putPreference(context, PreferenceKey.SEARCHMODE_CITY_AUTO_COMPLETE_COORDINATES, params.getCoordinates());
            } else {
                // An empty string overwrites coordinates left from an earlier city, and
                // buildLocationParams skips empty entries.
                putPreference(context, PreferenceKey.SEARCHMODE_CITY_AUTO_COMPLETE_COORDINATES, "");
            }
        }
    }

    /**
     * Each value is saved as a one-element list in the OVERFLOW section, which matches the readers
     * above that take element 0.
     */
    private static void putPreference(Context context, PreferenceKey key, String value) {
        SearchPreferences.getInstance().saveList(context, SearchPreferences.PreferenceSection.OVERFLOW, key, Collections.singletonList(value));
    }
}
