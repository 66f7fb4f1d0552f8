/*
 * Models one fuel or charging station. Gson fills it from JSON, it travels between Android
 * components as a Parcel, and display code reads it through getters. The raw fields hold what the
 * source delivered. Several derived values are worked out on first access and then stored in
 * fields, so later reads return the stored value: the first fuel with its price, date and
 * timestamp, the station type and the electric data. Distance fields are filled only by
 * setDistanceData from a device location. The Parcel constructor and writeToParcel form a pair
 * that must keep the same field order.
 */
package de.valvirel.mehr_tanken_common.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.annimon.stream.function.Function;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.LocationUtils;
import de.valvirel.mehr_tanken_common.storage.TextUtil;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.models.e_station.GoingElectricData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import org.joda.time.DateTime;

public class Station extends Observable implements Parcelable {
    /**
     * Rebuilds stations from a Parcel through the protected constructor, which reads fields in the
     * order writeToParcel writes them.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
    /**
     * Public flag carried through the Parcel; nothing else in this class reads it.
     */
    public boolean mStationColored = false;

    private String id = "";
    /**
     * Gson accepts either spelling of the key; -1 stays when neither appears.
     */
    @SerializedName(value = "brandId", alternate = {"brandID"})
    private int brandId = -1;
    private String name = "";
    private String address = "";
    private String zipCode = "";
    private String city = "";
    private String country = "";
    /**
     * Coordinates are stored as text and parsed by getLatLng, so whenever hasCoordinates is true
     * they must hold decimal numbers such as "52.52".
     */
    private String lat = "";
    private String lon = "";
    private String phone = "";
    private boolean open;
    private boolean open247;
    private String openText = "";
    private boolean terminal;
    private boolean mts;
    private double distance = 0.0;
    private String distanceText = "";
    /**
     * Null when the JSON lacks "station_type"; getStationType then derives a value and stores it.
     */
    @SerializedName("station_type")
    private StationType stationType;
    private List<Integer> services = new ArrayList<>();
    private List<Integer> campaigns = new ArrayList<>();
    private List<String> openHours = new ArrayList<>();
    private String information = "";
    private List<StationFuel> prices = new ArrayList<>();
    @SerializedName("statistics")
    private List statisticsSerialized;
    @SerializedName("chargepoints")
    private List<ChargePoint> chargePoints = new ArrayList<>();
    @SerializedName("electric")
    private GoingElectricData goingElectricData;

    /**
     * Cache for getFirstFuel. It and fuelPrice, fuelDate and fuelTimestamp below are filled on
     * first use, and nothing in this class clears them, so they keep describing the prices list as
     * it was at that moment.
     */
    private StationFuel firstFuel;

    private int mStationSort;
    private int mStationOpen;
    private Bitmap mStationMap;
    /**
     * Written only by setBrandId, together with brandId, and carried through the Parcel.
     */
    private int brand = -1;
    private boolean isFavorite = false;
    private String fuelPrice = null;
    private String fuelDate = null;
    private String fuelTimestamp = null;

    public Station() {
    }

    /**
     * Reads every field in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later read onto the wrong value.
     */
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
        // -1 marks a null type and any other value is an ordinal, so reordering the StationType
        // constants changes what existing parcels decode to.
        int typeIntValue = in.readInt();
        stationType = typeIntValue != -1 ? StationType.values()[typeIntValue] : null;
        // readList appends into an existing list, so a fresh list is created first.
        services = new ArrayList<>();
        in.readList(services, Integer.class.getClassLoader());
        campaigns = new ArrayList<>();
        in.readList(campaigns, Integer.class.getClassLoader());
        openHours = in.createStringArrayList();
        information = in.readString();
        prices = in.createTypedArrayList(StationFuel.CREATOR);
        chargePoints = in.createTypedArrayList(ChargePoint.CREATOR);
        mStationSort = in.readInt();
        mStationOpen = in.readInt();
        mStationColored = in.readByte() != 0;
        // Parcelables that were written as null come back as null here.
        goingElectricData = in.readParcelable(GoingElectricData.class.getClassLoader());
        firstFuel = in.readParcelable(StationFuel.class.getClassLoader());
        fuelPrice = in.readString();
        fuelDate = in.readString();
        fuelTimestamp = in.readString();
        mStationMap = in.readParcelable(Bitmap.class.getClassLoader());
        brand = in.readInt();
        isFavorite = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Joined with a single space, e.g. zip "10115" and city "Berlin" give "10115 Berlin".
     */
    public String getZipCity() {
        return getZipCode() + " " + getCity();
    }

    public String getFullAddress() {
        return getAddress() + ", " + getZipCity();
    }

    public String getFullAddressInTwoLines() {
        return getAddress() + "\n" + getZipCity();
    }

    public boolean hasAddress() {
        return !TextUtil.isAnyEmpty(getAddress(), getZipCity());
    }

    public boolean hasName() {
        return !TextUtil.isAnyEmpty(name);
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getOpenText() {
        return openText;
    }

    public void setOpenText(String openText) {
        this.openText = openText;
    }

    public List<ChargePoint> getChargePoints() {
        return chargePoints;
    }

    public void setChargePoints(List<ChargePoint> chargePoints) {
        this.chargePoints = chargePoints;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getFuelName() {
        // With an empty price list the name is "" and the cache is not touched; otherwise it is
        // the name of the first entry in prices.
        return getPrices().size() > 0 ? getFirstFuel().name : "";
    }

    /**
     * Picks the first entry of prices, or a default StationFuel (price "-.---", empty texts) when
     * there are none, and stores it so later calls return the same object.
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

    public String getFuelPrice() {
        if (fuelPrice == null) {
            // Without fuels this yields the "-.---" placeholder from the default StationFuel.
            fuelPrice = getFirstFuel().price;
        }

        return fuelPrice;
    }

    public String getFuelDate() {
        if (fuelDate == null) {
            // Relative date text of the first fuel, cached in the same way as the price.
            fuelDate = getFirstFuel().relativeDate;
        }

        return fuelDate;
    }

    public String getFuelTimestamp() {
        // Stays null while the first fuel has no date text; otherwise Joda parses the date, and
        // the epoch milliseconds are stored as a decimal string.
        if (fuelTimestamp == null && !TextUtils.isEmpty(getFirstFuel().date)) {
            fuelTimestamp = Long.toString(new DateTime(getFirstFuel().date).toInstant().getMillis());
        }

        return fuelTimestamp;
    }

    /**
     * Not cached; read from the first fuel on each call.
     */
    public String getFuelSource() {
        return getFirstFuel().source;
    }

    public int getStationSort() {
        return mStationSort;
    }

    public void setStationSort(int stationSort) {
        mStationSort = stationSort;
    }

    public int getStationOpen() {
        return mStationOpen;
    }

    /**
     * A null location is ignored and leaves the old coordinates in place.
     */
    public void setLatLon(Location loc) {
        if (loc != null) {
            setLat(Double.toString(loc.getLatitude()));
            setLon(Double.toString(loc.getLongitude()));
        }
    }

    public boolean hasCoordinates() {
        // Checks only that both texts are non-empty, not that they parse as numbers.
        return !TextUtils.isEmpty(getLat()) && !TextUtils.isEmpty(getLon());
    }

    public Bitmap getStationMap() {
        return mStationMap;
    }

    /**
     * A null array leaves the previous bitmap; for bytes it cannot decode BitmapFactory returns
     * null, which then replaces it.
     */
    public void setStationMap(byte[] bitmapMarker) {
        if (bitmapMarker != null) {
            mStationMap = BitmapFactory.decodeByteArray(bitmapMarker, 0, bitmapMarker.length);
        }
    }

    public boolean hasDistanceText() {
        return !TextUtils.isEmpty(getDistanceText());
    }

    /**
     * VISIBLE only when a distance text is present and GONE otherwise, so an empty text takes no
     * room in the layout.
     */
    public int getDistanceTextVisibility() {
        return hasDistanceText()
                ? View.VISIBLE
                : View.GONE;
    }

    public int getBrandId() {
        return brandId;
    }

    /**
     * Sets both brand and brandId to the same value.
     */
    public void setBrandId(int brand) {
        this.brand = brand;
        this.brandId = brand;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen247() {
        return open247;
    }

    public void setOpen247(boolean open247) {
        this.open247 = open247;
    }

    public boolean isTerminal() {
        return terminal;
    }

    public void setTerminal(boolean terminal) {
        this.terminal = terminal;
    }

    public boolean isMts() {
        return mts;
    }

    public void setMts(boolean mts) {
        this.mts = mts;
    }

    public List<Integer> getServices() {
        return services;
    }

    public void setServices(List<Integer> services) {
        this.services = services;
    }

    public List<Integer> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<Integer> campaigns) {
        this.campaigns = campaigns;
    }

    public List<String> getOpenHours() {
        return openHours;
    }

    public void setOpenHours(List<String> openHours) {
        this.openHours = openHours;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public List<StationFuel> getPrices() {
        return prices;
    }

    public void setPrices(List<StationFuel> prices) {
        this.prices = prices;
    }

    public List getStatisticsSerialized() {
        return statisticsSerialized;
    }

    public void setStatisticsSerialized(List statisticsSerialized) {
        this.statisticsSerialized = statisticsSerialized;
    }

    public GoingElectricData getGoingElectricData() {
        // Created empty on first access, so this getter never returns null.
        if (goingElectricData == null) {
            goingElectricData = new GoingElectricData();
        }

        return goingElectricData;
    }

    public void setGoingElectricData(GoingElectricData goingElectricData) {
        this.goingElectricData = goingElectricData;
    }

    public boolean hasChargePoints() {
        return CollectionUtils.isNotEmpty(getChargePoints());
    }

    public boolean hasFuels() {
        return CollectionUtils.isNotEmpty(getPrices());
    }

    /**
     * Parses the text coordinates on every call; Double.parseDouble throws NumberFormatException
     * for empty or non-numeric text, so callers check hasCoordinates first, as setDistanceData
     * does.
     */
    public LatLng getLatLng() {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
    }

    public void setDistanceData(Location location) {
        // Without a usable device location or station coordinates, distance is reset to 0 and the
        // text to "" rather than left stale.
        if (location == null || !LocationUtils.isValid(location) || !hasCoordinates()) {
            clearDistanceData();
            return;
        }

        // Copying the device location keeps its other properties; only latitude and longitude are
        // then replaced.
        Location stationLocation = new Location(location);
        stationLocation.setLatitude(getLatLng().latitude);
        stationLocation.setLongitude(getLatLng().longitude);

        // distanceTo gives metres. For example, 2345 m becomes 2.345 km and the text "2.3 km",
        // using the default locale's decimal separator (a comma in a German locale).
        double distanceKilometers = location.distanceTo(stationLocation) / 1000;
        setDistance(distanceKilometers);
        setDistanceText(String.format(Locale.getDefault(), "%.1f km", distanceKilometers));
    }

    public void clearDistanceData() {
        setDistance(0);
        setDistanceText("");
    }

    /**
     * Lists Electric before Fuel when both are present; with neither, it falls back on
     * getStationType, which returns the stored type or, failing that, Fuel.
     */
    public List<StationType> getPowerSources() {
        List<StationType> stationSourcesList = new ArrayList<>();

        if (hasChargePoints()) {
            stationSourcesList.add(StationType.Electric);
        }

        if (hasFuels()) {
            stationSourcesList.add(StationType.Fuel);
        }

        if (CollectionUtils.isEmpty(stationSourcesList)) {
            stationSourcesList.add(getStationType());
        }

        return stationSourcesList;
    }

    public List<Integer> plugTypeIds() {
        // Yields one plug type id per charge point, in list order, with duplicates kept.
        return com.annimon.stream.Stream.of(getChargePoints()).map((Function<ChargePoint, Integer>) point -> point.getPlugType().getId()).toList();
    }

    public String getChargePointsText() {
        String chargePointsText = "";
        List<ChargePoint> mappedStationsList = getChargePoints();

        for (ChargePoint chargePoint : mappedStationsList) {
            // A newline is added only once some text has built up, so summaries "A" and "B" give
            // "A\nB" with no leading or trailing break.
            if (!TextUtils.isEmpty(chargePointsText)) {
                chargePointsText += "\n";
            }

            chargePointsText += chargePoint.getSummaryText();
        }

        return chargePointsText;
    }

    /**
     * @return the main station type, either fuel or electric
     */
    public StationType getStationType() {
        // Derived once, Electric if charge points exist, and then stored; later changes to the
        // charge points do not change it.
        if (stationType == null) {
            stationType = hasChargePoints()
                    ? StationType.Electric
                    : StationType.Fuel;
        }

        return stationType;
    }

    public void setStationType(StationType stationType) {
        this.stationType = stationType;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor field for field, in the same order.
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
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeByte((byte) (open247 ? 1 : 0));
        dest.writeString(openText);
        dest.writeByte((byte) (terminal ? 1 : 0));
        dest.writeByte((byte) (mts ? 1 : 0));
        dest.writeDouble(distance);
        dest.writeString(distanceText);
        // A null type becomes -1, matching the check in the Parcel constructor.
        dest.writeInt(stationType == null ? -1 : stationType.ordinal());
        dest.writeList(services);
        dest.writeList(campaigns);
        dest.writeStringList(openHours);
        dest.writeString(information);
        dest.writeTypedList(prices);
        dest.writeTypedList(chargePoints);
        dest.writeInt(mStationSort);
        dest.writeInt(mStationOpen);
        dest.writeByte((byte) (mStationColored ? 1 : 0));
        dest.writeParcelable(goingElectricData, flags);
        // The cached derived values are parceled too, so a rebuilt station returns the same fuel
        // values without recomputing them.
        dest.writeParcelable(firstFuel, flags);
        dest.writeString(fuelPrice);
        dest.writeString(fuelDate);
        dest.writeString(fuelTimestamp);
        dest.writeParcelable(mStationMap, flags);
        dest.writeInt(brand);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
    }
}
