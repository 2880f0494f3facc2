/*
 * Represents a signed-in public account: id, user id, status, names, email and its AlertSettings.
 * It can be observed and sent through a Parcel. Jackson maps the private fields through their
 * getters and skips the public fields marked @JsonIgnore. The auth token is also marked ignored
 * and is created lazily on first use. writeToParcel nests the alert settings as a Parcelable
 * inside one Bundle, and the private constructor reads the same seven keys back.
 */
package crc.publicaccountskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Observable;

public class PublicAccount extends Observable implements Parcelable {
    public static final String ACCOUNT_ID_KEY = "id";
    public static final String ACCOUNT_STATUS_KEY = "accountStatus";
    public static final String ACCOUNT_USER_ID_KEY = "userId";
    public static final String ACCOUNT_FIRST_NAME_KEY = "firstName";
    public static final String ACCOUNT_LAST_NAME_KEY = "lastName";
    public static final String ACCOUNT_EMAIL_KEY = "email";
    public static final String ACCOUNT_ALERT_SETTINGS_KEY = "alertSettings";
    public static final String ACCOUNT_PASSWORD_KEY = "password";
    public static final String ACCOUNT_CONFIRM_PASSWORD_KEY = "confirmPassword";

    private int m_id;
    private String m_userId;
    private String m_accountStatus;
    private String m_firstName;
    private String m_lastName;
    private String m_email;
    private AlertSettings m_alertSettings;

    /**
     * These public fields are skipped by Jackson and are not written to the Parcel, so they are
     * lost when the object is rebuilt from one.
     */
    @JsonIgnore
    public Object my511Settings;

    @JsonIgnore
    public Object voxSettings;

    @JsonIgnore
    public int creationDate;

    @JsonIgnore
    public int lastLogin;

    /**
     * Not written to the Parcel; an account rebuilt from a Parcel gets a fresh empty token on its
     * first getAuthToken call.
     */
    private CalneTecAuthToken m_authToken;

    /**
     * Starts with empty strings and a default AlertSettings, so getAlertSettings is non-null for a
     * new account.
     */
    public PublicAccount() {
        super();

        m_userId = "";
        m_accountStatus = "";
        m_firstName = "";
        m_lastName = "";
        m_email = "";
        m_alertSettings = new AlertSettings();
    }

    /**
     * The class loader is passed so the nested AlertSettings can be unparcelled from the Bundle.
     */
    private PublicAccount(Parcel parcel) {
        Bundle bundle = parcel.readBundle(PublicAccount.class.getClassLoader());

        m_id = bundle.getInt(ACCOUNT_ID_KEY);
        m_userId = bundle.getString(ACCOUNT_USER_ID_KEY, "");
        m_accountStatus = bundle.getString(ACCOUNT_STATUS_KEY, "");
        m_firstName = bundle.getString(ACCOUNT_FIRST_NAME_KEY, "");
        m_lastName = bundle.getString(ACCOUNT_LAST_NAME_KEY, "");
        m_email = bundle.getString(ACCOUNT_EMAIL_KEY, "");
        // If the key is missing this is null, unlike the default constructor, which always creates
        // settings.
        m_alertSettings = bundle.getParcelable(ACCOUNT_ALERT_SETTINGS_KEY);
    }

    public int getId() {
        return m_id;
    }

    public void setId(int id) {
        this.m_id = id;
    }

    public String getUserId() {
        return m_userId;
    }

    public void setUserId(String userId) {
        this.m_userId = userId;
    }

    public String getAccountStatus() { return m_accountStatus; }

    public void setAccountStatus(String accountStatus) { this.m_accountStatus = accountStatus; }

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

    /**
     * Setting the email also overwrites the user id with it, so a later setUserId call is needed
     * to keep a different id.
     */
    public void setEmail(String email) {
        this.m_email = email;
        setUserId(email);
    }

    public AlertSettings getAlertSettings() {
        return m_alertSettings;
    }

    public void setAlertSettings(AlertSettings alertSettings) {
        this.m_alertSettings = alertSettings;
    }

    /**
     * Joins the names with one space, so Ann and Lee give "Ann Lee" and two empty names give " ".
     */
    @JsonIgnore
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    @JsonIgnore
    public void setAuthToken(CalneTecAuthToken authToken) {
        this.m_authToken = authToken;
    }

    /**
     * Never returns null: the first call without a token stores a new CalneTecAuthToken, and later
     * calls return that same instance.
     */
    @JsonIgnore
    public CalneTecAuthToken getAuthToken() {
        if( m_authToken == null ) {
            m_authToken = new CalneTecAuthToken();
        }

        return m_authToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The capacity hint of 7 matches the seven entries written below; the id is written even
        // when it is 0.
        Bundle bundle = new Bundle(7);

        bundle.putInt(ACCOUNT_ID_KEY, m_id);
        bundle.putString(ACCOUNT_USER_ID_KEY, m_userId);
        bundle.putString(ACCOUNT_STATUS_KEY, m_accountStatus);
        bundle.putString(ACCOUNT_FIRST_NAME_KEY, m_firstName);
        bundle.putString(ACCOUNT_LAST_NAME_KEY, m_lastName);
        bundle.putString(ACCOUNT_EMAIL_KEY, m_email);
        bundle.putParcelable(ACCOUNT_ALERT_SETTINGS_KEY, m_alertSettings);

        dest.writeBundle(bundle);
    }

    public static final Creator<PublicAccount> CREATOR = new Creator<PublicAccount>() {
        @Override
        public PublicAccount createFromParcel(Parcel source) {
            return new PublicAccount(source);
        }

        @Override
        public PublicAccount[] newArray(int size) {
            return new PublicAccount[size];
        }
    };
}
