/*
 * Pairs a public account with the auth token that comes with it, so one response object can carry
 * both. The account maps to the JSON field userAccount and the token to the name derived from its
 * getter. For parcelling, both objects go into one Bundle as nested Parcelables under keys that
 * match those JSON names.
 */
package crc.publicaccountskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import crc.publicaccountskit.models.PublicAccount;
import crc.publicaccountskit.models.CalneTecAuthToken;

/**
 * A public account with the credentials used to fetch them.
 */
public class PublicAccountWithCredentials implements Parcelable {
    // Keys for converting to a bundle
    private static final String PUBLIC_ACCOUNT_AUTH_TOKEN_KEY = "authToken";
    private static final String PUBLIC_ACCOUNT_USER_ACCOUNT_KEY = "userAccount";

    /**
     * Both fields stay null until set, and writeToParcel stores whatever they hold, null included.
     */
    private CalneTecAuthToken m_authToken;
    private PublicAccount m_publicAccount;

    public PublicAccountWithCredentials() { }

    @JsonProperty("userAccount")
    public PublicAccount getPublicAccount() {
        return m_publicAccount;
    }

    public void setPublicAccount(PublicAccount m_publicAccount) {
        this.m_publicAccount = m_publicAccount;
    }

    public CalneTecAuthToken getAuthToken() {
        return m_authToken;
    }

    public void setAuthToken(CalneTecAuthToken m_authToken) {
        this.m_authToken = m_authToken;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable methods
    ///////////////////////////////////////////////////////////////////////////
    private PublicAccountWithCredentials(Parcel p) {
        // The class loader lets the Bundle find PublicAccount and CalneTecAuthToken when
        // unpacking; read order need not match write order because values are looked up by key.
        Bundle b = p.readBundle(this.getClass().getClassLoader());
        m_publicAccount = b.getParcelable(PUBLIC_ACCOUNT_USER_ACCOUNT_KEY);
        // A token rebuilt here keeps only its id and account id; its endpoint URL is null, so
        // CalneTecAuthToken.create then builds the URL from its standardUrl argument.
        m_authToken = b.getParcelable(PUBLIC_ACCOUNT_AUTH_TOKEN_KEY);
    }

    public static final Parcelable.Creator<PublicAccountWithCredentials> CREATOR
            = new Parcelable.Creator<PublicAccountWithCredentials>() {

        @Override
        public PublicAccountWithCredentials createFromParcel(Parcel p) {
            return new PublicAccountWithCredentials(p);
        }

        @Override
        public PublicAccountWithCredentials[] newArray(int i) {
            return new PublicAccountWithCredentials[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        Bundle b = new Bundle(2);
        b.putParcelable(PUBLIC_ACCOUNT_USER_ACCOUNT_KEY, m_publicAccount);
        b.putParcelable(PUBLIC_ACCOUNT_AUTH_TOKEN_KEY, m_authToken);
        p.writeBundle(b);
    }
}
