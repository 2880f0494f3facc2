/*
 * Each public method builds its dialog on the caller's thread and hands the builder to show. show
 * posts builder.show() to the activity's UI thread and drops it if the activity is finishing or
 * destroyed by the time it runs. Only showAlertDialogWithFinish acts on its button: the others
 * just dismiss on OK.
 */
package crc.oneapp.ui.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Plain message dialogs shown over an activity. Each is posted to the activity's UI thread, so
 * network callbacks can call them, and none is shown over an activity that is finishing.
 */
public class CustomUserInterface {

    /**
     * Extra under which showAlertDialogWithFinish returns the id of the saved item.
     */
    private static final String RESULT_ID_KEY = "id";

    /**
     * OK has no listener and only dismiss the dialog. The dialog stays cancelable, so back or a
     * tap outside also closes it.
     */
    public static void showAlertDialog(final Activity activity, final String title, final String message) {
        show(activity, new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null));
    }

    /**
     * The same as showAlertDialog, with the system alert icon added.
     */
    public static void showErrorDialog(final Activity activity, final String title, final String message) {
        show(activity, new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null));
    }

    /**
     * Error shown when the user's session ended; the context supplies the button text.
     */
    public static void showAlertOnErrorDialog(final Context context, final Activity activity, final String title, final String message) {
        // The button text is resolved through the given context rather than through the activity.
        // Both name the same system OK string.
        show(activity, new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(android.R.string.ok), null));
    }

    /**
     * OK closes the activity with RESULT_OK, handing back the id of the saved item (when there is
     * one) under RESULT_ID_KEY.
     */
    public static void showAlertDialogWithFinish(final Activity activity, final String title, final String message, final Integer id) {
        // Not cancelable, so OK is the only way out, and the activity always ends with RESULT_OK
        // once the dialog has been shown.
        show(activity, new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        // With a null id no extra is written, so the receiver finds no "id" and
                        // falls back to its own default.
                        if (id != null) {
                            // Unboxed to a primitive int, so the receiver reads it with
                            // getIntExtra.
                            data.putExtra(RESULT_ID_KEY, id.intValue());
                        }
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                }));
    }

    private static void show(final Activity activity, final AlertDialog.Builder builder) {
        // If the caller is already on the UI thread, this runs at once rather than being queued.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs rather than when it was made, because the activity
                // may finish in between. Showing a dialog on a dead window throws
                // WindowManager.BadTokenException.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    builder.show();
                }
            }
        });
    }
}
