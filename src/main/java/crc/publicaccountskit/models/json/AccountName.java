/*
 * Holds a first and last name as two strings, parcelled through a Bundle keyed "firstName" and
 * "lastName". writeToParcel and the private Parcel constructor must use the same keys, and CREATOR
 * is how Android reaches that constructor.
 */
package crc.publicaccountskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Designates the first and last name for a particular public account.
 */
public class AccountName implements Parcelable {

    /**
     * Both names default to "", so an instance made by the no-argument constructor reports empty
     * names rather than null.
     */
    private String m_firstName = "";
    private String m_lastName = "";

    public AccountName() { }

    public AccountName(String firstName, String lastName) {
        m_firstName = firstName;
        m_lastName = lastName;
    }

    private AccountName(Parcel p) {
        Bundle b = p.readBundle(this.getClass().getClassLoader());
        // A missing or null value reads back as "": new AccountName(null, "x") returns a first
        // name of "" after unparcelling.
        m_firstName = b.getString("firstName", "");
        m_lastName = b.getString("lastName", "");
    }

    public String getFirstName() {
        return m_firstName;
    }

    public void setFirstName(String m_firstName) {
        this.m_firstName = m_firstName;
    }

    public String getLastName() {
        return m_lastName;
    }

    public void setLastName(String m_lastName) {
        this.m_lastName = m_lastName;
    }

    public static final Parcelable.Creator<AccountName> CREATOR
            = new Parcelable.Creator<AccountName>() {

        @Override
        public AccountName createFromParcel(Parcel p) {
            return new AccountName(p);
        }

        @Override
        public AccountName[] newArray(int i) {
            return new AccountName[i];
        }
    };

    @Override
    public void writeToParcel(Parcel p, int i) {
        Bundle b = new Bundle(2);
        b.putString("firstName", m_firstName);
        b.putString("lastName", m_lastName);
        p.writeBundle(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
