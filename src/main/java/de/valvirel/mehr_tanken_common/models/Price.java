/*
 * Keeps a price that Gson writes as two exposed strings, and converts between that split form and
 * a float. Equality and hashing work on the two strings, not on the numeric value.
 */
package de.valvirel.mehr_tanken_common.models;

import android.util.Log;

import com.google.gson.annotations.Expose;

/**
 * price stored as two strings: the leading part and the last digit
 */
public class Price {

    @Expose
    public String pushPrice = "1.50";

    @Expose
    public String pushPrice9 = "9";

    @Override
    public String toString() {
        return pushPrice + pushPrice9;
    }

    /**
     * Parses the joined text, so the defaults give 1.509f. Any parse failure is logged and yields
     * 0; for example, a null part turns into the text null.
     */
    public float toFloat() {
        float result;
        try {
            result = Float.parseFloat(toString());
        } catch (Exception e) {
            Log.e("GsnPrice", e.getMessage());
            result = 0F;
        }
        return result;
    }

    /**
     * Cuts the Float.toString text before its last character: 1.599f becomes "1.59" and "9", and
     * 1.5f becomes "1." and "5".
     */
    public void set(float price) {

        String priceAsString = Float.toString(price);
        if (priceAsString.length() == 0) {
            return;
        }
        pushPrice = priceAsString.substring(0, priceAsString.length() - 1);
        pushPrice9 = priceAsString.substring(priceAsString.length() - 1);
    }

    /**
     * Because the parts are compared as text, "1.5" with "9" and "1.59" with "" are unequal,
     * though both read as 1.59.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Price)) return false;

        Price price = (Price) o;

        if (pushPrice != null ? !pushPrice.equals(price.pushPrice) : price.pushPrice != null)
            return false;
        return pushPrice9 != null ? pushPrice9.equals(price.pushPrice9) : price.pushPrice9 == null;

    }

    @Override
    public int hashCode() {
        int result = pushPrice != null ? pushPrice.hashCode() : 0;
        result = 31 * result + (pushPrice9 != null ? pushPrice9.hashCode() : 0);
        return result;
    }
}
