/*
 * Pairs a fuel id with a price threshold; the no-argument constructor leaves both at -1 and Gson
 * overwrites any field present in the JSON.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

public class FuelIdToPriceThreshold {
    @SerializedName("fuelId")
    public int fuelId = -1;

    @SerializedName("threshold")
    public float threshold = -1;

    public FuelIdToPriceThreshold(){

    }

    public FuelIdToPriceThreshold(int fuelId, float threshold){
        this.fuelId = fuelId;
        this.threshold = threshold;
    }
}
