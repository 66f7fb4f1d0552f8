/*
 * Callbacks for a station added with its FavoriteProfile and assigned fuel ids, or removed.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import java.util.List;

public interface StationListener {
    void onStationAdded(Station station, FavoriteProfile profile, List<Integer> assignedFuelIds);
    void onStationRemoved(Station station);
}
