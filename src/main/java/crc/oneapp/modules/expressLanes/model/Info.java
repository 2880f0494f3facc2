/*
 * Carries one field of information: a field name, primary and secondary display values, an icon
 * string, optional override HTML and two Boolean flags. Display holds a list of these. Gson fills
 * them from the annotated JSON keys, and Parcel copies them through writeToParcel and the Parcel
 * constructor.
 */
package crc.oneapp.modules.expressLanes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Info implements Parcelable {

    @SerializedName("displayValue")
    @Expose
    private String displayValue;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("displayValueSecondary")
    @Expose
    private String displayValueSecondary;
    @SerializedName("topFieldOverRideHTML")
    @Expose
    private String topFieldOverRideHTML;
    @SerializedName("fieldName")
    @Expose
    private String fieldName;
    /**
     * Boxed Boolean, so a key absent from the JSON stays null rather than false; writeValue and
     * readValue carry that null across the parcel, and callers testing it must guard against
     * unboxing a null.
     */
    @SerializedName("inAlertState")
    @Expose
    private Boolean inAlertState;
    @SerializedName("isTopField")
    @Expose
    private Boolean isTopField;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public Boolean getIsTopField() {
        return isTopField;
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

    public String getTopFieldOverRideHTML() {
        return topFieldOverRideHTML;
    }

    public void setTopFieldOverRideHTML(String topFieldOverRideHTML) {
        this.topFieldOverRideHTML = topFieldOverRideHTML;
    }

    public String getDisplayValueSecondary() {
        return displayValueSecondary;
    }

    public void setDisplayValueSecondary(String displayValueSecondary) {
        this.displayValueSecondary = displayValueSecondary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    /**
     * Parcel finds this field by its name when rebuilding an Info from a parcel, so it must stay
     * public, static and named CREATOR.
     */
    public final static Parcelable.Creator<Info> CREATOR = new Creator<Info>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        public Info[] newArray(int size) {
            return (new Info[size]);
        }
    };

    /**
     * Reads in the parcel's order, which differs from the field declarations: fieldName,
     * displayValue, isTopField, inAlertState, topFieldOverRideHTML, displayValueSecondary, icon;
     * writeToParcel must use the same sequence, and a new field must go at the same position in
     * both.
     */
    protected Info(Parcel in) {
        this.fieldName = ((String) in.readValue((String.class.getClassLoader())));
        this.displayValue = ((String) in.readValue((String.class.getClassLoader())));
        // The cast holds because writeValue tags a Boolean as such, so readValue returns a Boolean
        // or null.
        this.isTopField = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.inAlertState = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.topFieldOverRideHTML = ((String) in.readValue((String.class.getClassLoader())));
        this.displayValueSecondary = ((String) in.readValue((String.class.getClassLoader())));
        this.icon = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Info() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(fieldName);
        dest.writeValue(displayValue);
        dest.writeValue(isTopField);
        dest.writeValue(inAlertState);
        dest.writeValue(topFieldOverRideHTML);
        dest.writeValue(displayValueSecondary);
        dest.writeValue(icon);
    }

    public int describeContents() {
        return 0;
    }
}
