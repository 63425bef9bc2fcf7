/*
 * Models one fuel or charging station: Gson fills it from JSON, and Android passes it between
 * components as a Parcelable. Raw fields hold the server data, and getters derive display values
 * from them, such as addresses, distance in km, the first fuel's price and date, and a list of
 * power sources. Some values are computed once and cached in fields: the first fuel, its price,
 * date and timestamp, and the station type. These caches go into the parcel too. writeToParcel and
 * the Parcel constructor must keep exactly the same field order.
 */
package de.valvirel.mehr_tanken_common.models;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.enums.DateDisplayMode;
import de.valvirel.mehr_tanken_common.enums.PowerSource;
import de.valvirel.mehr_tanken_common.utils.DateFormatter;
import de.valvirel.mehr_tanken_common.utils.DisplaySettings;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;
import de.valvirel.mehr_tanken_common.utils.ListUtils;
import de.valvirel.mehr_tanken_common.utils.LocationUtils;
import de.valvirel.mehr_tanken_common.utils.StringUtils;
import de.valvirel.mehr_tanken_common.utils.UrlEncoder;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.models.e_station.GoingElectricData;

import g.a.a.d;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import org.joda.time.DateTime;

public class Station extends Observable implements Parcelable {

	// <editor-fold desc="Members">

	public boolean mStationColored = false;

	/**
	 * Fields keep their declared defaults, so a fresh station has empty strings, brandId -1, zero
	 * distance and empty lists.
	 */
	public Station() {

	}

	// <editor-fold desc="Serialized">

	private String id = "";

	/**
	 * Gson fills this from either the "brandId" or the "brandID" JSON key.
	 */
	private @SerializedName(value = "brandId", alternate = {"brandID"})
	int brandId = -1;


	private String mtsId = "";

	private String paceId = "";

	private String distanceText = "";

	private String name = "";

	private String phone = "";

	private String address = "";

	private String zipCode = "";

	private String city = "";

	private String country = "";

	private String lat = "";

	private String lon = "";

	private String openText = "";

	private String information = "";

	private int motorway = 0;

	/**
	 * Null means not yet known; getStationType fills it in on first call from whether charge
	 * points exist.
	 */
	private @SerializedName("station_type") PowerSource stationType = null;

	private List<String> openHours = new ArrayList<>();

	private double distance = 0.0;

	private boolean open;

	private boolean open247;

	private boolean terminal = false;

	private boolean mts = false;

	private List<Integer> services = new ArrayList<>();

	private List<Integer> campaigns = new ArrayList<>();

	private List<StationFuel>	prices = new ArrayList<>();

	private @SerializedName("chargepoints") List<ChargePoint> chargePoints = new ArrayList<>();

	/**
	 * May stay null after parsing; getGoingElectricData creates an empty instance on demand.
	 */
	private @SerializedName("electric") GoingElectricData goingElectricData;

	// </editor-fold>

	// <editor-fold desc="Sort and open state">

	private int mStationSort;

	public void setStationSort(int sort) {
		this.mStationSort = sort;
	}

	public int getStationSort() {
		return this.mStationSort;
	}

	private int mStationOpen;

	public int getStationOpen() {
		return this.mStationOpen;
	}

	// </editor-fold>

	// <editor-fold desc="Favorite related">

	private boolean isFavorite = false;

	// </editor-fold>

	// <editor-fold desc="Statistics related">

	private @SerializedName("statistics") List statisticsSerialized;

	// </editor-fold>

	// <editor-fold desc="Cached first fuel values">

	private String fuelPrice;

	/**
	 * Cache for getFuelDate(), filled on first call from the first fuel's relative date.
	 */
	private String fuelDate;

	/**
	 * Cache for getFuelTimestamp(), holding epoch milliseconds as a string.
	 */
	private String fuelTimestamp;

	// </editor-fold>

	// <editor-fold desc="Other defaults">

	private int brand = -1;

	// </editor-fold>

	// </editor-fold>

	// <editor-fold desc="Getter">

	public String getId() {
		return id;
	}

	public int getBrandId() {
		return brandId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getOpenText() {
		return openText;
	}

	public String getInformation() {
		return information;
	}

	public List<Integer> getServices() {
		return services;
	}

	public List<Integer> getCampaigns() {
		return campaigns;
	}

	public GoingElectricData getGoingElectricData() {
		// Created lazily so callers never get null; the new object is kept, so later calls and
		// parcelling see the same instance.
		if (goingElectricData == null) {
			goingElectricData = new GoingElectricData();
		}
		return goingElectricData;
	}

	public String getPaceId() {
		return paceId;
	}

	// <editor-fold desc="List getter">

	public List<StationFuel> getPrices() {
		return prices;
	}

	public List<ChargePoint> getChargePoints() {
		return chargePoints;
	}

	/**
	 * Builds charge point summary string, using its summary text
	 */
	public String getChargePointsText() {
		String chargePointText = "";

		for (ChargePoint cp : getChargePoints()) {
			// A newline is added only once some text exists, so summaries come one per line with
			// no leading blank line; summaries "A" and "B" give "A\nB".
			if (!TextUtils.isEmpty(chargePointText)) {
				chargePointText += "\n";
			}

			chargePointText += cp.getSummaryText();
		}

		return chargePointText;
	}

	/**
	 * Get ids of all plug types, used by this station
	 */
	public List<Integer> plugTypeIds() {
		return d.u(getChargePoints())
			.q(point -> point.getPlugType().getId())
			.K();
	}

	// </editor-fold>

	// <editor-fold desc="Formatted getter">

	public String getZipCity() {
		return getZipCode() + " " + getCity();
	}

	public String getFullAddress() {
		return getAddress() + ", " + getZipCity();
	}

	public String getFullAddressInTwoLines() {
		return getAddress() + "\n" + getZipCity();
	}

	// </editor-fold>

	// <editor-fold desc="Fuel getter">

	public String getFuelName() {
		return getPrices().size() > 0 ? getFirstFuel().name : "";
	}

	public String getFuelPrice() {
		// Cached on first call and not reset by setPrices, so a later list change does not alter
		// the returned price; with no prices the cache takes the "-.---" default of a new
		// StationFuel.
		if (fuelPrice == null) {
			StationFuel firstFuel = getFirstFuel();

			if (firstFuel != null) {
				// cache the price of the first fuel
				fuelPrice = firstFuel.price;
			}
		}
		return fuelPrice;
	}

	public String getFuelDate() {
		if (fuelDate == null) {
			StationFuel firstFuel = getFirstFuel();

			if (firstFuel != null) {
				// cache the relative date of the first fuel
				fuelDate = firstFuel.relativeDate;
			}
		}

		return fuelDate;
	}

	public String getFuelDate(Activity activity) {
		// Reads the cached firstFuel field directly rather than calling getFirstFuel(), so this
		// returns "" until another fuel getter or the parcel has filled that cache.
		if (firstFuel == null) {
			return "";
		}

		// Relative is the fallback when no activity is given or reading the settings throws.
		DateDisplayMode displayMode = DateDisplayMode.relative;

		// try to get display mode from settings
		if (activity != null)
		{
			try {
				DisplaySettings settings = new DisplaySettings(activity);
				displayMode = settings.getDateDisplayMode();
			} catch (Exception e) {
				// log the exception and fall back to relative display
				ErrorLogger.log(this, e);
				displayMode = DateDisplayMode.relative;
			}
		}

		switch (displayMode)
		{
			case datetime:
				return !TextUtils.isEmpty(firstFuel.date) ? DateFormatter.format(firstFuel.date) : "";

			default:
				// Any mode other than datetime lands here; plain text replacements shorten the
				// relative text, so "vor 5 Tagen" becomes " 5 Tage" with its leading space kept.
				if(!TextUtils.isEmpty(firstFuel.relativeDate)) {
					// shorten the relative date text
					return firstFuel.relativeDate.replace("vor", "").replace("Sekunden", "Sek.")
						.replace("Tagen", "Tage").replace("Monaten", "Monate");
				} else {
					return "";
				}
		}

	}

	public String getFuelTimestamp() {
		// An empty date leaves the cache null, so null is returned and parsing is tried again next
		// call; otherwise Joda's DateTime parses the string and it is stored as epoch
		// milliseconds.
		if (fuelTimestamp == null && !TextUtils.isEmpty(getFirstFuel().date)) {
			// cache the timestamp of the first fuel
			fuelTimestamp = Long.toString((new DateTime(getFirstFuel().date)).toInstant().getMillis());
		}
		return fuelTimestamp;
	}

	public String getFuelSource() {
		// getFirstFuel never returns null, so with no prices this returns the empty default source
		// "".
		return getFirstFuel().source;
	}

	/**
	 * The first fuel object of this station or an empty one, cached
	 */
	private StationFuel firstFuel;
	/**
	 * Never returns null: with no prices it caches a new StationFuel with default values, such as
	 * price "-.---", and keeps that cache even if prices are later replaced.
	 */
	private StationFuel getFirstFuel() {
		if (firstFuel == null) {
			if (hasFuels()) {
				firstFuel = getPrices().get(0);
			} else {
				firstFuel = new StationFuel();
			}
		}
		return firstFuel;
	}

	// </editor-fold>

	// <editor-fold desc="Boolean getter">

	public boolean isOpen() {

		return open;

	}

	public boolean isOpen247() {

		return open247;

	}

	public boolean isTerminal() {

		return terminal;

	}

	public boolean isMts() {

		return mts;

	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public boolean isMotorway() {
		// Any non-zero value counts as a motorway station.
		return motorway != 0;
	}

	public boolean isPace() {
		// Any non-empty paceId marks the station as a pace station.
		return !TextUtils.isEmpty(paceId);
	}

	/**
	 * Checks if station has a name assigned.
	 */
	public boolean hasName() {
		return !StringUtils.isEmpty(name);
	}

	/**
	 * Checks, if station has an address assigned
	 */
	public boolean hasAddress() {
		String zipCityName = getZipCity();
		return !StringUtils.isEmpty(getAddress(), zipCityName);
	}

	/**
	 * Checks, if this station has coordinates assigned.
	 */
	public boolean hasCoordinates() {
		return !TextUtils.isEmpty(getLat()) && !TextUtils.isEmpty(getLon());
	}

	/**
	 * Check, if station contains fuel sorts
	 */
	public boolean hasFuels() {
		return ListUtils.isNotEmpty(getPrices());
	}

	/**
	 * Checks, if this station contains charge points.
	 */
	public boolean hasChargePoints() {
		return ListUtils.isNotEmpty(getChargePoints());
	}

	public List<PowerSource> getPowerSources() {
		// Electric is listed before Fuel when both exist; only when neither exists does the
		// station type fill in, which resolves to Fuel for a station with no charge points and no
		// set type, giving [Fuel].
		List<PowerSource> powerSources = new ArrayList<>();

		if (hasChargePoints()) {
			powerSources.add(PowerSource.Electric);
		}

		if (hasFuels()) {
			powerSources.add(PowerSource.Fuel);
		}

		if (ListUtils.isEmpty(powerSources)) {
			// add station type as default
			powerSources.add(getStationType());
		}

		return powerSources;
	}

	// </editor-fold>

	// <editor-fold desc="Setter">

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Sets both, brand id and brand
	 */
	public void setBrandId(int brandId) {
		// Both fields get the same value, so brand and brandId agree after this call.
		this.brand = brandId;
		this.brandId = brandId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setLatLon(Location l) {
		// A null location leaves lat and lon unchanged.
		if (l != null) {
			setLat(Double.toString(l.getLatitude()));
			setLon(Double.toString(l.getLongitude()));
		}
	}

	public void setOpenText(String openText) {
		this.openText = openText;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public void setServices(List<Integer> services) {
		this.services = services;
	}

	public void setCampaigns(List<Integer> campaigns) {
		this.campaigns = campaigns;
	}

	public void setGoingElectricData(GoingElectricData goingElectricData) {
		this.goingElectricData = goingElectricData;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setOpen247(boolean open247) {
		this.open247 = open247;
	}

	public void setTerminal(boolean terminal) {
		this.terminal = terminal;
	}

	public void setMts(boolean mts) {
		this.mts = mts;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}

	public void setStatisticsSerialized(List statisticsSerialized) {
		this.statisticsSerialized = statisticsSerialized;
	}

	public void setPrices(List<StationFuel> prices) {
		this.prices = prices;
	}

	public void setChargePoints(List<ChargePoint> chargePoints) {
		this.chargePoints = chargePoints;
	}

	public void setStationType(PowerSource stationType) {
		this.stationType = stationType;
	}

	// </editor-fold>

	// <editor-fold desc="Calculated properties">

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Gets formatted distance text including the km unit
	 */
	public String getDistanceText() {
		DecimalFormat df = new DecimalFormat("0.0");
		// Rounds to one decimal before formatting with "0.0", ignoring the distanceText field:
		// 3.456 becomes 34.56, rounds to 35, then 3.5, giving "3.5 km"; the decimal separator
		// follows the default locale.
		return df.format(Math.round(distance * 10.0) / 10.0) + " km";
	}

	/**
	 * Get distance text visibility as int
	 */
	public int getDistanceTextVisibility() {
		return hasDistanceText() ? View.VISIBLE : View.GONE;
	}

	/**
	 * Checks, if the formatted distance text is not empty
	 */
	public boolean hasDistanceText() {
		return !TextUtils.isEmpty(getDistanceText());
	}

	/**
	 * Calculates distance to the given location and sets distance text in km
	 */
	public void setDistanceData(Location location){
		// Requires a non-null, valid location and both coordinates, since getLatLng throws on an
		// empty lat or lon; any other case resets distance and text.
		if (location != null && LocationUtils.isValid(location) && hasCoordinates()) {
			// Copying the given location keeps its other fields; only latitude and longitude are
			// overwritten with the station's position.
			Location target = new Location(location);
			target.setLatitude(getLatLng().latitude);
			target.setLongitude(getLatLng().longitude);
			// distanceTo yields meters, so 2560 m becomes 2.56 km and the text "2.6 km".
			double distance = (float)location.distanceTo(target) / 1000f;

			setDistance(distance);
			setDistanceText(String.format(Locale.getDefault(), "%.1f km", distance));
		} else {
			clearDistanceData();
		}
	}

	public void clearDistanceData(){
		setDistance(0.0);
		setDistanceText("");
	}

	// </editor-fold>

	// </editor-fold>

	public Bitmap getStationMap() {
		return mStationMap;
	}

	private Bitmap mStationMap;

	public void setStationMap(byte[] byteArray) {
		// A null array leaves any earlier bitmap in place.
		if (byteArray != null) {

			mStationMap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

		}
	}

	public PowerSource getStationType() {
		// default: Determine, based on Charge Point assignment
		if (stationType == null) {
			// The result is stored, so it is decided once: later charge point changes do not alter
			// it, and the parcel then carries this value instead of -1.
			stationType = hasChargePoints() ? PowerSource.Electric : PowerSource.Fuel;
		}

		return stationType;
	}

	public List getStatisticsSerialized()
	{
		return statisticsSerialized;
	}

	public String webUrl() {
		String url = "https://fuelfinder.example/tankstelle/" + getId() + "/";

		try {
			// If encoding throws, the stack trace is printed and the URL ends right after the id
			// and its slash.
			url += (new UrlEncoder()).encode(getName() + "-" + getAddress() + "-" + getZipCity());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	//
	// Others
	//
	public List<String> getOpenHours() {
		return openHours;
	}

	public void setOpenHours(List<String> openHours) {
		this.openHours = openHours;
	}

	/**
	 * Get located position of station
	 */
	public LatLng getLatLng() {
		// Double.parseDouble throws NumberFormatException on the empty default strings, so callers
		// should check hasCoordinates() first.
		return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
	}

	public String getPhone() {
		return phone;
	}

	/*
	 *   -- Parcelable Implementation --
	 */

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Values are written in a fixed order that the Parcel constructor reads back one for one,
		// so adding or moving a field means changing both; booleans go as single bytes, 1 for
		// true.
		dest.writeString(id);
		dest.writeInt(brandId);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(zipCode);
		dest.writeString(city);
		dest.writeString(country);
		dest.writeString(lat);
		dest.writeString(lon);
		dest.writeString(phone);
		dest.writeByte(open ? (byte) 1 : (byte) 0);
		dest.writeByte(open247 ? (byte) 1 : (byte) 0);
		dest.writeString(openText);
		dest.writeByte(terminal ? (byte) 1 : (byte) 0);
        dest.writeByte(mts ? (byte) 1 : (byte) 0);
        dest.writeDouble(distance);
        dest.writeString(distanceText);
		// Null is written as -1 and any other value as its enum ordinal, so reordering PowerSource
		// changes how stored parcels read back.
		dest.writeInt(this.stationType == null ? -1 : this.stationType.ordinal());
		dest.writeList(services);
		dest.writeList(campaigns);
		dest.writeStringList(openHours);
		dest.writeString(information);
		dest.writeTypedList(prices);
		dest.writeTypedList(chargePoints);
		dest.writeInt(mStationSort);
		dest.writeInt(mStationOpen);
		dest.writeByte(mStationColored ? (byte) 1 : (byte) 0);
		dest.writeParcelable(goingElectricData, flags);
		// The cached first fuel and its derived strings are parcelled too, so a restored station
		// keeps them without recomputing.
		dest.writeParcelable(firstFuel, flags);
		dest.writeString(fuelPrice);
		dest.writeString(fuelDate);
		dest.writeString(fuelTimestamp);
		dest.writeParcelable(mStationMap, flags);
		dest.writeInt(brand);
		dest.writeByte(isFavorite ? (byte) 1 : (byte) 0);
		dest.writeInt(motorway);
		dest.writeString(paceId);
		dest.writeString(mtsId);
	}

	protected Station(Parcel in) {
		id = in.readString();
		brandId = in.readInt();
		name = in.readString();
		address = in.readString();
		zipCode = in.readString();
		city = in.readString();
		country = in.readString();
		lat = in.readString();
		lon = in.readString();
		phone = in.readString();
		open = in.readByte() != 0;
		open247 = in.readByte() != 0;
		openText = in.readString();
		terminal = in.readByte() != 0;
        mts = in.readByte() != 0;
        distance = in.readDouble();
        distanceText = in.readString();
		int tmpStationType = in.readInt();
		// Reverses the ordinal encoding: -1 gives null, and any other value indexes
		// PowerSource.values().
		this.stationType = tmpStationType == -1 ? null : PowerSource.values()[tmpStationType];
		this.services = new ArrayList<Integer>();
		// Fresh lists are created first because readList appends into an existing list.
		in.readList(this.services, Integer.class.getClassLoader());
		this.campaigns = new ArrayList<Integer>();
		in.readList(this.campaigns, Integer.class.getClassLoader());
		this.openHours = in.createStringArrayList();
		information = in.readString();
		prices = in.createTypedArrayList(StationFuel.CREATOR);
		chargePoints = in.createTypedArrayList(ChargePoint.CREATOR);
		mStationSort = in.readInt();
		mStationOpen = in.readInt();
		mStationColored = in.readByte() != 0;
		goingElectricData = in.readParcelable(GoingElectricData.class.getClassLoader());
		firstFuel = in.readParcelable(StationFuel.class.getClassLoader());
		fuelPrice = in.readString();
		fuelDate = in.readString();
		fuelTimestamp = in.readString();
		mStationMap = in.readParcelable(Bitmap.class.getClassLoader());
		brand = in.readInt();
		isFavorite = in.readByte() != 0;
		motorway = in.readInt();
		paceId = in.readString();
		mtsId = in.readString();
	}

	public static final Creator<Station> CREATOR = new Creator<Station>() {
		@Override
		public Station createFromParcel(Parcel source) {
			return new Station(source);
		}

		@Override
		public Station[] newArray(int size) {
			return new Station[size];
		}
	};

	public void setPaceId(String paceId) {
		this.paceId = paceId;
	}

	public String getMtsId() {
		// Returned in lower case whatever case is stored.
		return mtsId.toLowerCase();
	}
}
