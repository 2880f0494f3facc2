/*
 * Bundles a user id, password and requested lifespan into the body that CalneTecAuthToken.create
 * posts to the /authTokens URL. The two-argument constructor sets only the credentials and keeps
 * the default lifespan of 365 days. For parcelling, the lifespan goes into the same Bundle as a
 * nested Parcelable, so its own writeToParcel and CREATOR run inside this class's.
 */
package crc.publicaccountskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A public account auth token request containing the information needed to make a request.
 */
public class AuthTokenRequest implements Parcelable {

    // Keys for converting to a bundle
    private static final String AUTH_TOKEN_USER_ID_KEY = "userId";
    private static final String AUTH_TOKEN_PASSWORD_KEY = "password";
    private static final String AUTH_TOKEN_LIFESPAN_KEY = "lifespan";

    private String m_userId = "";
    private String m_password = "";
    /**
     * Each new request starts with its own lifespan object rather than sharing one.
     */
    private AuthTokenLifespan m_lifespan = new AuthTokenLifespan();

    public AuthTokenRequest() { }

    private AuthTokenRequest(Parcel p) {
        // The class loader is passed so the nested AuthTokenLifespan can be found when the Bundle
        // is unpacked.
        Bundle b = p.readBundle(this.getClass().getClassLoader());
        m_userId = b.getString(AUTH_TOKEN_USER_ID_KEY, "");
        m_password = b.getString(AUTH_TOKEN_PASSWORD_KEY, "");
        // getParcelable returns null when the key is absent, so a request rebuilt from such a
        // bundle has a null lifespan instead of the default one.
        m_lifespan = b.getParcelable(AUTH_TOKEN_LIFESPAN_KEY);
    }

    public AuthTokenRequest(String userId, String password) {
        m_userId = userId;
        m_password = password;
    }

    public String getUserId() {
        return m_userId;
    }

    public void setUserId(String m_userId) {
        this.m_userId = m_userId;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String m_password) {
        this.m_password = m_password;
    }

    public AuthTokenLifespan getLifespan() {
        return m_lifespan;
    }

    public void setLifespan(AuthTokenLifespan m_lifespan) {
        this.m_lifespan = m_lifespan;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable methods
    ///////////////////////////////////////////////////////////////////////////
    public static final Parcelable.Creator<AuthTokenRequest> CREATOR
            = new Parcelable.Creator<AuthTokenRequest>() {

        @Override
        public AuthTokenRequest createFromParcel(Parcel p) {
            return new AuthTokenRequest(p);
        }

        @Override
        public AuthTokenRequest[] newArray(int i) {
            return new AuthTokenRequest[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        Bundle b = new Bundle(3);
        b.putString(AUTH_TOKEN_USER_ID_KEY, m_userId);
        b.putString(AUTH_TOKEN_PASSWORD_KEY, m_password);
        b.putParcelable(AUTH_TOKEN_LIFESPAN_KEY, m_lifespan);
        p.writeBundle(b);
    }
}
