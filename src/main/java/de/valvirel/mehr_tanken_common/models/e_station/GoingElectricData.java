/*
 * Holds the extra details of an electric charging station: network, carrier, cost, fault report,
 * descriptive texts, photos, accepted charge cards and a partner link. Two fields map to different
 * JSON names through Gson annotations. The class goes through a Parcel field by field in one fixed
 * order. The getters for the fault report, photos and charge cards replace a null field with an
 * empty object, so callers always get a non-null value. Photo browsing keeps a transient index
 * beside currentPhoto, which holds the URL on show; changeCurrentPhoto moves the index and loads
 * that URL into an ImageView with Picasso.
 */
package de.valvirel.mehr_tanken_common.models.e_station;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;

import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GoingElectricData implements Parcelable {
    private String network = "";
    /**
     * Stays -1 until the JSON, a parcel or setNetworkId provides a value.
     */
    private int networkId = -1;
    private String carrier = "";
    private Cost cost = new Cost();
    private FaultReport faultReport = new FaultReport();
    @SerializedName("ladeweile")
    private String pastime = "";
    private String locationDescription = "";
    private String generalInformation = "";
    private List<Photo> photos = new ArrayList<>();
    private String currentPhoto = "";
    @SerializedName("chargecards")
    private List<Integer> chargeCards = new ArrayList<>();
    private String partnerUrl = "";

    /**
     * Transient, so Gson neither reads nor writes it, and it is not parceled either. A rebuilt
     * object therefore starts at index 0 while currentPhoto keeps the parceled URL.
     */
    private transient int photoIndex = 0;

    public GoingElectricData() {}

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public Cost getCost() {
        return cost;
    }

    public void setCost(Cost cost) {
        this.cost = cost;
    }

    /**
     * Checks for null first, because setFaultReport or the JSON can leave the field null, and
     * getFaultReport is not called here.
     */
    public boolean hasFaultReport() {
        return faultReport != null && faultReport.hasData();
    }

    /**
     * Creates and stores an empty report when the field is null, so later calls return the same
     * object.
     */
    public FaultReport getFaultReport() {
        if (faultReport == null) {
            faultReport = new FaultReport();
        }
        return faultReport;
    }

    public void setFaultReport(FaultReport faultReport) {
        this.faultReport = faultReport;
    }

    public String getPastime() {
        return pastime;
    }

    public void setPastime(String pastime) {
        this.pastime = pastime;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public String getGeneralInformation() {
        return generalInformation;
    }

    public void setGeneralInformation(String generalInformation) {
        this.generalInformation = generalInformation;
    }

    /**
     * Replaces a null list with an empty one and keeps it, so anything callers add to the returned
     * list stays in this object.
     */
    public List<Photo> getPhotos() {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Integer> getChargeCards() {
        if (chargeCards == null) {
            chargeCards = new ArrayList<>();
        }
        return chargeCards;
    }

    public String getPartnerUrl() {
        return partnerUrl;
    }

    public void setPartnerUrl(String partnerUrl) {
        this.partnerUrl = partnerUrl;
    }

    /**
     * Puts partnerUrl as the href of an HTML anchor with fixed link text; the Spanned result can
     * be shown as a clickable link.
     */
    public Spanned getPartnerUrlLink() {
        return Html.fromHtml("<a href=\"" + partnerUrl + "\">goingelectric.de</a>");
    }

    /**
     * When no photo has been chosen yet, takes the first photo's URL and caches it, so later calls
     * return it without looking again.
     */
    public String getCurrentPhoto() {
        if (TextUtils.isEmpty(currentPhoto) && CollectionUtils.isNotEmpty(photos)) {
            currentPhoto = photos.get(0).getUrl();
        }
        return currentPhoto;
    }

    /**
     * Does nothing for an index outside the list, so currentPhoto keeps its previous URL.
     */
    private void setCurrentPhoto(int index) {
        if (CollectionUtils.hasIndex(photos, index)) {
            currentPhoto = photos.get(index).getUrl();
        }
    }

    private int photoCount() {
        return CollectionUtils.sizeOf(photos);
    }

    public boolean hasMultiplePhotos() {
        return photoCount() > 1;
    }

    // Moves the photo index by the given step, wrapping around at both ends, and shows that photo.
    public void changeCurrentPhoto(ImageView photoView, int incrementDecrement) {
        // With 3 photos at index 2, a step of +1 gives 3, which is past the end, so the index
        // becomes 0. From 0, a step of -1 gives -1, so it becomes 2. A larger step does not wrap
        // by remainder: from 0, a step of -5 lands on 2 and a step of +5 lands on 0.
        int index = photoIndex + incrementDecrement;
        if (index < 0) {
            photoIndex = photoCount() - 1;
        } else if (index > photoCount() - 1) {
            photoIndex = 0;
        } else {
            photoIndex = index;
        }
        setCurrentPhoto(photoIndex);
        // Loads currentPhoto, which is still the old URL if setCurrentPhoto rejected the index.
        loadImage(photoView, currentPhoto);
    }

    /**
     * Skips the load for an empty URL. The URL must not be null, because isEmpty is called on it.
     * Picasso is bound to the view's own context.
     */
    public static void loadImage(ImageView photoView, String url) {
        if (!url.isEmpty()) {
            Picasso.with(photoView.getContext()).load(url).into(photoView);
        }
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    /**
     * Reads every field in the order writeToParcel writes them. The two lists are created fresh
     * before readList fills them, so they are never null after unparceling. The cost and the fault
     * report come back null if null was written.
     */
    protected GoingElectricData(Parcel in) {
        network = in.readString();
        networkId = in.readInt();
        carrier = in.readString();
        cost = in.readParcelable(Cost.class.getClassLoader());
        faultReport = in.readParcelable(FaultReport.class.getClassLoader());
        pastime = in.readString();
        locationDescription = in.readString();
        generalInformation = in.readString();
        photos = new ArrayList<>();
        in.readList(photos, Photo.class.getClassLoader());
        chargeCards = new ArrayList<>();
        in.readList(chargeCards, Integer.class.getClassLoader());
        currentPhoto = in.readString();
        partnerUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(network);
        dest.writeInt(networkId);
        dest.writeString(carrier);
        dest.writeParcelable(cost, flags);
        dest.writeParcelable(faultReport, flags);
        dest.writeString(pastime);
        dest.writeString(locationDescription);
        dest.writeString(generalInformation);
        dest.writeList(photos);
        dest.writeList(chargeCards);
        dest.writeString(currentPhoto);
        dest.writeString(partnerUrl);
    }

    /**
     * Android's Parcel API looks up this static CREATOR field to rebuild GoingElectricData objects
     * and arrays of them.
     */
    public static final Creator<GoingElectricData> CREATOR = new Creator<GoingElectricData>() {
        @Override
        public GoingElectricData createFromParcel(Parcel in) {
            return new GoingElectricData(in);
        }

        @Override
        public GoingElectricData[] newArray(int size) {
            return new GoingElectricData[size];
        }
    };

    /**
     * Reads the field directly, so unlike getChargeCards it never replaces a null list.
     */
    public boolean hasChargeCards() {
        return CollectionUtils.isNotEmpty(chargeCards);
    }
}
