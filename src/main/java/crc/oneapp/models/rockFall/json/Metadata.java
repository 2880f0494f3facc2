/*
 * Carries one property and value string pair attached to an Image; Gson fills it, and it passes
 * through Parcels. The property string is written first and the value second, and the Parcel
 * constructor and readFromParcel read them back in that order.
 */
package crc.oneapp.models.rockFall.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Metadata implements Parcelable {

    protected Metadata(Parcel in) {
        property = in.readString();
        value = in.readString();
    }

    public Metadata(){}

    public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel in) {
            return new Metadata(in);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };
    /**
     * Gson fills the public fields by reflection, so the field names property and value are what
     * map to JSON.
     */
    @SerializedName("property")
    public String getProperty() {
        return property;
    }


    @SerializedName("value")
    public String getValue() {
        return value;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String property;
    public String value;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(property);
        dest.writeString(value);
    }

    public void readFromParcel(Parcel in){
        property = in.readString();
        value = in.readString();
    }
}
