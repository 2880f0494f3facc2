/*
 * Keeps one location string in a private preferences file so it can be stored, read back and
 * removed across app runs.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class AndroidAutoHelper {

    public static final String LOG_TAG = "AndroidAutoHelper";

    public static final String ANDROID_AUTO_PREFERENCES_FILENAME = "AndroidAutoPreferences";
    public static final String SHARED_PREFERENCES_LOCATION_STRING_KEY = "LocationStringKey";

    /**
     * apply writes asynchronously, so a read in the same process sees the new value at once while
     * the disk write finishes later.
     */
    public static void saveLocationStringToSharedPreferences(Context context, String locationString) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(ANDROID_AUTO_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(SHARED_PREFERENCES_LOCATION_STRING_KEY, locationString);
        editor.apply();
    }

    public static String readLocationStringFromSharedPreferences(Context context) {
        //Fetch our location string
        SharedPreferences sharedPrefs = context.getSharedPreferences(ANDROID_AUTO_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // Returns null when nothing was saved, or after the clear method removed the key.
        return sharedPrefs.getString(SHARED_PREFERENCES_LOCATION_STRING_KEY, null);
    }

    public static void clearLocationStringFromSharedPreferences(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(ANDROID_AUTO_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Removing the key, rather than storing an empty string, lets the reader return null
        // again.
        editor.remove(SHARED_PREFERENCES_LOCATION_STRING_KEY);
        editor.apply();
    }
}
