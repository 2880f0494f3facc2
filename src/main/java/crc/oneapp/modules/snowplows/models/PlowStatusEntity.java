/*
 * Holds one reported status of a plow (its position, route and linear reference, time, image
 * reference, nearby-place text, icon, material, heading, truck count and nickname) and exposes it
 * as an image view. Jackson maps JSON properties onto the fields through the annotated getters and
 * their setters. Android parcelling packs every field into one Bundle in writeToParcel and unpacks
 * it through the private Parcel constructor, reached via CREATOR. The vehicle name doubles as the
 * view id, which getId and isValidImage depend on.
 */
package crc.oneapp.modules.snowplows.models;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import crc.oneapp.R;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocationView;

import java.util.Date;

public class PlowStatusEntity extends ImageWithLocationView implements Parcelable {
    /**
     * Each key is the Bundle key used in parcelling, and for the annotated getters it is also the
     * JSON property name, so renaming one changes both the parcel layout and the JSON mapping.
     */
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String VEHICLE_NAME_KEY = "vehicleName";
    private static final String LATITUDE_KEY = "latitude";
    private static final String LONGITUDE_KEY = "longitude";
    private static final String IMAGE_REF_KEY = "imageRef";
    private static final String ROUTE_ID_KEY = "routeDesignator";
    private static final String LINEAR_REFERENCE_KEY = "linearReference";
    private static final String TIMEZONE_KEY = "timezoneId";
    private static final String LOCATION_DESCRIPTION_KEY = "nearbyPointsDescription";
    private static final String LOCATION_ICON_KEY = "plowIconName";
    private static final String ACTIVE_MATERIAL_KEY = "activeMaterial";
    private static final String HEADING_STRING_KEY = "headingString";
    private static final String TOTAL_TRUCK_COUNT_KEY = "totalTruckCount";
    private static final String NICK_NAME_KEY = "nickname";

    /**
     * These defaults mean a freshly constructed instance starts with non-null strings and a
     * timestamp before Jackson or a parcel fills it.
     */
    private Date    m_timestamp = new Date();   // time the view was taken
    private String  m_vehicleName = "";         // name of the plow
    private double  m_longitude = 0;            // longitude of the plow at the time of the view
    private double  m_latitude = 0;             // latitude of the plow at the time of the view
    private String  m_imageRef = "";            // URL for the image to be displayed in the plow view
    private String  m_routeId = "";             // Human readable designation for the route that this plow was on at the time of the view
    private double m_linearReference = 0;       // linear reference along the route that this plow was on at the time of the view
    private String m_timezoneId = "";           // timezone where the view took place
    private String m_locationDescription = "";  // Description of nearby points.
    private String m_locationIcon = "";         // Icon for the location description.
    private String m_activeMaterial = "";
    private String m_headingString = "";
    private String m_totalTruckCount = "";
    private String m_nickname = "";

    public PlowStatusEntity(){
    }

	/**
	 * Rebuilds the object from the single Bundle written by writeToParcel. Values are found only
	 * by key, so the key paired with each field here must mirror the put calls there exactly. A
	 * missing string falls back to "" and a missing double to 0.
	 */
	private PlowStatusEntity(Parcel in){
        Bundle b = in.readBundle(PlowStatusEntity.class.getClassLoader());
        long ts = b.getLong(TIMESTAMP_KEY);
        // A missing key makes getLong return 0, so an absent or non-positive timestamp becomes the
        // current time rather than the epoch.
        if(ts > 0)
            m_timestamp = new Date(ts);
        else
            m_timestamp = new Date();
        m_vehicleName = b.getString(VEHICLE_NAME_KEY, "");
        m_longitude = b.getDouble(LATITUDE_KEY, 0);
        m_latitude = b.getDouble(LONGITUDE_KEY, 0);
        m_imageRef = b.getString(IMAGE_REF_KEY, "");
        m_routeId = b.getString(ROUTE_ID_KEY, "");
        m_linearReference = b.getDouble(LINEAR_REFERENCE_KEY, 0);
        m_timezoneId = b.getString(TIMEZONE_KEY, "");
        m_locationDescription = b.getString(LOCATION_DESCRIPTION_KEY, "");
        m_locationIcon = b.getString(LOCATION_ICON_KEY, "");
        m_activeMaterial = b.getString(ACTIVE_MATERIAL_KEY, "");
        m_headingString = b.getString(HEADING_STRING_KEY, "");
        m_totalTruckCount = b.getString(TOTAL_TRUCK_COUNT_KEY, "");
        m_nickname = b.getString(NICK_NAME_KEY, "");
	}

    /**
     * Jackson reads and writes this value under "vehicleName" rather than "name".
     */
    @JsonProperty(VEHICLE_NAME_KEY)
    public String getName() {
        return m_vehicleName;
    }

    public void setName(String name) {
        m_vehicleName = name;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public void setLongitude(double m_longitude) {
        this.m_longitude = m_longitude;
    }

    public double getLatitude() {
        return m_latitude;
    }

    public void setLatitude(double m_latitude) {
        this.m_latitude = m_latitude;
    }

    @JsonProperty(IMAGE_REF_KEY)
    public String getUrl() {
        return m_imageRef;
    }

    public void setUrl(String m_imageRef) {
        this.m_imageRef = m_imageRef;
    }

    /**
     * The time is exposed as epoch milliseconds under "timestamp", and setImageTimestamp rebuilds
     * the Date from the same long.
     */
    @JsonProperty(TIMESTAMP_KEY)
    public long getImageTimestamp() {
        return m_timestamp.getTime();
    }

    public void setImageTimestamp(long currentTime) {
        this.m_timestamp = new Date(currentTime);
    }

    @JsonProperty(ROUTE_ID_KEY)
    public String getRouteId() {
        return m_routeId;
    }

    public void setRouteId(String m_routeId) {
        this.m_routeId = m_routeId;
    }

	public double getLinearReference() {
        return m_linearReference;
    }

    public void setLinearReference(double m_linearReference) {
        this.m_linearReference = m_linearReference;
    }

    public String getTimezoneId(){
        return m_timezoneId;
    }

    public void setTimezoneId(String timezoneId){
        m_timezoneId = timezoneId;
    }

    @JsonProperty(LOCATION_DESCRIPTION_KEY)
    public String getLocationDescription() {
        return m_locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.m_locationDescription = locationDescription;
    }

    @JsonProperty(LOCATION_ICON_KEY)
    public String getLocationIcon() {
        return m_locationIcon;
    }

    public void setLocationIcon(String iconName) {
        this.m_locationIcon = iconName;
    }

    public String getActiveMaterial()
    {
        return this.m_activeMaterial;
    }

    public void setActiveMaterial(String activeMaterial){
        this.m_activeMaterial = activeMaterial;
    }
    public String getHeadingString() {
        return m_headingString;
    }

    public void setHeadingString(String headingString) {
        this.m_headingString = headingString;
    }
    public String getTotalTruckCount(){
        return m_totalTruckCount;
    }
    public void setTotalTruckCount(String totalTruckCount){
        this.m_totalTruckCount = totalTruckCount;
    }
    @JsonProperty(NICK_NAME_KEY)
    public String getNickname(){return m_nickname;}

    public void setNickname(String m_nickname) {
        this.m_nickname = m_nickname;
    }

    /**
     * The vehicle name serves as the id, so isValidImage treats a view with no vehicle name as
     * invalid.
     */
    @JsonIgnore
	@Override
	public String getId() {
		return m_vehicleName; // vehicle name is used as plow id
	}

    @JsonIgnore
    @Override
    public String getFullURL(Context context) {
        // A reference that starts with "http" is already absolute and is returned unchanged. Any
        // other reference is treated as a file under the configured API base, so "abc.jpg" becomes
        // the base string followed by "/images/abc.jpg".
        if(getUrl().indexOf("http") == 0){
            return getUrl();
        }
        else{
            return context.getString(R.string.tgsnowplows_api_base) + "/images/" + getUrl();
        }
    }

    /**
     * No video source is offered, so callers always get null.
     */
    @JsonIgnore
    @Override
    public String getVideoURL() {
        return null;
    }

    /**
     * A view is valid only when both the image reference and the vehicle-name id are non-empty.
     * Snowplow relies on this to choose between camera and location display.
     */
    @Override
    public boolean isValidImage() {
        return !m_imageRef.isEmpty() && !getId().isEmpty();
    }

	/**
	 * A view is current while it is younger than the threshold. For example, a threshold of 15
	 * gives 900000 ms, so a view taken 20 minutes ago differs by 1200000 ms and is not current.
	 * The 60000L literal makes the product a long, so thresholds as large as Integer.MAX_VALUE do
	 * not overflow.
	 */
	@Override
	public boolean isCurrent(int currentImageThresholdInMinutes) {
        if(m_timestamp == null)
            return true;
        // Compare the time on the image with the current time...
        Date currTime = new Date();
        long diffInMs = currTime.getTime() - m_timestamp.getTime();

        return diffInMs < currentImageThresholdInMinutes * 60000L;
	}

    @Override
    public String getAuxiliaryLabel() {
        return "PLOW CAM";
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Packs every field into one Bundle so the reader can look each value up by key, with the
	 * timestamp stored as epoch milliseconds. Any change here must be mirrored in the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle(13);
        b.putLong(TIMESTAMP_KEY, m_timestamp.getTime());
        b.putString(VEHICLE_NAME_KEY, m_vehicleName);
        b.putDouble(LATITUDE_KEY, m_longitude);
        b.putDouble(LONGITUDE_KEY, m_latitude);
        b.putString(IMAGE_REF_KEY, m_imageRef);
        b.putString(ROUTE_ID_KEY, m_routeId);
        b.putDouble(LINEAR_REFERENCE_KEY, m_linearReference);
        b.putString(TIMEZONE_KEY, m_timezoneId);
        b.putString(LOCATION_DESCRIPTION_KEY, m_locationDescription);
        b.putString(LOCATION_ICON_KEY, m_locationIcon);
        b.putString(ACTIVE_MATERIAL_KEY, m_activeMaterial);
        b.putString(HEADING_STRING_KEY, m_headingString);
        b.putString(TOTAL_TRUCK_COUNT_KEY, m_totalTruckCount);
        b.putString(NICK_NAME_KEY, m_nickname);
        dest.writeBundle(b);
	}

	/**
	 * Lets Android recreate instances, and arrays of them, from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<PlowStatusEntity> CREATOR = new Parcelable.Creator<PlowStatusEntity>() {
		@Override
		public PlowStatusEntity createFromParcel(Parcel source) {
			return new PlowStatusEntity(source);
		}

		@Override
		public PlowStatusEntity[] newArray(int size) {
			return new PlowStatusEntity[size];
		}
	};
}
