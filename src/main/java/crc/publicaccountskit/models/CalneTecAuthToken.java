package crc.publicaccountskit.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.annotation.JsonIgnore;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CrcLogger;
import crc.apikit.NetworkingHelper;
import crc.publicaccountskit.CalneTecPreferencesKeys;
import crc.publicaccountskit.models.json.AuthTokenRequest;

import java.util.Observable;

/**
 * An object used to keep track of a public accounts prefs auth token used to access authenticated
 * endpoints.
 */
public class CalneTecAuthToken extends Observable
        implements CalneTecPreferencesKeys, Parcelable {

    private static final String LOG_TAG = "CalneTecAuthToken";

    // Keys for converting to a bundle
    private static final String AUTH_TOKEN_ID_KEY = "id";
    private static final String AUTH_TOKEN_ACCOUNT_ID_KEY = "accountId";

    /**
     * Null together with an account id of zero marks a token that is not valid; see isValid.
     */
    private String m_id;
    private int m_accountId;

    @JsonIgnore
    public Object lifespan;
    @JsonIgnore
    public Object maxIdle;
    @JsonIgnore
    public int createdMillis;

    // Endpoint used when creating a new auth token
    private String m_url;

    // Use this to create authTokens using Jackson
    public CalneTecAuthToken() { }

    // Creates a stand-in public account auth token that has the same values as are saved
    // to shared preferences.
    public CalneTecAuthToken(String standardUrl, Context context) {
        m_url = standardUrl + "/authTokens";

        // Populate with what's in shared preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // These preference keys must stay identical to the ones written in updateWithInstance and
        // removed in invalidate.
        m_id = prefs.getString("PublicAcctsAuthToken", null);
        m_accountId = prefs.getInt("PublicAcctsAccountID", 0);
    }
    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        this.m_id = id;
    }

    public int getAccountId() {
        return m_accountId;
    }

    public void setAccountId(int accountId) {
        this.m_accountId = accountId;
    }

    /**
     * Both parts are required: a stored id with account id zero still counts as not valid.
     */
    public boolean isValid() {
        return m_id != null && m_accountId != 0;
    }

    // Fetches an authentication token for the given user name and password.
    public void create(final Context context, final String userId, final String password,
                       String standardUrl) {

        final Handler handler = new Handler();
        // Falls back to the passed base url only when this instance was built without one, for
        // example by Jackson.
        final String urlString = (m_url != null ? m_url : standardUrl + "/authTokens");

        // Make network request on background thread
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                AuthTokenRequest authTokenRequest = new AuthTokenRequest(userId, password);
                ApiResponseWrapper responseWrapper = NetworkingHelper.jsonPOSTRequest(urlString,
                        authTokenRequest, CalneTecAuthToken.class);
                // The token fields and preferences are changed on the background thread before the
                // observers are notified.
                processResponse(context, responseWrapper);

                // Publicize the update on the handler's thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
        t.start();
    }

    // Takes the response wrapper and saves resultant token if we made the request successfully
    private void processResponse(Context context,
                                                   ApiResponseWrapper responseWrapper) {

        // Invalidate ahead of time so a failed request leaves no stale token behind
        invalidate(context, false);

        if (responseWrapper.wasRequestSuccessful()) {
            Object first = responseWrapper.getFirstInstance();
            // Any other type of response, including null, is logged and leaves the token invalid.
            if (first instanceof CalneTecAuthToken) {
                updateWithInstance((CalneTecAuthToken)first, context);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Response object is not an instance of CalneTecAuthToken!");
            }
        } else {
            CrcLogger.LOG_INFO(LOG_TAG, "Unable to create auth token. Reason is " + responseWrapper.getErrorMessage());
        }
    }

    // Updates with the provided instance and persists in storage
    public void updateWithInstance(CalneTecAuthToken instance, Context context) {
        m_id = instance.getId();
        m_accountId = instance.getAccountId();

        // Now update shared preferences asynchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes asynchronously, so a read of the preferences straight after this may
        // still see the old values.
        prefs.edit().putString("PublicAcctsAuthToken", m_id).putInt("PublicAcctsAccountID", m_accountId).apply();
    }

    // Null out whatever account is stored to prefs
    public void invalidate(Context context) {
        // The public form always notifies observers; processResponse uses the silent form because
        // it notifies on its own afterwards.
        invalidate(context, true);
    }

    private void invalidate(Context context, boolean shouldNotify) {
        m_id = null;
        m_accountId = 0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().remove("PublicAcctsAuthToken").remove("PublicAcctsAccountID").apply();

        // Notify the observers about the changed account settings if requested
        if (shouldNotify) {
            setChanged();
            notifyObservers();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable methods
    ///////////////////////////////////////////////////////////////////////////
    private CalneTecAuthToken(Parcel p) {
        Bundle b = p.readBundle(CalneTecAuthToken.class.getClassLoader());
        m_id = b.getString(AUTH_TOKEN_ID_KEY);
        // A missing key reads as zero, which makes the restored token not valid.
        m_accountId = b.getInt(AUTH_TOKEN_ACCOUNT_ID_KEY);
    }

    public static final Parcelable.Creator<CalneTecAuthToken> CREATOR
            = new Parcelable.Creator<CalneTecAuthToken>() {

        @Override
        public CalneTecAuthToken createFromParcel(Parcel p) {
            return new CalneTecAuthToken(p);
        }

        @Override
        public CalneTecAuthToken[] newArray(int i) {
            return new CalneTecAuthToken[i];
        }
    };

    @Override
    public void writeToParcel(Parcel p, int i) {
        Bundle b = new Bundle(2);
        b.putString(AUTH_TOKEN_ID_KEY, m_id);
        b.putInt(AUTH_TOKEN_ACCOUNT_ID_KEY, m_accountId);
        p.writeBundle(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
