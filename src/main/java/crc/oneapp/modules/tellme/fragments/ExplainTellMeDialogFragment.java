/*
 * Builds the first-run dialog that explains TellMe. The dialog can't be dismissed by cancelling
 * and has two buttons: cancel only closes it, while start logs an analytics event and records in
 * private shared preferences that TellMe has run. Callers create it through newInstance, which
 * sets these flags before the framework calls onCreateDialog.
 */
package crc.oneapp.modules.tellme.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.uikit.AbsPreservedDialogFragment;

/**
 * Dialog explaining TellMe on its first run.
 */
public class ExplainTellMeDialogFragment extends AbsPreservedDialogFragment
{
    /**
     * Return a new instance of this dialog fragment
     */
    public static ExplainTellMeDialogFragment newInstance()
    {
        ExplainTellMeDialogFragment newFragment = new ExplainTellMeDialogFragment();
        newFragment.setRetainInstance(true);
        // Since it is not cancelable, back presses and outside taps don't close it, so the user
        // must pick one of the two buttons.
        newFragment.setCancelable(false);
        return newFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tellme_first_run_title)
                .setMessage(R.string.tellme_first_run_text)
                .setNegativeButton(R.string.tellme_first_run_button_cancel, null)
                .setPositiveButton(R.string.tellme_first_run_button_start, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // The flag is set only on this button, because the negative button's
                        // listener is null, so choosing cancel leaves the preference unset.
                        GoogleAnalytics.tellMeSelectionOn(getActivity());
                        // Indicate that we have run TellMe Hands-Free mode before.
                        SharedPreferences prefs = getActivity().getSharedPreferences("CARSAPPPrefs", Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putBoolean("HasTellMeRunPreviously", true);
                        // apply saves the change in the background, so the click handler is not
                        // blocked as it would be by commit.
                        prefsEditor.apply();
                    }
                })
                .create();
    }
}
