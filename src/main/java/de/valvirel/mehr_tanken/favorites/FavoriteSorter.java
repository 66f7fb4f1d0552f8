/*
 * Copies the position of each favorite onto the matching search result station, so the stations
 * can be sorted as the favorites are ordered. Stations are matched to the profile's favorites by
 * station id; a station with no matching favorite keeps its current sort value.
 */
package de.valvirel.mehr_tanken.favorites;

import android.content.Context;

import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken_common.models.Favorite;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.List;

public class FavoriteSorter {
    public static void applyFavoriteSort(Context context, List<Station> stations, FavoriteProfile profile) {
        // A null context or an empty list returns before the favorites database is touched.
        if (CollectionUtils.isEmpty(stations) || context == null) {
            return;
        }

        List<Favorite> favorites = FavoriteDatabase.getInstance(context).getFavoritesForProfile(profile);

        // Apply the sorting to the searched stations which corresponds to the favorites
        for (Station station : stations) {
            for (Favorite favorite : favorites) {
                if (favorite.station.id.equals(station.getId())) {
                    station.setStationSort(favorite.station.index);
                    break;
                }
            }
        }
    }
}
