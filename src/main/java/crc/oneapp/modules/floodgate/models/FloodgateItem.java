/*
 * Models one floodgate message: an id, a primary key, a title, message text, a region, audio
 * message text and a statewide flag, each exposed through getters and setters. Sending it as a
 * Parcelable writes every field into one Bundle under string keys, and the private Parcel
 * constructor reads them back with defaults for missing keys. copy() builds an independent item
 * field by field. Static icon file names and hex colors are provided for statewide and regional
 * alerts.
 */
package crc.oneapp.modules.floodgate.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class FloodgateItem implements Parcelable {

    private static final String FLOODGATE_ID_KEY = "id";
    private static final String FLOODGATE_PRIMARY_KEY_KEY = "floodgatePk";
    private static final String FLOODGATE_TITLE_KEY = "floodgateTitle";
    private static final String FLOODGATE_MESSAGE_KEY = "floodgateMessage";
    private static final String FLOODGATE_REGION = "region";
    private static final String FLOODGATE_AUDIO_MESSAGE = "floodgateAudioMessage";
    private static final String FLOODGATE_STATE_WIDE_MESSAGE = "statewideMessage";

    /**
     * Icon file names for statewide versus regional alerts, read by other code through the class
     * rather than an instance.
     */
    public static String STATEWIDE_IMAGE_NAME = "icon-alert-fill-solid.svg";
    public static String REGION_IMAGE_NAME = "icon-regional-alert-fill-solid.svg";

    /**
     * Hex colors paired with the two icons above.
     */
    public static String STATEWIDE_COLOR = "#DC3545";
    public static String REGION_COLOR = "#4682B4";

    public FloodgateItem() {
        // Numbers start at zero and strings start empty, but the statewide flag is not set here
        // and so stays null.
        m_id = 0;
        m_floodgatePk = 0;
        m_floodgateTitle = "";
        m_floodgateMessage = "";
        m_region = "";
        m_floodgateAudioMessage = "";
    }

    public int describeContents() {
        return 0;
    }

    private FloodgateItem(Parcel source) {
        Bundle bundle = source.readBundle(FloodgateItem.class.getClassLoader());
        // Keys must match those used in writeToParcel. A missing title falls back to an empty
        // string, while the other missing strings come back null.
        m_id = bundle.getInt(FLOODGATE_ID_KEY);
        m_floodgatePk = bundle.getInt(FLOODGATE_PRIMARY_KEY_KEY);
        m_floodgateTitle = bundle.getString(FLOODGATE_TITLE_KEY, "");
        m_floodgateMessage = bundle.getString(FLOODGATE_MESSAGE_KEY);
        m_region = bundle.getString(FLOODGATE_REGION);
        m_floodgateAudioMessage = bundle.getString(FLOODGATE_AUDIO_MESSAGE);
        m_statewideMessage = bundle.getBoolean(FLOODGATE_STATE_WIDE_MESSAGE, false);

    }

    // Parcelable members and methods

    private int m_id;

    public int getId() {
        return m_id;
    }

    public void setId(int value) {
        m_id = value;
    }

    private int m_floodgatePk;

    public int getFloodgatePk() {
        return m_floodgatePk;
    }

    public void setFloodgatePk(int value) {
        m_floodgatePk = value;
    }

    private String m_floodgateTitle;

    public String getFloodgateTitle() {
        return m_floodgateTitle;
    }

    @JsonIgnore
    public String getTitle() {
        return m_floodgateTitle;
    }

    public void setFloodgateTitle(String value) {
        m_floodgateTitle = value;
    }

    private String m_floodgateMessage;

    public String getFloodgateMessage() {
        return m_floodgateMessage;
    }

    /**
     * Alias for getFloodgateMessage, hidden from JSON for the same reason as getTitle.
     */
    @JsonIgnore
    public String getMessage() {
        return m_floodgateMessage;
    }

    public void setFloodgateMessage(String value) {
        m_floodgateMessage = value;
    }

    /**
     * A boxed Boolean, so null means unset and callers of the getter must handle null.
     */
    private Boolean m_statewideMessage;

    public Boolean getStatewideMessage() {
        return m_statewideMessage;
    }

    public void setStatewideMessage(Boolean value) {
        m_statewideMessage = value;
    }

    private String m_region;

    public String getRegion() {
        return m_region;
    }

    public void setRegion(String value) {
        m_region = value;
    }

    private String m_floodgateAudioMessage;

    public String getFloodgateAudioMessage() {
        return m_floodgateAudioMessage;
    }

    public void setFloodgateAudioMessage(String floodgateAudioMessage) {
        m_floodgateAudioMessage = floodgateAudioMessage;
    }

    public static final Parcelable.Creator<FloodgateItem> CREATOR = new Creator<FloodgateItem>() {
        @Override
        public FloodgateItem createFromParcel(Parcel source) {
            return new FloodgateItem(source);
        }

        @Override
        public FloodgateItem[] newArray(int size) {
            return new FloodgateItem[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        // The number passed to Bundle is only an initial capacity; the Bundle grows to hold all
        // seven entries.
        Bundle bundle = new Bundle(4);
        bundle.putInt(FLOODGATE_ID_KEY, m_id);
        bundle.putInt(FLOODGATE_PRIMARY_KEY_KEY, m_floodgatePk);
        bundle.putString(FLOODGATE_TITLE_KEY, m_floodgateTitle);
        bundle.putString(FLOODGATE_MESSAGE_KEY, m_floodgateMessage);
        bundle.putString(FLOODGATE_REGION, m_region);
        bundle.putString(FLOODGATE_AUDIO_MESSAGE, m_floodgateAudioMessage);
        // An unset flag is written as false, matching the default used when reading
        bundle.putBoolean(FLOODGATE_STATE_WIDE_MESSAGE, m_statewideMessage != null && m_statewideMessage);
        dest.writeBundle(bundle);
    }

    // Items list support

    public FloodgateItem copy() {
        // Every field is copied, including a null statewide flag, which stays null here. A Parcel
        // round trip would turn it into false instead.
        FloodgateItem copy = new FloodgateItem();
        copy.setId(m_id);
        copy.setFloodgatePk(m_floodgatePk);
        copy.setFloodgateTitle(m_floodgateTitle);
        copy.setFloodgateMessage(m_floodgateMessage);
        copy.setFloodgateAudioMessage(m_floodgateAudioMessage);
        copy.setStatewideMessage(m_statewideMessage);
        copy.setRegion(m_region);
        return copy;
    }
}
