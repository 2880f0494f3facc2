/*
 * Saves and reads a single nearby on/off flag in its own private preferences file; it reads false
 * until the flag has been saved.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class NearbyLocationHelper {
    public static String NEARBY_LOCATION_HELPER_PREFERENCES_FILENAME = "NearbyLocationHelperPreferences";
    public static String NEARBY_HELPER = "NearbyHelper";

    /**
     * apply() makes the new value readable at once, while the disk write finishes later.
     */
    public static void saveNearbyState(Context context, Boolean state){
        SharedPreferences preferences = context.getSharedPreferences(NEARBY_LOCATION_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(NEARBY_HELPER, state);
        editor.apply();
    }

    public static Boolean readNearbyState(Context context){
        SharedPreferences preferences = context.getSharedPreferences(NEARBY_LOCATION_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(NEARBY_HELPER, false);
    }


}
