/*
 * Carries a user id and password as a Gson-mapped request body that can also travel in a Parcel.
 * The Parcel constructor reads back the two strings in the order writeToParcel writes them.
 */
package crc.oneapp.ui.publicAccount.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthTokenRequest implements Parcelable
{

    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("userId")
    @Expose
    private String userId;
    /**
     * Found by Android under this name when an instance is unparcelled.
     */
    public final static Parcelable.Creator<AuthTokenRequest> CREATOR = new Parcelable.Creator<AuthTokenRequest>() {
        @SuppressWarnings({
                "unchecked"
        })
        public AuthTokenRequest createFromParcel(Parcel in) {
            return new AuthTokenRequest(in);
        }

        public AuthTokenRequest[] newArray(int size) {
            return (new AuthTokenRequest[size]);
        }

    } ;

    /**
     * Both fields are strings, so reading them in the wrong order raises no error and silently
     * swaps the password with the user id.
     */
    protected AuthTokenRequest(Parcel in) {
        this.password = ((String) in.readValue((String.class.getClassLoader())));
        this.userId = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AuthTokenRequest() {
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(password);
        dest.writeValue(userId);
    }

    public int describeContents() {
        return 0;
    }

}
