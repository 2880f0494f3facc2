package crc.oneapp.modules.rwis.models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.modules.rwis.Ntcip1204Conversion;
import crc.oneapp.modules.rwis.collections.RwisDisplayFieldCollection;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import java.util.ArrayList;

public class RwisValueConverter {

    private static final String LOG_TAG = "RwisValueConverter";

    public RwisValueConverter() {
    }

    public String convertValueForEssNtcipField(EssField field, RwisDisplayFieldCollection collection, Context context) {
        String value = "ERROR";
        String units = "";
        // Only the first entry in the field's value list is converted; any further values are
        // ignored.
        EssValue essValue = (field.getFieldValues() != null && field.getFieldValues().size() > 0) ? field.getFieldValues().get(0) : null;
        if (essValue != null) {
            RwisDisplayField rwisDisplayField = collection.findRwisFieldDisplayWithName(field.getName());
            if (rwisDisplayField != null) {
                switch (rwisDisplayField.getDataType()) {
                    case NTCIP_VALUE:
                    case WIND_DIRECTION:
                        // Check for temperature and the Fahrenheit reporting option
                        if ("ESS_TEMPERATURE".equals(essValue.getNtcipValueType()) && AppModuleConfigurator.getSharedInstance().getTemperaturesReportedInFahrenheit(context)) {
                            if (Common.isThisIndiana()) {
                                value = convertEssNtcipValue(essValue, rwisDisplayField);
                                units = rwisDisplayField.getUnitsDisplay();
                            }
                            else {
                                value = (essValue.getRawValue() != null) ? essValue.getRawValue() : "";
                                units = "";
                            }
                        }
                        else {
                            value = convertEssNtcipValue(essValue, rwisDisplayField);
                            units = rwisDisplayField.getUnitsDisplay();
                        }
                        break;
                    case ENUMERATION:
                        value = convertEssValueWithEnumeration(essValue, rwisDisplayField);
                        break;
                    case RANGE:
                        value = convertEssValueWithRange(essValue, rwisDisplayField);
                        break;
                    case DATE:
                        value = convertEssValueWithDate(essValue, context);
                        break;
                    default:
                        // For unhandled data types the raw units are used rather than the units
                        // display string, and the raw value may be null, which prints as "null".
                        units = rwisDisplayField.getUnits();
                        value = essValue.getRawValue();
                        break;

                }
            }
            else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to find display field for " + field.getName());
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "No raw value for data field " + field.getName());
        }

        // A single space always separates value and units, so an empty units string leaves a
        // trailing space, and a failed lookup returns "ERROR ".
        return value + " " + ((units != null) ? units : "");
    }

    private String convertEssNtcipValue(EssValue aValue, RwisDisplayField aRwisDisplayField) {
        // Null raw values, value types and units are passed to the converter as empty strings,
        // while the format is passed through even when it is null.
        String rawValue = (aValue.getRawValue() != null) ? aValue.getRawValue() : "";
        String valueType = (aValue.getNtcipValueType() != null) ? aValue.getNtcipValueType() : "";
        String units = (aRwisDisplayField.getUnits() != null) ? aRwisDisplayField.getUnits() : "";
        String format = aRwisDisplayField.getFormat();
        Ntcip1204Conversion converter = new Ntcip1204Conversion();
        String value = converter.convert(rawValue, valueType, units, format);
        String logString = "Raw Value(" + rawValue + "), valueType(" + valueType + ") units(" + units + ") format(" + format + ") = " + value;
        CrcLogger.LOG_INFO(LOG_TAG, logString);
        return value;
    }

    /**
     * Looks up the display field by the value's NTCIP field name. Only IA_SURFACE_SITUATION is
     * mapped through its enumerations; any other field, or no match, gives an empty string.
     */
    public String convertEssValueWithIASensor(EssValue aValue, RwisDisplayFieldCollection collection) {
        // Find the display field that matches this value
        String value = null;

        RwisDisplayField rwisDisplayField = collection.findRwisFieldDisplayWithName(aValue.getNtcipField());
        if (rwisDisplayField != null) {
            if (rwisDisplayField.getFieldName().equals("IA_SURFACE_SITUATION")) {
                // getEnumerations() is not null-checked here, unlike in
                // convertEssValueWithEnumeration.
                for (int ndx = 0; ndx < rwisDisplayField.getEnumerations().size() && value == null; ndx++) {
                    RwisEnumeration enumeration = rwisDisplayField.getEnumerations().get(ndx);
                    if (enumeration.getValue().equals(aValue.getRawValue())) {
                        value = enumeration.getDisplay();
                    }
                }
            }
        }

        value = (value != null) ? value : "";

        return value;
    }

    private String convertEssValueWithRange(EssValue aValue, RwisDisplayField rwisDisplayField)  {
        // Check for a range
        ArrayList<RwisFieldRange> range = (rwisDisplayField.getRange() != null) ? rwisDisplayField.getRange() : new ArrayList<>(0);

        String value = null;
        if (aValue.getRawValue() != null) {
            // Integer.valueOf throws NumberFormatException when the raw value is not a plain
            // integer, for example a decimal or an empty string, and nothing here catches it.
            Integer testValue = Integer.valueOf(aValue.getRawValue());
            // Ranges are checked in list order and the first match wins, so overlapping ranges
            // resolve to the earlier entry. The loop condition stops as soon as a value has been
            // found.
            for (int ndx = 0; ndx < range.size() && value == null; ndx++) {
                RwisFieldRange fieldRange = range.get(ndx);

                boolean minInclusive = true, minExclusive = true;
                boolean maxInclusive = true, maxExclusive = true;
                // A bound that is null counts as satisfied, so a range with no bounds matches
                // every value. With minInclusive 0 and maxExclusive 10, the value 10 does not
                // match but 0 does.
                minInclusive = (fieldRange.getMinInclusive() != null) ? testValue >= fieldRange.getMinInclusive() : true;
                minExclusive = (fieldRange.getMinExclusive() != null) ? testValue > fieldRange.getMinExclusive() : true;
                maxInclusive = (fieldRange.getMaxInclusive() != null) ? testValue <= fieldRange.getMaxInclusive() : true;
                maxExclusive = (fieldRange.getMaxExclusive() != null) ? testValue < fieldRange.getMaxExclusive() : true;

                if (minInclusive && minExclusive && maxInclusive && maxExclusive) {
                    value = fieldRange.getDisplayValue();
                }
            }
        }

        // When no range matches, or the raw value is null, an empty string is returned rather than
        // null.
        value = (value != null) ? value : "";

        return value;
    }

    private String convertEssValueWithDate(EssValue aValue, Context context)
    {
        String timezone = context.getString(R.string.events_origintimezone);

        // The raw value is parsed as a long and formatted in the events origin time zone. A
        // non-numeric value throws NumberFormatException.
        return (aValue.getRawValue() != null) ? Common.getStringForDate(Long.parseLong(aValue.getRawValue()), timezone) : "";
    }

    private String convertEssValueWithEnumeration(EssValue aValue, RwisDisplayField rwisDisplayField) {
        // Find the enumeration that matches this value
        String value = null;

        if (rwisDisplayField.getEnumerations() != null) {
            for (int ndx = 0; ndx < rwisDisplayField.getEnumerations().size() && value == null; ndx++) {
                RwisEnumeration enumeration = rwisDisplayField.getEnumerations().get(ndx);
                // Matching is an exact string comparison against the raw value, so the first
                // enumeration whose value equals it wins.
                if (enumeration.getValue().equals(aValue.getRawValue())) {
                    value = enumeration.getDisplay();
                }
            }
        }
        value = (value != null) ? value : "";
        return value;
    }

    // this will return the drawable that is the correct image for the station that has been passed to us; note that we select
    // the drawable based on some computed properties in the report class.
    public int iconResourceIdForStation(Context context, StationReport aReport) {
        int anIconResourceId = -1;

        boolean alertsExist = aReport.stationHasAlerts();

        if (aReport.stationHasValidTemperatureData())
        {
            boolean belowFreezing = aReport.isStationBelowFreezing(context);
            if (belowFreezing) {
                if (alertsExist) {
                    anIconResourceId = R.drawable.rwis_station_alert_freeze;
                }
                else {
                    anIconResourceId = R.drawable.rwis_station_freeze;
                }
            }
            else {
                // station has valid temperature data and is not below freezing
                if (alertsExist) {
                    // alerts exist, so the station is shown with an alerts color
                    anIconResourceId = R.drawable.rwis_alert_fill_solid;
                } else
                {
                    // station has valid temperature data but it is not freezing
                    anIconResourceId = R.drawable.rwis_station_no_temperature;
                }
            }
        }
        else if (aReport.stationHasData())
        {
            // station DOES have data but no valid temperature
            if (alertsExist) {
                anIconResourceId = R.drawable.rwis_station_no_temperature_has_alerts;
            }
            else {
                anIconResourceId = R.drawable.rwis_station_no_temperature;
            }
        }
        else {
            // station does NOT have data
            anIconResourceId = R.drawable.rwis_station_no_data;
        }

        return anIconResourceId;
    }

    // this will return the drawable that is the correct image for the station that has been passed to us; note that we select
    // the drawable based on some computed properties in the report class.
    public int iconResourceIdForStationCamera(Context context, StationReport aReport) {
        int anIconResourceId = -1;

        boolean alertsExist = aReport.stationHasAlerts();

        if (aReport.stationHasValidTemperatureData())
        {
            boolean belowFreezing = aReport.isStationBelowFreezing(context);
            if (belowFreezing) {
                if (alertsExist) {
                    // station is below freezing, has alerts and has a camera
                    anIconResourceId = R.drawable.rwis_camera_no_temperature_has_alerts;
                }
                else {
                    // station is below freezing, has no alerts but has a camera
                    anIconResourceId = R.drawable.rwis_camera_station_alert_freeze;
                }
            }
            else {
                // station has valid temperature data and is not below freezing
                if (alertsExist) {
                    //station is not below freezing, has alerts and has a camera
                    anIconResourceId = R.drawable.rwis_camera_no_temperature_has_alerts;
                } else
                {
                    //station is not below freezing, no alerts, has a camera
                    anIconResourceId = R.drawable.rwis_camera_station_no_temperature;
                }
            }
        }
        else if (aReport.stationHasData())
        {
            // station DOES have data but no valid temperature
            if (alertsExist) {
                // station has no valid temperature, has alerts and has a camera
                anIconResourceId = R.drawable.rwis_camera_no_temperature_has_alerts;
            }
            else {
                // station has no valid temperature, no alerts, has a camera
                anIconResourceId = R.drawable.rwis_camera_station_no_temperature;
            }
        }
        else {
            // station does NOT have data, has a camera
            anIconResourceId = R.drawable.rwis_camera_station_no_data;
        }

        return anIconResourceId;
    }

    /**
     * Only the alert state matters here; temperature and data presence are not considered.
     */
    public int colorResourceIdForAlertStation(StationReport aReport) {
        int anIconResourceId = -1;

        boolean alertsExist = aReport.stationHasAlerts();
        if (alertsExist) {
            anIconResourceId = R.color.rwis_alert_color;
        } else {
            anIconResourceId = R.color.rwis_all_data_fields_gray;
        }

        return anIconResourceId;
    }

    /**
     * Alerts take precedence over below-freezing. Only a station without any data gets the no-data
     * color.
     */
    public String colorForAlertStation(Context context, StationReport aReport) {
        int anIconResourceId = -1;

        boolean alertsExist = aReport.stationHasAlerts();
        if (aReport.stationHasValidTemperatureData())
        {
            boolean belowFreezing = aReport.isStationBelowFreezing(context);
            if (belowFreezing) {
                if (alertsExist) {
                    // station is below freezing and has alerts
                    anIconResourceId = R.color.rwis_alert_color;
                }
                else {
                    // station is below freezing and has no alerts
                    anIconResourceId = R.color.rwis_below_freezing;
                }
            }
            else {
                // station has valid temperature data and is not below freezing
                if (alertsExist) {
                    //station is not below freezing and has alerts
                    anIconResourceId = R.color.rwis_alert_color;
                } else
                {
                    //station is not below freezing and has no alerts
                    anIconResourceId = R.color.rwis_all_data_fields_gray;
                }
            }
        }
        else if (aReport.stationHasData())
        {
            // station DOES have data but no valid temperature
            if (alertsExist) {
                // station has no valid temperature and has alerts
                anIconResourceId = R.color.rwis_alert_color;
            }
            else {
                // station has no valid temperature and no alerts
                anIconResourceId =  R.color.rwis_all_data_fields_gray;
            }
        }
        else {
            // station does NOT have data
            anIconResourceId = R.color.rwis_no_data_fields;
        }

        // Keeps only the low 24 RGB bits, so alpha is dropped and the result is always six hex
        // digits; for example 0xFF3366CC formats as "#3366CC".
        return String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context, anIconResourceId)));
    }

    /**
     * Alert state is ignored here. A station without valid temperature data always gets the
     * no-data color, even when it has other data. isStationBelowFreezing is called before the
     * validity check, so it runs even when its result goes unused.
     */
    public int colorResourceIdForNotAlertStation(Context context, StationReport aReport) {
        int anIconResourceId = -1;

        boolean belowFreezing = aReport.isStationBelowFreezing(context);
        boolean validTempData = aReport.stationHasValidTemperatureData();
        if (validTempData) {
            if (belowFreezing) {
                anIconResourceId = R.color.rwis_below_freezing;
            } else {
                anIconResourceId = R.color.rwis_all_data_fields_gray;
            }
        } else {
            anIconResourceId = R.color.rwis_no_data_fields;
        }

        return anIconResourceId;
    }
}
