/*
 * Models one rest area, keeps it across Android Parcel boundaries, and derives what the map and
 * detail views show from its raw fields. Whether live counts are used is settled by isStatic, and
 * getType sorts the site by ownership and amenities. getUsageRateType turns spots and capacity
 * into a usage level, and getStatus combines all three into one RestAreaStatusType that the
 * icon-name and status-text lookups map to display values. A second, TPIMS-flagged path picks
 * icons and colors from ownership, amenities, the free-spot fraction and the trend instead.
 * Equality and hashing use only the id, while ordering uses route and then DOT miles.
 */
package crc.oneapp.modules.restAreas.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SortUtils;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.EventReportViewHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Parcelable POJO to model a rest area.
 * A rest area can be static, meaning it
 * only has static data like a name and an address.
 * It can also be dynamic, meaning it can have real-time data
 * like status (open or closed), number of open rest area spots, etc.
 */
public class RestArea implements Comparable<RestArea>, Parcelable {

    private static final String LOG_TAG = "RestArea";

    private int id;
    private String hours;
    private double dotMiles;
    /**
     * Nullable. A null capacity makes isStatic true and keeps every availability-based icon and
     * color on its no-data variant.
     */
    private Integer capacity;
    private String title = "";
    private double displayLatitude;
    private double displayLongitude;
    private String routeDesignator = "";
    private boolean displayDistance;
    /**
     * Nullable. getUsageRateType treats null as 0, and a value of exactly 1 forces low
     * availability in every icon, color and usage path.
     */
    private Integer availableSpots;
    /**
     * The setter maps a TPIMS code through fromTpimsValue, so an unrecognised code is stored as
     * NONE, while this default applies only until the setter is called.
     */
    private DirectionOfTravel directionOfTravel = DirectionOfTravel.BOTH_DIRECTIONS;
    private double perpendicularRadians;
    /**
     * Must match the pattern in getTimestamp to be shown, and the empty default fails to parse, so
     * the last-updated value comes out as an empty string.
     */
    private String lastUpdate = "";
    private boolean isOpen;
    private String statusMessage;
    private String nearbyCity = "";
    private String mileMarker;
    private double distanceMiles;
    /**
     * Starts empty, so getType works on a freshly built object. An empty list classifies the site
     * as PARKING_LOT and sends the TPIMS icon and color lookups down their no-amenities branch.
     */
    private ArrayList<RestAreaAmenity> amenities = new ArrayList<>(0);
    /**
     * May be null, and isOpenButNoImages treats null the same as an empty list.
     */
    private ArrayList<RestAreaImage> images;
    /**
     * A LinkedHashMap keeps insertion order, which getAdditionalInfoList reproduces, apart from
     * the "Mile Marker" key, which it moves to the front.
     */
    private LinkedHashMap<String, String> additionalInformation = new LinkedHashMap<>(0);
    /**
     * The value "PR" makes isPrivate true. The TPIMS icon and color lookups branch on null, "PR",
     * "PU" or any other value, and any other value yields an empty string.
     */
    private String ownership;
    /**
     * Only the exact value "FILLING" has an effect: it selects the trending icon variants and
     * turns on shouldShowFlame.
     */
    private String trend;
    /**
     * When false, isStatic is true and every TPIMS icon and color falls back to no-data, even if
     * spots and capacity are present.
     */
    private boolean trustData;
    private Double distanceWeight;

    public RestArea() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. Adding, removing or reordering a field on one side without the other shifts
     * every later read onto the wrong value.
     */
    protected RestArea(Parcel in) {
        CrcLogger.LOG_INFO(LOG_TAG, "RestArea(Parcel in) called.");
        id = in.readInt();
        hours = in.readString();
        dotMiles = in.readDouble();
        // readValue restores the null-or-Integer that writeValue stored, so a missing capacity
        // stays null instead of becoming 0.
        capacity = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        displayLatitude = in.readDouble();
        displayLongitude = in.readDouble();
        routeDesignator = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false.
        displayDistance = in.readByte() == 1;
        availableSpots = (Integer) in.readValue(Integer.class.getClassLoader());
        // Reads back the enum constant name that writeToParcel wrote with toString, so valueOf is
        // used here rather than fromTpimsValue. For example, NORTH comes back from "NORTH", not
        // from "N".
        directionOfTravel = DirectionOfTravel.valueOf(in.readString());
        perpendicularRadians = in.readDouble();
        lastUpdate = in.readString();
        isOpen = (in.readByte() == 1);
        statusMessage = in.readString();
        nearbyCity = in.readString();
        mileMarker = in.readString();
        distanceMiles = in.readDouble();
        amenities = in.createTypedArrayList(RestAreaAmenity.CREATOR);
        images = in.createTypedArrayList(RestAreaImage.CREATOR);
        // The map travels as a Java Serializable, and the cast restores the LinkedHashMap type so
        // the key order is kept.
        additionalInformation = (LinkedHashMap<String, String>) in.readSerializable();
        ownership = in.readString();
        distanceWeight = (Double) in.readValue(Double.class.getClassLoader());
        trustData = in.readByte() == 1;
        trend = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild RestArea objects, and arrays of them, from a Parcel.
     */
    public static final Creator<RestArea> CREATOR = new Creator<RestArea>() {
        @Override
        public RestArea createFromParcel(Parcel in) {
            return new RestArea(in);
        }

        @Override
        public RestArea[] newArray(int size) {
            return new RestArea[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String _hours) {
        hours = _hours;
    }

    public double getDotMiles() {
        return dotMiles;
    }

    public void setDotMiles(double _dotMiles) {
        dotMiles = _dotMiles;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer _capacity) {
        capacity = _capacity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String _title) {
        title = _title;
    }

    public double getDisplayLatitude() {
        return displayLatitude;
    }

    public void setDisplayLatitude(double lat) {
        displayLatitude = lat;
    }

    public Double getDisplayLongitude() {
        return displayLongitude;
    }

    public void setDisplayLongitude(Double longitude) {
        displayLongitude = longitude;
    }

    public String getRouteDesignator() {
        return routeDesignator;
    }

    public void setRouteDesignator(String designator) {
        routeDesignator = designator;
    }

    public boolean getDisplayDistance() {
        return displayDistance;
    }

    public void setDisplayDistance(boolean isDisplay) {
        displayDistance = isDisplay;
    }

    public Double getDistanceWeight() {
        return distanceWeight;
    }

    public void setDistanceWeight(Double weight) {
        distanceWeight = weight;
    }

    public Integer getAvailableSpots() {
        return availableSpots;
    }

    public void setAvailableSpots(Integer spots) {
        availableSpots = spots;
    }

    public DirectionOfTravel getDirectionOfTravel() {
        return directionOfTravel;
    }

    /**
     * Takes a TPIMS direction code, not an enum name. "N" gives NORTH, "BOTH_DIRECTIONS" gives
     * BOTH_DIRECTIONS, and any other string, including null, gives NONE.
     */
    public void setDirectionOfTravel(String directionOfTravel) {
        this.directionOfTravel = DirectionOfTravel.fromTpimsValue(directionOfTravel);
    }

    public double getPerpendicularRadians() {
        return perpendicularRadians;
    }

    public void setPerpendicularRadians(double perpendicularRadians) {
        this.perpendicularRadians = perpendicularRadians;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getNearbyCity() {
        return nearbyCity;
    }

    public void setNearbyCity(String nearbyCity) {
        this.nearbyCity = nearbyCity;
    }

    public String getMileMarker() {
        return mileMarker;
    }

    public void setMileMarker(String mileMarker) {
        this.mileMarker = mileMarker;
    }

    public double getDistanceMiles() {
        return distanceMiles;
    }

    public void setDistanceMiles(double d) {
        distanceMiles = d;
    }

    /**
     * Builds a new LatLng on each call from the display coordinates.
     */
    public LatLng getPosition() {
        return new LatLng(displayLatitude, displayLongitude);
    }

    public String getAmenityHeader() {
        return "Amenities";
    }

    public ArrayList<RestAreaAmenity> getAmenities() {
        return amenities;
    }

    public void setAmenities(ArrayList<RestAreaAmenity> amenities) {
        this.amenities = amenities;
    }

    public ArrayList<RestAreaImage> getImages() { return images; }

    public void setImages(ArrayList<RestAreaImage> images) { this.images = images; }

    public LinkedHashMap<String, String> getAdditionalInformation() {
        return additionalInformation;
    }

    public void setAdditionalInformation(LinkedHashMap<String, String> additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public String getAdditionalInfoHeader() {
        return "Additional Information";
    }

    /**
     * Null and the empty string both count as no message.
     */
    public boolean isStatusMessageEmpty() {
        return ( statusMessage == null || "".equals(statusMessage) );
    }

    /**
     * Static means the live counts cannot be used, because either count is missing or the feed is
     * not trusted. For example, 5 spots of 20 with trustData false is still static.
     */
    public boolean isStatic() {
        return availableSpots == null || capacity == null || !trustData;
    }

    public boolean isOpenButNoImages() {
        return isOpen && (images == null || images.isEmpty() );
    }

    public String getOwnership() {
        return ownership;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public boolean getTrustData() {
        return trustData;
    }

    public void setTrustData(boolean trustData) {
        this.trustData = trustData;
    }

    /**
     * Gets this rest area's status type and returns it.
     * @return RestAreaStatusType
     */
    public RestAreaStatusType getStatus() {

        // The type is worked out first because every branch below needs it. The result comes from
        // three choices in turn: static or dynamic, open or closed, then type, with a usage level
        // added only for dynamic open sites. For example, trusted, open, with amenities, null
        // ownership, 3 spots of 20: REST_AREA with utilization 0.85, giving
        // DYNAMIC_REST_AREA_OPEN_BUSY.
        RestAreaType type = getType();

        // Static sites never get busy or low levels, only open or closed per type.
        if (isStatic()) {
            if (isOpen) {
                switch (type) {
                    case REST_AREA:
                        return RestAreaStatusType.STATIC_REST_AREA_OPEN;
                    case PARKING_LOT:
                        return RestAreaStatusType.STATIC_PARKING_LOT_OPEN;
                    case PRIVATE_REST_AREA:
                        return RestAreaStatusType.STATIC_PRIVATE_REST_AREA_OPEN;
                }
            } else {
                switch (type) {
                    case REST_AREA:
                        return RestAreaStatusType.STATIC_REST_AREA_CLOSED;
                    case PARKING_LOT:
                        return RestAreaStatusType.STATIC_PARKING_LOT_CLOSED;
                    case PRIVATE_REST_AREA:
                        return RestAreaStatusType.STATIC_PRIVATE_REST_AREA_CLOSED;
                }
            }
        } else {
            if (isOpen) {
                // Computed only for dynamic open sites, where isStatic being false guarantees
                // spots and capacity are both non-null.
                RestAreaUsageRateType usageRateType = getUsageRateType();
                switch (type) {
                    case REST_AREA:
                        switch (usageRateType) {
                            case OPEN:
                                return RestAreaStatusType.DYNAMIC_REST_AREA_OPEN;
                            case OPEN_BUSY:
                                return RestAreaStatusType.DYNAMIC_REST_AREA_OPEN_BUSY;
                            case OPEN_LOW_AVAILABILITY:
                                return RestAreaStatusType.DYNAMIC_REST_AREA_OPEN_LOW_AVAILABILITY;
                        }
                        break;
                    case PARKING_LOT:
                        switch (usageRateType) {
                            case OPEN:
                                return RestAreaStatusType.DYNAMIC_PARKING_LOT_OPEN;
                            case OPEN_BUSY:
                                return RestAreaStatusType.DYNAMIC_PARKING_LOT_OPEN_BUSY;
                            case OPEN_LOW_AVAILABILITY:
                                return RestAreaStatusType.DYNAMIC_PARKING_LOT_OPEN_LOW_AVAILABILITY;
                        }
                        break;
                    case PRIVATE_REST_AREA:
                        switch (usageRateType) {
                            case OPEN:
                                return RestAreaStatusType.DYNAMIC_PRIVATE_REST_AREA_OPEN;
                            case OPEN_BUSY:
                                return RestAreaStatusType.DYNAMIC_PRIVATE_REST_AREA_OPEN_BUSY;
                            case OPEN_LOW_AVAILABILITY:
                                return RestAreaStatusType.DYNAMIC_PRIVATE_REST_AREA_OPEN_LOW_AVAILABILITY;
                        }
                        break;
                }
            } else {
                switch (type) {
                    case REST_AREA:
                        return RestAreaStatusType.DYNAMIC_REST_AREA_CLOSED;
                    case PARKING_LOT:
                        return RestAreaStatusType.DYNAMIC_PARKING_LOT_CLOSED;
                    case PRIVATE_REST_AREA:
                        return RestAreaStatusType.DYNAMIC_PRIVATE_REST_AREA_CLOSED;
                }
            }
        }

        // Every enum value is covered by the cases above, so this is reached only if a constant is
        // added to RestAreaType or RestAreaUsageRateType without a matching case.
        Log.e(LOG_TAG,"Hit an unknown rest area status, return STATIC_REST_AREA_OPEN");
        return RestAreaStatusType.STATIC_REST_AREA_OPEN;
    }

    /**
     * Returns this rest area's type: rest area, parking lot, or private rest area.
     * @return RestAreaType
     */
    public RestAreaType getType() {

        // The private check comes first, so a private site with no amenities is still
        // PRIVATE_REST_AREA rather than PARKING_LOT.
        if (isPrivate()) {
            return RestAreaType.PRIVATE_REST_AREA;
        } else if (amenities.isEmpty()) {
            return RestAreaType.PARKING_LOT;
        } else {
            return RestAreaType.REST_AREA;
        }
    }

    /**
     * Utilization is the used share, (capacity − spots) / capacity, compared against 0.70 and
     * 0.95, and both bounds are inclusive. For example, with capacity 20: 6 spots gives 0.70, so
     * OPEN; 2 spots gives 0.90, so OPEN_BUSY; 0 spots gives 1.0, so OPEN_LOW_AVAILABILITY. If
     * spots exceed capacity, utilization is negative and the result is OPEN.
     */
    public RestAreaUsageRateType getUsageRateType() {
        // A missing available spots value is treated as 0
        int availableSpotsNumber = (availableSpots == null)? 0 : availableSpots;

        // This check comes before the capacity checks, so exactly one free spot means low
        // availability even when capacity is null or 0.
        if (availableSpotsNumber == 1) {
            return RestAreaUsageRateType.OPEN_LOW_AVAILABILITY;
        } else if (capacity == null || capacity == 0) {
            Log.e(LOG_TAG, "Rest area capacity is 0. Can not compute utilization! Return OPEN");
            return RestAreaUsageRateType.OPEN;
        } else {
            double usedCapacity = capacity - availableSpotsNumber;
            // Dividing by a double avoids integer division, which would give 0 for any partial
            // use. For example, 14 used of 20 gives 0.7, not 0.
            double utilization = (usedCapacity / (double) capacity);

            if (utilization <= 0.70) {  // Rest Area is at most 70% full
                return RestAreaUsageRateType.OPEN;
            } else if (utilization <= 0.95) {   // Rest Area is between 70% and 95% full
                return RestAreaUsageRateType.OPEN_BUSY;
            } else {    // Rest Area is more than 95% full, but availableSpots didn't update to 1
                Log.d(LOG_TAG, "Rest area is more than 95%% full, but availableSpots didn't update to 1. Return OPEN_LOW_AVAILABILITY");
                return RestAreaUsageRateType.OPEN_LOW_AVAILABILITY;
            }
        }
    }

    /**
     * Returns true is ownership == 'PR'. false, otherwise.
     * @return boolean
     */
    public boolean isPrivate() {
        return "PR".equals(ownership);
    }

    /**
     * Gets the appropriate icon name based on its status.
     * @param status the status of the rest area
     * @return String
     */
    public String getIconName(RestAreaStatusType status) {
        // Maps each status to an icon resource name. Each open status has its own name, while all
        // six closed statuses share one. The default branch is reached only for a constant that
        // none of these cases lists.
        String name;
        switch (status) {
            case STATIC_REST_AREA_OPEN:
                name = "static_rest_area_open";
                break;
            case STATIC_PARKING_LOT_OPEN:
                name = "rest_area_parking_no_realtime";
                break;
            case STATIC_PRIVATE_REST_AREA_OPEN:
                name = "private_rest_area_no_realtime";
                break;
            case DYNAMIC_REST_AREA_OPEN:
                name = "rest_area_open";
                break;
            case DYNAMIC_REST_AREA_OPEN_BUSY:
                name = "rest_area_busy";
                break;
            case DYNAMIC_REST_AREA_OPEN_LOW_AVAILABILITY:
                name = "rest_area_low";
                break;
            case DYNAMIC_PARKING_LOT_OPEN:
                name = "rest_area_parking_open";
                break;
            case DYNAMIC_PARKING_LOT_OPEN_BUSY:
                name = "rest_area_parking_busy";
                break;
            case DYNAMIC_PARKING_LOT_OPEN_LOW_AVAILABILITY:
                name = "rest_area_parking_low";
                break;
            case DYNAMIC_PRIVATE_REST_AREA_OPEN:
                name = "private_rest_area_open";
                break;
            case DYNAMIC_PRIVATE_REST_AREA_OPEN_BUSY:
                name = "private_rest_area_busy";
                break;
            case DYNAMIC_PRIVATE_REST_AREA_OPEN_LOW_AVAILABILITY:
                name = "private_rest_area_low";
                break;
            case STATIC_REST_AREA_CLOSED:
            case DYNAMIC_REST_AREA_CLOSED :
            case STATIC_PARKING_LOT_CLOSED:
            case DYNAMIC_PARKING_LOT_CLOSED:
            case STATIC_PRIVATE_REST_AREA_CLOSED:
            case DYNAMIC_PRIVATE_REST_AREA_CLOSED:
                name = "rest_area_closed";
                break;
            default:
                name = "";
        }
        return name;
    }

    /**
     * The boolean resource rest_area_TPIMS chooses between two schemes. Without it, only open or
     * closed matters, and Common.isThisMassDOT() picks which open icon is used. With it, open
     * sites branch on whether they have amenities and then on ownership. Sites with amenities and
     * null ownership get the configured standard icon, "PR" gets the T icon and "PU" gets the R
     * icon. Sites without amenities get the P icon for null or "PU" and the T icon for "PR".
     * Closed sites get the standard closed icon.
     */
    public String getIconName(Context context){

        String iconName;

        if(context.getResources().getBoolean(R.bool.rest_area_TPIMS)){

            if(isOpen()){

                if(getAmenities().size() > 0){

                    // The null check must come before the equals calls on the ownership string,
                    // which would otherwise throw.
                    if(getOwnership() == null){

                        iconName = getStandardIcon(context, true);

                    }else if(getOwnership().equals("PR")){

                        iconName = getPublicRestAreaTIcon();

                    } else if (getOwnership().equals("PU")){

                        iconName = getPublicRestAreaRIcon();

                    }else {

                        iconName = "";

                    }
                }else{

                    if(getOwnership() == null){

                        iconName = getPublicRestAreaPIcon();

                    } else if (getOwnership().equals("PR")){

                        iconName = getPublicRestAreaTIcon();

                    } else if(getOwnership().equals("PU")){

                        iconName = getPublicRestAreaPIcon();

                    }else {

                        iconName = "";

                    }
                }
            }else{

                iconName = getStandardIcon(context, false);

            }

        }else{

            iconName = (isOpen) ? (Common.isThisMassDOT()? "icon-restarea-r-no-data-fill-solid.svg" : "icon-rest-area-open-fill-solid.svg" ) : "icon-restarea-closed-fill-solid.svg";

        }

        return iconName;
    }

    /**
     *  Gets the configured standard open or closed icon, falling back to the default one.
     */
    public String getStandardIcon(Context context, boolean isOpen){

        // Starts from a built-in default and replaces it only with a configured name that is
        // neither empty nor a single space. For example, a configured open icon of " " keeps the
        // default open icon.
        String standardIcon = (isOpen) ? "icon-restarea-r-no-data-fill-solid.svg" : "icon-restarea-closed-fill-solid.svg";

        String openIcon = AppModuleConfigurator.getSharedInstance().getRestAreaStandardOpenIcon(context);
        String closeIcon = AppModuleConfigurator.getSharedInstance().getRestAreaStandardCloseIcon(context);

        if(isOpen && !openIcon.isEmpty() && !openIcon.equals(" ")){

            standardIcon = openIcon;

        }else if(!isOpen && !closeIcon.isEmpty() && !closeIcon.equals(" ")){

            standardIcon = closeIcon;

        }

        return standardIcon;
    }

    /**
     * Uses the free share, spots / capacity, truncated to two decimals: up to 0.10 is low, up to
     * 0.33 is medium, and above that is open. Exactly one spot is always low, and a "FILLING"
     * trend swaps in the trending variant of each icon. For example, with capacity 30: 3 spots
     * gives 0.10, so low; 10 spots gives 0.3333…, truncated to 0.33, so medium; 11 spots gives
     * 0.36, so open. Untrusted or missing counts keep the no-data icon.
     */
    private String getPublicRestAreaPIcon(){

        String iconName = "icon-restarea-p-no-data-fill-solid.svg";

        if(getTrustData() && getAvailableSpots() != null && getCapacity() != null){

            // The float result is widened to double on the way into truncateDecimal. 3/30 becomes
            // 0.100000001490116…, which truncation cuts back to 0.10, so the low threshold still
            // matches.
            float fraction = (float)getAvailableSpots()/(float)getCapacity();

            BigDecimal value = truncateDecimal(fraction,2);

            if(getAvailableSpots() == 1){

                iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-p-trending-low-fill-solid.svg" : "icon-restarea-p-low-fill-solid.svg";

            }else{

                if(value.doubleValue() <= 0.10){

                    iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-p-trending-low-fill-solid.svg" : "icon-restarea-p-low-fill-solid.svg";

                }else if(value.doubleValue() <= 0.33){

                    iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-p-trending-med-fill-solid.svg" : "icon-restarea-p-med-fill-solid.svg";

                }else{

                    iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-p-trending-open-fill-solid.svg" : "icon-restarea-p-open-fill-solid.svg";

                }
            }
        }

        return iconName;
    }

    /**
     * Follows the same thresholds, one-spot rule and trend swap as getPublicRestAreaPIcon, using
     * the R icon names. Here the Integer is unboxed and promoted to float, which gives the same
     * fraction.
     */
    private String getPublicRestAreaRIcon(){

        String iconName = "icon-restarea-r-no-data-fill-solid.svg";

        if(getTrustData() && getAvailableSpots() != null && getCapacity() != null){

            float fraction = getAvailableSpots()/(float)getCapacity();

            BigDecimal value = truncateDecimal(fraction,2);

            if(getAvailableSpots() == 1){

                iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-r-trending-low-fill.svg" : "icon-restarea-r-low-fill.svg";

            }else{

                if(value.doubleValue() <= 0.10){

                    iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-r-trending-low-fill.svg" : "icon-restarea-r-low-fill.svg";

                }else if(value.doubleValue() <= 0.33){

                    iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-r-trending-med-fill.svg" : "icon-restarea-r-med-fill.svg";

                }else{

                    iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-r-trending-open-fill.svg" : "icon-restarea-r-open-fill.svg";

                }
            }
        }

        return iconName;


    }

    /**
     * Follows the same thresholds, one-spot rule and trend swap as getPublicRestAreaPIcon, using
     * the T icon names.
     */
    private String getPublicRestAreaTIcon(){


        String iconName = "icon-restarea-t-no-data-fill-solid.svg";

        if(getTrustData() && getAvailableSpots() != null && getCapacity() != null){

            float fraction = getAvailableSpots()/(float)getCapacity();

            BigDecimal value = truncateDecimal(fraction,2);

            if(getAvailableSpots() == 1){

                iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-t-trending-low-fill-solid.svg" : "icon-restarea-t-low-fill-solid.svg";

            }else{

                if(value.doubleValue() <= 0.10){

                    iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-t-trending-low-fill-solid.svg" : "icon-restarea-t-low-fill-solid.svg";

                }else if(value.doubleValue() <= 0.33){

                    iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-t-trending-med-fill-solid.svg" : "icon-restarea-t-med-fill-solid.svg";

                }else{

                    iconName = getTrend() != null && getTrend().equals("FILLING") ? "icon-restarea-t-trending-open-fill-solid.svg" : "icon-restarea-t-open-fill-solid.svg";

                }
            }
        }

        return iconName;
    }

    /**
     * Cuts x to numberofDecimals places toward zero rather than rounding: FLOOR for positive
     * values, CEILING for zero and below. For example, 0.339 becomes 0.33 and −0.456 becomes
     * −0.45. Going through String.valueOf uses the short decimal form of the double instead of its
     * full binary expansion.
     */
    private static BigDecimal truncateDecimal(double x,int numberofDecimals)
    {
        // A fraction that is not finite, as from a capacity of 0, counts as fully free, in line with getUsageRateType.
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            return BigDecimal.ONE.setScale(numberofDecimals);
        }
        if ( x > 0) {
            return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, BigDecimal.ROUND_FLOOR);
        } else {
            return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, BigDecimal.ROUND_CEILING);
        }
    }
    /**
     * Gets the appropriate color based on its status.
     * @param context - needed to get the color
     * @return The hexadecimal string workable, web friendly code of the color
     */
    public String getColor(Context context) {
        // The mask drops the alpha byte of the ARGB color int, and %06X prints the remaining RGB
        // as six uppercase hex digits. For example, 0xFF1E88E5 becomes "#1E88E5". When
        // Common.isThisMassDOT() is true, open sites use the gray open color instead.
        String responseColor;
        if(isOpen) {
            responseColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.rest_area_sidebar_open)));
            if (Common.isThisMassDOT()) {
               responseColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.rest_area_sidebar_open_gray)));
            }
        } else  {
            responseColor =  String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.rest_area_sidebar_close)));
        }
        return responseColor;
    }

    /**
     * Gets the appropriate status text based on its status.
     * @param status the status of the rest area
     * @return String
     */
    public String getStatusText(RestAreaStatusType status) {
        // Static open statuses show plain "OPEN". Dynamic open and busy statuses embed the live
        // counts, for example "OPEN - 5 of 20 Truck Parking Spaces Available". Low availability
        // hides the counts.
        String statusStr;
        switch(status){
            case STATIC_REST_AREA_OPEN:
            case STATIC_PARKING_LOT_OPEN:
            case STATIC_PRIVATE_REST_AREA_OPEN:
                statusStr = "OPEN";
                break;
            case DYNAMIC_REST_AREA_OPEN:
            case DYNAMIC_REST_AREA_OPEN_BUSY:
            case DYNAMIC_PARKING_LOT_OPEN:
            case DYNAMIC_PARKING_LOT_OPEN_BUSY:
            case DYNAMIC_PRIVATE_REST_AREA_OPEN:
            case DYNAMIC_PRIVATE_REST_AREA_OPEN_BUSY:
                statusStr = "OPEN - " + availableSpots + " of " + capacity + " Truck Parking Spaces Available";
                break;
            case DYNAMIC_REST_AREA_OPEN_LOW_AVAILABILITY:
            case DYNAMIC_PARKING_LOT_OPEN_LOW_AVAILABILITY:
            case DYNAMIC_PRIVATE_REST_AREA_OPEN_LOW_AVAILABILITY:
                statusStr = "LOW AVAILABILITY";
                break;
            case STATIC_REST_AREA_CLOSED:
            case DYNAMIC_REST_AREA_CLOSED :
            case STATIC_PARKING_LOT_CLOSED:
            case DYNAMIC_PARKING_LOT_CLOSED:
            case STATIC_PRIVATE_REST_AREA_CLOSED:
            case DYNAMIC_PRIVATE_REST_AREA_CLOSED:
                statusStr = "CLOSED";
                break;
            default:
                statusStr = "";
                break;
        }
        return statusStr;
    }

    /**
     * Creates a List<Pair<String,String>> from the hours, the POJO's additionalInfo
     * and the last update time, and returns it.
     * @return List of label/value pairs
     */
    public List<Pair<String, String>> getAdditionalInfoList(Context context) {

        List<Pair<String, String>> pairs = new ArrayList<>();

        if(hours != null) {
            Pair<String, String> item = new Pair<>("Hours of Operation:", hours);
            pairs.add(item);
        }

        // Add the Mile Marker, if available, ahead of the other additional information.
        String mileMarkerValue = additionalInformation.get("Mile Marker");
        // The mile marker is added here and skipped in the loop below, so it appears once and
        // always at the top of the map entries.
        if(mileMarkerValue != null) {
            Pair<String, String> item = new Pair<>("Mile Marker", mileMarkerValue);
            pairs.add(item);
        }

        for(String key : additionalInformation.keySet()) {
            if(key.equals("Mile Marker")) {
                continue;
            }
            String label = key + ":";
            String value = additionalInformation.get(key);
            if(value == null) {
                value = "";
            }
            Pair<String, String> item = new Pair<>(label, value);
            pairs.add(item);
        }

        Pair<String,String> lastUpdatedEntry = makeLastUpdatedEntry(context);
        if ( lastUpdatedEntry != null ) {
            pairs.add( lastUpdatedEntry );
        }

        return pairs;
    }

    /**
     * Calls getStatus, so only STATIC_REST_AREA_OPEN omits the entry. Every other status gets it,
     * including static closed ones, and the value may be empty when lastUpdate does not parse.
     */
    private Pair<String,String> makeLastUpdatedEntry( Context context ) {
        if ( ( getStatus() != RestAreaStatusType.STATIC_REST_AREA_OPEN ) ) {
            String timestamp = getTimestamp(context, lastUpdate);
            return new Pair<>("Last Updated:", timestamp);
        } else {
            return null;
        }
    }

    public String getTimestamp(Context context, String lastUpdate) {
        // The pattern needs milliseconds and treats the trailing Z as literal text, so a timestamp
        // without the ".SSS" part fails to parse and the method returns an empty string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Because Z is matched as plain text and not read as a zone, the formatter's own time zone
        // must be set to GMT for the parsed instant to be correct.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = null;
        try {
            date = formatter.parse(lastUpdate);
        } catch (ParseException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error parsing lastUpdate string to date\n" + e);
        }

        if (date != null) {
            // Passes the parsed epoch milliseconds and the time-zone name from the
            // events_origintimezone string resource to the shared date formatter.
            return EventReportViewHelper.getStringForDate(date.getTime(), context.getString(R.string.events_origintimezone), true, true );
        } else {
            return "";
        }
    }

    /**
     * True only for the exact, case-sensitive trend "FILLING".
     */
    public boolean shouldShowFlame() {
        return "FILLING".equals(trend);
    }

    /**
     * Follows the same open, amenities and ownership branching as the TPIMS path of
     * getIconName(Context). One case differs: sites with amenities and null ownership get the
     * fixed no-data color, not a configured one. Closed sites get the close color, and an
     * unrecognised ownership gives an empty string.
     */
    public String geTPIMSIconColor(Context context){

        if(isOpen()) {

            if(getAmenities().size()>0) {

                if (getOwnership() == null) {
                    String colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_no_data_fill_solid)));
                    return colorText;
                } else if (getOwnership().equals("PR")) {
                    return getColorPublicRestAreaT(context);
                } else if (getOwnership().equals("PU")) {
                    return getColorPublicRestAreaR(context);
                }
                return "";
            } else {
                if (getOwnership() == null) {
                    return getColorPublicRestAreaP(context);
                } else if (getOwnership().equals("PR")) {
                    return getColorPublicRestAreaT(context);
                } else if(getOwnership().equals("PU")) {
                    return getColorPublicRestAreaP(context);
                }
                return "";
            }
        } else {
            return String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_close_fill_solid)));
        }
    }

    /**
     * Uses the same rules as the icon lookups. Untrusted data or a missing count gives the no-data
     * color, and exactly one spot or a truncated free share of 0.10 or less gives low. A share up
     * to 0.33 gives medium, and anything above gives open. The trend does not affect colors.
     */
    private String getColorPublicRestAreaP(Context context){

        if(getTrustData()) {
            if (getAvailableSpots() != null && getCapacity() != null) {

                float fraction = (float) getAvailableSpots() / (float) getCapacity();

                BigDecimal value = truncateDecimal(fraction, 2);
                String colorText;

                if (getAvailableSpots() == 1) {
                    colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_low_fill_solid)));
                    return colorText;
                } else {
                    if (value.doubleValue() <= 0.10) {
                        colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_low_fill_solid)));
                        return colorText;
                    } else if (value.doubleValue() <= 0.33) {
                        colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_med_fill_solid)));
                        return colorText;
                    } else {
                        colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_open_fill_solid)));
                        return colorText;
                    }
                }
            } else {
                String colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_no_data_fill_solid)));
                return colorText;
            }
        } else {
            String colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_no_data_fill_solid)));
            return colorText;
        }
    }

    /**
     * Applies the same branching and thresholds as getColorPublicRestAreaP, and returns the same
     * color resources.
     */
    private String getColorPublicRestAreaT(Context context){

        if(getTrustData()) {
            if (getAvailableSpots() != null && getCapacity() != null) {

                float fraction = (float) getAvailableSpots() / (float) getCapacity();

                BigDecimal value = truncateDecimal(fraction, 2);
                String colorText;

                if (getAvailableSpots() == 1) {
                    colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_low_fill_solid)));
                    return colorText;
                } else {
                    if (value.doubleValue() <= 0.10) {
                        colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_low_fill_solid)));
                        return colorText;
                    } else if (value.doubleValue() <= 0.33) {
                        colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_med_fill_solid)));
                        return colorText;
                    } else {
                        colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_open_fill_solid)));
                        return colorText;
                    }
                }
            } else {
                String colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_no_data_fill_solid)));
                return colorText;
            }
        } else {
            String colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_no_data_fill_solid)));
            return colorText;
        }
    }

    /**
     * Applies the same branching and thresholds as getColorPublicRestAreaP, and returns the same
     * color resources.
     */
    private String getColorPublicRestAreaR(Context context){

        if(getTrustData()) {
            if (getAvailableSpots() != null && getCapacity() != null) {

                float fraction = (float) getAvailableSpots() / (float) getCapacity();

                BigDecimal value = truncateDecimal(fraction, 2);
                String colorText;

                if (getAvailableSpots() == 1) {
                    colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_low_fill_solid)));
                    return colorText;
                } else {
                    if (value.doubleValue() <= 0.10) {
                        colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_low_fill_solid)));
                        return colorText;
                    } else if (value.doubleValue() <= 0.33) {
                        colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_med_fill_solid)));
                        return colorText;
                    } else {
                        colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_open_fill_solid)));
                        return colorText;
                    }
                }
            } else {
                String colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_no_data_fill_solid)));
                return colorText;
            }
        } else {
            String colorText = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, R.color.icon_restarea_no_data_fill_solid)));
            return colorText;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * The write order here must stay identical to the read order in the Parcel constructor.
     * Nullable boxed fields use writeValue, so null round-trips, and a null images list is read
     * back as null by createTypedArrayList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(hours);
        dest.writeDouble(dotMiles);
        dest.writeValue(capacity);
        dest.writeString(title);
        dest.writeDouble(displayLatitude);
        dest.writeDouble(displayLongitude);
        dest.writeString(routeDesignator);
        dest.writeByte((byte) (displayDistance ? 1 : 0));
        dest.writeValue(availableSpots);
        // The enum has no toString override, so this writes the constant name, for example
        // "NORTH", which the constructor reads back with valueOf.
        dest.writeString(directionOfTravel.toString());
        dest.writeDouble(perpendicularRadians);
        dest.writeString(lastUpdate);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeString(statusMessage);
        dest.writeString(nearbyCity);
        dest.writeString(mileMarker);
        dest.writeDouble(distanceMiles);
        dest.writeTypedList(amenities);
        dest.writeTypedList(images);
        dest.writeSerializable(additionalInformation);
        dest.writeString(ownership);
        dest.writeValue(distanceWeight);
        dest.writeByte((byte) (trustData ? 1 : 0));
        dest.writeString(trend);
    }

    @Override
    public boolean equals(Object o) {

        // Identity is the id alone, so two objects with the same id but different counts or status
        // are equal.
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps subclass instances unequal to
        // plain RestArea objects.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestArea restArea = (RestArea)o;

        return  new EqualsBuilder()
                .append(id,restArea.id)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals, so equal objects always share a hash code.
        return new HashCodeBuilder(17,37)
                .append(id)
                .toHashCode();
    }

    @Override
    public int compareTo(RestArea restArea) {
        // Rest areas on different routes are ordered by the route designator comparison alone. DOT
        // miles break ties only within one route.
        int comparisonValue = SortUtils.routeDesignatorComparison(getRouteDesignator(),restArea.getRouteDesignator());
        if ( comparisonValue != 0 ) { // If route not the same, then dotMiles not worth comparing.
            return comparisonValue;
        } else {
            // A site with a null mileMarker is placed at 0.00 on its route whatever its dotMiles,
            // so it sorts with the route's start. Different ids can therefore compare as 0 while
            // equals reports them as different.
            double dotMiles = this.mileMarker != null ? getDotMiles() : 0.00;
            double argDotMiles = restArea.mileMarker != null ? restArea.getDotMiles() : 0.00;
            return SortUtils.linearReferenceComparator(dotMiles,argDotMiles);
        }
    }

    /**
     * getType chooses among these, with private taking priority over the amenities test.
     */
    public enum RestAreaType {
        REST_AREA, PARKING_LOT, PRIVATE_REST_AREA
    }

    /**
     * Each constant pairs a TPIMS code with two flags. NORTH and EAST affect the positive
     * direction, SOUTH and WEST the negative one, BOTH_DIRECTIONS affects both and NONE affects
     * neither.
     */
    public enum DirectionOfTravel {

        BOTH_DIRECTIONS("BOTH_DIRECTIONS", true, true),

        NONE("NONE", false, false),

        NORTH("N", true, false),
        SOUTH("S", false, true),

        EAST("E", true, false),
        WEST("W", false, true);

        private String m_tpimsDirection;
        private boolean m_affectsPositiveDirection;
        private boolean m_affectsNegativeDirection;

        DirectionOfTravel(String tpimsDirection, boolean affectsPositiveDirection, boolean affectsNegativeDirection) {
            m_tpimsDirection = tpimsDirection;
            m_affectsPositiveDirection = affectsPositiveDirection;
            m_affectsNegativeDirection = affectsNegativeDirection;
        }

        /**
         * Scans the constants for an exact, case-sensitive match on the TPIMS code. For example,
         * "n" matches nothing and returns NONE.
         */
        public static DirectionOfTravel fromTpimsValue(String directionOfTravelAsString) {
            for(DirectionOfTravel direction : DirectionOfTravel.values()) {
                if(direction.m_tpimsDirection.equals(directionOfTravelAsString)) {
                    return direction;
                }
            }

            return DirectionOfTravel.NONE; // Default if not found
        }

        public boolean affectsPositiveDirection() {
            return m_affectsPositiveDirection;
        }

        public boolean affectsNegativeDirection() {
            return m_affectsNegativeDirection;
        }
    }

    /**
     * Each constant combines static or dynamic, the site type and the open state. Only dynamic
     * open statuses carry busy and low-availability levels.
     */
    public enum RestAreaStatusType {
        DYNAMIC_REST_AREA_OPEN,
        DYNAMIC_REST_AREA_OPEN_BUSY,
        DYNAMIC_REST_AREA_OPEN_LOW_AVAILABILITY,
        STATIC_REST_AREA_OPEN,
        DYNAMIC_REST_AREA_CLOSED,
        STATIC_REST_AREA_CLOSED,
        DYNAMIC_PARKING_LOT_OPEN,
        DYNAMIC_PARKING_LOT_OPEN_BUSY,
        DYNAMIC_PARKING_LOT_OPEN_LOW_AVAILABILITY,
        STATIC_PARKING_LOT_OPEN,
        DYNAMIC_PARKING_LOT_CLOSED,
        STATIC_PARKING_LOT_CLOSED,
        DYNAMIC_PRIVATE_REST_AREA_OPEN,
        DYNAMIC_PRIVATE_REST_AREA_OPEN_BUSY,
        DYNAMIC_PRIVATE_REST_AREA_OPEN_LOW_AVAILABILITY,
        STATIC_PRIVATE_REST_AREA_OPEN,
        DYNAMIC_PRIVATE_REST_AREA_CLOSED,
        STATIC_PRIVATE_REST_AREA_CLOSED
    }

    /**
     * The usage level computed by getUsageRateType, only for dynamic open sites.
     */
    public enum RestAreaUsageRateType {
        OPEN,
        OPEN_BUSY,
        OPEN_LOW_AVAILABILITY
    }
}
