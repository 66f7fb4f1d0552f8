/*
 * Holds the raw creation time and the text of a charging station fault report. It formats the time
 * through DateFormatter and can be written to and rebuilt from a Parcel. Both fields start as
 * empty strings, so a new report has no data.
 */
package de.valvirel.mehr_tanken_common.models.e_station;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.valvirel.mehr_tanken_common.storage.DateFormatter;

public class FaultReport implements Parcelable {
    private String createdAt = "";
    private String text = "";

    public FaultReport() {}

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Passes the raw createdAt string to DateFormatter; the accepted input format is decided
     * there.
     */
    public String getCreatedAtFormatted() {
        return DateFormatter.formatDate(createdAt);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * True if either the text or the creation time has content. TextUtils.isEmpty treats null and
     * "" alike, so a report rebuilt from a parcel with null strings also counts as empty.
     */
    public boolean hasData() {
        return !TextUtils.isEmpty(text) || !TextUtils.isEmpty(createdAt);
    }

    /**
     * Reads createdAt before text, the same order writeToParcel uses.
     */
    protected FaultReport(Parcel in) {
        createdAt = in.readString();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createdAt);
        dest.writeString(text);
    }

    public static final Creator<FaultReport> CREATOR = new Creator<FaultReport>() {
        @Override
        public FaultReport createFromParcel(Parcel in) {
            return new FaultReport(in);
        }

        @Override
        public FaultReport[] newArray(int size) {
            return new FaultReport[size];
        }
    };
}
