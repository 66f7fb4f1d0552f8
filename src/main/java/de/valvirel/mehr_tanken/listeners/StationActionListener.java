/*
 * Station callbacks: one receives a station with its position, one a station with a fuel id, and
 * the rest take no arguments.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken_common.models.Station;

public interface StationActionListener {
    void onStationAction(Station station, int pos);

    void onFavorite();
    void onNavigate();
    void onShowOnMap();

    void onMtsSourceClick();
    void onStationSourceClick();
    void onFuelPriceClick(Station station, int fuelId);
}
