/*
 * Holds a reported fault at a charging station as its text and its creation time, and offers the
 * time reformatted by DateFormatter. Both fields start as empty strings, so by default the check
 * and the formatting receive non-null values.
 */
package de.valvirel.mehr_tanken_common.models.e_station;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.valvirel.mehr_tanken_common.utils.DateFormatter;

public class FaultReport implements Parcelable {
    private String createdAt = "";
    private String text = "";

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedAtFormatted() {
        return DateFormatter.format(createdAt);
    }

    public String getText() {
        return text;
    }

    public boolean hasData() {
        // Joins both fields and tests the result, so data counts as present when either field is
        // non-empty; two empty strings give false.
        return !TextUtils.isEmpty(text + createdAt);
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createdAt);
        dest.writeString(this.text);
    }

    public FaultReport() {
    }

    /**
     * Reads createdAt before text, matching the write order.
     */
    protected FaultReport(Parcel in) {
        this.createdAt = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<FaultReport> CREATOR = new Parcelable.Creator<FaultReport>() {
        @Override
        public FaultReport createFromParcel(Parcel source) {
            return new FaultReport(source);
        }

        @Override
        public FaultReport[] newArray(int size) {
            return new FaultReport[size];
        }
    };
}
