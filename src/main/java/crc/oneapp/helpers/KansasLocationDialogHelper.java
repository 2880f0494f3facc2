/*
 * Saves and reads one boolean under the KansasDialogShown key in a private SharedPreferences file.
 * If nothing has been saved yet, the read returns false.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class KansasLocationDialogHelper {

    //name of SharedPreferences file
    public static final String KANSAS_DIALOG_PREFERENCES_FILENAME = "KansasLocationDialogPreferences";
    //keys
    public static final String KANSAS_DIALOG_SHOWN = "KansasDialogShown";


    // Save whether the dialog has been shown to Shared Preference
    static public void saveDialogShownState(Context context, boolean valueToSave){
        SharedPreferences mPrefs = context.getSharedPreferences(KANSAS_DIALOG_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(KANSAS_DIALOG_SHOWN, valueToSave);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate isDialogShown already sees the new value.
        mEditor.apply();
    }

    static public boolean isDialogShown(Context context){
        SharedPreferences mPrefs = context.getSharedPreferences(KANSAS_DIALOG_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return mPrefs.getBoolean(KANSAS_DIALOG_SHOWN, false);
    }
}
