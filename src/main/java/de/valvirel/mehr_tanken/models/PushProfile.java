package de.valvirel.mehr_tanken.models;

import com.b.a.a.e;
import com.b.a.d_2;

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
     * Keys are fuel ids as strings, so a repeated id overwrites its earlier limit. Entries are
     * never removed, so later calls only add or replace.
     */
    public void setPriceThresholds(List<PriceAlertFuel> fuels) {
        d_2.a(fuels).a((e<PriceAlertFuel>) fuel -> fuel.isPushActive)
                .a(fuel -> {
                    PriceLimit priceLimit = new PriceLimit(fuel.price.toFloat());
                    fuelIdToPriceThreshold.put(String.valueOf(fuel.fuelId), priceLimit);
                });
    }
}
