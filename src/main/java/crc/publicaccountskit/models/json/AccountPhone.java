/*
 * Holds the primary phone number and mobile carrier id for the REST call. Instances come from the
 * UI-side AlertSettings through the copy constructor, from the no-argument constructor plus
 * setters, or from a parcel via CREATOR. Parcelling stores both values in a two-entry Bundle whose
 * keys must match between writeToParcel and the private Parcel constructor.
 */
package crc.publicaccountskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.publicaccountskit.models.AlertSettings;

/**
 * Models information about the primary phone number for a public account.
 */
public class AccountPhone implements Parcelable {

    /**
     * The number defaults to "" and the carrier id to 0 until set.
     */
    private String m_phoneNumber = "";
    private int m_mobileCarrierId;

    public AccountPhone() { }

    private AccountPhone(Parcel p) {
        Bundle b = p.readBundle(this.getClass().getClassLoader());
        m_phoneNumber = b.getString("phoneNumber", "");
        // Missing keys give "" and 0, matching the field defaults, so an empty bundle rebuilds the
        // same state as the no-argument constructor; a null number also reads back as "".
        m_mobileCarrierId = b.getInt("mobileCarrierId", 0);
    }

    // This copy constructor simplifies turning an account's phone and mobile carrier
    // from what the UI uses to what we need for the REST call
    public AccountPhone(AlertSettings alertSettings) {
        // Only these two values are taken from alertSettings.
        m_phoneNumber = alertSettings.getPhoneNumber();
        m_mobileCarrierId = alertSettings.getMobileCarrierId();
    }

    public String getPhoneNumber() {
        return m_phoneNumber;
    }

    public void setPhoneNumber(String m_phoneNumber) {
        this.m_phoneNumber = m_phoneNumber;
    }

    public int getMobileCarrierId() {
        return m_mobileCarrierId;
    }

    public void setMobileCarrierId(int m_mobileCarrierId) {
        this.m_mobileCarrierId = m_mobileCarrierId;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable methods
    ///////////////////////////////////////////////////////////////////////////
    public static final Parcelable.Creator<AccountPhone> CREATOR
            = new Parcelable.Creator<AccountPhone>() {

        @Override
        public AccountPhone createFromParcel(Parcel p) {
            return new AccountPhone(p);
        }

        @Override
        public AccountPhone[] newArray(int i) {
            return new AccountPhone[i];
        }
    };

    @Override
    public void writeToParcel(Parcel p, int i) {
        Bundle b = new Bundle(2);
        b.putString("phoneNumber", m_phoneNumber);
        b.putInt("mobileCarrierId", m_mobileCarrierId);
        p.writeBundle(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
