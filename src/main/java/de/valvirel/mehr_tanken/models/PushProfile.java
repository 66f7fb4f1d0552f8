/*
 * Collects the push notification settings for one app profile: the stations and fuels it watches
 * and a price limit per fuel.
 */
package de.valvirel.mehr_tanken.models;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import de.valvirel.mehr_tanken_common.models.PriceAlertFuel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushProfile {

    public int appProfileId;
    public String appProfileName;
    public boolean shouldNotifyOnPriceDrop;
    public List<String> stationIds = new ArrayList<>();
    public List<Integer> fuelIds = new ArrayList<>();
    private Map<String, PriceLimit> fuelIdToPriceThreshold = new HashMap<>();

    private class PriceLimit {
        private final float price_limit;

        PriceLimit(float priceThreshold) {
            this.price_limit = priceThreshold;
        }
    }

    /**
     * Adds a limit for each fuel whose push is active, keyed by the fuel id as text. Existing
     * entries are kept, a repeated fuel id overwrites the earlier limit, and inactive fuels leave
     * no entry.
     */
    public void setPriceThresholds(List<PriceAlertFuel> fuels) {
        Stream.of(fuels).filter((Predicate<PriceAlertFuel>) fuel -> fuel.isPushActive)
                .forEach(fuel -> {
                    PriceLimit priceLimit = new PriceLimit(fuel.price.toFloat());
                    fuelIdToPriceThreshold.put(String.valueOf(fuel.fuelId), priceLimit);
                });
    }
}
