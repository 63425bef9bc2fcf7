/*
 * Describes a group of identical charging plugs (count, plug type and power) and formats them into
 * display text. getSummaryText joins the plug text and the power text: count 2 with power 22.0
 * gives "2x", the plug type's UI name, then "22kW". The parcel form writes count, plug type and
 * power in the same order the parcel constructor reads them.
 */
package de.valvirel.mehr_tanken_common.models.e_station;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.models.IdNamePair;

public class ChargePoint implements Parcelable {
    private int count;
    private float power;
    @SerializedName("plugtype") private IdNamePair plugType;

    public int getCount() {
        return count;
    }

    public String getCountText() {
        return count + "x";
    }

    public IdNamePair getPlugType() {
        return plugType;
    }

    @NonNull
    public String getPlugsText() {
        // plugType must be non-null, since its UI name is read without a check.
        return getCountText() + " " + getPlugType().getUiName();
    }

    public float getPower() {
        return power;
    }

    public String getPowerText() {
        // Float.toString always includes a decimal part; from 10 upward ".0" is removed, so 22.0
        // shows as 22, while 3.7 and 5.0 are kept as they are.
        String formattedPower = Float.toString(power);

        if (power >= 10) {
            return formattedPower.replace(".0", "");
        }

        return formattedPower;
    }

    public String getSummaryText() {
        return getPlugsText() + " " + getPowerText() + "kW";
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPlugType(IdNamePair plugType) {
        this.plugType = plugType;
    }

    public void setPower(float power) {
        this.power = power;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeParcelable(this.plugType, flags);
        dest.writeFloat(this.power);
    }

    public ChargePoint() {
    }

    protected ChargePoint(Parcel in) {
        this.count = in.readInt();
        this.plugType = in.readParcelable(IdNamePair.class.getClassLoader());
        this.power = in.readFloat();
    }

    public static final Parcelable.Creator<ChargePoint> CREATOR = new Parcelable.Creator<ChargePoint>() {
        @Override
        public ChargePoint createFromParcel(Parcel source) {
            return new ChargePoint(source);
        }

        @Override
        public ChargePoint[] newArray(int size) {
            return new ChargePoint[size];
        }
    };
}
