/*
 * Turns a refill's numbers into text fields for editing, giving null for any value still at the -1
 * unset mark.
 */
package de.valvirel.mehr_tanken.models;

public class RefillViewModel {
    public Refill refill;
    public String carName;

    public RefillViewModel(Refill refill) {
        this.refill = refill;
    }

    public String fuelAmountText() {
        return refill.fuelAmount > -1f ? Float.toString(refill.fuelAmount) : null;
    }
    public String kilometrageText() {
        return refill.getKilometrage() > -1f ? Float.toString(refill.getKilometrage()) : null;
    }

    /**
     * Offers the reading before the trip as a hint for entering the new kilometrage.
     */
    public String kilometrageHint() {
        return refill.getAnteKilometrage() > -1f ? Float.toString(refill.getAnteKilometrage()) : null;
    }

    public String costsText() {
        return refill.costs > -1f ? Float.toString(refill.costs) : null;
    }
}
