package crc.oneapp.ui.plow;

/**
 * This class defines the name value pairs for the top
 * plow data fields.
 */

public class PlowTopField {
    /**
     * Key names for the top fields. Nothing shown here reads them.
     */
    public static final String MATERIAL = "activeMaterial";
    public static final String HEADING_STRING = "headingString";
    public static final String TOTAL_TRUCK_COUNT = "totalTruckCount";

    private String mFieldValues;
    private String mName;


    public String getFieldValues() {
        return mFieldValues;
    }

    public void setFieldValues(String fieldValues) {
        mFieldValues = fieldValues;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
