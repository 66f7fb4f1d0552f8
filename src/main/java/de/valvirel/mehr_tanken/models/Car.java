/*
 * Car for consumption tracking, holding a name, a fuel, a start odometer reading and a list of
 * refills kept newest first because addRefill inserts at index 0. Every cost and consumption
 * figure is recomputed on each call by looping over the refills, and the Text getters format those
 * numbers with units. The creation time is held both as epoch milliseconds and as an ISO string,
 * so either JSON form can restore it; getTimestamp fills the milliseconds lazily from the ISO
 * string. Methods that read the latest refill or the distance rely on index 0 being the newest
 * entry.
 */
package de.valvirel.mehr_tanken.models;

import android.databinding.ObservableArrayList;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.DateFormats;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.TextFormatter;

import java.util.Date;
import java.util.Observable;

import org.joda.time.DateTime;

public class Car extends Observable {
    /**
     * Transient, so Gson skips the log tag when saving a car.
     */
    private final transient String TAG = Car.class.getSimpleName();

    @SerializedName("id") private int id = -1;
    @SerializedName("name") private String name = "";
    /**
     * Data-binding observers of this list see adds, removes and replacements; index 0 is the
     * newest refill.
     */
    @SerializedName("refills") private ObservableArrayList<Refill> refills = new ObservableArrayList<>();
    @SerializedName("fuel") private IdNamePair fuel;
    @SerializedName("startKilometrage") private float startKilometrage;
    /**
     * Kept alongside timestampLong so a car loaded with only the ISO form still gets its time.
     */
    @SerializedName("timestamp") private String isoTimestamp;
    @SerializedName("timestampLong") private long timestamp;

    public ObservableArrayList<Refill> getRefills() {
        return refills;
    }

    public void setRefills(ObservableArrayList<Refill> refills) {
        this.refills = refills;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotalCostsText() {
        // Sums only refills with positive costs, then appends a euro suffix.
        return TextFormatter.format(getTotalCosts(), " €");
    }

    public String getAvgCostsPerLiterText() {
        return TextFormatter.format(getAvgCostsPerLiter(), " €/l");
    }

    public String getMinCostsPerLiterText() {
        // Shows 0 when no refill has costs, because getMinCostsPerLiter maps its sentinel to 0.
        return TextFormatter.format(getMinCostsPerLiter(), " €/l");
    }

    public String getMaxCostsPerLiterText() {
        return TextFormatter.format(getMaxCostsPerLiter(), " €/l");
    }

    public String getAverageConsumptionText() {
        return TextFormatter.format(getAverageConsumption(), " l/100 km");
    }

    public String getDateText() {
        Logger.debug(TAG, "getDateText():" + DateFormats.DATE_FORMAT.format(new Date(getTimestamp())));
        // Formats the lazily filled timestamp, so a car with no stored time shows the current
        // date.
        return DateFormats.DATE_FORMAT.format(new Date(getTimestamp()));
    }

    public String getStartKilometrageText() {
        // Returns an empty string for a zero or negative reading so an edit field starts blank
        // instead of showing 0.0.
        return startKilometrage > 0 ? Float.toString(startKilometrage) : "";
    }

    public void setStartKilometrageText(String startKm) {
        // Text that is not a float is only logged and leaves the previous value; Float.parseFloat
        // throws NullPointerException for null, which this catch does not handle.
        try {
            startKilometrage = Float.parseFloat(startKm);
        } catch (NumberFormatException ex) {
            Logger.info(TAG, ex.getMessage());
        }
    }

    public String getStartKilometrageTextWithSuffix() {
        return getStartKilometrage() + " km";
    }

    public String getLatestKilometrageText() {
        // Uses the newest refill's reading, or the start reading when there are no refills.
        return getLatestKilometrage() + " km";
    }

    public long getTimestamp() {
        // Zero marks an unset time; it is then parsed from isoTimestamp, or taken from the current
        // clock when that string is empty, and cached so later calls return the same value.
        if (timestamp == 0) {
            timestamp = TextUtils.isEmpty(isoTimestamp) ? System.currentTimeMillis() : new DateTime(isoTimestamp).getMillis();
        }

        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        // Writes both fields so the ISO string saved to JSON always matches the millisecond value.
        this.isoTimestamp = new DateTime(timestamp).toString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getLatestKilometrage() {
        // Index 0 is the newest refill; with no refills the start reading stands in.
        return hasRefills() ? getLatestRefill().getKilometrage() : getStartKilometrage();
    }

    public float getStartKilometrage() {
        return startKilometrage;
    }

    public void setStartKilometrage(float startKilometrage) {
        this.startKilometrage = startKilometrage;
    }

    /**
     * Liters per 100 km, computed as the summed fuel of all refills times 100 divided by the
     * distance from the start reading to the newest refill. Example: start 10000 km, refills of 40
     * l and 35 l, newest at 11500 km gives 7500 / 1500 = 5.0. Returns 0 with no refills or a
     * distance that is not positive.
     */
    public float getAverageConsumption() {
        float averageConsumption = 0;

        if (numberOfRefills() != 0) {
            float totalFuelAmount = getGasAmount() * 100;
            float totalDistance = getTotalDistance();

            if (totalDistance > 0) {
                averageConsumption = totalFuelAmount / totalDistance;
            }
        }

        return averageConsumption;
    }

    public float getGasAmount() {
        float sum = 0;

        for (Refill refill : getRefills()) {
            sum += refill.fuelAmount;
        }

        return sum;
    }

    public float getTotalDistance() {
        // Distance from the start reading to refill 0, the newest; 0 without refills. Example:
        // start 10000, newest at 11500 gives 1500.
        return hasRefills() ? getRefills().get(0).getKilometrage() - getStartKilometrage() : 0;
    }

    private float getTotalCosts() {
        float sum = 0;

        for (Refill refill : getRefills()) {
            // Skips zero and negative costs.
            if (refill.costs > 0) {
                sum += refill.costs;
            }
        }

        return sum;
    }

    private float getAvgCostsPerLiter() {
        float avgCostsPerLiter = 0;

        // Divides by the fuel of refills whose hasCosts holds, so refills without costs don't
        // lower the average; example: 60 euros over 40 l gives 1.5.
        if (getFuelAmountOfRefillsWithCosts() > 0) {
            avgCostsPerLiter = getTotalCosts() / getFuelAmountOfRefillsWithCosts();
        }

        return avgCostsPerLiter;
    }

    private float getMaxCostsPerLiter() {
        // Starts at Float.MIN_VALUE, the smallest positive float, so the first refill with costs
        // and a positive price per liter replaces it.
        float maxCostsPerLiter = Float.MIN_VALUE;

        for (Refill refill : getRefills()) {
            if (refill.hasCosts() && refill.costsPerLiter() > maxCostsPerLiter) {
                maxCostsPerLiter = refill.costsPerLiter();
            }
        }

        return maxCostsPerLiter;
    }

    private float getMinCostsPerLiter() {
        float minCostsPerLiter = Float.MAX_VALUE;

        for (Refill refill : getRefills()) {
            if (refill.hasCosts() && refill.costsPerLiter() < minCostsPerLiter) {
                minCostsPerLiter = refill.costsPerLiter();
            }
        }

        // Float.MAX_VALUE still in place means no refill had costs, so 0 is returned.
        return minCostsPerLiter < Float.MAX_VALUE ? minCostsPerLiter : 0;
    }

    private float getFuelAmountOfRefillsWithCosts() {
        float fuelAmount = 0;

        for (Refill refill : getRefills()) {
            if (refill.hasCosts()) {
                fuelAmount += refill.fuelAmount;
            }
        }
        return fuelAmount;
    }

    public void addRefill(Refill refill) {
        // Inserting at index 0 keeps the newest refill first, as getLatestRefill, getTotalDistance
        // and removeLatestRefill expect.
        getRefills().add(0, refill);
    }

    /**
     * Matches on each refill's index field, not its list position. Only the first match is removed
     * and returned, and returning right after the remove stops the for-each from iterating a
     * modified list; returns null when nothing matches.
     */
    public Refill removeRefill(int index) {
        for (final Refill refill : refills) {
            if (refill.index == index) {
                getRefills().remove(refill);
                return refill;
            }
        }

        return null;
    }

    public Refill removeRefill(Refill refill) {
        // Looks up by the index field, so whichever refill first carries that index is removed,
        // not necessarily this object.
        return removeRefill(refill.index);
    }

    /**
     * Removes and returns refill 0, the newest; null on an empty list.
     */
    public Refill removeLatestRefill() {
        Refill refill = null;
        if (numberOfRefills() > 0) {
            refill = refills.get(0);
            refills.remove(0);
        }

        return refill;
    }

    public Refill getLatestRefill() {
        return (numberOfRefills() > 0) ? refills.get(0) : null;
    }

    public void clearRefills() {
        getRefills().clear();
    }

    public int numberOfRefills() {
        return getRefills().size();
    }

    public int numberOfRefillsWithCosts() {
        int count = 0;

        for (Refill refill : getRefills()) {
            // Counts any nonzero cost, negatives included, while getTotalCosts sums only positive
            // ones.
            if (refill.costs != 0) {
                count++;
            }
        }

        return count;
    }

    public boolean hasRefills() {
        return CollectionUtils.isNotEmpty(refills);
    }

    public boolean hasNoFuel() {
        // No usable fuel when it is missing, has an id below 1, or has an empty display name.
        return fuel == null || fuel.getId() < 1 || fuel.getUiName().equals("");
    }

    public IdNamePair getFuel() {
        return fuel;
    }

    public void setFuel(IdNamePair fuel) {
        this.fuel = fuel;
    }

    public void updateRefill(Refill newRefill) {
        // Matches on the id field and replaces the first match in place, keeping list order; with
        // no match the list is unchanged.
        for (int i = 0; i < refills.size(); i++) {
            if (refills.get(i).id == newRefill.id) {
                refills.set(i, newRefill);
                break;
            }
        }
    }
}
