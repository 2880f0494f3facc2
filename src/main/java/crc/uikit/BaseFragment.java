/*
 * Base fragment that gives subclasses a single non-cancelable progress dialog and soft keyboard
 * helpers. Keyboard state lives in m_keyboardShown. The layout listener from addKeyboardListener
 * sets it through onKeyboardShown and onKeyboardHidden, dismissKeyboard clears it, and
 * showKeyboard reads it. Subclasses must assign m_view before using the keyboard methods.
 */
package crc.uikit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base Fragment class for CRC UI SDK
 */
public abstract class BaseFragment extends Fragment 
{	
	/**
	 * Never assigned here, yet dismissKeyboard and the layout listener dereference it.
	 */
	protected View m_view;
	protected ProgressDialog m_progressDialog;
	private boolean m_keyboardShown;
	
	protected void showProgressDialog()
	{
		String loadingString = getString(R.string.loading_dialog_message);
		showProgressDialog(loadingString);
	}

	protected void showProgressDialog(String progressText)
	{
		// Closing first replaces any visible dialog instead of stacking a second one.
		closeProgressDialog();

		m_progressDialog = new ProgressDialog(getActivity());
		m_progressDialog.setIndeterminate(true);
		m_progressDialog.setCancelable(false);
		m_progressDialog.setMessage(progressText);		
		m_progressDialog.show();
	}
	
	protected void closeProgressDialog()
	{
		if (m_progressDialog != null && m_progressDialog.isShowing())
		{
			m_progressDialog.dismiss();
		}
		m_progressDialog = null;
	}
	
	@Override
    public void onPause() 
	{
		super.onPause();
		
		// Same steps as closeProgressDialog, so no dialog stays up after the fragment pauses.
		if (m_progressDialog != null && m_progressDialog.isShowing())
		{
			m_progressDialog.dismiss();
		}
		m_progressDialog = null;
	}
	
	protected void showKeyboard(EditText editText)
	{
		// Only show the keyboard if it wasn't already shown
		if (!m_keyboardShown)
		{
			FragmentActivity activity = getActivity();
			if (activity != null)
			{
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard, so calling it while the keyboard is open
				// would close it; that is why the m_keyboardShown check above is needed.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}
		editText.requestFocus();
	}
	
	protected void dismissKeyboard()
	{
		FragmentActivity activity = getActivity();
		if (activity != null)
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(m_view.getWindowToken(), 0);
		}
		m_keyboardShown = false;
	}
	
	protected void addKeyboardListener()
	{
		if (m_view != null)
		{
			m_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
			{
				@Override
				public void onGlobalLayout() 
				{
						// A root height of 1920 and a view height of 1100 give a gap of 820, which
						// is above 100, so onKeyboardShown runs; every layout pass sets the flag
						// again.
						int heightDiff = m_view.getRootView().getHeight() - m_view.getHeight();
						if (heightDiff > 100) 
						{
							onKeyboardShown();
						}
						else
						{
							onKeyboardHidden();
						}
				}
			});
		}
	}
	
	protected void onKeyboardShown()
	{
		m_keyboardShown = true;
	}
	
	protected void onKeyboardHidden()
	{
		m_keyboardShown = false;
	}
}
