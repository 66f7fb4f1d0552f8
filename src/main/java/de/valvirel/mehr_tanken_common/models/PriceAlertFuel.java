/*
 * Describes one fuel in a profile's price alert: its id, name, threshold Price and whether its
 * push is on. ProfilePushSettings keeps a list of these and filters them on the push flag.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.Expose;

public class PriceAlertFuel {
    @Expose
    public int fuelId;

    @Expose
    public String name;

    @Expose
    public Price price = new Price();

    @Expose
    public boolean isPushActive;

    public PriceAlertFuel() {
    }

    /**
     * Builds an active alert from a threshold entry through Price.set. The name stays null, so
     * this entry is unequal to an otherwise identical one that carries a name.
     */
    PriceAlertFuel(FuelIdToPriceThreshold it) {
        fuelId = it.fuelId;
        isPushActive = true;
        price.set(it.threshold);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PriceAlertFuel)) return false;

        PriceAlertFuel that = (PriceAlertFuel) o;

        if (fuelId != that.fuelId) return false;
        if (isPushActive != that.isPushActive) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return price != null ? price.equals(that.price) : that.price == null;

    }

    @Override
    public int hashCode() {
        int result = fuelId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (isPushActive ? 1 : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        return result;
    }
}
