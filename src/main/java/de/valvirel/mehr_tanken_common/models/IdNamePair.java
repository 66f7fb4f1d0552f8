package de.valvirel.mehr_tanken_common.models;

import android.databinding.BaseObservable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of the config lists (brands, fuels, plug types, networks, charge cards): a numeric id
 * and the name shown to the user.
 */
public class IdNamePair extends BaseObservable implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String uiName;

    public IdNamePair() {
    }

    public IdNamePair(int id, String uiName) {
        this.id = id;
        this.uiName = uiName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdAsString() {
        return String.valueOf(id);
    }

    public String getUiName() {
        return uiName;
    }

    public void setUiName(String uiName) {
        this.uiName = uiName;
    }

    protected IdNamePair(Parcel in) {
        id = in.readInt();
        uiName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(uiName);
    }

    public static final Creator<IdNamePair> CREATOR = new Creator<IdNamePair>() {
        @Override
        public IdNamePair createFromParcel(Parcel in) {
            return new IdNamePair(in);
        }

        @Override
        public IdNamePair[] newArray(int size) {
            return new IdNamePair[size];
        }
    };
}
