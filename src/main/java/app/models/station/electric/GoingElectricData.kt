/*
 * Holds the details of one charging station. Gson fills it from JSON, using the serialized names
 * as keys, and Android passes it between components as a Parcelable. On read, a null fault report
 * or charge-card list is replaced with an empty one. loadPhoto keeps a cursor into photos that is
 * not saved, and it remembers the URL it last showed. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order.
 */
package app.models.station.electric

import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import android.text.Spanned
import android.widget.ImageView
import com.google.gson.annotations.SerializedName
import app.core2.ListUtil
import com.squareup.picasso.Picasso

class GoingElectricData() : Parcelable {

    var network: String? = ""
    var networkId: Int = -1
    var carrier: String? = ""
    var cost: Cost? = Cost()
    private var faultReport: FaultReport? = FaultReport()

    /**
     * Replaces a null fault report, such as one left by setFaultReport(null), with an empty one,
     * so callers never get null.
     */
    fun getFaultReport(): FaultReport {
        if (faultReport == null) faultReport = FaultReport()
        return faultReport!!
    }

    fun setFaultReport(faultReport: FaultReport?) {
        this.faultReport = faultReport
    }

    @SerializedName("ladeweile")
    var pastime: String? = ""
    var locationDescription: String? = ""
    var generalInformation: String? = ""

    /**
     * This is the position in photos that loadPhoto uses. Gson skips it because it is transient,
     * and it is not parcelled, so it starts again at 0 after either.
     */
    @Transient
    private var photoIndex: Int = 0
    var photos: ArrayList<Photo> = ArrayList()

    /**
     * Holds the URL last given to Picasso by loadPhoto, or an empty string when no photo was
     * found. Unlike photoIndex, it is parcelled.
     */
    private var currentPhoto: String = ""
    /**
     * A read-only view of chargeCardList that lazily swaps a null list for an empty one.
     */
    val chargeCards: List<Int>
        get() {
            if (chargeCardList == null) { chargeCardList = ArrayList() }
            return chargeCardList!!
        }

    @SerializedName("chargecards")
    private var chargeCardList: ArrayList<Int>? = ArrayList()

    var partnerUrl: String? = ""

    fun hasChargeCards(): Boolean { return ListUtil.hasItems(chargeCardList) }
    /**
     * Returns false when there is no fault report or its hasData() is false.
     */
    fun hasFaultReport(): Boolean { return faultReport?.hasData() ?: false }

    fun hasMultiplePhotos(): Boolean { return photoCount > 1 }
    private val photoCount: Int get() = photos.size

    fun loadPhoto(view: ImageView, offset: Int = 0) {
        val photoCount = photoCount
        var index = photoIndex

        // Moves by offset only while the target stays below photoCount, and otherwise wraps to 0.
        // For example, with 3 photos, index 2 and offset 1 gives 3 - 3 = 0, so the index resets to
        // 0.
        if (photoCount - (index+offset) > 0) { index += offset } else { index = 0 }
        photoIndex = index

        var photoUrl = ""
        // With an empty list or an out-of-range index, the lookup throws; the exception is
        // swallowed and the URL stays empty.
        try { photoUrl = photos[photoIndex].url } catch (ignored: Exception) {}
        currentPhoto = photoUrl
        // Picasso is called only with a non-empty URL; otherwise the view keeps whatever image it
        // already had.
        if (currentPhoto.isNotEmpty()) {
            Picasso.get().load(currentPhoto).into(view)
        }
    }

    /**
     * Puts partnerUrl into an anchor with fixed link text and returns it as a Spanned that a
     * TextView can show.
     */
    fun getPartnerUrlLink(): Spanned { return Html.fromHtml("<a href=\"${partnerUrl}\">goingelectric.de</a>") }

    override fun describeContents(): Int { return 0 }

    /**
     * The order here must match the Parcel constructor exactly; photoIndex is not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.network)
        dest.writeInt(this.networkId)
        dest.writeString(this.carrier)
        dest.writeParcelable(this.cost, flags)
        dest.writeParcelable(this.faultReport, flags)
        dest.writeString(this.pastime)
        dest.writeString(this.locationDescription)
        dest.writeString(this.generalInformation)
        dest.writeList(this.photos as List<Any?>)
        dest.writeList(this.chargeCardList as List<Any?>?)
        dest.writeString(this.currentPhoto)
        dest.writeString(this.partnerUrl)
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The lists are created first because
     * readList appends into an existing list. Photo's class loader is passed so its CREATOR can be
     * found, while the Integer charge-card ids need no custom loader.
     */
    constructor(parcel: Parcel) : this() {
        this.network = parcel.readString()
        this.networkId = parcel.readInt()
        this.carrier = parcel.readString()
        this.cost = parcel.readParcelable(Cost::class.java.classLoader)
        this.faultReport = parcel.readParcelable(FaultReport::class.java.classLoader)
        this.pastime = parcel.readString()
        this.locationDescription = parcel.readString()
        this.generalInformation = parcel.readString()
        this.photos = ArrayList()
        parcel.readList(this.photos as MutableList<Any?>, Photo::class.java.classLoader)
        this.chargeCardList = ArrayList()
        parcel.readList(this.chargeCardList as MutableList<Any?>, null)
        // A null string becomes empty because currentPhoto is non-null.
        this.currentPhoto = parcel.readString() ?: ""
        this.partnerUrl = parcel.readString()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GoingElectricData> {
            override fun createFromParcel(parcel: Parcel): GoingElectricData {
                return GoingElectricData(parcel)
            }

            override fun newArray(size: Int): Array<GoingElectricData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
