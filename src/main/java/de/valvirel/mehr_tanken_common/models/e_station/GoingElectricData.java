/*
 * Gathers the extra details shown for a charging station: network, carrier, costs, fault report,
 * descriptions, charge cards, a partner link and photos. changeCurrentPhoto moves photoIndex with
 * wrap-around, stores that photo's URL in currentPhoto and loads it into an ImageView through
 * Picasso. The same loader serves as the data binding adapter for the currentPhoto attribute.
 * Several getters replace null with empty values, and the object is passed between components as a
 * Parcelable.
 */
package de.valvirel.mehr_tanken_common.models.e_station;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;

import de.valvirel.mehr_tanken_common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class GoingElectricData implements Parcelable {
    private int networkId = -1;
    @SerializedName("chargecards") private List<Integer> chargeCards;
    private Cost cost;
    private String carrier;
    private String network = "";
    private String partnerUrl;
    @SerializedName("ladeweile") private String pastime;
    private List<Photo> photos;
    private FaultReport faultReport;
    private String locationDescription;
    private String generalInformation;
    private String currentPhoto;
    /**
     * Browsing position in photos; it is transient, so Gson skips it, and it is not parceled, so a
     * restored object starts at 0.
     */
    private transient int photoIndex = 0;

    /**
     * Gives the reference fields empty defaults so a new object's getters return empty values
     * rather than null; network already defaults to an empty string and networkId to -1.
     */
    public GoingElectricData() {
        cost = new Cost();
        faultReport = new FaultReport();
        photos = new ArrayList<>();
        chargeCards = new ArrayList<>();
        carrier = pastime = generalInformation = partnerUrl = currentPhoto = locationDescription = "";
    }

    @BindingAdapter("currentPhoto")
    public static void loadImage(ImageView imageView, String currentPhoto) {
        if (!currentPhoto.isEmpty()) {
            Picasso.with(imageView.getContext()).load(currentPhoto).into(imageView);
        }
    }

    private int photoCount() {
        return ListUtils.size(photos);
    }

    /**
     * currentPhoto changes only when ListUtils accepts the index, so an index it rejects keeps the
     * previous URL.
     */
    private void setCurrentPhoto(int index) {
        if (ListUtils.isValidIndex(photos, index)) {
            this.currentPhoto = photos.get(index).getUrl();
        }
    }

    /**
     * Adds toLeft to photoIndex and wraps at both ends: with 3 photos, index 0 plus -1 becomes 2
     * and index 2 plus 1 becomes 0.
     */
    public void changeCurrentPhoto(ImageView currentPhotoView, int toLeft) {
        int index = photoIndex + toLeft;
        if (index < 0) {
            photoIndex = photoCount() -1;

        } else if (index > photoCount() - 1) {
            photoIndex = 0;

        } else {
            photoIndex = index;
        }

        // The field is updated before loading, so the view shows the URL that currentPhoto now
        // holds.
        setCurrentPhoto(photoIndex);
        loadImage(currentPhotoView, currentPhoto);
    }


    public String getCarrier() {
        return carrier;
    }

    public List<Integer> getChargeCards() {
        if (chargeCards == null) {
            chargeCards = new ArrayList<>();
        }

        return chargeCards;
    }

    public Cost getCost() {
        return cost;
    }

    public String getCurrentPhoto() {
        // Takes the first photo's URL when none is chosen, which matches photoIndex starting at 0;
        // the choice is stored in the field.
        if (TextUtils.isEmpty(currentPhoto) && ListUtils.isNotEmpty(photos)) {
            currentPhoto = photos.get(0).getUrl();
        }

        return currentPhoto;
    }

    public FaultReport getFaultReport() {
        // A null report is replaced by an empty one and kept, so callers need no null check.
        if (faultReport == null) {
            faultReport = new FaultReport();
        }

        return faultReport;
    }

    public String getGeneralInformation() {
        return generalInformation;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public String getNetwork() {
        return network;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getPartnerUrl() {
        return partnerUrl;
    }

    public Spanned getPartnerUrlLink() {
        // Puts partnerUrl into the href of an anchor with fixed link text and parses the result
        // into styled text.
        return Html.fromHtml("<a href=\"" + partnerUrl + "\">goingelectric.de</a>");
    }

    public String getPastime() {
        return pastime;
    }

    public List<Photo> getPhotos() {
        // As with the fault report, a null list is replaced by an empty one and kept.
        if (photos == null) {
            photos = new ArrayList<>();
        }

        return photos;
    }

    public boolean hasChargeCards() {
        return ListUtils.isNotEmpty(chargeCards);
    }

    public boolean hasFaultReport() {
        // Unlike getFaultReport this creates nothing; it is true only when a report exists and
        // holds text or a time.
        return faultReport != null && faultReport.hasData();
    }

    public boolean hasMultiplePhotos() {
        return photoCount() > 1;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCost(Cost cost) {
        this.cost = cost;
    }

    public void setFaultReport(FaultReport faultReport) {
        this.faultReport = faultReport;
    }

    public void setGeneralInformation(String generalInformation) {
        this.generalInformation = generalInformation;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setPartnerUrl(String partnerUrl) {
        this.partnerUrl = partnerUrl;
    }

    public void setPastime(String pastime) {
        this.pastime = pastime;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the protected constructor field by field; photoIndex is
        // not written.
        dest.writeString(this.network);
        dest.writeInt(this.networkId);
        dest.writeString(this.carrier);
        dest.writeParcelable(this.cost, flags);
        dest.writeParcelable(this.faultReport, flags);
        dest.writeString(this.pastime);
        dest.writeString(this.locationDescription);
        dest.writeString(this.generalInformation);
        dest.writeList(this.photos);
        dest.writeList(this.chargeCards);
        dest.writeString(this.currentPhoto);
        dest.writeString(this.partnerUrl);
    }

    protected GoingElectricData(Parcel in) {
        this.network = in.readString();
        this.networkId = in.readInt();
        this.carrier = in.readString();
        this.cost = in.readParcelable(Cost.class.getClassLoader());
        this.faultReport = in.readParcelable(FaultReport.class.getClassLoader());
        this.pastime = in.readString();
        this.locationDescription = in.readString();
        this.generalInformation = in.readString();
        // The lists are created before readList, because it fills an existing list; photos use
        // Photo's class loader and charge cards use Integer's.
        this.photos = new ArrayList<Photo>();
        in.readList(this.photos, Photo.class.getClassLoader());
        this.chargeCards = new ArrayList<>();
        in.readList(this.chargeCards, Integer.class.getClassLoader());
        this.currentPhoto = in.readString();
        this.partnerUrl = in.readString();
    }

    public static final Parcelable.Creator<GoingElectricData> CREATOR = new Parcelable.Creator<GoingElectricData>() {
        @Override
        public GoingElectricData createFromParcel(Parcel source) {
            return new GoingElectricData(source);
        }

        @Override
        public GoingElectricData[] newArray(int size) {
            return new GoingElectricData[size];
        }
    };
}
