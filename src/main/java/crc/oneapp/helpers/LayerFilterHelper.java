/*
 * Saves and reads one boolean toggle state, under ToggleKey in a private SharedPreferences file.
 * It defaults to false until a value has been saved.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class LayerFilterHelper {
    //name of SharedPreferences file
    public static String LAYER_FILTER_PREFERENCES_FILENAME = "LayerFilterPreferences";
    //keys
    public static String LAYER_FILTER_TOGGLE_SELECTED = "ToggleKey";

    // Save layer filter toggle state to Shared Preference
    static public void saveToggleState(Context context, Boolean toggleSelectedStateToSave){
        SharedPreferences mPrefs = context.getSharedPreferences(LAYER_FILTER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        // The Boolean argument is unboxed by putBoolean, so null throws.
        mEditor.putBoolean(LAYER_FILTER_TOGGLE_SELECTED, toggleSelectedStateToSave);
        mEditor.apply();
    }

    static public Boolean readToggleState(Context context){
        SharedPreferences mPrefs = context.getSharedPreferences(LAYER_FILTER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // Boxes a primitive, so callers never receive null.
        return mPrefs.getBoolean(LAYER_FILTER_TOGGLE_SELECTED, false);
    }
}
