/*
 * Holds the price details of a charging station: a short and a long description, and whether
 * parking and charging are free. Values are set through the setters and carried between components
 * as a Parcelable.
 */
package de.valvirel.mehr_tanken_common.models.e_station;

import android.os.Parcel;
import android.os.Parcelable;

public class Cost implements Parcelable {
    private String shortDescription;
    private String longDescription;
    private boolean freeParking;
    private boolean freeCharging;

    public String getLongDescription() {
        return longDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public boolean isFreeCharging() {
        return freeCharging;
    }

    public boolean isFreeParking() {
        return freeParking;
    }

    public void setFreeCharging(boolean freeCharging) {
        this.freeCharging = freeCharging;
    }

    public void setFreeParking(boolean freeParking) {
        this.freeParking = freeParking;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shortDescription);
        dest.writeString(this.longDescription);
        // Each flag is written as byte 1 or 0, and the constructor reads any nonzero byte back as
        // true.
        dest.writeByte(this.freeParking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.freeCharging ? (byte) 1 : (byte) 0);
    }

    public Cost() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: both descriptions, then parking,
     * then charging; swapping any pair would mix up the values.
     */
    protected Cost(Parcel in) {
        this.shortDescription = in.readString();
        this.longDescription = in.readString();
        this.freeParking = in.readByte() != 0;
        this.freeCharging = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Cost> CREATOR = new Parcelable.Creator<Cost>() {
        @Override
        public Cost createFromParcel(Parcel source) {
            return new Cost(source);
        }

        @Override
        public Cost[] newArray(int size) {
            return new Cost[size];
        }
    };
}
