/*
 * Base class for dialog fragments that should stay open across a configuration change when they
 * retain their instance.
 */
package crc.uikit;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that survives a configuration change when it retains its instance: the
 * dialog's view is destroyed on rotation, and without clearing the dismiss message the retained
 * dialog would be dismissed along with it.
 */
public abstract class AbsPreservedDialogFragment extends DialogFragment {

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // Only a retained fragment clears the message; others keep the usual dismiss
            // behaviour.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
