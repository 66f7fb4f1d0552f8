/*
 * Holds one fuel's price entry for a station and splits its price text for display. The caller or
 * a Parcel fills its public fields. The price starts as the "-.---" placeholder and the other
 * texts as empty strings.
 */
package de.valvirel.mehr_tanken_common.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.joda.time.DateTime;

public class StationFuel implements Parcelable {
    /**
     * Shown when no price is known; Station falls back to it through a default StationFuel.
     */
    public static final String PRICE_DEFAULT_STRING = "-.---";
    public static final Creator<StationFuel> CREATOR = new Creator<StationFuel>() {
        @Override
        public StationFuel createFromParcel(Parcel in) {
            return new StationFuel(in);
        }

        @Override
        public StationFuel[] newArray(int size) {
            return new StationFuel[size];
        }
    };
    public int fuelId;
    public String name = "";
    public String price = PRICE_DEFAULT_STRING;
    public String currency = "";
    public String source = "";
    public String date = "";
    public String relativeDate = "";

    public StationFuel() {
    }

    protected StationFuel(Parcel in) {
        fuelId = in.readInt();
        name = in.readString();
        price = in.readString();
        currency = in.readString();
        source = in.readString();
        date = in.readString();
        relativeDate = in.readString();
    }

    /**
     * Empty string when there is no date; otherwise Joda parses the date text and the epoch
     * milliseconds are returned as a decimal string.
     */
    public String getTimestamp() {
        return !TextUtils.isEmpty(date)
                ? Long.toString(new DateTime(date).toInstant().getMillis())
                : "";
    }

    /**
     * All characters but the last: "1.659" gives "1.65" and the placeholder "-.---" gives "-.--";
     * an empty price gives "".
     */
    public String getPreFloatPrice() {
        if (price.length() == 0) {
            return "";
        }

        return price.substring(0, price.length() - 1);
    }

    /**
     * Only the last character, e.g. "9" from "1.659"; together with getPreFloatPrice it rebuilds
     * the whole price.
     */
    public String getPostFloatPrice() {
        if (price.length() == 0) {
            return "";
        }

        return price.substring(price.length() - 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order in which the Parcel constructor reads.
        dest.writeInt(fuelId);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(source);
        dest.writeString(date);
        dest.writeString(relativeDate);
    }
}
