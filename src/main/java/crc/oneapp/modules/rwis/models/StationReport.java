/*
 * Carries one RWIS station from Jackson parsing through display, and between components as a
 * Parcelable. Jackson fills only the raw fields. filterStationData derives the display list, the
 * highest-priority surface situation and the alerting surface situations from them, and the
 * display getters return only those derived values, so it must run before they are read.
 * Temperature checks read the raw temperature field directly, so they work even before filtering.
 * writeToParcel puts raw fields, derived fields and nearby cameras into one Bundle, so a parceled
 * copy keeps its filtered state.
 */
package crc.oneapp.modules.rwis.models;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import crc.oneapp.R;
import crc.oneapp.models.routes.RoutePoint;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.rwis.collections.RwisDisplayFieldCollection;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * One road weather information system (RWIS) station as the station report service returns it
 * (read by Jackson): its ids, name, location, the time of its last report, its raw data fields,
 * the names of the fields shown on top, its alerts and, along a route, its distance weight.
 *
 * The raw fields are only shown after filterStationData, which keeps the fields that have a
 * display configuration and valid data, gives them their display names and converted values, and
 * picks out the IA sensor surface situations.
 */
public class StationReport implements Parcelable
{
    /**
     * Field name of the air temperature; its raw value is in tenths of a degree Celsius (NTCIP
     * ESS_TEMPERATURE), or in degrees Fahrenheit where temperatures are reported in Fahrenheit.
     */
    private static final String TEMPERATURE_FIELD_NAME = "TEMP_AIR_TEMPERATURE";
    /**
     * Field name of the IA sensor surface situation: one value per sensor, each with a priority.
     */
    private static final String IA_SURFACE_SITUATION_FIELD_NAME = "IA_SURFACE_SITUATION";

    /**
     * Bundle keys used for parceling. The first nine are also the JSON property names; the last
     * four are used only inside the Bundle.
     */
    private static final String STATION_REPORT_ID_KEY = "stationId";
    private static final String STATION_REPORT_IDENTIFIER_KEY = "stationIdentifier";
    private static final String STATION_REPORT_NAME_KEY = "name";
    private static final String STATION_REPORT_LOCATION_KEY = "location";
    private static final String STATION_REPORT_LAST_UPDATED_KEY = "lastUpdated";
    private static final String STATION_REPORT_STATION_DATA_KEY = "fields";
    private static final String STATION_REPORT_TOP_FIELDS_KEY = "topFields";
    private static final String STATION_REPORT_ALERTS_KEY = "alerts";
    private static final String STATION_REPORT_DISTANCE_WEIGHT_KEY = "distanceWeight";
    private static final String STATION_REPORT_FILTERED_DATA_KEY = "filteredData";
    private static final String STATION_REPORT_SURFACE_SITUATION_KEY = "surfaceSituationHighestPriority";
    private static final String STATION_REPORT_SURFACE_SITUATION_ALERTS_KEY = "surfaceSituationAlerts";
    private static final String STATION_REPORT_NEARBY_CAMERAS_KEY = "nearbyCameras";

    /**
     * Zero when the JSON omits it, because it is a primitive int.
     */
    @JsonProperty(STATION_REPORT_ID_KEY)
    private int m_stationId;
    /**
     * The id cameras use to name the weather station they stand with.
     */
    @JsonProperty(STATION_REPORT_IDENTIFIER_KEY)
    private String m_stationIdentifier = "";
    @JsonProperty(STATION_REPORT_NAME_KEY)
    private String m_name = "";
    /**
     * Starts as an empty RwisLocation, so location reads fail only if JSON or a parcel sets it to
     * null.
     */
    @JsonProperty(STATION_REPORT_LOCATION_KEY)
    private RwisLocation m_location = new RwisLocation();
    /**
     * Epoch milliseconds of the last report; 0 when the station never reported.
     */
    @JsonProperty(STATION_REPORT_LAST_UPDATED_KEY)
    private long m_lastUpdated;
    /**
     * Raw fields exactly as received. filterStationData never removes entries from this list, but
     * it sets the display name and converted value on the same EssField objects it keeps.
     */
    @JsonProperty(STATION_REPORT_STATION_DATA_KEY)
    private ArrayList<EssField> m_stationData = new ArrayList<>();
    @JsonProperty(STATION_REPORT_TOP_FIELDS_KEY)
    private ArrayList<String> m_topFields = new ArrayList<>();
    @JsonProperty(STATION_REPORT_ALERTS_KEY)
    private ArrayList<RwisAlert> m_alerts = new ArrayList<>();
    /**
     * Set by geometry filter answers only: how far along the searched geometry the station lies.
     */
    @JsonProperty(STATION_REPORT_DISTANCE_WEIGHT_KEY)
    private Double m_distanceWeight;

    // Filled by filterStationData
    private ArrayList<EssField> m_filteredData = new ArrayList<>();
    /**
     * Built fresh for one sensor value, so it is never one of the raw fields.
     */
    private EssField m_surfaceSituationHighestPriority;
    private ArrayList<EssField> m_surfaceSituationAlerts = new ArrayList<>();

    // Filled by the collections that match cameras to stations
    private ArrayList<Camera> m_nearbyCameras;

    /**
     * Used by Jackson. The field initializers supply the empty defaults.
     */
    public StationReport()
    {
    }

    /**
     * The Bundle is read with this class's class loader so that the nested parcelables can be
     * unmarshalled. Lists take whatever the Bundle held, so a list that was null when written
     * comes back null rather than as the empty default.
     */
    private StationReport(Parcel in)
    {
        Bundle bundle = in.readBundle(StationReport.class.getClassLoader());
        m_stationId = bundle.getInt(STATION_REPORT_ID_KEY);
        m_stationIdentifier = bundle.getString(STATION_REPORT_IDENTIFIER_KEY, "");
        m_name = bundle.getString(STATION_REPORT_NAME_KEY, "");
        m_location = bundle.getParcelable(STATION_REPORT_LOCATION_KEY);
        m_lastUpdated = bundle.getLong(STATION_REPORT_LAST_UPDATED_KEY);
        m_stationData = bundle.getParcelableArrayList(STATION_REPORT_STATION_DATA_KEY);
        m_topFields = bundle.getStringArrayList(STATION_REPORT_TOP_FIELDS_KEY);
        m_alerts = bundle.getParcelableArrayList(STATION_REPORT_ALERTS_KEY);
        // containsKey tells a missing weight apart from 0.0, because writeToParcel omits the key
        // when the weight is null.
        m_distanceWeight = bundle.containsKey(STATION_REPORT_DISTANCE_WEIGHT_KEY) ? bundle.getDouble(STATION_REPORT_DISTANCE_WEIGHT_KEY) : null;
        m_filteredData = bundle.getParcelableArrayList(STATION_REPORT_FILTERED_DATA_KEY);
        m_surfaceSituationHighestPriority = bundle.getParcelable(STATION_REPORT_SURFACE_SITUATION_KEY);
        m_surfaceSituationAlerts = bundle.getParcelableArrayList(STATION_REPORT_SURFACE_SITUATION_ALERTS_KEY);
        m_nearbyCameras = bundle.getParcelableArrayList(STATION_REPORT_NEARBY_CAMERAS_KEY);
    }

    public int getStationId()
    {
        return m_stationId;
    }

    public String getStationIdentifier()
    {
        return m_stationIdentifier;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * The station's name, after its route id where the app shows route ids (rwis_show_route_id),
     * e.g. "I-80: Mile 123 Rest Area".
     */
    public String getTitle(Context context)
    {
        // An empty route id, like a null one, falls back to the bare name.
        String routeId = m_location != null ? m_location.getRouteId() : null;
        if (context.getResources().getBoolean(R.bool.rwis_show_route_id) && routeId != null && !routeId.isEmpty()) {
            return routeId + ": " + m_name;
        }
        return m_name;
    }

    public RwisLocation getLocation()
    {
        return m_location;
    }

    public String getRouteDesignator()
    {
        return m_location.getRouteId();
    }

    public double getLinearReference()
    {
        return m_location.getLinearReference();
    }

    public Double getDistanceWeight()
    {
        return m_distanceWeight;
    }

    /**
     * Kotlin reads this as the property "alerts".
     */
    public List<RwisAlert> getAlerts()
    {
        return m_alerts;
    }

    /**
     * Set by the app, never read from JSON.
     */
    @JsonIgnore
    public ArrayList<Camera> getNearbyCameras()
    {
        return m_nearbyCameras;
    }

    @JsonIgnore
    public void setNearbyCameras(ArrayList<Camera> nearbyCameras)
    {
        m_nearbyCameras = nearbyCameras;
    }

    /**
     * "Last updated" with the time of the last report in the events' time zone, or the no data
     * text when the station never reported.
     */
    public String getLastUpdateText(Context context)
    {
        // Zero or a negative value counts as never reported.
        if (m_lastUpdated <= 0) {
            return context.getString(R.string.rwis_no_data_available);
        }
        String timeZone = context.getString(R.string.events_origintimezone);
        // The time is formatted in the zone named by the events_origintimezone string, not the
        // device's zone.
        return context.getString(R.string.rwis_last_updated, Common.getStringForDate(m_lastUpdated, timeZone));
    }

    /**
     * True when the station lies within the given number of miles of the route point, measured
     * along the route by linear reference (in miles).
     */
    public boolean isWithinMileThreshold(RoutePoint routePoint, double withinMiles)
    {
        // The test is inclusive. Example: a station at 120.5 and a route point at 118.0 differ by
        // 2.5, so a threshold of 3 returns true and a threshold of 2 returns false.
        return Math.abs(getLinearReference() - routePoint.getLinearReference()) <= withinMiles;
    }

    public boolean stationHasAlerts()
    {
        return m_alerts != null && !m_alerts.isEmpty();
    }

    /**
     * True when the station reported any field at all.
     */
    public boolean stationHasData()
    {
        // Counts raw fields, so a station whose fields were all dropped by filtering still has
        // data.
        return m_stationData != null && !m_stationData.isEmpty();
    }

    /**
     * True when the air temperature was reported with a valid, numeric value.
     */
    public boolean stationHasValidTemperatureData()
    {
        return getTemperatureValue() != null;
    }

    /**
     * Below 32 °F where temperatures are reported in Fahrenheit, below 0 °C otherwise. A station
     * without valid temperature data is not below freezing.
     */
    public boolean isStationBelowFreezing(Context context)
    {
        Double temperature = getTemperatureValue();
        if (temperature == null) {
            return false;
        }
        // Indiana is excluded from the Fahrenheit rule and is always compared against 0. Example:
        // a reading of 20 is below freezing in both branches, but 30 is below freezing only in the
        // Fahrenheit branch.
        if (AppModuleConfigurator.getSharedInstance().getTemperaturesReportedInFahrenheit(context) && !Common.isThisIndiana()) {
            return temperature < 32;
        }
        return temperature < 0;
    }

    /**
     * Keeps the raw fields that have a display field and valid data (in report order), with their
     * display names and values converted for display; then picks, among the IA sensor surface
     * situations, the one of highest priority (lowest priority number) and those that triggered
     * an alert.
     */
    public void filterStationData(RwisDisplayFieldCollection displayFieldCollection, RwisValueConverter valueConverter, Context context)
    {
        // The three derived fields are reset first, so a rerun replaces earlier results instead of
        // adding to them. A station with no raw data ends with empty lists and a null highest
        // priority.
        m_filteredData = new ArrayList<>();
        m_surfaceSituationHighestPriority = null;
        m_surfaceSituationAlerts = new ArrayList<>();
        if (m_stationData == null) {
            return;
        }

        for (EssField field : m_stationData) {
            // Matched by raw field name. A field with no display configuration is dropped.
            RwisDisplayField displayField = displayFieldCollection.findRwisFieldDisplayWithName(field.getName());
            if (displayField != null && hasValues(field) && field.hasValidData(displayField)) {
                field.setDisplayName(displayField.getDisplayName());
                field.setConvertedDisplayValue(valueConverter.convertValueForEssNtcipField(field, displayFieldCollection, context));
                m_filteredData.add(field);
            }
        }

        // Read from the raw list, not the filtered one, so surface situations are processed even
        // when that field failed hasValidData.
        EssField surfaceSituation = findRawField(IA_SURFACE_SITUATION_FIELD_NAME);
        if (surfaceSituation == null || !hasValues(surfaceSituation)) {
            return;
        }
        RwisDisplayField displayField = displayFieldCollection.findRwisFieldDisplayWithName(IA_SURFACE_SITUATION_FIELD_NAME);
        // A missing display configuration leaves the display name empty, but the sensor entries
        // are still built.
        String displayName = displayField != null ? displayField.getDisplayName() : "";
        // Starting at Integer.MAX_VALUE lets the first sensor always win. The strict comparison
        // keeps the earlier sensor on ties; for example, priorities 3, 1, 1 pick the second
        // sensor.
        int highestPriority = Integer.MAX_VALUE;
        for (EssValue sensorValue : surfaceSituation.getFieldValues()) {
            EssField sensorField = new EssField();
            sensorField.setName(IA_SURFACE_SITUATION_FIELD_NAME);
            sensorField.setDisplayName(displayName);
            sensorField.setConvertedDisplayValue(valueConverter.convertEssValueWithIASensor(sensorValue, displayFieldCollection));
            ArrayList<EssValue> values = new ArrayList<>(1);
            values.add(sensorValue);
            sensorField.setFieldValues(values);

            if (sensorValue.getPriority() < highestPriority) {
                highestPriority = sensorValue.getPriority();
                m_surfaceSituationHighestPriority = sensorField;
            }
            // A sensor is in alert only when one alert names both this field and this sensor's raw
            // value.
            if (isValueInAlert(IA_SURFACE_SITUATION_FIELD_NAME, sensorValue.getRawValue())) {
                m_surfaceSituationAlerts.add(sensorField);
            }
        }
    }

    /**
     * The displayable fields kept by filterStationData; empty before it ran.
     */
    public ArrayList<EssField> getStationReportDataList()
    {
        return m_filteredData;
    }

    /**
     * Names of the fields shown on top, in order; IA_SURFACE_SITUATION stands for the surface
     * situation of highest priority.
     */
    public ArrayList<String> getTopFields()
    {
        return m_topFields;
    }

    public boolean isStationTemperatureInTopFields()
    {
        // Looks only at the topFields names, not at whether the temperature data is valid.
        return m_topFields != null && m_topFields.contains(TEMPERATURE_FIELD_NAME);
    }

    /**
     * The displayable field with this name, or null.
     */
    public EssField findFieldWithName(String name)
    {
        // Searches only the filtered list. It returns null before filterStationData has run and
        // for fields that filtering dropped.
        if (m_filteredData != null) {
            for (EssField field : m_filteredData) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The IA sensor surface situation of highest priority, or null when the station has none.
     */
    public EssField findSurfaceSituationHighestPriority()
    {
        return m_surfaceSituationHighestPriority;
    }

    /**
     * The IA sensor surface situations whose value triggered an alert.
     */
    public ArrayList<EssField> getIASensorSurfaceSituationAlert()
    {
        return m_surfaceSituationAlerts;
    }

    /**
     * True when one of the station's alerts was triggered by a field of this name.
     */
    public boolean isFieldPartOfAlert(EssField field)
    {
        if (m_alerts != null) {
            for (RwisAlert alert : m_alerts) {
                List<String> fieldNames = alert.getFieldsThatTriggerAlert();
                // Matches by field name only, unlike isValueInAlert, which also compares the raw
                // value.
                if (fieldNames != null && fieldNames.contains(field.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isValueInAlert(String fieldName, String rawValue)
    {
        if (m_alerts != null) {
            for (RwisAlert alert : m_alerts) {
                List<String> fieldNames = alert.getFieldsThatTriggerAlert();
                List<String> values = alert.getValuesThatTriggerAlert();
                if (fieldNames != null && fieldNames.contains(fieldName) && values != null && values.contains(rawValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    private EssField findRawField(String name)
    {
        if (m_stationData != null) {
            for (EssField field : m_stationData) {
                // Calling equals on the search name means a field with a null name does not throw
                // here.
                if (name.equals(field.getName())) {
                    return field;
                }
            }
        }
        return null;
    }

    private static boolean hasValues(EssField field)
    {
        return field.getFieldValues() != null && !field.getFieldValues().isEmpty();
    }

    /**
     * The raw air temperature, or null when it is missing, invalid or not a number.
     */
    private Double getTemperatureValue()
    {
        EssField temperature = findRawField(TEMPERATURE_FIELD_NAME);
        if (temperature == null || !hasValues(temperature)) {
            return null;
        }
        // Only the first value is read; further temperature values are ignored.
        EssValue value = temperature.getFieldValues().get(0);
        if (!value.getValidValue() || value.getRawValue() == null) {
            return null;
        }
        try {
            // Example: a raw value of "-12" gives -12.0, while "N/A" throws NumberFormatException
            // and gives null.
            return Double.valueOf(value.getRawValue());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The capacity matches the thirteen keys that can be written.
        Bundle bundle = new Bundle(13);
        bundle.putInt(STATION_REPORT_ID_KEY, m_stationId);
        bundle.putString(STATION_REPORT_IDENTIFIER_KEY, m_stationIdentifier);
        bundle.putString(STATION_REPORT_NAME_KEY, m_name);
        bundle.putParcelable(STATION_REPORT_LOCATION_KEY, m_location);
        bundle.putLong(STATION_REPORT_LAST_UPDATED_KEY, m_lastUpdated);
        bundle.putParcelableArrayList(STATION_REPORT_STATION_DATA_KEY, m_stationData);
        bundle.putStringArrayList(STATION_REPORT_TOP_FIELDS_KEY, m_topFields);
        bundle.putParcelableArrayList(STATION_REPORT_ALERTS_KEY, m_alerts);
        // A Bundle cannot hold a null double, so a null weight is left out.
        if (m_distanceWeight != null) {
            bundle.putDouble(STATION_REPORT_DISTANCE_WEIGHT_KEY, m_distanceWeight);
        }
        bundle.putParcelableArrayList(STATION_REPORT_FILTERED_DATA_KEY, m_filteredData);
        bundle.putParcelable(STATION_REPORT_SURFACE_SITUATION_KEY, m_surfaceSituationHighestPriority);
        bundle.putParcelableArrayList(STATION_REPORT_SURFACE_SITUATION_ALERTS_KEY, m_surfaceSituationAlerts);
        bundle.putParcelableArrayList(STATION_REPORT_NEARBY_CAMERAS_KEY, m_nearbyCameras);
        // Everything goes into one nested Bundle, so reading depends on keys rather than on write
        // order.
        dest.writeBundle(bundle);
    }

    /**
     * createFromParcel delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<StationReport> CREATOR = new Parcelable.Creator<StationReport>() {
        @Override
        public StationReport createFromParcel(Parcel in) {
            return new StationReport(in);
        }

        @Override
        public StationReport[] newArray(int size) {
            return new StationReport[size];
        }
    };
}
