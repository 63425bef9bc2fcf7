/*
 * Holds one fuel or charging station as a Gson-mapped model that is also Observable and
 * Parcelable. Several values are computed from the station's own data when first asked for and
 * then kept: the first fuel entry and its price, relative date and timestamp, the station type,
 * and the electric data. Distance comes from setDistanceData, which measures from a Location, and
 * clearDistanceData resets it; getDistanceText formats the stored number. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, because each read takes the
 * next value written.
 */
package app.models.station

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import app.models.station.electric.ChargePoint
import app.models.station.electric.ChargePrice
import app.models.station.electric.GoingElectricData

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import de.ralvatia.R

import app.favorites.FavoritesManager

import java.text.DecimalFormat
import java.util.Locale
import java.util.Observable

import org.joda.time.DateTime

import enums.PowerSource

import app.core2.ListUtil
import util.LocationUtils
import utils.SlugConverter
import utils.TextChecks

class Station() : Observable(), Parcelable {
    /**
     * Cache for firstFuelValue; it is parcelled, so a restored station keeps the chosen entry even
     * if prices differs.
     */
    private var firstFuel: StationFuel? = null
    /**
     * This and the next two fields cache getFuelPrice, fuelDateString and getFuelTimestamp; null
     * means not computed yet.
     */
    private var fuelPrice: String? = null
    private var fuelDate: String? = null
    private var fuelTimestamp: Long? = null
    /**
     * Only setBrandId and parcelling touch this field, so it always mirrors the last brand passed
     * to setBrandId.
     */
    private var brand = -1
    private var mtsId = ""
    var stationMap: Bitmap? = null
        private set
    /**
     * Any nonzero value makes isMotorway true.
     */
    private var motorway = 0

    /**
     * Gson fills this from either JSON key spelling.
     */
    @SerializedName(value = "brandId", alternate = ["brandID"])
    internal var brandId = -1
    var id = ""
    var name: String? = ""
    var address: String? = ""
    var zipCode: String? = ""
    var city: String? = ""
    var country: String? = ""
    /**
     * Coordinates are kept as strings and parsed on demand by latLng and getLocation.
     */
    var lat = "0"
    var lon = "0"
    var phone: String? = ""
    var isOpen = false
    var open247 = false
    var openText: String? = ""
    var isTerminal = false
    var mts = false
    var distance = 0.0
    private var distanceText: String? = ""

    /**
     * Stays null until set or until getStationType infers and stores a value.
     */
    @SerializedName("station_type")
    internal var stationType: PowerSource? = null

    /**Station ranking for search sort.**/
    var stationSort: Int = 0

    /**Station open state.**/
    var stationOpen: Int = 0
        private set

    @SerializedName("statistics")
    var statisticsSerialized: List<*>? = null

    var services = mutableListOf<Int>()
    var campaigns = mutableListOf<Int>()
    var openHours = mutableListOf<String>()
    var information = ""
    var prices = mutableListOf<StationFuel>()

    //Electric charging
    @SerializedName("chargepoints")
    var chargePoints = mutableListOf<ChargePoint>()
    var chargePrices: MutableList<ChargePrice>? = null

    /**
     * One instance is reused: getLocation overwrites its coordinates and returns it, so a caller
     * holding an earlier result sees later changes.
     */
    private val location: Location = Location("station")

    /**Station highlighting state for search.**/
    var mStationColored = false

    @SerializedName("electric")
    private var goingElectricData: GoingElectricData? = null

    /**
     * For example, zipCode "123" and city "Town" give "123 Town".
     */
    val zipCity: String get() = "$zipCode $city"

    fun clearDistanceData() {
        distance = 0.0
        setDistanceText("")
    }

    val fullAddress: String get() = "$address, $zipCity"
    /**
     * trimIndent strips the shared leading spaces, leaving address on one line and zipCity on the
     * next.
     */
    val fullAddressInTwoLines: String
        get() = """
               $address
               $zipCity
               """.trimIndent()

    /**
     * On first read this picks prices[0], or a new empty StationFuel when there are no prices, and
     * stores it, so later reads return the same object even if prices changes.
     */
    private val firstFuelValue: StationFuel?
        get() {
            if (firstFuel == null) {
                firstFuel = if (hasFuels()) prices[0] else StationFuel()
            }
            return firstFuel
        }

    val fuelName: String get() = if(prices.size > 0)  { firstFuelValue!!.name } else ""

    fun getBrandId(): Int {
        return brandId
    }

    /**
     * Writes both the serialized brandId and the parcelled brand field.
     */
    fun setBrandId(brand: Int) {
        this.brand = brand
        brandId = brand
    }

    /**
     * Joins each charge point's summaryText with newlines and no leading newline; points "A" and
     * "B" give "A\nB".
     */
    val chargePointsText: String
        get() {
            var str = ""
            for (point in chargePoints) {
                if (!TextUtils.isEmpty(str)) str += "\n"
                str += point?.summaryText
            }
            return str
        }

    fun hasFuels(): Boolean {
        return ListUtil.isNotEmpty(prices)
    }
    fun hasName(): Boolean = !TextChecks.isEmpty(name)
    fun hasCoordinates(): Boolean = !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)
    fun hasAddress(): Boolean = !TextChecks.areEmpty(address, zipCity)

    /**
     * Infers electric when charge points exist, otherwise fuel, and stores the result, so later
     * calls return it even if chargePoints changes.
     */
    fun getStationType(): PowerSource {
        if (stationType == null) {
            stationType = if (hasChargePoints()) PowerSource.electric else PowerSource.fuel
        }
        return stationType!!
    }

    fun setStationType(stationType: PowerSource?) {
        this.stationType = stationType
    }

    /**
     * Electric is added before fuel, so a station with both gives [electric, fuel]; with neither,
     * the single entry comes from getStationType.
     */
    val powerSources: List<PowerSource>
        get() {
            val result = arrayListOf<PowerSource>()
            if (hasChargePoints()) {
                result.add(PowerSource.electric)
            }
            if (hasFuels()) {
                result.add(PowerSource.fuel)
            }
            if (ListUtil.isEmpty(result)) {
                result.add(getStationType())
            }
            return result
        }

    val isMotorway: Boolean get() = motorway != 0

    /**
     * Empty when the distance data is cleared; otherwise formats from distance, so 12.345 rounds
     * to 12.3 and gives "12.3 km".
     */
    fun getDistanceText(): String {
        // Returns empty only when distance is zero and no text is stored; otherwise the text is
        // rebuilt from distance, not from distanceText.
        if (distance == 0.0 && TextUtils.isEmpty(distanceText)) return ""
        val f = DecimalFormat("0.0")
        val distance1DecimalPlace = Math.round(distance * 10.0) / 10.0
        return f.format(distance1DecimalPlace) + " km"
    }

    val distanceTextVisibility: Int get() = if (hasDistanceText()) View.VISIBLE else View.GONE

    fun setDistanceText(distanceText: String?) {
        this.distanceText = distanceText
    }

    val latLng: LatLng
        get() = LatLng(lat.toDouble(), lon.toDouble())

    fun hasDistanceText(): Boolean = !TextUtils.isEmpty(getDistanceText())

    /**
     * Cached after the first read; an empty string is returned while no price is available.
     */
    fun getFuelPrice(): String {
        if (fuelPrice == null) {
            val fuel = firstFuelValue
            if (fuel != null) {
                fuelPrice = fuel.price
            }
        }
        return fuelPrice ?: ""
    }

    /**
     * Unlike fuelDateString this is not cached, since the text is built with the given activity.
     */
    fun getFuelDateString(activity: Activity): String {
        val fuel = firstFuelValue
        if (fuel != null) {
            return fuel.dateString(activity) ?: ""
        }
        return ""
    }

    /**Caches and returns the relative date of the first fuel, or an empty string.**/
    val fuelDateString: String
        get() {
            if (fuelDate == null) {
                val fuel = firstFuelValue
                if (fuel != null) {
                    fuelDate = fuel.relativeDate
                }
            }
            return fuelDate ?: ""
        }

    val fuelSource: String?
        get() {
            val fuel = firstFuelValue!!
            return fuel.source
        }

    /**
     * Parses the first fuel's date with Joda DateTime and caches epoch milliseconds; with no date
     * nothing is cached, so the check repeats on every call and Long.MIN_VALUE is returned.
     */
    fun getFuelTimestamp(): Long {
        //DateTime to timestamp
        if (fuelTimestamp == null) {
            val fuel = firstFuelValue
            val date: CharSequence? = fuel?.date
            if (date != null && date.isNotEmpty()) {
                val fuel1 = firstFuelValue!!
                val date1 = fuel1.date
                fuelTimestamp = DateTime(date1).toInstant().millis
            }
        }
        return fuelTimestamp ?: Long.MIN_VALUE
    }

    /**
     * Creates an empty object on demand so callers never receive null; after the setter stores
     * null, the next call creates a new one.
     */
    fun getGoingElectricData(): GoingElectricData {
        if (goingElectricData == null) {
            goingElectricData = GoingElectricData()
        }
        return goingElectricData!!
    }

    fun setGoingElectricData(goingElectricData: GoingElectricData?) {
        this.goingElectricData = goingElectricData
    }

    fun hasChargePoints(): Boolean = ListUtil.isNotEmpty(chargePoints)

    /**
     * A coordinate that does not parse as a number becomes 0.0.
     */
    fun getLocation(): Location {
        location.latitude = lat.toDoubleOrNull() ?: 0.0
        location.longitude = lon.toDoubleOrNull() ?: 0.0
        return location
    }

    /**
     * A null location leaves the coordinates unchanged.
     */
    fun setLatLon(it: Location?) {
        if (it != null) {
            lat = it.latitude.toString()
            lon = it.longitude.toString()
        }
    }

    /**
     * Lowercased with the default locale on each call; the stored value keeps its case.
     */
    fun getMtsId(): String = mtsId.lowercase(Locale.getDefault())

    /**
     * A null charge point or plug type yields a null entry, so the list keeps one entry per charge
     * point.
     */
    fun plugTypeIds(): List<Int?> = chargePoints.map { it?.plugType?.id }

    /**
     * Tries the sources in powerSources order and stops at the first for which
     * FavoritesManager.toggleFavorite returns true.
     */
    fun toggleFavorite(context: Context): Boolean {
        for (source in powerSources) {
            if (FavoritesManager.toggleFavorite(context, source, id)) return true
        }
        return false
    }

    /**
     * True when id is listed among the favorites of any of the station's power sources.
     */
    fun isFavorite(context: Context): Boolean {
        for (source in powerSources) {
            if (FavoritesManager.getFavoriteIds(context, source).contains(id)) return true
        }
        return false
    }

    /**
     * Null input keeps the previous bitmap.
     */
    fun setStationMap(it: ByteArray?) {
        if (it != null) {
            stationMap = BitmapFactory.decodeByteArray(it, 0, it.size)
        }
    }

    /**
     * Copies the given location and replaces its coordinates with the station's; distanceTo gives
     * metres, so 2500 m becomes 2.5 and "2.5 km". Null, invalid or missing coordinates clear the
     * distance instead.
     */
    fun setDistanceData(location: Location?) {
        if (location != null && LocationUtils.isValid(location) && hasCoordinates()) {
            val locationDest = Location(location)
            locationDest.latitude = latLng.latitude
            locationDest.longitude = latLng.longitude
            val distance = (location.distanceTo(locationDest) / 1000).toDouble()
            this.distance = distance
            setDistanceText(String.format(Locale.getDefault(), "%.1f km", distance))
        } else clearDistanceData()
    }

    fun startNavigation(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Geo URI with the coordinates, the full address as query and mode=d.
        intent.data = Uri.parse("geo:$lat,$lon?q=$fullAddress&mode=d")
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // From API 30, FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes the start fail when only a browser
        // could handle the URI; that failure ends up in the catch below.
        intent.addFlags(
            if (Build.VERSION.SDK_INT >= 30) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER
            else Intent.FLAG_ACTIVITY_NEW_TASK
        )
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.toast_install_maps_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Appends a slug of name, address and zipCity to the id-based base URL; if building the slug
     * throws, only the base URL is returned.
     */
    fun webUrl(): String {
        var endUrl = ""
        val webUrl = "https://station-finder.example/tankstelle/$id/"
        try {
            endUrl = SlugConverter().toSlug(name + "-" + address + "-" + zipCity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return webUrl + endUrl
    }

    override fun describeContents() = 0

    /**
     * Each value here must match the read at the same position in the Parcel constructor; adding a
     * field means adding it to both at the same place.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeInt(brandId)
            writeString(name)
            writeString(address)
            writeString(zipCode)
            writeString(city)
            writeString(country)
            writeString(lat)
            writeString(lon)
            writeString(phone)
            writeByte((if (isOpen) 1 else 0).toByte())
            writeByte((if (open247) 1 else 0).toByte())
            writeString(openText)
            writeByte((if (isTerminal) 1 else 0).toByte())
            writeByte((if (mts) 1 else 0).toByte())
            writeDouble(distance)
            writeString(distanceText)
            // The enum goes over as its ordinal with -1 for null, so reordering PowerSource
            // constants changes which type a parcelled station restores to.
            writeInt(if (stationType == null) -1 else stationType!!.ordinal)//enums too
            // The Int lists are written as generic lists and read back with readList.
            writeList(services as List<Any?>)
            writeList(campaigns as List<Any?>)
            writeStringList(openHours)
            writeString(information)
            writeTypedList(prices)
            writeTypedList(chargePoints)
            writeInt(stationSort)
            writeInt(stationOpen)
            writeTypedList(chargePrices)
            writeByte((if (mStationColored) 1 else 0).toByte())
            // Nullable objects are written with writeParcelable, so a null value comes back as
            // null.
            writeParcelable(goingElectricData, flags)
            writeParcelable(firstFuel, flags)
            writeString(fuelPrice)
            writeString(fuelDate)
            writeParcelable(stationMap, flags)
            writeInt(brand)
            writeInt(motorway)
            writeString(mtsId)
        }
    }

    /**
     * A null id, lat, lon or mtsId read from the parcel becomes an empty string.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        brandId = parcel.readInt()
        name = parcel.readString()
        address = parcel.readString()
        zipCode = parcel.readString()
        city = parcel.readString()
        country = parcel.readString()
        lat = parcel.readString() ?: ""
        lon = parcel.readString() ?: ""
        phone = parcel.readString()
        isOpen = parcel.readByte().toInt() != 0
        open247 = parcel.readByte().toInt() != 0
        openText = parcel.readString()
        isTerminal = parcel.readByte().toInt() != 0
        mts = parcel.readByte().toInt() != 0
        distance = parcel.readDouble()
        distanceText = parcel.readString()
        val stationTypeStr = parcel.readInt()
        // An ordinal written by a build with more PowerSource constants than this one would index
        // past the end of values() and throw.
        stationType = if (stationTypeStr == -1) null else PowerSource.values()[stationTypeStr]
        services = mutableListOf<Int>().apply { parcel.readList(this as MutableList<Any?>, Int::class.java.classLoader) }
        campaigns = mutableListOf<Int>().apply { parcel.readList(this as MutableList<Any?>, Int::class.java.classLoader) }
        openHours = parcel.createStringArrayList()!!
        information = parcel.readString()!!
        prices = parcel.createTypedArrayList(StationFuel.CREATOR) ?: mutableListOf()
        chargePoints = parcel.createTypedArrayList(ChargePoint.CREATOR) ?: mutableListOf()
        stationSort = parcel.readInt()
        stationOpen = parcel.readInt()
        // A null chargePrices is written as an absent list and comes back here as an empty list
        // rather than null.
        chargePrices = parcel.createTypedArrayList(ChargePrice.CREATOR) ?: mutableListOf()
        mStationColored = parcel.readByte().toInt() != 0
        goingElectricData = parcel.readParcelable(GoingElectricData::class.java.classLoader)
        firstFuel = parcel.readParcelable(StationFuel::class.java.classLoader)
        fuelPrice = parcel.readString()
        fuelDate = parcel.readString()
        stationMap = parcel.readParcelable(Bitmap::class.java.classLoader)
        brand = parcel.readInt()
        motorway = parcel.readInt()
        mtsId = parcel.readString() ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Station> = object : Parcelable.Creator<Station> {
            override fun createFromParcel(source: Parcel): Station = Station(source)

            override fun newArray(size: Int): Array<Station?> = arrayOfNulls(size)
        }
    }
}
