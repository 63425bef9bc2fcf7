/*
 * Describes a price recommendation for one fuel, read from JSON with fuel_id mapped to fuelId, and
 * maps its trend type to an icon and a refuel hint. It is passed between Android components as a
 * Parcelable, whose write order and read order must match.
 */
package de.valvirel.mehr_tanken_common.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.IconResources;

import org.apache.commons.lang3.ArrayUtils;

public class Recommendation implements Parcelable {
    @SerializedName("fuel_id") public int fuelId;
    public String teaser, body;
    public Type type = Type.low;

    /**
     * Both trend types share one icon; low and mid fall through to the normal icon.
     */
    public int icon() {
        switch (type) {
            case increasing:
            case decreasing:
                return IconResources.TREND;
            case high:
                return IconResources.HIGH;
        }

        return IconResources.NORMAL;
    }

    /**
     * True only for low and increasing.
     */
    public boolean shouldRefuel() {
        return ArrayUtils.contains(new Type[] {Type.low, Type.increasing}, type);
    }

    public enum Type {
        low, mid, high, decreasing, increasing
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fuelId);
        dest.writeString(this.teaser);
        dest.writeString(this.body);
        // The type is written as its enum constant name so that valueOf in the parcel constructor
        // can restore it.
        dest.writeString(this.type.toString());
    }

    public Recommendation() {
    }

    protected Recommendation(Parcel in) {
        this.fuelId = in.readInt();
        this.teaser = in.readString();
        this.body = in.readString();
        this.type = Type.valueOf(in.readString());
    }

    public static final Parcelable.Creator<Recommendation> CREATOR = new Parcelable.Creator<Recommendation>() {
        @Override
        public Recommendation createFromParcel(Parcel source) {
            return new Recommendation(source);
        }

        @Override
        public Recommendation[] newArray(int size) {
            return new Recommendation[size];
        }
    };
}
