/*
 * Describes a mobile carrier: its name, numeric id, SMS email template and message length limit.
 * It can be sent through a Parcel by packing these four fields into one Bundle under private
 * string keys. The Parcel constructor reads back exactly those keys, so writeToParcel and the
 * constructor must change together.
 */
package crc.publicaccountskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MobileCarrier implements Parcelable {
    /**
     * These key strings are used only for the Bundle inside the Parcel, and each must match
     * between writeToParcel and the Parcel constructor.
     */
    private static final String MOBILE_CARRIER_NAME_KEY = "name";
    private static final String MOBILE_CARRIER_SMS_TEMPLATE_KEY = "smsEmailTemplate";
    private static final String MOBILE_CARRIER_MESSAGE_LENGTH_LIMIT_KEY = "messageLengthLimit";
    private static final String MOBILE_CARRIER_ID_KEY = "id";

    private String m_name;
    private int m_id;
    private String m_smsEmailTemplate;
    private int m_messageLengthLimit;

    /**
     * Returns the bare name, so any code that renders a carrier with toString shows only its name.
     */
    @Override
    public String toString() {
        return m_name;
    }

    /**
     * Strings start empty instead of null, while the id and the length limit start at 0.
     */
    public MobileCarrier()
    {
        super();

        m_name = "";
        m_smsEmailTemplate = "";
    }

    /**
     * Missing strings fall back to empty, and missing ints read as 0.
     */
    private MobileCarrier(Parcel parcel) {
        Bundle bundle = parcel.readBundle(MobileCarrier.class.getClassLoader());

        m_name = bundle.getString(MOBILE_CARRIER_NAME_KEY, "");
        m_smsEmailTemplate = bundle.getString(MOBILE_CARRIER_SMS_TEMPLATE_KEY, "");
        m_messageLengthLimit = bundle.getInt(MOBILE_CARRIER_MESSAGE_LENGTH_LIMIT_KEY);
        m_id = bundle.getInt(MOBILE_CARRIER_ID_KEY);
    }


    public String getName() {
        return m_name;
    }


    public void setName(String name) {

        this.m_name = name;
    }


    public int getId() {
        return m_id;
    }


    public void setId(int id) {

        this.m_id = id;
    }


    public String getSmsEmailTemplate() {
        return m_smsEmailTemplate;
    }

    public void setSmsEmailTemplate(String smsEmailTemplate) {
        this.m_smsEmailTemplate = smsEmailTemplate;
    }

    public int getMessageLengthLimit() {
        return m_messageLengthLimit;
    }

    public void setMessageLengthLimit(int messageLengthLimit) {
        this.m_messageLengthLimit = messageLengthLimit;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The capacity hint of 4 matches the four fields packed here.
        Bundle bundle = new Bundle(4);

        bundle.putString(MOBILE_CARRIER_NAME_KEY, m_name);
        bundle.putString(MOBILE_CARRIER_SMS_TEMPLATE_KEY, m_smsEmailTemplate);
        bundle.putInt(MOBILE_CARRIER_MESSAGE_LENGTH_LIMIT_KEY, m_messageLengthLimit);
        bundle.putInt(MOBILE_CARRIER_ID_KEY, m_id);

        dest.writeBundle(bundle);
    }

    public static final Creator<MobileCarrier> CREATOR = new Creator<MobileCarrier>() {
        @Override
        public MobileCarrier createFromParcel(Parcel source) {
            return new MobileCarrier(source);
        }

        @Override
        public MobileCarrier[] newArray(int size) {
            return new MobileCarrier[size];
        }
    };
}
