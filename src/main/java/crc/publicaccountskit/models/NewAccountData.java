/*
 * Holds the fields entered when creating an account: user id, first and last name, email, password
 * and confirmation. Every field starts as an empty string. Jackson serializes the getters except
 * getConfirmPassword, which is marked to be ignored, so the confirmation stays local. For a
 * Parcel, the six strings go into one Bundle under literal keys.
 */
package crc.publicaccountskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class NewAccountData implements Parcelable {
    private String m_userId;
    private String m_firstName;
    private String m_lastName;
    private String m_email;
    private String m_password;
    private String m_confirmPassword;

    public NewAccountData()
    {
        super();

        m_userId = "";
        m_firstName = "";
        m_lastName = "";
        m_email = "";
        m_password = "";
        m_confirmPassword = "";
    }

    /**
     * Reads the Bundle written by writeToParcel. Each missing key falls back to an empty string,
     * so no field comes back null from a Parcel.
     */
    private NewAccountData(Parcel parcel) {
        Bundle bundle = parcel.readBundle(NewAccountData.class.getClassLoader());

        // These literal keys must match the ones in writeToParcel exactly; a typo on one side
        // silently gives an empty field.
        m_userId = bundle.getString("userId", "");
        m_firstName = bundle.getString("firstName", "");
        m_lastName = bundle.getString("lastName", "");
        m_email = bundle.getString("email", "");
        m_password = bundle.getString("password", "");
        m_confirmPassword = bundle.getString("confirmPassword", "");
    }

    public String getUserId() {
        return m_userId;
    }

    public void setUserId(String userId) {
        this.m_userId = userId;
    }

    public String getFirstName() {
        return m_firstName;
    }

    public void setFirstName(String firstName) {
        this.m_firstName = firstName;
    }

    public String getLastName() {
        return m_lastName;
    }

    public void setLastName(String lastName) {
        this.m_lastName = lastName;
    }

    public String getEmail() {
        return m_email;
    }

    public void setEmail(String email) {
        this.m_email = email;
    }

    public String getPassword() {
        return m_password;
    }


    public void setPassword(String password) {
        this.m_password = password;
    }

    /**
     * Hidden from Jackson, so the confirmation is never sent with the rest of the fields and is
     * only available to local code.
     */
    @JsonIgnore
    public String getConfirmPassword() {
        return m_confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.m_confirmPassword = confirmPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The capacity hint of 6 matches the six strings written below, including the password and
        // its confirmation.
        Bundle bundle = new Bundle(6);

        bundle.putString("userId", m_userId);
        bundle.putString("firstName", m_firstName);
        bundle.putString("lastName", m_lastName);
        bundle.putString("email", m_email);
        bundle.putString("password", m_password);
        bundle.putString("confirmPassword", m_confirmPassword);

        dest.writeBundle(bundle);
    }

    public static final Creator<NewAccountData> CREATOR = new Creator<NewAccountData>() {
        @Override
        public NewAccountData createFromParcel(Parcel source) {
            return new NewAccountData(source);
        }

        @Override
        public NewAccountData[] newArray(int size) {
            return new NewAccountData[size];
        }
    };
}
