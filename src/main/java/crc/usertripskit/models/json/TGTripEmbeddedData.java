/*
 * Wraps one AlertSchedule so it can travel inside a parcel. writeToParcel stores it as a
 * Parcelable in a one-entry Bundle, and the private constructor reads it back under the same key.
 */
package crc.usertripskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.usertripskit.models.AlertSchedule;

public class TGTripEmbeddedData implements Parcelable
{
    private static final String ALERT_SCHEDULE_KEY = "alertSchedule";

    /**
     * Used by Android to rebuild the wrapper from a parcel, or to allocate a typed array.
     */
    public static final Creator<TGTripEmbeddedData> CREATOR = new Creator<TGTripEmbeddedData>()
    {
        @Override
        public TGTripEmbeddedData createFromParcel(Parcel in)
        {
            return new TGTripEmbeddedData(in);
        }

        @Override
        public TGTripEmbeddedData[] newArray(int size)
        {
            return new TGTripEmbeddedData[size];
        }
    };


    /**
     * Null after the no-argument constructor until a schedule is set, and null again after
     * parceling if it was null when written.
     */
    private AlertSchedule m_alertSchedule;


    public TGTripEmbeddedData() { }

    public TGTripEmbeddedData(AlertSchedule alertSchedule)
    {
        m_alertSchedule = alertSchedule;
    }


    public AlertSchedule getAlertSchedule()
    {
        return m_alertSchedule;
    }

    public void setAlertSchedule(AlertSchedule alertSchedule)
    {
        m_alertSchedule = alertSchedule;
    }


    // Parcelable constructor
    private TGTripEmbeddedData(Parcel in)
    {
        // The class loader lets the Bundle instantiate the AlertSchedule stored inside it; a
        // missing key gives null.
        Bundle bundle = in.readBundle(TGTripEmbeddedData.class.getClassLoader());
        m_alertSchedule = bundle.getParcelable(ALERT_SCHEDULE_KEY);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle(1);
        // Putting the schedule with putParcelable requires AlertSchedule to implement Parcelable.
        bundle.putParcelable(ALERT_SCHEDULE_KEY, m_alertSchedule);

        dest.writeBundle(bundle);
    }
}
