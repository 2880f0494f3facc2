/*
 * Holds one event report's fields and moves them between Android components as a Parcelable.
 * Callers fill it through the setters or start from the no-argument constructor's defaults.
 * writeToParcel packs every field into a single Bundle under the string keys declared below. The
 * private Parcel constructor, reached through CREATOR, reads them back by the same keys. Because
 * lookup is by key, the order of the put and get calls does not matter, but a key renamed on only
 * one side makes that field come back as its Bundle default.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.oneapp.apikit.json.TGLatLngRect;

import java.util.ArrayList;

/**
 * Represents an Event Report.
 */
public class TGEventReport implements Parcelable
{
    private String                  m_id;
    private TGSituationUpdateKey    m_situationUpdateKey;
    private TGEventDescription      m_eventDescription;
    private TGAgencyAttribution     m_agencyAttribution;
    private String                  m_editorIdentifier;
    private TGIconProperties        m_icon;
    private TGIconProperties        m_delayIcon;
    private TGPhraseEnum            m_headlinePhrase;
    /**
     * Starts at 5 from the public constructor; the Parcel path reads it with getInt, so a missing
     * key gives 0 instead.
     */
    private int                     m_priority;
    private TGLatLngRect            m_bounds;
    private TGLocationModel         m_location;
    private TGDateWithUTCOffset     m_updateTime;
    private TGDateWithUTCOffset     m_beginTime;
    private String                  m_timeZoneId;
    /**
     * Boxed so it can be null; writeToParcel leaves the key out when it is null.
     */
    private Double                  m_distanceWeight;
    private ArrayList<TGQuantity>   m_quantities;
    /**
     * Both flags start false, and they also read back as false when their keys are missing from a
     * Bundle.
     */
    private boolean                 m_active;
    private boolean                 m_verified;

    /**
     * Bundle keys shared by writeToParcel and the Parcel constructor; each field's put and get
     * must use the same constant or the value is lost on the way through.
     */
    private static final String EVENT_REPORT_ID_KEY         = "id";
    private static final String SITUATION_UPDATE_KEY        = "situationUpdateKey";
    private static final String EVENT_DESCRIPTION_KEY       = "eventDescription";
    private static final String AGENCY_ATTRIBUTION_KEY      = "agencyAttribution";
    private static final String EDITOR_IDENTIFIER_KEY       = "editorIdentifier";
    private static final String ICON_KEY                    = "icon";
    private static final String DELAY_ICON_KEY              = "delayIcon";
    private static final String HEADLINE_PHRASE_KEY         = "headlinePhrase";
    private static final String PRIORITY_KEY                = "priority";
    private static final String BOUNDS_KEY                  = "bounds";
    private static final String LOCATION_KEY                = "location";
    private static final String UPDATE_TIME_KEY             = "updateTime";
    private static final String BEGIN_TIME_KEY              = "beginTime";
    private static final String TIME_ZONE_ID_KEY            = "timeZoneId";
    private static final String DISTANCE_WEIGHT_KEY         = "distanceWeight";
    private static final String QUANTITIES_KEY              = "quantities";
    private static final String EVENT_MAP_FEATURE_ACTIVE_KEY = "active";
    private static final String EVENT_MAP_FEATURE_VERIFIED_KEY = "verified";

    /**
     * Gives the strings empty values and the nested models fresh instances, so their getters don't
     * return null on a new report; agency attribution, both icons, distance weight and quantities
     * stay null until set.
     */
    public TGEventReport ()
    {
        m_id                    = "";
        m_situationUpdateKey    = new TGSituationUpdateKey ();
        m_eventDescription      = new TGEventDescription ();
        m_editorIdentifier      = "";
        m_headlinePhrase        = new TGPhraseEnum ();
        m_priority              = 5;
        m_bounds                = new TGLatLngRect ();
        m_location              = new TGLocationModel ();
        m_updateTime            = new TGDateWithUTCOffset ();
        m_beginTime             = new TGDateWithUTCOffset ();
        m_timeZoneId            = "";
    }


    // getters & setters
    //

    public String getId ()
    {
        return m_id;
    }

    public void setId (String id)
    {
        m_id = id;
    }

    public TGSituationUpdateKey getSituationUpdateKey ()
    {
        return m_situationUpdateKey;
    }

    public void setSituationUpdateKey (TGSituationUpdateKey situationUpdateKey)
    {
        m_situationUpdateKey = situationUpdateKey;
    }

    public TGEventDescription getEventDescription ()
    {
        return m_eventDescription;
    }

    public void setEventDescription (TGEventDescription eventDescription)
    {
        m_eventDescription = eventDescription;
    }

    public TGAgencyAttribution getAgencyAttribution ()
    {
        return m_agencyAttribution;
    }

    public void setAgencyAttribution (TGAgencyAttribution agencyAttribution)
    {
        m_agencyAttribution = agencyAttribution;
    }

    public String getEditorIdentifier ()
    {
        return m_editorIdentifier;
    }

    public void setEditorIdentifier (String editorIdentifier)
    {
        m_editorIdentifier = editorIdentifier;
    }

    public TGIconProperties getIcon ()
    {
        return m_icon;
    }

    public void setIcon (TGIconProperties icon)
    {
        m_icon = icon;
    }

    public TGIconProperties getDelayIcon ()
    {
        return m_delayIcon;
    }

    public void setDelayIcon (TGIconProperties delayIcon)
    {
        m_delayIcon = delayIcon;
    }

    public TGPhraseEnum getHeadlinePhrase ()
    {
        return m_headlinePhrase;
    }

    public void setHeadlinePhrase (TGPhraseEnum headlinePhrase)
    {
        m_headlinePhrase = headlinePhrase;
    }

    public int getPriority ()
    {
        return m_priority;
    }

    public void setPriority (int priority)
    {
        m_priority = priority;
    }

    public TGLatLngRect getBounds ()
    {
        return m_bounds;
    }

    public void setBounds (TGLatLngRect bounds)
    {
        m_bounds = bounds;
    }

    public TGLocationModel getLocation ()
    {
        return m_location;
    }

    public void setLocation (TGLocationModel location)
    {
        m_location = location;
    }

    public TGDateWithUTCOffset getUpdateTime ()
    {
        return m_updateTime;
    }

    public void setUpdateTime (TGDateWithUTCOffset updateTime)
    {
        m_updateTime = updateTime;
    }

    public TGDateWithUTCOffset getBeginTime ()
    {
        return m_beginTime;
    }

    public void setBeginTime (TGDateWithUTCOffset beginTime)
    {
        m_beginTime = beginTime;
    }

    public String getTimeZoneId ()
    {
        return m_timeZoneId;
    }

    public void setTimeZoneId (String timeZoneId)
    {
        m_timeZoneId = timeZoneId;
    }

    public Double getDistanceWeight ()
    {
        return m_distanceWeight;
    }

    public void setDistanceWeight (Double distanceWeight)
    {
        m_distanceWeight = distanceWeight;
    }

    public ArrayList<TGQuantity> getQuantities ()
    {
        return m_quantities;
    }

    public void setQuantities (ArrayList<TGQuantity> quantities)
    {
        m_quantities = quantities;
    }
    


    /**
     * Returns the primitive boxed, so the result is never null.
     */
    public Boolean getActive()
    {
        return m_active;
    }

    /**
     * Same as getActive: the boxed primitive is never null.
     */
    public Boolean getVerified ()
    {
        return m_verified;
    }

    public void setActive (boolean active)
    {
        m_active = active;
    }

    public void setVerified (boolean verified)
    {
        m_verified = verified;
    }
    // Parcelable Support
    //

    public static final Parcelable.Creator<TGEventReport> CREATOR =
            new Parcelable.Creator<TGEventReport>()
            {
                // Android calls this through CREATOR to rebuild a report from a Parcel that
                // writeToParcel produced.
                @Override
                public TGEventReport createFromParcel(Parcel source)
                {
                    return new TGEventReport (source);
                }

                // Supplies the typed array Android needs when it unparcels arrays of reports; the
                // elements start null.
                @Override
                public TGEventReport[] newArray(int size)
                {
                    return new TGEventReport[size];
                }
            };

    /**
     * Reads exactly the one Bundle that writeToParcel wrote, so the Parcel's read position stays
     * in step with the writer's.
     */
    private TGEventReport (Parcel source)
    {
        // The class loader is passed so the Bundle can rebuild the nested Parcelable models stored
        // in it.
        Bundle bundle = source.readBundle (TGEventReport.class.getClassLoader ());

        // getString with a default returns "" when the key is missing or its value is null, so the
        // id, editor identifier and time zone id are never null after unparcelling.
        m_id                    = bundle.getString (EVENT_REPORT_ID_KEY, "");
        // Parcelable values come back null when absent, unlike the fresh instances the public
        // constructor creates.
        m_situationUpdateKey    = bundle.getParcelable (SITUATION_UPDATE_KEY);
        m_eventDescription      = bundle.getParcelable (EVENT_DESCRIPTION_KEY);
        m_agencyAttribution     = bundle.getParcelable (AGENCY_ATTRIBUTION_KEY);
        m_editorIdentifier      = bundle.getString (EDITOR_IDENTIFIER_KEY, "");
        m_icon                  = bundle.getParcelable (ICON_KEY);
        m_delayIcon             = bundle.getParcelable (DELAY_ICON_KEY);
        m_headlinePhrase        = bundle.getParcelable (HEADLINE_PHRASE_KEY);
        m_priority              = bundle.getInt (PRIORITY_KEY);
        m_bounds                = bundle.getParcelable (BOUNDS_KEY);
        m_location              = bundle.getParcelable (LOCATION_KEY);
        m_updateTime            = bundle.getParcelable (UPDATE_TIME_KEY);
        m_beginTime             = bundle.getParcelable (BEGIN_TIME_KEY);
        m_timeZoneId            = bundle.getString (TIME_ZONE_ID_KEY, "");
        // getDouble yields 0.0 when the key is absent, and the key is absent when the weight was
        // null at write time, so a null weight reads back as 0.0.
        m_distanceWeight        = bundle.getDouble (DISTANCE_WEIGHT_KEY);
        m_quantities            = bundle.getParcelable (QUANTITIES_KEY);
        m_active                = bundle.getBoolean(EVENT_MAP_FEATURE_ACTIVE_KEY);
        m_verified                = bundle.getBoolean(EVENT_MAP_FEATURE_VERIFIED_KEY);
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // The number is only the Bundle's starting capacity; the Bundle grows as more entries are
        // put.
        Bundle bundle = new Bundle (16);

        bundle.putString (EVENT_REPORT_ID_KEY, m_id);
        bundle.putParcelable (SITUATION_UPDATE_KEY, m_situationUpdateKey);
        bundle.putParcelable (EVENT_DESCRIPTION_KEY, m_eventDescription);
        bundle.putParcelable (AGENCY_ATTRIBUTION_KEY, m_agencyAttribution);
        bundle.putString (EDITOR_IDENTIFIER_KEY, m_editorIdentifier);
        bundle.putParcelable (ICON_KEY, m_icon);
        bundle.putParcelable (DELAY_ICON_KEY, m_delayIcon);
        bundle.putParcelable (HEADLINE_PHRASE_KEY, m_headlinePhrase);
        bundle.putInt (PRIORITY_KEY, m_priority);
        bundle.putParcelable (BOUNDS_KEY, m_bounds);
        bundle.putParcelable (LOCATION_KEY, m_location);
        bundle.putParcelable (UPDATE_TIME_KEY, m_updateTime);
        bundle.putParcelable (BEGIN_TIME_KEY, m_beginTime);
        bundle.putString (TIME_ZONE_ID_KEY, m_timeZoneId);
        bundle.putBoolean(EVENT_MAP_FEATURE_ACTIVE_KEY,m_active);
        bundle.putBoolean(EVENT_MAP_FEATURE_VERIFIED_KEY,m_verified);
        // putDouble takes a primitive, so unboxing a null weight would throw NullPointerException;
        // the key is skipped instead.
        if (m_distanceWeight != null)
            bundle.putDouble (DISTANCE_WEIGHT_KEY, m_distanceWeight);
        bundle.putParcelableArrayList (QUANTITIES_KEY, m_quantities);

        // The whole report goes into the Parcel as one Bundle, matching the single readBundle in
        // the Parcel constructor.
        dest.writeBundle (bundle);
    }
}
