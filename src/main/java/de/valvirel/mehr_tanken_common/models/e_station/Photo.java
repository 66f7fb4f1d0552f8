/*
 * Holds one photo URL and carries it through an Android Parcel: writeToParcel writes the url as a
 * single string, and CREATOR rebuilds a Photo through the protected constructor, which reads that
 * string back in the same order.
 */
package de.valvirel.mehr_tanken_common.models.e_station;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of a charging station, given by its URL.
 */
public class Photo implements Parcelable {
    private String url;

    /**
     * Leaves url null; Parcel.writeString accepts null and readString gives it back as null.
     */
    public Photo() {
    }

    public String getUrl() {
        return url;
    }

    protected Photo(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
