/*
 * Holds a user's SMS and statewide alert preferences, their phone, carrier and verification state.
 * The JSON key constants name these fields for Jackson and also key the Bundle used to send the
 * object through a Parcel. The report level is stored as a raw integer threshold, and the two
 * nested enums turn stored numbers into labelled values. copy and the typed equals compare or
 * duplicate the settings through those enum lookups, not the raw fields.
 */
package crc.publicaccountskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import crc.apikit.CrcLogger;

public class AlertSettings implements Parcelable {
    private static final String LOG_TAG = "PublicAccountPhone";

    public static final String SEND_SMS_TEXT_ALERTS_KEY = "smsAlertEnabled";
    public static final String SMS_REPORT_LEVEL_KEY = "priorityThreshold";
    public static final String SEND_STATEWIDE_MESSAGES_KEY = "statewideEmergencyAlertsEnabled";
    public static final String PHONE_NUMBER_KEY = "phoneNumber";
    public static final String MOBILE_CARRIER_ID_KEY = "mobileCarrierId";
    public static final String ALTERNATIVE_SMS_EMAIL_KEY = "alternativeSmsEmailAddress";
    public static final String PHONE_VERIFICATION_STATUS_KEY = "verificationStatus";

    /**
     * Marks a carrier id that has not been chosen; new instances start with it.
     */
    public static final int NO_CARRIER_ID = -999;


    /**
     * Each level pairs a display label with the priority threshold number stored in
     * m_priorityThreshold.
     */
    public enum SMSReportLevel {
        CRITICAL( "Critical", 1 ),
        URGENT( "Urgent", 3 ),
        ROUTINE( "Routine", 5 ),
        ALL( "All", 10 );

        private String m_label;
        private final int m_value;

        SMSReportLevel(String label, int value) {
            m_label = label;
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }

        public String getLabel() {
            return m_label;
        }

        /**
         * Returns null for an unknown label, so callers must check the result.
         */
        public static SMSReportLevel byLabel(String label) {
            for(SMSReportLevel level : SMSReportLevel.values()) {
                if (level.m_label.equals(label)) {
                    return level;
                }
            }
            return null;
        }

        /**
         * Unknown thresholds fall back to ALL, so a stored 7 reads as ALL, the same as 10.
         */
        public static SMSReportLevel byValue(int value) {
            for( SMSReportLevel level : SMSReportLevel.values()) {
                if( level.m_value == value ) {
                    return level;
                }
            }
            return ALL;
        }
    }

    public enum PhoneVerificationStatus {
        INVALID_PHONE_NUMBER( 0 ),
        VERIFICATION_CODE_NEEDED( 1 ),
        VERIFICATION_CODE_SENT( 2 ),
        VERIFIED( 3 );

        private final int m_status;

        public int getStatus() {
            return m_status;
        }

        /**
         * Unknown codes fall back to VERIFICATION_CODE_NEEDED. A Bundle lacking the key yields
         * getInt's 0, which maps to INVALID_PHONE_NUMBER.
         */
        public static PhoneVerificationStatus byStatus(int status) {
            PhoneVerificationStatus ret = VERIFICATION_CODE_NEEDED;
            for( PhoneVerificationStatus checkStatus : PhoneVerificationStatus.values()) {
                if( checkStatus.m_status == status ) {
                    ret = checkStatus;
                    break;

                }
            }
            return ret;
        }

        PhoneVerificationStatus(int status) {
            m_status = status;
        }
    }

    private boolean m_sendSMSTextAlerts;
    private boolean m_sendStatewideMessages;
    private String m_phoneNumber;
    private int m_mobileCarrierId;
    private String m_alternativeSmsEmailAddress;

    @JsonIgnore
    private PhoneVerificationStatus m_verificationStatus;

    /**
     * Raw number exposed through get and setPriorityThreshold; getSMSReportLevel maps it through
     * byValue, so any value outside 1, 3, 5 and 10 reads as ALL.
     */
    private int m_priorityThreshold;

    public AlertSettings()
    {
        super();

        m_phoneNumber = "";
        m_mobileCarrierId = NO_CARRIER_ID;
        m_verificationStatus = PhoneVerificationStatus.INVALID_PHONE_NUMBER;
    }

    /**
     * Rebuilds the settings from the single Bundle that writeToParcel wrote, reading each field
     * under the same key.
     */
    private AlertSettings(Parcel parcel) {
        Bundle bundle = parcel.readBundle(AlertSettings.class.getClassLoader());

        m_sendSMSTextAlerts = bundle.getBoolean(SEND_SMS_TEXT_ALERTS_KEY);
        m_sendStatewideMessages = bundle.getBoolean(SEND_STATEWIDE_MESSAGES_KEY);

        // Missing strings fall back to an empty phone number and a null alternative address.
        // Missing ints read as 0, not NO_CARRIER_ID.
        m_phoneNumber = bundle.getString(PHONE_NUMBER_KEY, "");
        m_mobileCarrierId = bundle.getInt(MOBILE_CARRIER_ID_KEY);
        m_alternativeSmsEmailAddress = bundle.getString(ALTERNATIVE_SMS_EMAIL_KEY, null);
        m_priorityThreshold = bundle.getInt(SMS_REPORT_LEVEL_KEY);

        // Stored as the enum's int code and mapped back here, so an unknown code becomes
        // VERIFICATION_CODE_NEEDED.
        m_verificationStatus = PhoneVerificationStatus.byStatus(bundle.getInt(PHONE_VERIFICATION_STATUS_KEY));
    }

    @JsonProperty(SEND_SMS_TEXT_ALERTS_KEY)
    public boolean getSendSMSTextAlerts() {
        return m_sendSMSTextAlerts;
    }

    public void setSendSMSTextAlerts(boolean sendSMSTextAlerts) {
        m_sendSMSTextAlerts = sendSMSTextAlerts;
    }

    public int getPriorityThreshold() {
        return m_priorityThreshold;
    }

    public void setPriorityThreshold(int priorityThreshold) {
        this.m_priorityThreshold = priorityThreshold;
    }

    public SMSReportLevel getSMSReportLevel() {
        return SMSReportLevel.byValue(m_priorityThreshold);
    }

    /**
     * Stores the level's number, so URGENT sets the threshold to 3. A null level throws
     * NullPointerException.
     */
    public void setSMSReportLevel( SMSReportLevel level ) {
        m_priorityThreshold = level.getValue();
    }

    @JsonProperty(SEND_STATEWIDE_MESSAGES_KEY)
    public boolean getSendStatewideMessages() {
        return m_sendStatewideMessages;
    }

    public void setSendStatewideMessages(boolean sendStatewideMessages) {
        m_sendStatewideMessages = sendStatewideMessages;
    }

    public String getPhoneNumber() {
        return m_phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        m_phoneNumber = phoneNumber;
    }

    public int getMobileCarrierId() {
        return m_mobileCarrierId;
    }

    public void setMobileCarrierId(int mobileCarrierId) {
        m_mobileCarrierId = mobileCarrierId;
    }

    public PhoneVerificationStatus getVerificationStatus() {
        return m_verificationStatus;
    }

    public void setPhoneVerificationStatus(PhoneVerificationStatus verificationStatus) {
        m_verificationStatus= verificationStatus;
    }

    /**
     * Formats exactly ten characters, so 5551234567 becomes (555) 123-4567. Any other length is
     * logged and gives an empty string. The phone number must not be null.
     */
    public String formattedPhoneNumber() {
        String ret;
        if (getPhoneNumber().length() == 10) {
            ret = "(" + getPhoneNumber().substring(0, 3) + ") " +
                    getPhoneNumber().substring(3, 6) + "-" +
                    getPhoneNumber().substring(6, 10);
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Phone number is not 10 digits as expected. Cannot format it");
            ret = "";
        }
        return ret;
    }

    /**
     * The report level is copied through getSMSReportLevel, so a raw threshold of 7 becomes 10 in
     * the copy.
     */
    public AlertSettings copy() {
        AlertSettings c = new AlertSettings();
        c.setSendSMSTextAlerts(getSendSMSTextAlerts());
        c.setSendStatewideMessages(getSendStatewideMessages());
        c.setSMSReportLevel(getSMSReportLevel());
        c.setPhoneVerificationStatus(getVerificationStatus());
        c.setMobileCarrierId(getMobileCarrierId());
        c.setPhoneNumber(getPhoneNumber());
        return c;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The capacity hint of 7 matches the seven keys written below. m_verificationStatus must
        // be non-null here, or getStatus throws.
        Bundle bundle = new Bundle(7);

        bundle.putBoolean(SEND_SMS_TEXT_ALERTS_KEY, m_sendSMSTextAlerts);
        bundle.putBoolean(SEND_STATEWIDE_MESSAGES_KEY, m_sendStatewideMessages);
        bundle.putString(PHONE_NUMBER_KEY, m_phoneNumber);
        bundle.putInt(MOBILE_CARRIER_ID_KEY, m_mobileCarrierId);
        bundle.putString(ALTERNATIVE_SMS_EMAIL_KEY, m_alternativeSmsEmailAddress);
        bundle.putInt(SMS_REPORT_LEVEL_KEY, m_priorityThreshold);
        bundle.putInt(PHONE_VERIFICATION_STATUS_KEY, m_verificationStatus.getStatus());

        dest.writeBundle(bundle);
    }
    public static final Creator<AlertSettings> CREATOR = new Creator<AlertSettings>() {
        @Override
        public AlertSettings createFromParcel(Parcel source) {
            return new AlertSettings(source);
        }

        @Override
        public AlertSettings[] newArray(int size) {
            return new AlertSettings[size];
        }
    };

    /**
     * An overload that takes AlertSettings, so Java picks it only when the argument's static type
     * is AlertSettings. The argument and both phone numbers must be non-null. Report levels are
     * compared after byValue mapping, so thresholds 7 and 10 count as equal.
     */
    public boolean equals( AlertSettings settings) {

        return (settings.getVerificationStatus() == getVerificationStatus() &&
                settings.getMobileCarrierId() == getMobileCarrierId() &&
                settings.getPhoneNumber().equals(getPhoneNumber()) &&
                settings.getSendSMSTextAlerts() == getSendSMSTextAlerts() &&
                settings.getSendStatewideMessages() == getSendStatewideMessages() &&
                settings.getSMSReportLevel() == getSMSReportLevel());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
