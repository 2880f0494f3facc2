/*
 * Wraps a single email string so it can be sent in account JSON and passed between Android
 * components as a Parcelable through a one-entry Bundle keyed "email".
 */
package crc.publicaccountskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes a secondary email address for the public account.
 */
public class AccountEmail implements Parcelable {

    /**
     * Starts as "", so a default-constructed instance returns null only after setEmail or the
     * String constructor is given null.
     */
    private String m_email = "";

    public AccountEmail() { }

    public AccountEmail(String email) {
        m_email = email;
    }

    private AccountEmail(Parcel p) {
        Bundle b = p.readBundle(this.getClass().getClassLoader());
        // The default "" is also returned when the stored value is null, so a null email becomes
        // "" after a parcel round trip.
        m_email = b.getString("email", "");
    }

    public String getEmail() {
        return m_email;
    }

    public void setEmail(String m_email) {
        this.m_email = m_email;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable methods
    ///////////////////////////////////////////////////////////////////////////
    public static final Parcelable.Creator<AccountEmail> CREATOR
            = new Parcelable.Creator<AccountEmail>() {

        @Override
        public AccountEmail createFromParcel(Parcel p) {
            return new AccountEmail(p);
        }

        @Override
        public AccountEmail[] newArray(int i) {
            return new AccountEmail[i];
        }
    };

    @Override
    public void writeToParcel(Parcel p, int i) {
        Bundle b = new Bundle(1);
        b.putString("email", m_email);
        p.writeBundle(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
