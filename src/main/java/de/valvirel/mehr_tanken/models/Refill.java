/*
 * Records one refuelling of a car: the odometer readings before and after, the fuel amount, the
 * cost and the time, and derives the texts that a data-bound view shows. A value of -1 marks an
 * unset reading, amount or cost. The trip distance is always computed from the two readings. The
 * time is kept both as milliseconds and as an ISO string, which the setter and the lazy getter
 * keep in line.
 */
package de.valvirel.mehr_tanken.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.storage.NumberFormatter;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class Refill extends android.databinding.BaseObservable {
    @SerializedName("id")
    public int id;

    @SerializedName("carId")
    public int carId;

    @SerializedName("fuel")
    public IdNamePair fuel;

    @SerializedName("index")
    public int index;

    @SerializedName("timestamp")
    public String isoTimestamp;

    @SerializedName("timestampLong")
    public long timestamp;

    @SerializedName("stationName")
    public String stationName;

    //kept private; the setters keep tripKilometrage in sync
    @SerializedName("kilometrage")
    private float kilometrage = -1f;

    @SerializedName("tripKilometrage")
    private float tripKilometrage = -1f;

    @SerializedName("anteKilometrage")
    private float anteKilometrage = -1f;

    @SerializedName("fuelAmount")
    public float fuelAmount = -1f;

    @SerializedName("costs")
    public float costs = -1f;

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

    /**
     * Starts a new refill with the car's current reading as the reading before this trip, stamped
     * with the current time.
     */
    public Refill(int carId, float currentKilometrage) {
        this.carId = carId;
        this.anteKilometrage = currentKilometrage;
        this.timestamp = System.currentTimeMillis();
    }

    public String getDateText() {
        return FORMAT.format(new Date(getTimestamp()));
    }

    public String getFuelAmountText() {
        return NumberFormatter.format(fuelAmount);
    }

    public String getTripKilometrageText() {
        return NumberFormatter.format(getTripKilometrage());
    }

    public String getKilometrageText() {
        return NumberFormatter.format(kilometrage);
    }

    public String getCostsText() {
        return NumberFormatter.format(costs);
    }

    public String getCostsPerLiter() {
        return NumberFormatter.format(costsPerLiter(), " €/l");
    }

    public String getStationName() {
        return stationName;
    }

    public String getConsumptionText() {
        return NumberFormatter.format(getConsumption(), " l/100km");
    }

    public boolean hasStationName() {
        return !TextUtils.isEmpty(stationName);
    }

    /**
     * Requires fuel to be set; only a non-empty UI name counts.
     */
    public boolean hasFuel() {
        return !TextUtils.isEmpty(fuel.getUiName());
    }

    public boolean hasCosts() {
        return costs > 0;
    }

    /**
     * Example: costs 60 and fuelAmount 40 give 1.5 per litre. Without a positive fuel amount it
     * returns Float.MIN_VALUE, the smallest positive float, instead of dividing.
     */
    public float costsPerLiter() {
        return fuelAmount > 0 ? costs / (float)fuelAmount : Float.MIN_VALUE;
    }

    /**
     * Litres per 100 km: 40 litres over a 500 km trip give 40 * 100 / 500 = 8. A trip of zero or
     * less yields 0, which also covers an unset kilometrage of -1 against a real earlier reading.
     */
    private float getConsumption() {
        return getTripKilometrage() > 0 ? (float)fuelAmount * 100f / getTripKilometrage() : 0f;
    }

    /**
     * Computed from the two readings rather than read from the stored field; for example, 12500
     * minus 12000 gives 500.
     */
    public float getTripKilometrage() {
        return kilometrage - anteKilometrage;
    }

    public float getKilometrage() {
        return kilometrage;
    }

    /**
     * Also updates the stored trip value, so the serialized refill matches the new reading.
     */
    public void setKilometrage(float kilometrage) {
        this.kilometrage = kilometrage;
        this.tripKilometrage = getTripKilometrage();
    }

    public float getAnteKilometrage() {
        return anteKilometrage;
    }

    /**
     * Keeps the stored trip value in step the same way as setKilometrage.
     */
    public void setAnteKilometrage(float anteKilometrage) {
        this.anteKilometrage = anteKilometrage;
        this.tripKilometrage = getTripKilometrage();
    }

    /**
     * On first use, fills the milliseconds from the ISO string when only the string is present, as
     * after deserialization; later calls return the cached value.
     */
    public long getTimestamp() {
        if(timestamp == 0 && !TextUtils.isEmpty(isoTimestamp)) {
            timestamp = new DateTime(isoTimestamp).getMillis();
        }

        return timestamp;
    }

    /**
     * Rewrites the ISO string as well, so both forms of the time agree.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        this.isoTimestamp = new DateTime(timestamp).toString();
    }

}
