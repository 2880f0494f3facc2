/*
 * Carries the three alert settings sent to the server: the SMS flag, the statewide flag and the
 * priority threshold. Values arrive from the UI-side AlertSettings through the copy constructor,
 * from the no-argument constructor plus setters, or from a parcel through CREATOR. The JSON names
 * set on the getters are the same strings used as Bundle keys when parcelling, so both forms use
 * one set of three names.
 */
package crc.publicaccountskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import crc.publicaccountskit.models.AlertSettings;

/**
 * Models the portion of a public account that contains the type of notifications and alert
 * thresholds for the public account.
 */

public class AccountAlertSettings implements Parcelable {

    private boolean m_sendSMSTextAlerts;
    private boolean m_sendStatewideMessages;
    private int m_priorityThreshold;

    public AccountAlertSettings() { }

    // Copies account settings from what we show in the UI over to what we send
    // to the server
    public AccountAlertSettings(AlertSettings alertSettings) {
        // The three values are primitives, so they are copied here and later changes to
        // alertSettings do not reach this object.
        m_sendSMSTextAlerts = alertSettings.getSendSMSTextAlerts();
        m_sendStatewideMessages = alertSettings.getSendStatewideMessages();
        m_priorityThreshold = alertSettings.getPriorityThreshold();
    }

    private AccountAlertSettings(Parcel p) {
        Bundle b = p.readBundle(this.getClass().getClassLoader());
        // Keys missing from the bundle read as false and 0, so an empty bundle yields both alerts
        // off and a threshold of zero.
        m_sendSMSTextAlerts = b.getBoolean("smsAlertEnabled");
        m_sendStatewideMessages = b.getBoolean("statewideEmergencyAlertsEnabled");
        m_priorityThreshold = b.getInt("priorityThreshold");
    }

    /**
     * The JSON field is named smsAlertEnabled instead of the name derived from the getter;
     * priorityThreshold has no annotation and keeps its getter-derived name.
     */
    @JsonProperty("smsAlertEnabled")
    public boolean getSendSMSTextAlerts() {
        return m_sendSMSTextAlerts;
    }

    public void setSendSMSTextAlerts(boolean m_sendSMSTextAlerts) {
        this.m_sendSMSTextAlerts = m_sendSMSTextAlerts;
    }

    public int getPriorityThreshold() {
        return m_priorityThreshold;
    }

    public void setPriorityThreshold(int m_priorityThreshold) {
        this.m_priorityThreshold = m_priorityThreshold;
    }

    @JsonProperty("statewideEmergencyAlertsEnabled")
    public boolean getSendStatewideMessages() {
        return m_sendStatewideMessages;
    }

    public void setSendStatewideMessages(boolean m_sendStatewideMessages) {
        this.m_sendStatewideMessages = m_sendStatewideMessages;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable methods
    ///////////////////////////////////////////////////////////////////////////
    public static final Parcelable.Creator<AccountAlertSettings> CREATOR
            = new Parcelable.Creator<AccountAlertSettings>() {

        @Override
        public AccountAlertSettings createFromParcel(Parcel p) {
            return new AccountAlertSettings(p);
        }

        @Override
        public AccountAlertSettings[] newArray(int i) {
            return new AccountAlertSettings[i];
        }
    };

    @Override
    public void writeToParcel(Parcel p, int i) {
        // The capacity of 3 matches the three values stored below.
        Bundle b = new Bundle(3);
        b.putBoolean("smsAlertEnabled", m_sendSMSTextAlerts);
        b.putBoolean("statewideEmergencyAlertsEnabled", m_sendStatewideMessages);
        b.putInt("priorityThreshold", m_priorityThreshold);
        p.writeBundle(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
