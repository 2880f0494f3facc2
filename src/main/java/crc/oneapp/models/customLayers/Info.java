/*
 * Models one displayed field of a custom layer item, mapped by Gson and passed as a Parcelable: a
 * field name, primary and secondary display strings, top-field and alert flags, and an icon
 * string. getDisplayValueTable picks the first non-blank display string. getIsTopField turns a
 * null flag into false, while getTopField returns the raw, possibly null, value. The Parcel
 * constructor and writeToParcel share a fixed six-value order.
 */
package crc.oneapp.models.customLayers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Info implements Parcelable {

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        public Info[] newArray(int size) {
            return (new Info[size]);
        }
    };

    @Expose
    @SerializedName("fieldName")
    private String fieldName;
    @Expose
    @SerializedName("displayValue")
    private String displayValue;
    @SerializedName("displayValueSecondary")
    @Expose
    private String displayValueSecondary;
    @Expose
    @SerializedName("isTopField")
    private Boolean isTopField;
    @Expose
    @SerializedName("inAlertState")
    private Boolean inAlertState;
    @SerializedName("icon")
    @Expose
    private String icon;

    /**
     * Order here must match writeToParcel exactly; each readValue cast relies on the value at that
     * position having the expected type.
     */
    protected Info(Parcel in) {
        this.fieldName = ((String) in.readValue((String.class.getClassLoader())));
        this.displayValue = ((String) in.readValue((String.class.getClassLoader())));
        this.displayValueSecondary = ((String) in.readValue((String.class.getClassLoader())));
        this.isTopField = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.inAlertState = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.icon = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Info() {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    // Falls back to the secondary value when the primary one is blank
    public String getDisplayValueTable() {
        // A string of only spaces counts as blank. For example, a primary value of "  " with a
        // secondary value of "5 mph" returns "5 mph". When both are null or blank, the result is
        // null.
        if (displayValue != null && !displayValue.isBlank())
            return displayValue;
        else if (displayValueSecondary != null && !displayValueSecondary.isBlank())
            return displayValueSecondary;
        else
            return null;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public Boolean getIsTopField() {
        // Callers of this getter never receive null: an absent JSON flag reads as false.
        return Objects.requireNonNullElse(isTopField, false);
    }

    public void setIsTopField(Boolean isTopField) {
        this.isTopField = isTopField;
    }

    public Boolean getInAlertState() {
        return inAlertState;
    }

    public void setInAlertState(Boolean inAlertState) {
        this.inAlertState = inAlertState;
    }

    /**
     * Unlike getIsTopField, this returns the stored value unchanged, so it can be null. Both
     * setters write the same field.
     */
    public Boolean getTopField() {
        return isTopField;
    }

    public void setTopField(Boolean topField) {
        isTopField = topField;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDisplayValueSecondary() {
        return displayValueSecondary;
    }

    public void setDisplayValueSecondary(String displayValueSecondary) {
        this.displayValueSecondary = displayValueSecondary;
    }

    /**
     * Six values in a fixed order; any field added here must also be read at the same position in
     * the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(fieldName);
        dest.writeValue(displayValue);
        dest.writeValue(displayValueSecondary);
        dest.writeValue(isTopField);
        dest.writeValue(inAlertState);
        dest.writeValue(icon);
    }

    public int describeContents() {
        return 0;
    }

}
