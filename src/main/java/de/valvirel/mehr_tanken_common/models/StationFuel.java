package de.valvirel.mehr_tanken_common.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.joda.time.DateTime;

@SuppressWarnings("NullableProblems")
public class StationFuel implements Parcelable {

	// <editor-fold desc="Members">

	public static final String PRICE_DEFAULT_STRING = "-.---";

	// <editor-fold desc="Serialized">

	/**
	 * Id of this fuel
	 */
	public int fuelId;

	/**
	 * Full name of fuel
	 */
	public String name = "";

	/**
	 * Fuel price of the specified type
	 */
	public String price = PRICE_DEFAULT_STRING;

	/**
	 * Currency, in which price is formatted
	 */
	public String currency = "";

	/**
	 * Source of fuel price
	 */
	public String source = "";

	/**
	 * Date of fuel price
	 */
	public String date = "";

	/**
	 * Relative date string of fuel price
	 */
	public String relativeDate = "";

	// </editor-fold>

	// </editor-fold>

	public StationFuel() {}

	// <editor-fold desc="Getter">

	public String getPreFloatPrice() {
		// Price is split into everything except the last digit and that last digit, e.g. "1.759"
		// gives "1,75" and "9"; the comma replaces the dot.
		if (price.length() == 0) {
			return "";
		} else {
			return price.substring(0, price.length() - 1).replace('.', ',');
		}
	}

	public String getPostFloatPrice() {
		if (price.length() == 0) {
			return "";
		} else {
			// An empty price yields "" for both parts; a one-character price yields "" as the pre
			// part.
			return price.substring(price.length() - 1);
		}
	}

	public String getTimestamp() {
		// Epoch milliseconds of the date, parsed by Joda; "" when no date is set.
		return !TextUtils.isEmpty(date) ? Long.toString((new DateTime(date)).toInstant().getMillis()) : "";
	}

	// </editor-fold>

	// <editor-fold desc="Parcelable implementation">

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match StationFuel(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.fuelId);
		dest.writeString(this.name);
		dest.writeString(this.price);
		dest.writeString(this.currency);
		dest.writeString(this.source);
		dest.writeString(this.date);
		dest.writeString(this.relativeDate);
	}

	protected StationFuel(Parcel in) {
		this.fuelId = in.readInt();
		this.name = in.readString();
		this.price = in.readString();
		this.currency = in.readString();
		this.source = in.readString();
		this.date = in.readString();
		this.relativeDate = in.readString();
	}

	public static final Creator<StationFuel> CREATOR = new Creator<StationFuel>() {
		public StationFuel createFromParcel(Parcel source) {
			return new StationFuel(source);
		}

		public StationFuel[] newArray(int size) {
			return new StationFuel[size];
		}
	};

	// </editor-fold>

}
