/*
 * Parcelable holder for a message dialog's settings: a callback id, title, message text, OK button
 * label and whether a cancel button is wanted. writeToParcel stores all five in one Bundle under
 * string keys. The private Parcel constructor, reached through CREATOR, reads them back by the
 * same keys with fallback values.
 */
package crc.uikit;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message data container used by Dialog Fragment
 */
public class DialogMessageData implements Parcelable
{
    private static final String DIALOG_MESSAGE_DATA_ID_KEY = "id";
	private static final String DIALOG_MESSAGE_DATA_TITLE_KEY = "title";
	private static final String DIALOG_MESSAGE_DATA_MESSAGE_KEY = "message";
    private static final String DIALOG_MESSAGE_DATA_OK_TITLE_KEY = "okTitle";
    private static final String DIALOG_MESSAGE_DATA_CANCEL_KEY = "cancel";
	
	/**
	 * Default 0, which is also the value read back when the key is absent.
	 */
	private int m_callbackId = 0;
	private String m_title = "";
	private String m_detailMessage;
    private String m_okTitle = "OK";
    private boolean m_shouldHaveCancelOption = false;
	
	public DialogMessageData()
	{
	}

	private DialogMessageData(Parcel in)
	{
		final Bundle data = in.readBundle(DialogMessageData.class.getClassLoader());
		m_callbackId = data.getInt(DIALOG_MESSAGE_DATA_ID_KEY, 0);
		m_title = data.getString(DIALOG_MESSAGE_DATA_TITLE_KEY, "");
		// Bundle.getString uses the fallback for a null value too, so a null message becomes an
		// empty string after a parcel round trip.
		m_detailMessage = data.getString(DIALOG_MESSAGE_DATA_MESSAGE_KEY, "");
        // OK is the fallback here, matching the field default.
        m_okTitle = data.getString(DIALOG_MESSAGE_DATA_OK_TITLE_KEY, "OK");
        // A missing key yields true, unlike the field default of false; writeToParcel always
        // writes it, so this applies only to a Bundle without it.
        m_shouldHaveCancelOption = data.getBoolean(DIALOG_MESSAGE_DATA_CANCEL_KEY, true);
	}

    public void setCallbackId(int callbackId)
    {
        m_callbackId = callbackId;
    }

    public int getCallbackId()
    {
        return m_callbackId;
    }

	public void setTitle(String title)
	{
		m_title = title;
	}
	
	public String getTitle()
	{
		return m_title;
	}

    public void setDetailMessage(String detailMessage)
    {
        m_detailMessage = detailMessage;
    }
	
	public String getDetailMessage()
	{
		return m_detailMessage;
	}

    public void setOKTitle(String okTitle)
    {
        m_okTitle = okTitle;
    }

    public String getOKTitle()
    {
        return m_okTitle;
    }

    public void setShouldHaveCancelOption(boolean shouldHaveCancelOption)
    {
        m_shouldHaveCancelOption = shouldHaveCancelOption;
    }

    public boolean shouldHaveCancelOption()
    {
        return m_shouldHaveCancelOption;
    }

	@Override
	public int describeContents() 
	{
	    return 0;
	}

	@Override
	public void writeToParcel(Parcel outData, int flags)
	{
        // Capacity 5 matches the five keys put below.
        final Bundle data = new Bundle(5);    
        data.putInt(DIALOG_MESSAGE_DATA_ID_KEY, m_callbackId);
        data.putString(DIALOG_MESSAGE_DATA_TITLE_KEY, m_title);
        data.putString(DIALOG_MESSAGE_DATA_MESSAGE_KEY, m_detailMessage);
        data.putString(DIALOG_MESSAGE_DATA_OK_TITLE_KEY, m_okTitle);
        data.putBoolean(DIALOG_MESSAGE_DATA_CANCEL_KEY, m_shouldHaveCancelOption);
        outData.writeBundle(data);
	}

    /**
     * Static factory that Parcelable requires for reading instances back from a Parcel.
     */
    public static final Parcelable.Creator<DialogMessageData> CREATOR = new Parcelable.Creator<DialogMessageData>()
    {
        public DialogMessageData createFromParcel(Parcel in)
        {
            return new DialogMessageData(in);
        }

        public DialogMessageData[] newArray(int size)
        {
            return new DialogMessageData[size];
        }
    };
}
