/*
 * Pairs a dimension label with an integer value, reachable through either public fields or
 * accessors. The no-argument constructor leaves the label null and the value zero; the
 * two-argument form sets both at once.
 */
package crc.oneapp.modules.oversize.model;

public class OverSizedTopFields {
    public String dimensions_type;
    public int dimensions_value;
    public OverSizedTopFields(){}

    public OverSizedTopFields(String dimensions_type, int dimensions_value) {
        this.dimensions_type = dimensions_type;
        this.dimensions_value = dimensions_value;
    }

    public String getDimensionsType() {
        return dimensions_type;
    }

    public void setDimensionsType(String dimensions_type) {
        this.dimensions_type = dimensions_type;
    }

    public int getDimensionsValue() {
        return dimensions_value;
    }

    public void setDimensionsValue(int dimensions_value) {
        this.dimensions_value = dimensions_value;
    }
}
