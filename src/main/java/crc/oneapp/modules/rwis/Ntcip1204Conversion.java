/*
 * Converts raw NTCIP 1204 readings, given as strings, into display strings in app units. One enum
 * maps each source name to the JScience amount of one raw step, and a second maps target keys such
 * as "tempF" to their units. convert multiplies the raw number by the source amount, converts it
 * to the target unit and formats it. Any lookup that finds nothing leaves the raw input unchanged,
 * except wind direction to "compass", which is mapped to one of eight bearings. A non-numeric
 * input throws NumberFormatException from the parsing calls; nothing catches it.
 */
package crc.oneapp.modules.rwis;

import crc.oneapp.apikit.CrcLogger;

import java.text.DecimalFormat;

import javax.measure.unit.NonSI;
import javax.measure.unit.SI;

import org.jscience.physics.amount.Amount;

/**
 * Converts NTCIP 1204 defined values into a raw value suitable for displaying in the app.
 */
public class Ntcip1204Conversion {

    private static final String LOG_TAG = "Ntcip1204Conversion";

    /**
     * Source quantities keyed by their NTCIP name, each paired with the size of one raw unit: for
     * example ESS_TEMPERATURE is one tenth of a degree Celsius.
     */
    private enum EssNtcipValueTypes {

        ESS_ATMOSPHERIC_PRESSURE("ESS_ATMOSPHERIC_PRESSURE", Amount.valueOf(1L, SI.DEKA(SI.PASCAL))),
        /**
         * The null amount means this name is recognised but has no conversion, so convert falls
         * back to the raw value.
         */
        ESS_CONCENTRATION_LARGE("ESS_CONCENTRATION_LARGE", null),
        ESS_CONCENTRATION_PARTICULATE_MATTER("ESS_CONCENTRATION_PARTICULATE_MATTER", Amount.valueOf(1L, SI.MICRO(NonSI.DEGREE_ANGLE)).divide(Amount.valueOf(1L, SI.CUBIC_METRE))),
        ESS_CONCENTRATION_SMALL("ESS_CONCENTRATION_SMALL", null),
        ESS_CONDUCTIVITY("ESS_CONDUCTIVITY", Amount.valueOf(1L, SI.SIEMENS)),
        ESS_DEGREES_OFF_NORTH("ESS_DEGREES_OFF_NORTH", Amount.valueOf(1L, NonSI.DEGREE_ANGLE)),
        ESS_ICE_THICKNESS("ESS_ICE_THICKNESS", Amount.valueOf(1L, SI.MILLIMETER)),
        ESS_LATITUDE("ESS_LATITUDE", Amount.valueOf(1L, SI.MICRO(NonSI.DEGREE_ANGLE))),
        ESS_LONGITUDE("ESS_LONGITUDE", Amount.valueOf(1L, SI.MICRO(NonSI.DEGREE_ANGLE))),
        ESS_MINUTES("ESS_MINUTES", Amount.valueOf(1L, NonSI.MINUTE)),
        ESS_ODOMETER("ESS_ODOMETER", Amount.valueOf(1L, SI.METER)),
        ESS_PERCENT("ESS_PERCENT", Amount.valueOf(1L, NonSI.PERCENT)),
        /**
         * One raw step is 0.360 mm/h, so a raw 10 becomes 3.6 mm/h; converted to in/h that is
         * about 0.142.
         */
        ESS_PRECIP_RATE("ESS_PRECIP_RATE", Amount.valueOf(0.360, SI.MILLIMETER).divide(Amount.valueOf(1L, NonSI.HOUR))),
        ESS_PRECIP_TOTAL("ESS_PRECIP_TOTAL", Amount.valueOf(1L, SI.DECI(SI.MILLIMETER))),
        ESS_PRECIP_ACCUMULATION("ESS_PRECIP_ACCUMULATION", Amount.valueOf(1L, SI.MICRO(SI.METER))),
        ESS_REFERENCE_HEIGHT("ESS_REFERENCE_HEIGHT", Amount.valueOf(1L, SI.METER)),
        ESS_RELATIVE_HEIGHT("ESS_RELATIVE_HEIGHT", Amount.valueOf(1L, SI.METER)),
        ESS_SENSOR_DEPTH("ESS_SENSOR_DEPTH", Amount.valueOf(1L, SI.CENTIMETER)),
        ESS_SNOW_DEPTH("ESS_SNOW_DEPTH", Amount.valueOf(1L, SI.CENTIMETER)),
        ESS_SOLAR_RADIATION("ESS_SOLAR_RADIATION", Amount.valueOf(1L, SI.JOULE).divide(Amount.valueOf(1L, SI.SQUARE_METRE))),
        ESS_SURFACE_WATER_DEPTH("ESS_SURFACE_WATER_DEPTH", Amount.valueOf(1L, SI.MILLIMETER)),
        ESS_TEMPERATURE("ESS_TEMPERATURE", Amount.valueOf(1L, SI.DECI(SI.CELSIUS))),
        ESS_TREATMENT_AMOUNT("ESS_TREATMENT_AMOUNT", Amount.valueOf(1L, SI.KILOGRAM).divide(Amount.valueOf(1L, SI.KILOMETER))),
        ESS_TREATMENT_WIDTH("ESS_TREATMENT_WIDTH", Amount.valueOf(1L, SI.METER)),
        ESS_VEHICLE_SPEED("ESS_VEHICLE_SPEED", Amount.valueOf(1L, NonSI.KILOMETERS_PER_HOUR)),
        ESS_VISIBILITY("ESS_VISIBILITY", Amount.valueOf(1L, SI.DECI(SI.METER))),
        ESS_WATER_DEPTH("ESS_WATER_DEPTH", Amount.valueOf(1L, SI.CENTIMETER)),
        ESS_WIND_SPEED("ESS_WIND_SPEED", Amount.valueOf(1L, SI.DECI(SI.METERS_PER_SECOND))),
        WIND_SPEED_MPH("WIND_SPEED_MPH", Amount.valueOf(1L, NonSI.MILES_PER_HOUR)),
        WIND_SPEED_TENTHS_MPH("WIND_SPEED_TENTHS_MPH", Amount.valueOf(0.1, NonSI.MILES_PER_HOUR));

        /**
         * Lookup key compared with exact, case-sensitive equals.
         */
        private final String m_unitType;
        /**
         * Quantity of one raw unit; null where no conversion is defined.
         */
        private final Amount m_amount;

        public Amount getAmount() {
            return m_amount;
        }

        /**
         * Linear scan of all constants; an unknown or null name returns null rather than throwing.
         */
        public static EssNtcipValueTypes byUnitType(String unitType) {
            for (EssNtcipValueTypes elem : EssNtcipValueTypes.values()) {
                if (elem.m_unitType.equals(unitType)) {
                    return elem;
                }
            }
            return null;
        }

        private EssNtcipValueTypes(String unitType, Amount value) {
            this.m_amount = value;
            this.m_unitType = unitType;
        }
    }

    /**
     * Target units keyed by the short strings callers pass as toUnit.
     */
    private enum RwisConversionUnitTypes {
        TEMPF("tempF", Amount.valueOf(1L, NonSI.FAHRENHEIT)),
        SIEMENS("siemens", Amount.valueOf(1L, SI.SIEMENS)),
        INCHES("in", Amount.valueOf(1L, NonSI.INCH)),
        PERCENT("percent", Amount.valueOf(1L, NonSI.PERCENT)),
        /**
         * Stored as 63360 mi/h, the number of inches in a mile: a value converted to mi/h and then
         * multiplied by this magnitude reads as inches per hour.
         */
        INCHES_PER_HOUR("in/h", Amount.valueOf(63360L, NonSI.MILES_PER_HOUR)),
        MILE("mi", Amount.valueOf(1L, NonSI.MILE)),
        MINUTE("min", Amount.valueOf(1L, NonSI.MINUTE)),
        INCHES_OF_MERCURY("inHg", Amount.valueOf(1L, NonSI.INCH_OF_MERCURY)),
        MPH("mi/h", Amount.valueOf(1L, NonSI.MILES_PER_HOUR));

        private final String m_unitType;
        private final Amount m_amount;

        public Amount getAmount() {
            return m_amount;
        }

        public static RwisConversionUnitTypes byUnitType(String unitType) {
            for (RwisConversionUnitTypes elem : RwisConversionUnitTypes.values()) {
                if (elem.m_unitType.equals(unitType)) {
                    return elem;
                }
            }
            return null;
        }

        private RwisConversionUnitTypes(String unitType, Amount value) {
            this.m_amount = value;
            this.m_unitType = unitType;
        }
    }

    /**
     * Converts a value from NTCIP 1204 defined value and units to suitable message and units for displaying in the app.
     *
     * @param input the raw value taken from the ntcip feed
     * @param fromUnit the source unit type. i.e. ESS_TEMPERATURE
     * @param toUnit the destination unit type. i.e. tempF
     * @param outputFormatString the format to display the value in after converting. Set to null to use default String value
     * @return A string value converted from input, from fromUnit to toUnit.
     */
    public String convert(String input, String fromUnit, String toUnit, String outputFormatString) {
        // Starts as the raw input so that every failed lookup returns it unchanged.
        String output = input;

        // fromUnit and toUnit must be non-null, since equals is called on them and nothing catches
        // a NullPointerException here.
        if (fromUnit.equals("ESS_DEGREES_OFF_NORTH") && toUnit.equals("compass")) {
            output = degreesOffNorthToCompassBearing(Long.valueOf(input));
        } else {
            Amount a1 = null;
            Amount a2 = null;

            try {
                // byUnitType returns null for unknown names, and calling getAmount on that throws;
                // the catch logs it and leaves a1 or a2 null, which sends control to the raw-value
                // branch.
                a1 = EssNtcipValueTypes.byUnitType(fromUnit).getAmount();
                a2 = RwisConversionUnitTypes.byUnitType(toUnit).getAmount();
            } catch (NullPointerException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "From and or to amounts are null");
            }

            if (a1 != null && a2 != null) {
                // Example: ESS_TEMPERATURE with input "215" gives 215 tenths of a degree Celsius,
                // which is 21.5 °C and converts to about 70.7 °F.
                Amount value = a1.times(Double.valueOf(input));
                // Rebuilds the product as a plain double amount in the same unit before the unit
                // conversion.
                value = Amount.valueOf(value.doubleValue(value.getUnit()), value.getUnit());
                value = value.to(a2.getUnit());
                // Scales value by the magnitude of a2, so in/h results are expressed in inches per hour.
                value = value.times(a2.doubleValue(a2.getUnit()));
                // Every target except in/h has magnitude 1, so the scaling above leaves those
                // values unchanged.
                double convertedValue = value.doubleValue(value.getUnit());

                // With a pattern such as "#.#", the 70.7 °F example prints as "70.7".
                if (outputFormatString != null) {
                    DecimalFormat decimalFormat = new DecimalFormat(outputFormatString);
                    output = decimalFormat.format(convertedValue);
                } else {
                    // Falls back to the Amount's own string form, which includes the unit.
                    output = value.toString();
                }
            } else {
                // Either a1 or a2 is null; keep the raw value
                CrcLogger.LOG_ERROR(LOG_TAG, "No conversion for either fromUnit (" + fromUnit + ") or toUnit (" + toUnit + ") Using raw value");
            }
        }
        return output;
    }

    /**
     * Maps a bearing to one of eight 45-degree sectors centred on the compass points: 100 falls
     * below 112.5 and gives "E", 370 reduces to 10 and gives "N", and exactly 337.5 matches no
     * earlier test and gives "NW".
     */
    private String degreesOffNorthToCompassBearing(double degreesOffNorth) {
        String compassBearing = "";

        double degrees = degreesOffNorth % 360;

        if (degrees < 22.5 || degrees > 337.5) {
            compassBearing = "N";
        } else if (degrees < 67.5) {
            compassBearing = "NE";
        } else if (degrees < 112.5) {
            compassBearing = "E";
        } else if (degrees < 157.5) {
            compassBearing = "SE";
        } else if (degrees < 202.5) {
            compassBearing = "S";
        } else if (degrees < 247.5) {
            compassBearing = "SW";
        } else if (degrees < 292.5) {
            compassBearing = "W";
        } else {
            compassBearing = "NW";
        }


        return compassBearing;
    }
}
