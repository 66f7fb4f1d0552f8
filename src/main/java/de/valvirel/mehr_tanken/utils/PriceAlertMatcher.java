/*
 * Decides whether a station triggers one of a profile's price alerts by comparing its price with
 * the first active alert for the fuel of the station's first price entry.
 */
package de.valvirel.mehr_tanken.utils;

import de.valvirel.mehr_tanken_common.models.PriceAlertFuel;
import de.valvirel.mehr_tanken_common.models.ProfilePushSettings;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.StationFuel;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

/**
 * Checks if a given station fulfills the push settings
 */
public class PriceAlertMatcher {

    private ProfilePushSettings settings;

    public PriceAlertMatcher(ProfilePushSettings settings) {
        this.settings = settings;
    }

    public boolean matches(Station station) {
        for (PriceAlertFuel fuel : settings.fuels) {
            if (fuel.price.pushPrice == null || !fuel.isPushActive) {
                continue;
            }

            if (!CollectionUtils.isNotEmpty(station.getPrices())) {
                continue;
            }

            // Only the station's first price entry is compared. The first active alert with that
            // fuel id decides the result, so later alerts for the same fuel are never checked.
            if (((StationFuel) station.getPrices().get(0)).fuelId != fuel.fuelId) {
                continue;
            }

            return isPriceBelowLimit(station, fuel);
        }
        return false;
    }

    /**
     * Equal prices count as a match, for example a station price of 1.509 against a limit of 1.509
     * gives true; a null or non-numeric value throws inside and yields false.
     */
    private boolean isPriceBelowLimit(Station station, PriceAlertFuel fuel) {
        try {
            Double stationPrice = Double.valueOf(station.getFuelPrice());
            Double getPrice = Double.valueOf(fuel.price.toString());
            return stationPrice <= getPrice;
        } catch (Exception ex) {
            return false;
        }
    }
}
