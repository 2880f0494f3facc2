/*
 * Identifies one update by a situation id string and an update number, with setters and a
 * Parcelable form. That form carries both values in one Bundle keyed "situationId" and
 * "updateNumber", and CREATOR rebuilds the object through the private constructor.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGSituationUpdateKey implements Parcelable {
    /**
     * The id starts as "" and the number as 0.
     */
    private String m_situationId = "";
    private int m_updateNumber;

    public TGSituationUpdateKey() {}

    private static final String SITUATION_ID_KEY = "situationId";
    private static final String UPDATE_NUMBER_KEY = "updateNumber";

    private TGSituationUpdateKey(Parcel in) {
        Bundle savedInstanceState = in.readBundle(TGSituationUpdateKey.class.getClassLoader());

        // A missing or null id is read back as "", so an id set to null does not survive a round
        // trip as null. A missing number reads as 0.
        m_situationId = savedInstanceState.getString(SITUATION_ID_KEY, "");
        m_updateNumber = savedInstanceState.getInt(UPDATE_NUMBER_KEY);
    }

    public String getSituationId() {
        return m_situationId;
    }

    public void setSituationId(String situationId) {
        this.m_situationId = situationId;
    }

    public int getUpdateNumber() {
        return m_updateNumber;
    }

    public void setUpdateNumber(int updateNumber) {
        this.m_updateNumber = updateNumber;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Capacity 2 fits the two entries, and the keys must match the ones the constructor reads.
        Bundle savedInstanceState = new Bundle(2);
        savedInstanceState.putString(SITUATION_ID_KEY, m_situationId);
        savedInstanceState.putInt(UPDATE_NUMBER_KEY, m_updateNumber);

        dest.writeBundle(savedInstanceState);
    }

    public static final Parcelable.Creator<TGSituationUpdateKey> CREATOR = new Parcelable.Creator<TGSituationUpdateKey>() {
        public TGSituationUpdateKey createFromParcel(Parcel in) {
            return new TGSituationUpdateKey(in);
        }

        public TGSituationUpdateKey[] newArray(int size) {
            return new TGSituationUpdateKey[size];
        }
    };
}
