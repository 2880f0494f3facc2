/*
 * Gson-mapped description of one field to display: its name, a primary and a secondary value, an
 * optional list of values, two flags and an icon string. The same values can cross a Parcel, where
 * writeToParcel and the Parcel constructor go through the fields in one fixed order: fieldName,
 * displayValue, displayValueSecondary, displayValueList, isTopField, inAlertState, icon. Any
 * change to the fields has to be made in both methods at the same place in that order.
 */
package crc.oneapp.modules.scenicByways.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Info implements Parcelable {

    @SerializedName("fieldName")
    @Expose
    private String fieldName;
    @SerializedName("displayValue")
    @Expose
    private String displayValue;
    @SerializedName("displayValueSecondary")
    @Expose
    private String displayValueSecondary;
    @SerializedName("displayValueList")
    @Expose
    private List<String> displayValueList;
    /**
     * Boolean wrappers rather than primitives, so a key missing from the JSON stays null instead
     * of turning into false, and writeValue carries that null through a Parcel.
     */
    @SerializedName("isTopField")
    @Expose
    private Boolean isTopField;
    @SerializedName("inAlertState")
    @Expose
    private Boolean inAlertState;
    @SerializedName("icon")
    @Expose
    private String icon;

    public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    /**
     * Each readValue result is cast back to the type that writeValue received, so the casts hold
     * only while both sides keep the same field order.
     */
    protected Info(Parcel in) {
        this.fieldName = (String) in.readValue(String.class.getClassLoader());
        this.displayValue = (String) in.readValue(String.class.getClassLoader());
        this.displayValueSecondary = (String) in.readValue(String.class.getClassLoader());
        // Created before readList fills it, so an unparcelled Info always has a list, which is
        // empty when null was written.
        this.displayValueList = new ArrayList<>();
        // Each element is read back as a String using the String class loader.
        in.readList(this.displayValueList, String.class.getClassLoader());
        this.isTopField = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.inAlertState = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.icon = (String) in.readValue(String.class.getClassLoader());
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

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getDisplayValueSecondary() {
        return displayValueSecondary;
    }

    public void setDisplayValueSecondary(String displayValueSecondary) {
        this.displayValueSecondary = displayValueSecondary;
    }

    public List<String> getDisplayValueList() {
        return displayValueList;
    }

    public void setDisplayValueList(List<String> displayValueList) {
        this.displayValueList = displayValueList;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(fieldName);
        dest.writeValue(displayValue);
        dest.writeValue(displayValueSecondary);
        dest.writeList(displayValueList);
        dest.writeValue(isTopField);
        dest.writeValue(inAlertState);
        dest.writeValue(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
