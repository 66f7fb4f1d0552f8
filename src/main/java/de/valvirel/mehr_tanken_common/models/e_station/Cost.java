/*
 * Holds the short and long price descriptions of a charging location and flags for free parking
 * and free charging. It can be written to and rebuilt from a Parcel, so it can be passed between
 * Android components.
 */
package de.valvirel.mehr_tanken_common.models.e_station;

import android.os.Parcel;
import android.os.Parcelable;

public class Cost implements Parcelable {
    private String shortDescription;
    private String longDescription;
    private boolean freeParking;
    private boolean freeCharging;

    /**
     * Leaves both descriptions null and both flags false; the fields are filled later by
     * deserialization or by the setters.
     */
    public Cost() {}

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public boolean isFreeParking() {
        return freeParking;
    }

    public void setFreeParking(boolean freeParking) {
        this.freeParking = freeParking;
    }

    public boolean isFreeCharging() {
        return freeCharging;
    }

    public void setFreeCharging(boolean freeCharging) {
        this.freeCharging = freeCharging;
    }

    /**
     * Each boolean travels as one byte, and any non-zero byte reads as true, which matches the 1
     * or 0 that writeToParcel writes. The four values must be read in the order they were written.
     */
    protected Cost(Parcel in) {
        shortDescription = in.readString();
        longDescription = in.readString();
        freeParking = in.readByte() != 0;
        freeCharging = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shortDescription);
        dest.writeString(longDescription);
        dest.writeByte((byte) (freeParking ? 1 : 0));
        dest.writeByte((byte) (freeCharging ? 1 : 0));
    }

    /**
     * Android's Parcel API looks up this static CREATOR field to rebuild Cost objects and arrays
     * of them.
     */
    public static final Creator<Cost> CREATOR = new Creator<Cost>() {
        @Override
        public Cost createFromParcel(Parcel in) {
            return new Cost(in);
        }

        @Override
        public Cost[] newArray(int size) {
            return new Cost[size];
        }
    };
}
