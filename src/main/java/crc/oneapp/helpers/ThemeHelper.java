/*
 * Saves one integer theme setting in a private preferences file and reads it back.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemeHelper {
    public static String THEME_HELPER_PREFERENCES_FILENAME = "ThemeHelperPreferences";
    public static String THEME_STATE = "ThemeStateKey";

    /**
     * apply() updates the in-memory value at once and writes to disk in the background.
     */
    public static void saveThemeState(Context context, int state) {
        SharedPreferences preferences = context.getSharedPreferences(THEME_HELPER_PREFERENCES_FILENAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(THEME_STATE, state);
        editor.apply();
    }

    public static int readThemeState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(THEME_HELPER_PREFERENCES_FILENAME, 0);
        // Returns -1 when nothing was ever saved, so callers can tell "unset" apart from any
        // non-negative stored value.
        return preferences.getInt(THEME_STATE, -1);
    }
}
