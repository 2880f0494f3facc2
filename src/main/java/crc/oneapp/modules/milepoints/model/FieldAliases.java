/*
 * Holds two string values that Gson fills from the JSON keys "REF_PT" and "ROUTE", with a getter
 * and setter for each. As a Parcelable it can be written to and rebuilt from an Android Parcel:
 * writeToParcel writes refPt then route, and the CREATOR hands the Parcel to the protected
 * constructor, which reads them back in that same order.
 */
package crc.oneapp.modules.milepoints.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldAliases implements Parcelable
{

    @SerializedName("REF_PT")
    @Expose
    private String refPt;
    @SerializedName("ROUTE")
    @Expose
    private String route;
    public final static Parcelable.Creator<FieldAliases> CREATOR = new Creator<FieldAliases>() {


        @SuppressWarnings({
            "unchecked"
        })
        public FieldAliases createFromParcel(Parcel in) {
            return new FieldAliases(in);
        }

        public FieldAliases[] newArray(int size) {
            return (new FieldAliases[size]);
        }

    }
    ;

    /**
     * Reads in the order writeToParcel wrote; changing the order or adding a field on only one
     * side would shift every later value.
     */
    protected FieldAliases(Parcel in) {
        this.refPt = ((String) in.readValue((String.class.getClassLoader())));
        this.route = ((String) in.readValue((String.class.getClassLoader())));
    }

    public FieldAliases() {
    }

    public String getRefPt() {
        return refPt;
    }

    public void setRefPt(String refPt) {
        this.refPt = refPt;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(refPt);
        dest.writeValue(route);
    }

    public int describeContents() {
        return 0;
    }

}
