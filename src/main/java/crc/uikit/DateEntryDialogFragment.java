/*
 * Dialog fragment that lets the user pick a time of day, held as seconds since midnight, and sends
 * it to its target fragment. newInstance puts the title, starting value and request code into the
 * arguments. onCreateDialog splits the value into hour and minute for a TimePicker, and the
 * picker's listener rebuilds the seconds value in m_response. The OK and cancel buttons call
 * sendResult, which delivers the value through the target's onActivityResult with RESULT_OK or
 * RESULT_CANCELED.
 */
package crc.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

public class DateEntryDialogFragment extends AbsPreservedDialogFragment
{
	private static final String DATE_ENTRY_DIALOG_TITLE_KEY = "title";
	private static final String DATE_ENTRY_DIALOG_REQUEST_CODE_KEY = "requestCode";
	public static final String DATE_ENTRY_DIALOG_DATE_KEY = "date";
	public static final String FRAGMENT_TAG = "DateEntryDialogFragment";
	
	/**
	 * Seconds since midnight; leftover seconds below a whole minute are not shown and are gone
	 * once the picker changes.
	 */
	private long m_response;
	
	public static DateEntryDialogFragment newInstance(String title, long date, int requestCode)
	{
		final DateEntryDialogFragment fragment = new DateEntryDialogFragment();
		fragment.setRetainInstance(true);
		fragment.setCancelable(false);
		
		final Bundle args = new Bundle(3);
		args.putString(DATE_ENTRY_DIALOG_TITLE_KEY, title);
		args.putLong(DATE_ENTRY_DIALOG_DATE_KEY, date);
		args.putInt(DATE_ENTRY_DIALOG_REQUEST_CODE_KEY, requestCode);
		fragment.setArguments(args);
		
		return fragment;
	}	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		final String title = getArguments().getString(DATE_ENTRY_DIALOG_TITLE_KEY, "");
		m_response = getArguments().getLong(DATE_ENTRY_DIALOG_DATE_KEY, 0);
		final int requestCode = getArguments().getInt(DATE_ENTRY_DIALOG_REQUEST_CODE_KEY, 0);
		
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final View datePickerFragment = inflater.inflate(R.layout.date_picker_fragment, null);
		
		final TimePicker datePicker = (TimePicker) datePickerFragment.findViewById(R.id.date_picker_data_field);		
		// The cast applies to m_response before dividing; for 45000, hour is 45000 / 3600 = 12 and
		// minute is (45000 / 60) % 60 = 30.
		final int hour = (int) m_response / (60 * 60);
		final int minute = (int) (m_response / 60) % 60;		
		datePicker.setHour(hour);
		datePicker.setMinute(minute);
		datePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() 
		{	
			@Override
			public void onTimeChanged(TimePicker p_view, int hourOfDay, int minute) 
			{
				// For 13:05 this stores 13 * 3600 + 5 * 60 = 47100.
				m_response = hourOfDay * (60 * 60) + minute * 60;
			}		
		});	

		return new AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setView(datePickerFragment)
            .setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener()
                {
                    @Override
					public void onClick(DialogInterface p_dialog, int which)
                    {
                    	sendResult(requestCode, Activity.RESULT_OK);
                    }
                }
            )
            .setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface p_dialog, int arg1) 
					{
						sendResult(requestCode, Activity.RESULT_CANCELED);
					}
            	}
			)	
            .create();
	}
	
	private void sendResult(int requestCode, int resultCode) 
	{
		// Without a target fragment the choice is dropped.
		if (getTargetFragment() == null) 
		{
			return;
		}

		final Intent i = new Intent();
		// Both results carry the current value, so a cancel still includes the time the picker
		// showed.
		i.putExtra(DATE_ENTRY_DIALOG_DATE_KEY, m_response);
		getTargetFragment().onActivityResult(requestCode, resultCode, i);
	}
}
