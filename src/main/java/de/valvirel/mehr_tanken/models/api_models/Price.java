/*
 * Pairs a fuel id with a price, which can be given as a float or as text to be parsed.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.utils.Logger;

public class Price {

    private final static String TAG = "Price";
    public int id;
    public float price;

    public Price(int id, String price) {
        this.id = id;
        this.price = priceStringToFloat(price);
    }

    public Price(int fuelId, float priceFloat) {
        this.id = fuelId;
        this.price = priceFloat;
    }

    /**
     * The placeholder "-.---" and any text that cannot be parsed both give 0, and parse failures
     * are logged. Example: "1.799" gives 1.799f.
     */
    public float priceStringToFloat(String price) {
        float priceFloat = 0f;

        try {
            if (!price.equals("-.---")) {
                priceFloat = Float.valueOf(price);
            }
        } catch (NumberFormatException e) {
            Logger.info(TAG, e.getMessage());
        }

        return priceFloat;
    }
}
