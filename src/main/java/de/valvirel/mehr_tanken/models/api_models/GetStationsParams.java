/*
 * Turns a search profile plus the user's coordinates into the query string of a station search
 * request, and decides whether the profile describes a usable search. query always sends the
 * coordinates and a sort order, adds a range and one kind of location criterion, then adds either
 * fuel or electric filters depending on the profile's power source. The age interval is read from
 * shared preferences once, in the constructor. query can write default fuels back into the
 * profile, so it changes the shared profile object as well as reading it.
 */
package de.valvirel.mehr_tanken.models.api_models;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.models.FuelSearchParams;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

import java.util.List;

public class GetStationsParams {

    public double lat;
    public double lon;

    /**
     * Age filter taken from preferences; it is only sent when above 0.
     */
    private int interval;

    public SearchProfile profile = new SearchProfile();
    /**
     * Marked transient, so Gson and Java serialization skip the Context.
     */
    private final transient Context context;
    private final static String TAG = GetStationsParams.class.getCanonicalName();

    public GetStationsParams(Context context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        try {
            // The preference may be stored as a String or as an int. getString throws
            // ClassCastException for an int value, and the catch then reads it with getInt.
            interval = Integer.parseInt(prefs.getString("settings_fuel_age_values", "0"));
        } catch (ClassCastException e) {
            Logger.error(TAG, e);
            interval = prefs.getInt("settings_fuel_age_values", 0);
        }
    }

    /**
     * A null location keeps the previous coordinates, which start at 0.0.
     */
    public void setUserLatLon(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
    }

    /**
     * Every parameter is appended with a leading '&', and lat always comes first. The final
     * replaceFirst therefore turns "&lat=52.5&lon=13.4&order=..." into
     * "?lat=52.5&lon=13.4&order=...".
     */
    public String query() {
        StringBuilder sb = new StringBuilder();

        appendUserLatLon(sb);
        appendRange(sb);
        appendSearchText(sb);
        appendSortMode(sb);

        // Any power source other than Fuel takes the electric branch.
        if (profile.getPowerSource() == StationType.Fuel) {
            appendFuelParams(sb);
        } else {
            appendElectricParams(sb);
        }

        // add the question mark :)
        return sb.toString().replaceFirst("&", "?");
    }

    private void appendUserLatLon(StringBuilder sb) {
        sb.append("&lat=").append(lat);
        sb.append("&lon=").append(lon);
    }

    private void appendRange(StringBuilder sb) {
        // The range is left out when the matching has overload rejects it, for example when it is
        // empty or not positive.
        if (has(profile.getSearchParams().range)) {
            sb.append("&range=").append(profile.getSearchParams().range);
        }
    }

    private void appendSearchText(StringBuilder sb) {
        // Only one location criterion is sent, checked in this order: free text, then a list of
        // station ids, then the coordinates as "lat,lon" search text. If none of these is valid,
        // nothing is added.
        if (isValidTextSearch()) {
            // Uri.encode escapes the user's text so that spaces or '&' cannot split the query.
            sb.append("&searchText=").append(Uri.encode(profile.getSearchParams().getSearchText()));
        } else if (isValidStationsSearch()) {
            sb.append(parseArray("&stations[]=", profile.getStations()));
        } else if (isValidAreaSearch()) {
            sb.append("&searchText=").append(lat).append(",").append(lon);
        }
    }

    private StringBuilder appendSortMode(StringBuilder sb) {
        sb.append("&order=");
        SortCriterion sortMode = profile.getSortMode();
        // A stored sort mode is used unless it is null, or is Distance without coordinates.
        // Otherwise the default depends on the power source: Price for Fuel, KW for Electric, Zip
        // for anything else.
        if (isSortModeValid(sortMode)) {
            sb.append(sortMode);
        } else {
            if (profile.getPowerSource() == StationType.Fuel) {
                sb.append(SortCriterion.Price);
            } else if (profile.getPowerSource() == StationType.Electric) {
                sb.append(SortCriterion.KW);
            } else {
                sb.append(SortCriterion.Zip);
            }
        }
        return sb;
    }

    private void appendFuelParams(StringBuilder sb) {
        FuelSearchParams params = profile.getFuelParams();
        // When the fuel list is missing, empty or a single non-positive id, the DefaultIds fuels
        // are written into the profile itself, so the profile keeps them after this call.
        if (!areFuelsValid(params.getFuels())) {
            profile.getFuelParams().setFuels(DefaultIds.defaultFuels(context));
        }
        // The fuels are checked again, so they are sent only if the list read back through params
        // is valid.
        if (areFuelsValid(params.getFuels())) {
            sb.append(parseArray("&fuels[]=", params.getFuels()));
        }
        if (has(params.getBrands())) {
            sb.append(parseArray("&brands[]=", params.getBrands()));
        }
        if (has(profile.getServices())) {
            sb.append(parseArray("&services[]=", profile.getServices()));
        }
        // Uses the int overload, so the interval is sent only when above 0.
        if (has(interval)) {
            sb.append("&interval=").append(interval);
        }
    }

    private boolean areFuelsValid(List<Integer> fuels) {
        // A list is valid with two or more ids, or with one positive id: [0] fails, [3] passes,
        // [0, 3] passes.
        return CollectionUtils.isNotEmpty(fuels) && (fuels.size() > 1 || fuels.get(0) > 0);
    }

    private void appendElectricParams(StringBuilder sb) {
        if (has(profile.getElectricParams().chargecards)) {
            sb.append(parseArray("&chargecards[]=", profile.getElectricParams().chargecards));
        }
        if (has(profile.getElectricParams().networks)) {
            sb.append(parseArray("&networks[]=", profile.getElectricParams().networks));
        }
        if (has(profile.getElectricParams().plugtypes)) {
            sb.append(parseArray("&plugtypes[]=", profile.getElectricParams().plugtypes));
        }

        if (has(profile.getElectricParams().minPower)) {
            sb.append("&minPower=").append(profile.getElectricParams().minPower);
        }

        // Each extra filter is sent as its own flag; a name "x" adds "&x=true". The names come
        // from getExtraFilterNames, while has() checks the extraFilters list.
        if (has(profile.getElectricParams().extraFilters)) {
            for (String filter : profile.getElectricParams().getExtraFilterNames()) {
                sb.append("&").append(filter).append("=true");
            }
        }
    }

    /**
     * A list counts only with two or more entries, or one entry whose id is above 0, so a lone 0
     * means no filter. Ids are read from Integer or IdNamePair items; any other type keeps id -1,
     * so a single such item is rejected while two pass.
     */
    protected boolean has(List itemList) {
        if (CollectionUtils.isNotEmpty(itemList)) {
            int id = -1;
            if (itemList.get(0) instanceof Integer) {
                id = (Integer) itemList.get(0);
            } else if (itemList.get(0) instanceof IdNamePair) {
                id = ((IdNamePair) itemList.get(0)).getId();
            }

            return itemList.size() > 1 || (itemList.size() == 1 && id > 0);
        }
        return false;
    }

    protected boolean has(String text) {
        return !TextUtils.isEmpty(text);
    }

    protected boolean has(int integer) {
        return integer > 0;
    }

    private boolean has(float floatVar) {
        return floatVar > 0f;
    }

    private boolean isSortModeValid(SortCriterion sortMode) {
        // Distance sorting is accepted only with coordinates; without them the caller falls back
        // to the default order.
        return sortMode != null && (sortMode != SortCriterion.Distance || gotCoordinates());
    }

    /**
     * Repeats the parameter name for each element, e.g. ("&fuels[]=", [1, 2]) gives
     * "&fuels[]=1&fuels[]=2"; an empty list gives "".
     */
    private String parseArray(String paramUrlName, List<?> list) {
        StringBuilder sb = new StringBuilder();
        for (Object s : list) {
            sb.append(paramUrlName).append(s.toString());
        }
        return sb.toString();
    }

    private boolean isTextSearch() {
        // A search whose source is LocationSource.Location is treated as a free-text search.
        return profile.searchMode == LocationSource.Location;
    }

    private boolean isStationsSearch() {
        // Favorites and route searches, and favorites profiles, send a list of station ids.
        return profile.searchMode == LocationSource.Favorites
                || profile.searchMode == LocationSource.Route
                || profile.profileType == SearchMode.Favorites;
    }

    public boolean isAreaSearch() {
        // Quick profiles, GPS searches and normal profiles without search text all search around
        // the coordinates.
        return (profile.profileType == SearchMode.Quick)
                || (profile.searchMode == LocationSource.Gps)
                || (profile.profileType == SearchMode.Normal && !profile.getSearchParams().hasText());
    }

    private boolean gotCoordinates() {
        // Coordinates count as present only when both are positive. The initial 0.0 counts as
        // missing, and so does a negative value such as lon -3.7.
        return lat > 0 && lon > 0;
    }

    /**
     * Returns true if any of the three search kinds has what it needs; a null profile gives false.
     * When none does, each check's result is logged at debug level.
     */
    public boolean isValidSearch() {
        boolean hasValidSearch = false;
        if (profile != null) {
            hasValidSearch = (isValidTextSearch() || isValidAreaSearch() || isValidStationsSearch());
            if (!hasValidSearch) {
                Logger.debug(TAG, "isValidTextSearch: " + isValidTextSearch());
                Logger.debug(TAG, "isValidAreaSearch: " + isValidAreaSearch());
                Logger.debug(TAG, "isValidStationsSearch: " + isValidStationsSearch());
            }
        }
        return hasValidSearch;
    }

    private boolean isValidTextSearch() {
        return isTextSearch() && has(profile.getSearchParams().getSearchText());
    }

    private boolean isValidAreaSearch() {
        return isAreaSearch() && gotCoordinates();
    }

    private boolean isValidStationsSearch() {
        return isStationsSearch() && CollectionUtils.isNotEmpty(profile.getStations());
    }
}
