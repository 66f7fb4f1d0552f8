/*
 * Static helpers that classify search profiles by type, location source and power source, and keep
 * a profile's price-alert fuels in step with its selected fuels. updatePushFuels rebuilds the
 * alert list with one entry per distinct selected fuel id, reusing an existing alert for that id
 * when there is one. findPushFuel is the lookup used for this, and it returns a fresh alert rather
 * than null when no entry matches.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import de.valvirel.mehr_tanken.database.NavDrawerDatabase;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.NavDrawerSortInfo;
import de.valvirel.mehr_tanken_common.models.PriceAlertFuel;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.StationType;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class SearchProfileUtils {
    /**
     * True only for fuel stations found either as favorites or by a fixed location; a fuel profile
     * using GPS or route gives false.
     */
    public static boolean isFuelSearch(SearchProfile profile) {
        return profile.getPowerSource() == StationType.Fuel &&
                (isFavorite(profile) || profile.searchMode == LocationSource.Location);
    }

    /**
     * A profile counts as a favorite by its type or by its location source, either one being
     * enough.
     */
    public static boolean isFavorite(SearchProfile profile) {
        return profile.profileType == SearchMode.Favorites ||
                profile.searchMode == LocationSource.Favorites;
    }

    public static boolean isNotCustom(SearchProfile profile) {
        return profile != null && profile.profileType != SearchMode.Custom;
    }

    /**
     * Besides returning the sort info, it stores that info on the profile.
     */
    public static NavDrawerSortInfo loadNavDrawerSortInfo(SearchProfile profile, Context context) {
        NavDrawerDatabase database = new NavDrawerDatabase(context);
        NavDrawerSortInfo navDrawerSortInfo = database.findSortInfo(profile.getNavDrawerType(), profile.id);
        profile.setNavDrawerSortInfo(navDrawerSortInfo);
        return navDrawerSortInfo;
    }

    public static void updatePushFuels(Context context, SearchFilterListener searchFilterLisntener) {
        SearchProfile profile = searchFilterLisntener.buildProfile();

        // Duplicates are removed so each fuel gets one alert, in the order the ids were first
        // selected.
        List<Integer> inputFuelsIds = Stream.of(profile.getFuelParams().getFuels())
            .distinct()
            .toList();

        List<PriceAlertFuel> allFuels = new ArrayList<>();
        for (final int fuelId : inputFuelsIds) {
            // An existing alert for this fuel keeps its other settings; otherwise a new alert is
            // started.
            PriceAlertFuel fuel = Stream.of(profile.getPushSettings().fuels)
                .filter((Predicate<PriceAlertFuel>) x -> matchesFuelId(fuelId, x))
                .findFirst()
                .orElse(new PriceAlertFuel());

            fuel.fuelId = fuelId;
            // Takes the flag from the alert stored for this fuel, or from a new PriceAlertFuel
            // when none exists yet.
            fuel.isPushActive = isPushActive(profile, fuelId);

            fuel.name = ConfigCache.findFuel(context, fuelId).getUiName();

            allFuels.add(fuel);
        }

        // Alerts for fuels that are no longer selected are not carried into the new list.
        searchFilterLisntener.buildProfile().getPushSettings().fuels = allFuels;
    }

    private static boolean matchesFuelId(final int fuelId, PriceAlertFuel x) {
        return x.fuelId == fuelId;
    }

    private static boolean isPushActive(SearchProfile profile, int fuelId) {
        return findPushFuel(profile, fuelId).isPushActive;
    }

    /**
     * findFirst().get() throws NoSuchElementException on no match, which is turned into a new
     * alert.
     */
    public static PriceAlertFuel findPushFuel(SearchProfile profile, final int fuelId) {
        try{
            return Stream.of(profile.getPushSettings().fuels)
                .filter((Predicate<PriceAlertFuel>) x -> hasFuelId(fuelId, x))
                .findFirst()
                .get();
        } catch(NoSuchElementException e) {
            return new PriceAlertFuel();
        }
    }

    private static boolean hasFuelId(int fuelId, PriceAlertFuel pushFuel) {
        return pushFuel.fuelId == fuelId;
    }

    public static boolean isGpsSearch(SearchProfile profile) {
        return profile != null && profile.searchMode == LocationSource.Gps;
    }

    /**
     * A profile with id -1 never counts as the same, even against another profile with id -1.
     */
    public static boolean isSameProfile(SearchProfile newProfile, SearchProfile otherProfile) {
        return newProfile != null && otherProfile != null &&
                newProfile.getId() != -1 && newProfile.getId() == otherProfile.id;
    }

    public static boolean hasProfileType(SearchProfile profile, SearchMode profileType) {
        return profile != null && profile.getProfileType() == profileType;
    }
}
