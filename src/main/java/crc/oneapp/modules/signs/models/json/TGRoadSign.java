/*
 * TGRoadSign is the Gson model of one sign in the feed, and each @SerializedName maps a JSON key
 * to a field. Because the class has a no-arg constructor, Gson keeps the field initializers for
 * keys that are missing, so strings become empty and sub-objects are created empty. The location,
 * properties and display objects nest their own Parcelable models. writeToParcel, readFromParcel
 * and the Parcel constructor all use one fixed field order, so a change to one of them must be
 * made to all three.
 */
package crc.oneapp.modules.signs.models.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** TGRoadSign
 *
 * Represents the TGRoadSign json object from the road sign feed
 * Contains all info needed for a road sign marker
 */
public class TGRoadSign implements Parcelable {
    @SerializedName("id")
    private String m_id = "";

    @SerializedName("idForDisplay")
    private String m_idForDisplay = "";

    @SerializedName("name")
    private String m_name = "";

    @SerializedName("agencyId")
    private String m_agencyId = "";

    @SerializedName("agencyName")
    private String m_agencyName = "";

    @SerializedName("status")
    private String m_status = "";

    @SerializedName("location")
    private TGRoadSignLocation m_location = new TGRoadSignLocation();

    @SerializedName("properties")
    private TGRoadSignProperties m_properties = new TGRoadSignProperties();

    @SerializedName("display")
    private TGRoadSignDisplay m_display = new TGRoadSignDisplay();

    @SerializedName("relatedSituationKey")
    private String m_relatedSituationKey = "";

    @SerializedName("lastUpdated")
    private long m_lastUpdated = 0;

    @SerializedName("distanceWeight")
    private Double m_distanceWeight;

    public TGRoadSign() {}

    public String getId() { return m_id; }

    public void setId(String id) { this.m_id = id; }

    public Double getDistanceWeight() { return m_distanceWeight;}

    public void setDistanceWeight(Double distanceWeight) {m_distanceWeight = distanceWeight;}

    public String getIdForDisplay() {
        return m_idForDisplay;
    }

    public void setIdForDisplay(String idForDisplay) {
        this.m_idForDisplay = idForDisplay;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        this.m_name = name;
    }

    public String getAgencyId() {
        return m_agencyId;
    }

    public void setAgencyId(String agencyId) {
        this.m_agencyId = agencyId;
    }

    public String getAgencyName() {
        return m_agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.m_agencyName = agencyName;
    }

    public String getStatus() {
        return m_status;
    }

    public void setStatus(String status) {
        this.m_status = status;
    }

    public TGRoadSignLocation getLocation() {
        return m_location;
    }

    public void setLocation(TGRoadSignLocation location) {
        this.m_location = location;
    }

    public TGRoadSignProperties getProperties() {
        return m_properties;
    }

    public void setProperties(TGRoadSignProperties properties) {
        this.m_properties = properties;
    }

    public TGRoadSignDisplay getDisplay() {
        return m_display;
    }

    public void setDisplay(TGRoadSignDisplay display) {
        this.m_display = display;
    }

    public String getRelatedSituationKey() {
        return m_relatedSituationKey;
    }

    public void setRelatedSituationKey(String relatedSituationKey) {
        this.m_relatedSituationKey = relatedSituationKey;
    }

    public long getLastUpdated() {
        return m_lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.m_lastUpdated = lastUpdated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, idForDisplay, name, agencyId, agencyName, status, the three
        // sub-objects, relatedSituationKey, lastUpdated and distanceWeight. Both readers must read
        // in exactly this order.
        dest.writeString(m_id);
        dest.writeString(m_idForDisplay);
        dest.writeString(m_name);
        dest.writeString(m_agencyId);
        dest.writeString(m_agencyName);
        dest.writeString(m_status);
        // writeParcelable records the class name along with the data, and a null sub-object is
        // written as null and read back as null.
        dest.writeParcelable(m_location, flags);
        dest.writeParcelable(m_properties, flags);
        dest.writeParcelable(m_display, flags);
        dest.writeString(m_relatedSituationKey);
        dest.writeLong(m_lastUpdated);
        // written as a value so a missing weight round-trips as null
        dest.writeValue(m_distanceWeight);
    }

    /**
     * Refills an existing instance from a Parcel in the same order as the Parcel constructor,
     * replacing every field, including the three sub-objects.
     */
    public void readFromParcel(Parcel source) {
        m_id = source.readString();
        m_idForDisplay = source.readString();
        m_name = source.readString();
        m_agencyId = source.readString();
        m_agencyName = source.readString();
        m_status = source.readString();
        m_location = source.readParcelable(TGRoadSignLocation.class.getClassLoader());
        m_properties = source.readParcelable(TGRoadSignProperties.class.getClassLoader());
        m_display = source.readParcelable(TGRoadSignDisplay.class.getClassLoader());
        m_relatedSituationKey = source.readString();
        m_lastUpdated = source.readLong();
        // readValue gives back a null that was written with writeValue, so a missing weight stays
        // missing.
        m_distanceWeight = (Double) source.readValue(Double.class.getClassLoader());
    }

    /**
     * Used by CREATOR. Each sub-object is read with its own class's loader so its CREATOR can be
     * found.
     */
    protected TGRoadSign(Parcel in) {
        m_id = in.readString();
        m_idForDisplay = in.readString();
        m_name = in.readString();
        m_agencyId = in.readString();
        m_agencyName = in.readString();
        m_status = in.readString();
        m_location = in.readParcelable(TGRoadSignLocation.class.getClassLoader());
        m_properties = in.readParcelable(TGRoadSignProperties.class.getClassLoader());
        m_display = in.readParcelable(TGRoadSignDisplay.class.getClassLoader());
        m_relatedSituationKey = in.readString();
        m_lastUpdated = in.readLong();
        m_distanceWeight = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild a TGRoadSign from a Parcel, including when RoadSign reads it
     * back out of its Bundle.
     */
    public static final Creator<TGRoadSign> CREATOR = new Creator<TGRoadSign>() {
        @Override
        public TGRoadSign createFromParcel(Parcel in) {
            return new TGRoadSign(in);
        }

        @Override
        public TGRoadSign[] newArray(int size) {
            return new TGRoadSign[size];
        }
    };
}
