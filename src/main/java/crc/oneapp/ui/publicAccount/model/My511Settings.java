/*
 * Holds a flag and a list of phone numbers, mapped by Gson to the JSON keys enabled and
 * phoneNumbers and passable as a Parcelable.
 */
package crc.oneapp.ui.publicAccount.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class My511Settings implements Parcelable
{

    /**
     * Null until set or loaded; only the Parcel constructor always creates a list.
     */
    @SerializedName("phoneNumbers")
    @Expose
    private List<String> phoneNumbers = null;
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;
    public final static Parcelable.Creator<My511Settings> CREATOR = new Parcelable.Creator<My511Settings>() {
        @Override
        public My511Settings createFromParcel(Parcel parcel)
        {
            return new My511Settings(parcel);
        }

        @Override
        public My511Settings[] newArray(int numberOfItems)
        {
            return new My511Settings[numberOfItems];
        }
    };

    public My511Settings(){
    }


    /**
     * Reads enabled first and the list second, matching writeToParcel. AlertSettings does the
     * reverse, putting its list first, so code must not be copied between the two.
     */
    protected My511Settings(Parcel parcel) {
        this.enabled = ((Boolean) parcel.readValue(Boolean.class.getClassLoader()));
        this.phoneNumbers = new ArrayList<>();
        parcel.readList(this.phoneNumbers, String.class.getClassLoader());
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * The order here defines the Parcel layout the constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(enabled);
        dest.writeList(phoneNumbers);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
