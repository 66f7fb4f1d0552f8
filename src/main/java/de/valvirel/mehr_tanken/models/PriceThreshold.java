/*
 * Carries one price limit for the API, serialized under the key price_limit.
 */
package de.valvirel.mehr_tanken.models;

import com.google.gson.annotations.SerializedName;

public class PriceThreshold {
    @SerializedName("price_limit")
    private float threshold;

    public PriceThreshold(float priceThreshold) {
        threshold = priceThreshold;
    }
}
