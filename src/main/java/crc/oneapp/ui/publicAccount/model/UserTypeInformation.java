/*
 * Holds a user type plus a first and last name as three Gson-mapped strings that can also travel
 * in a Parcel.
 */
package crc.oneapp.ui.publicAccount.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserTypeInformation implements Parcelable
{

    @SerializedName("userType")
    @Expose
    private String userType;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * Android needs this public static CREATOR field to rebuild instances; newArray only sizes an
     * empty array.
     */
    public final static Parcelable.Creator<UserTypeInformation> CREATOR = new Parcelable.Creator<UserTypeInformation>() {
        @Override
        public UserTypeInformation createFromParcel(Parcel parcel)
        {
            return new UserTypeInformation(parcel);
        }

        @Override
        public UserTypeInformation[] newArray(int parcelSize)
        {
            return new UserTypeInformation[parcelSize];
        }

    };

    /**
     * All three fields are strings, so the read order must match writeToParcel exactly. With
     * userType, firstName, lastName written as "a", "b", "c", reading firstName first would give
     * it "a" and put the type in the name field, with no error raised.
     */
    protected UserTypeInformation(Parcel parcel) {
        this.userType = ((String) parcel.readValue((String.class.getClassLoader())));
        this.firstName = ((String) parcel.readValue((String.class.getClassLoader())));
        this.lastName = ((String) parcel.readValue((String.class.getClassLoader())));
    }

    public UserTypeInformation() {
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * This write order is the Parcel layout; change it only together with the constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userType);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
    }

    public int describeContents() {
        return 0;
    }

}
