/*
 * Holds one alert for a station: the alert titles, the names of the fields that set it off, the
 * values that set it off, and two flags for whether an alert circle and road segments are shown.
 * The object crosses Android process and activity boundaries as a Parcelable. writeToParcel packs
 * every field into a single Bundle under the key constants, and the private Parcel constructor
 * reads the same keys back. CREATOR reaches that constructor through createFromParcel. isIcyRoads
 * and isSnowyRoads search the title list for exact titles.
 */
package crc.oneapp.modules.rwis.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RwisAlert implements Parcelable
{
    /**
     * Both writeToParcel and the Parcel constructor use these keys, so a key renamed on one side
     * alone loses that value on the next read.
     */
    private static final String RWIS_ALERT_TITLES_KEY = "titles";
    private static final String RWIS_ALERT_FIELDS_KEY = "fieldsThatTriggerAlert";
    private static final String RWIS_ALERT_VALUES_TRIGGER_KEY = "valuesThatTriggerAlert";
    private static final String RWIS_ALERT_SHOW_ALERT_CIRCLE_KEY = "showingAlertCircle";
    private static final String RWIS_ALERT_SHOW_ROAD_SEGMENTS_KEY = "showingRoadSegments";

    /**
     * Null until a setter or the Parcel constructor assigns it, and a null list survives a round
     * trip as null.
     */
    private ArrayList<String> m_titles;
    private ArrayList<String> m_fieldsThatTriggerAlert;
    private ArrayList<String> m_valuesThatTriggerAlert;
    private boolean m_showingAlertCircle;
    private boolean m_showingRoadSegments;

    enum RwisAlertType
    {
        WIND_SPEED,
        VISIBILITY,
        SURFACE_CONDITION
    }

    public RwisAlert()
    {
    }

    private RwisAlert(Parcel in)
    {
        // The whole object arrives as one Bundle, matching the single writeBundle call in
        // writeToParcel.
        Bundle alertBundle = in.readBundle(RwisAlert.class.getClassLoader());

        m_titles = alertBundle.getStringArrayList(RWIS_ALERT_TITLES_KEY);
        m_fieldsThatTriggerAlert = alertBundle.getStringArrayList(RWIS_ALERT_FIELDS_KEY);
        m_valuesThatTriggerAlert = alertBundle.getStringArrayList(RWIS_ALERT_VALUES_TRIGGER_KEY);
        // The default of false covers a bundle without the key, while a missing list key yields
        // null.
        m_showingAlertCircle = alertBundle.getBoolean(RWIS_ALERT_SHOW_ALERT_CIRCLE_KEY, false);
        m_showingRoadSegments = alertBundle.getBoolean(RWIS_ALERT_SHOW_ROAD_SEGMENTS_KEY, false);
    }

    public ArrayList<String> getTitles()
    {
        return m_titles;
    }

    public void setTitles(ArrayList titles)
    {
        this.m_titles = titles;
    }

    public List<String> getFieldsThatTriggerAlert()
    {
        return m_fieldsThatTriggerAlert;
    }

    public void setFieldsThatTriggerAlert(ArrayList<String> fieldNames)
    {
        this.m_fieldsThatTriggerAlert = fieldNames;
    }

    public ArrayList<String> getValuesThatTriggerAlert()
    {
        return m_valuesThatTriggerAlert;
    }

    public void setValuesThatTriggerAlert(ArrayList<String> values)
    {
        this.m_valuesThatTriggerAlert = values;
    }

    public boolean getShowingAlertCircle()
    {
        return m_showingAlertCircle;
    }

    public void setShowingAlertCircle(boolean showingAlertCircle)
    {
        this.m_showingAlertCircle = showingAlertCircle;
    }

    public boolean getShowingRoadSegments()
    {
        return m_showingRoadSegments;
    }

    public void setShowingRoadSegments(boolean showingRoadSegments)
    {
        this.m_showingRoadSegments = showingRoadSegments;
    }

    /**
     * Scans the titles in order and returns true at the first exact, case-sensitive match. A null
     * list or no match gives false, so ["Snowy Roads", "Icy Roads"] returns true on the second
     * element.
     */
    public boolean isIcyRoads()
    {
        if (m_titles != null) {
            for (String title : m_titles) {
                // equals is called on each element, so the list must not hold null entries.
                if (title.equals("Icy Roads")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same scan as isIcyRoads with a different title, and a list holding both titles makes both
     * methods return true.
     */
    public boolean isSnowyRoads()
    {
        if (m_titles != null) {
            for (String title : m_titles) {
                if (title.equals("Snowy Roads")) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The capacity of 5 matches the five entries put below and is only an initial size.
        Bundle alertBundle = new Bundle(5);
        alertBundle.putStringArrayList(RWIS_ALERT_TITLES_KEY, m_titles);
        alertBundle.putStringArrayList(RWIS_ALERT_FIELDS_KEY, m_fieldsThatTriggerAlert);
        alertBundle.putStringArrayList(RWIS_ALERT_VALUES_TRIGGER_KEY, m_valuesThatTriggerAlert);
        alertBundle.putBoolean(RWIS_ALERT_SHOW_ALERT_CIRCLE_KEY, m_showingAlertCircle);
        alertBundle.putBoolean(RWIS_ALERT_SHOW_ROAD_SEGMENTS_KEY, m_showingRoadSegments);
        dest.writeBundle(alertBundle);
    }

    /**
     * Android needs a public static CREATOR to rebuild instances from a Parcel, and newArray lets
     * typed arrays of this class be unparcelled.
     */
    public static final Parcelable.Creator<RwisAlert> CREATOR = new Parcelable.Creator<RwisAlert>() {
        @Override
        public RwisAlert createFromParcel(Parcel in) {
            return new RwisAlert(in);
        }

        @Override
        public RwisAlert[] newArray(int size) {
            return new RwisAlert[size];
        }
    };
}
