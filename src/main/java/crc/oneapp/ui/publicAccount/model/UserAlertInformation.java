/*
 * A Gson model with one private field per JSON key, each marked @Expose and named by
 * @SerializedName, so only these keys are read or written when Gson honours @Expose. The accessors
 * are partial: some fields can only be set here and others only read.
 */
package crc.oneapp.ui.publicAccount.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A public account as the accounts service returns it: login (userId, the e-mail), names, status
 * and dates (epoch milliseconds), whether the user is an authorized worksite worker, and the
 * account's alert settings. Sent back (with the server-managed fields cleared) to update the alert
 * settings.
 */
public class UserAlertInformation
{
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("accountStatus")
    @Expose
    private String accountStatus;
    /**
     * Boxed Long fields let a date be absent or cleared to null, rather than defaulting to 0.
     */
    @SerializedName("creationDate")
    @Expose
    private Long creationDate;
    @SerializedName("lastLogin")
    @Expose
    private Long lastLogin;
    /**
     * The JSON key keeps the "is" prefix while the field drops it. The Boolean is null when the
     * key is missing, so callers must not unbox it unchecked.
     */
    @SerializedName("isAuthorizedWorker")
    @Expose
    private Boolean authorizedWorker;
    @SerializedName("alertSettings")
    @Expose
    private AlertSettings alertSettings;

    /**
     * userId is write-only here; no getter reads it back.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public void setLastLogin(Long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public Boolean getAuthorizedWorker() {
        return authorizedWorker;
    }

    /**
     * Returns null when the answer had no alertSettings key.
     */
    public AlertSettings getAlertSettings() {
        return alertSettings;
    }

    public void setAlertSettings(AlertSettings alertSettings) {
        this.alertSettings = alertSettings;
    }
}
