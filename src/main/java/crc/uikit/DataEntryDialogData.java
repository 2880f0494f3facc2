/*
 * Parcelable holder for the settings of a one-field text entry dialog: title, detail message,
 * button label, starting text, password masking, cancel button, and an Intent handed back with the
 * result. writeToParcel packs every field into one Bundle under string keys. The private Parcel
 * constructor, reached through CREATOR, reads them back by the same keys, so these keys are the
 * format on both sides.
 */
package crc.uikit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data container for displaying Data Entry Dialog 
 */
public class DataEntryDialogData implements Parcelable
{
    private static final String DATA_ENTRY_DIALOG_TITLE_KEY = "title";
    private static final String DATA_ENTRY_DIALOG_DETAIL_MESSAGE_KEY = "detailMessage";
    private static final String DATA_ENTRY_DIALOG_POSITIVE_MESSAGE_KEY = "positiveMessage";
    /**
     * Despite the key name, this slot carries m_defaultValue, the starting text.
     */
    private static final String DATA_ENTRY_DIALOG_RESPONSE_KEY = "response";
    private static final String DATA_ENTRY_DIALOG_CANCEL_KEY = "cancel";
    private static final String DATA_ENTRY_DIALOG_SECURE_TEXT_KEY = "secure";
    private static final String DATA_ENTRY_DIALOG_DATA_KEY = "data";
	
	private String m_title = "";
	private String m_detailMessage;
	private String m_positiveMessage = "OK";
	private String m_defaultValue = "";
	private boolean m_isSecureText = false;
	private boolean m_shouldHaveCancelOption = false;
	/**
	 * Passed through the dialog unchanged and given to its listener with the result.
	 */
	private Intent m_data;
	
	public DataEntryDialogData()
	{
	}
	
	private DataEntryDialogData(Parcel in)
	{
		final Bundle data = in.readBundle(DataEntryDialogData.class.getClassLoader());
		// Bundle.getString returns the fallback for a missing key or a null value, so a null
		// detail message written out comes back as an empty string.
		m_title = data.getString(DATA_ENTRY_DIALOG_TITLE_KEY, "");
		m_detailMessage = data.getString(DATA_ENTRY_DIALOG_DETAIL_MESSAGE_KEY, "");
		// Unlike the field initializer, a missing positive label reads back as empty rather than
		// OK.
		m_positiveMessage = data.getString(DATA_ENTRY_DIALOG_POSITIVE_MESSAGE_KEY, "");
		m_defaultValue = data.getString(DATA_ENTRY_DIALOG_RESPONSE_KEY, "");
		// A missing key reads back as true, the opposite of the field's false default;
		// writeToParcel always writes it, so this applies only to a Bundle lacking the key.
		m_shouldHaveCancelOption = data.getBoolean(DATA_ENTRY_DIALOG_CANCEL_KEY, true);
		m_isSecureText = data.getBoolean(DATA_ENTRY_DIALOG_SECURE_TEXT_KEY, false);
		// Unparcelled with the class loader given to readBundle above.
		m_data = data.getParcelable(DATA_ENTRY_DIALOG_DATA_KEY);
	}
	
	public String getTitle()
	{
		return m_title;
	}
	
	public void setTitle(String title)
	{
		m_title = title;
	}
	
	public String getDetailMessage()
	{
		return m_detailMessage;
	}
	
	public void setDetailMessage(String detailMessage)
	{
		m_detailMessage = detailMessage;
	}
	
	public String getPositiveMessage()
	{
		return m_positiveMessage;
	}
	
	public void setPositiveMessage(String positiveMessage)
	{
		m_positiveMessage = positiveMessage;
	}
	
	public String getDefaultValue()
	{
		return m_defaultValue;
	}
	
	public void setDefaultValue(String defaultValue)
	{
		m_defaultValue = defaultValue;
	}
	
	public boolean getShouldHaveCancelOption()
	{
		return m_shouldHaveCancelOption;
	}
	
	public void setShouldHaveCancelOption(boolean shouldHaveCancelOption)
	{
		m_shouldHaveCancelOption = shouldHaveCancelOption;
	}
	
	public boolean isSecureText()
	{
		return m_isSecureText;
	}
	
	public void setIsSecureText(boolean isSecureText)
	{
		m_isSecureText = isSecureText;
	}
	
	public Intent getData()
	{
		return m_data;
	}
	
	public void setData(Intent data)
	{
		m_data = data;
	}
	
	@Override
    public int describeContents() 
	{
	    // No file descriptors are written, so no content flags are reported.
	    return 0;
	}
	
	@Override
    public void writeToParcel(Parcel outData, int flags)
	{
        // Capacity 7 matches the seven keys put below; order does not matter since reads go by
        // key.
        final Bundle data = new Bundle(7);    
        data.putString(DATA_ENTRY_DIALOG_TITLE_KEY, m_title);
        data.putString(DATA_ENTRY_DIALOG_DETAIL_MESSAGE_KEY, m_detailMessage);
        data.putString(DATA_ENTRY_DIALOG_POSITIVE_MESSAGE_KEY, m_positiveMessage);
        data.putString(DATA_ENTRY_DIALOG_RESPONSE_KEY, m_defaultValue);
        data.putBoolean(DATA_ENTRY_DIALOG_CANCEL_KEY, m_shouldHaveCancelOption);
        data.putBoolean(DATA_ENTRY_DIALOG_SECURE_TEXT_KEY, m_isSecureText);
        data.putParcelable(DATA_ENTRY_DIALOG_DATA_KEY, m_data);
        outData.writeBundle(data);
    }
	
    /**
     * Parcelable requires this static CREATOR; createFromParcel defers to the private constructor.
     */
    public static final Parcelable.Creator<DataEntryDialogData> CREATOR = new Parcelable.Creator<DataEntryDialogData>() 
	{
        public DataEntryDialogData createFromParcel(Parcel in) 
		{
            return new DataEntryDialogData(in);
        }
        
        public DataEntryDialogData[] newArray(int size) 
		{
            return new DataEntryDialogData[size];
        }
    };
}
