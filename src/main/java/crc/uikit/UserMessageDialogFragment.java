/*
 * Builds an alert dialog from a DialogMessageData kept in the fragment's arguments and reports
 * each close to a listener. The data travels as a Parcelable argument, so the dialog can be
 * rebuilt from it. The listener is a plain field that is not saved with the arguments, so after
 * the fragment is recreated results are dropped until setListener is called again.
 */
package crc.uikit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a DialogMessageData: its title, message and OK button, plus a Cancel button when the data
 * asks for one. The listener hears which dialog closed (the data's callback id) and whether it was
 * cancelled.
 */
public class UserMessageDialogFragment extends AbsPreservedDialogFragment {

    private static final String MESSAGE_DATA_KEY = "messageData";

    public interface UserMessageDialogFragmentListener {
        void onUserMessageDialogResult(int callbackId, boolean cancelled);
    }

    private UserMessageDialogFragmentListener m_listener;

    public static UserMessageDialogFragment newInstance(DialogMessageData messageData) {
        UserMessageDialogFragment fragment = new UserMessageDialogFragment();
        Bundle args = new Bundle(1);
        args.putParcelable(MESSAGE_DATA_KEY, messageData);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(UserMessageDialogFragmentListener listener) {
        m_listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments or data fall back to a default DialogMessageData rather than failing.
        DialogMessageData data = getArguments() != null ? getArguments().getParcelable(MESSAGE_DATA_KEY) : null;
        if (data == null) {
            data = new DialogMessageData();
        }
        // Captured once so both button handlers report the same id.
        final int callbackId = data.getCallbackId();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(data.getTitle())
                .setMessage(data.getDetailMessage())
                .setPositiveButton(data.getOKTitle(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(callbackId, false);
                    }
                });
        if (data.shouldHaveCancelOption()) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendResult(callbackId, true);
                }
            });
        }
        // Without a cancel option the dialog cannot be dismissed by back or an outside touch, so
        // OK is the only way out.
        setCancelable(data.shouldHaveCancelOption());
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        DialogMessageData data = getArguments() != null ? getArguments().getParcelable(MESSAGE_DATA_KEY) : null;
        // Back or an outside touch counts as cancelled; the id is 0 when no data can be read.
        sendResult(data != null ? data.getCallbackId() : 0, true);
    }

    private void sendResult(int callbackId, boolean cancelled) {
        // With no listener set the result is dropped.
        if (m_listener != null) {
            m_listener.onUserMessageDialogResult(callbackId, cancelled);
        }
    }
}
