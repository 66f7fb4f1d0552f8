/*
 * Describes a group of charge plugs at an electric station by count, plug type and power, builds
 * short display text from them, and can travel through an Android Parcel.
 */
package de.valvirel.mehr_tanken_common.models.e_station;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.models.IdNamePair;

public class ChargePoint implements Parcelable {
    private int count;
    @SerializedName("plugtype")
    private IdNamePair plugType;
    private float power;

    public ChargePoint() {}

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public IdNamePair getPlugType() {
        return plugType;
    }

    public void setPlugType(IdNamePair plugType) {
        this.plugType = plugType;
    }

    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }

    /**
     * Float.toString drops a trailing ".0" only at 10 or more, so 22.0 gives "22" while 7.0 stays
     * "7.0" and 3.7 stays "3.7".
     */
    public String getPowerText() {
        String value = Float.toString(power);
        if (power >= 10) {
            return value.endsWith(".0") ? value.substring(0, value.length() - 2) : value;
        }
        return value;
    }

    /**
     * With count 2, a plug UI name of "X" and power 22.0, this gives "2x X 22kW".
     */
    public String getSummaryText() {
        return getPlugsText() + " " + getPowerText() + "kW";
    }

    /**
     * Calls getUiName on the plug type, so plugType must be set before any of the text getters
     * run.
     */
    public String getPlugsText() {
        return getCountText() + " " + getPlugType().getUiName();
    }

    public String getCountText() {
        return count + "x";
    }

    /**
     * Reads count, plug type and power in exactly the order writeToParcel writes them; changing
     * the order on one side only would mix up the values.
     */
    protected ChargePoint(Parcel in) {
        count = in.readInt();
        plugType = in.readParcelable(IdNamePair.class.getClassLoader());
        power = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeParcelable(plugType, flags);
        dest.writeFloat(power);
    }

    /**
     * Android's Parcel API looks up this static CREATOR field to rebuild ChargePoint objects and
     * arrays of them.
     */
    public static final Creator<ChargePoint> CREATOR = new Creator<ChargePoint>() {
        @Override
        public ChargePoint createFromParcel(Parcel in) {
            return new ChargePoint(in);
        }

        @Override
        public ChargePoint[] newArray(int size) {
            return new ChargePoint[size];
        }
    };
}
