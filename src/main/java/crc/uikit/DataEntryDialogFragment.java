/*
 * Dialog fragment that shows a single text field configured by a DataEntryDialogData and reports
 * the typed text to a DataEntryDialogFragmentListener. newInstance stores the data in the
 * arguments. onCreateDialog reads that data, builds an AlertDialog with an OK button and, if
 * asked, a cancel button, and raises the keyboard. A text watcher keeps m_response current. Each
 * button hides the keyboard and passes the listener a canceled flag, the text and the data's
 * Intent.
 */
package crc.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import crc.apikit.CrcLogger;

public class DataEntryDialogFragment extends AbsPreservedDialogFragment
{
	private static final String LOG_TAG = "DataEntryDialogFragment";
	public static final String FRAGMENT_TAG = "DataEntryDialogFragment";
	private static final String DATA_ENTRY_DIALOG_DATA_KEY = "dialogData";
	private static final String DATA_ENTRY_DIALOG_RESPONSE_KEY = "response";
	
	/**
	 * Not part of the arguments; setRetainInstance keeps this instance and reference across
	 * configuration changes, but a newly created fragment needs setListener again.
	 */
	private DataEntryDialogFragmentListener m_listener;
	/**
	 * Latest text in the field, reset to the data's default value each time the dialog is built.
	 */
	private String m_response = "";
	
	public static DataEntryDialogFragment newInstance(DataEntryDialogData dialogData)
	{
		final DataEntryDialogFragment fragment = new DataEntryDialogFragment();
		fragment.setRetainInstance(true);
		// Back presses and outside taps do not dismiss the dialog, so only its buttons end it.
		fragment.setCancelable(false);
		
		final Bundle args = new Bundle(1);
		args.putParcelable(DATA_ENTRY_DIALOG_DATA_KEY, dialogData);	
		fragment.setArguments(args);
		return fragment;
	}	
	
	public void setListener(DataEntryDialogFragmentListener listener)
	{
		m_listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		DataEntryDialogData data = getArguments().getParcelable(DATA_ENTRY_DIALOG_DATA_KEY);

		// Falls back to an empty DataEntryDialogData, giving an empty title, an OK button and no
		// cancel button.
		if (data == null)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Data Entry Dialog data is null");
			data = new DataEntryDialogData();
		}
		
		m_response = data.getDefaultValue();
		// Held as a final local so the button listeners can hand it to the listener unchanged.
		final Intent data2 = data.getData();
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final View datafieldfragment = inflater.inflate(R.layout.data_entry_dialog_fragment, null);
		
		// A null detail message leaves the layout's text view as inflated.
		if (data.getDetailMessage() != null)
		{
			 final TextView detailMessageTextView = (TextView) datafieldfragment.findViewById(R.id.data_entry_dialog_fragment_detail_message);
			 detailMessageTextView.setText(data.getDetailMessage());
		}
		
		final EditText editText = (EditText) datafieldfragment.findViewById(R.id.data_entry_dialog_fragment_edit_text);
		if (data.isSecureText())
		{
			// Password variation is set with the text class flag, replacing the whole input type.
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
		editText.setText(m_response);
		// Added after setText, so the initial text does not fire it; each later edit updates
		// m_response and copies it into the arguments under the response key.
		editText.addTextChangedListener(new OnTextChangedTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				m_response = s.toString();
				getArguments().putString(DATA_ENTRY_DIALOG_RESPONSE_KEY, m_response);
			}
		});
		
		showKeyboard(editText);
		
		// Both branches build the same OK button reporting canceled as false; only the second adds
		// a cancel button reporting true.
		if (!data.getShouldHaveCancelOption())
		{
			return new AlertDialog.Builder(getActivity())
	            .setTitle(data.getTitle())
	            .setView(datafieldfragment)
	            .setPositiveButton(data.getPositiveMessage(),
	                new DialogInterface.OnClickListener()
	                {
	                    @Override
						public void onClick(DialogInterface dialog, int whichButton)
	                    {
	                    	// With no listener the click still closes the dialog but reports
	                    	// nothing.
	                    	if(m_listener != null)
	                    	{
	                			dismissKeyboard(editText);
	                    		m_listener.onDataEntryDialogResult(false, m_response, data2);
	                    	}
	                    }
	                }
	            )
	            .create();
		}
		else
		{
			return new AlertDialog.Builder(getActivity())
            .setTitle(data.getTitle())
            .setView(datafieldfragment)
            .setPositiveButton(data.getPositiveMessage(),
                new DialogInterface.OnClickListener()
                {
                    @Override
					public void onClick(DialogInterface dialog, int whichButton)
                    {
                    	if(m_listener != null)
                    	{
                			dismissKeyboard(editText);
                    		m_listener.onDataEntryDialogResult(false, m_response, data2);
                    	}
                    }
                }
            )
            .setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if(m_listener != null)
						{
                			dismissKeyboard(editText);
							m_listener.onDataEntryDialogResult(true, m_response, data2);
						}
					}
				}
            )
            .create();
		}
	}
	
	/**
	 * No shown-state check here, so toggleSoftInput flips the keyboard on every call.
	 */
	protected void showKeyboard(EditText editText)
	{
		Activity activity = getActivity();
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		editText.requestFocus();
	}
	
	protected void dismissKeyboard(EditText editText)
	{
		Activity activity = getActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The edit text's window token identifies the dialog's window to hide the keyboard from.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
    /**
     * canceled is true only from the cancel button; data is the Intent from the dialog data and
     * may be null.
     */
    public interface DataEntryDialogFragmentListener
    {
    	public void onDataEntryDialogResult(boolean canceled, String response, Intent data);
    }

}
