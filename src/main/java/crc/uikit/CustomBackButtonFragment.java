/*
 * Fragment base that replaces the activity's platform action bar with an inflated header holding a
 * back image button, a title and an optional right button. setupFragment must run first. It fills
 * the view fields that setScreenTitle and subclasses use, and wires the back button to goBack,
 * which here only dismisses the keyboard.
 */
package crc.uikit;

import android.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Custom back button fragment base class for use with CRC UI SDK
 */
public class CustomBackButtonFragment extends BaseFragment 
{
	protected ImageButton m_backButton;
	private TextView m_screenTitle;
	protected Button m_optionalRightButton;

	protected void setupFragment(String title)
	{
		// getActivity() is dereferenced directly, so this must run while the fragment is attached;
		// with no action bar nothing is inflated and the view fields stay null.
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);

			View p_view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_back_header_with_title, null);
			m_backButton = (ImageButton)p_view.findViewById(R.id.public_account_custom_back_button);
			m_backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					goBack();
				}
			});
			m_screenTitle = (TextView) p_view.findViewById(R.id.public_account_custom_back_header_title);
			m_screenTitle.setText(title);

			m_optionalRightButton = (Button) p_view.findViewById(R.id.public_account_optional_right_button);

			actionBar.setCustomView(p_view);

			actionBar.setDisplayShowCustomEnabled(true);

			actionBar.show();
		}
	}

	/**
	 * Needs setupFragment to have found an action bar, otherwise m_screenTitle is still null.
	 */
	public void setScreenTitle(String title)
	{
		m_screenTitle.setText(title);
	}

	protected void goBack()
	{
		dismissKeyboard();
	}
}
