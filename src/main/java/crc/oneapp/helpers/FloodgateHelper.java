/*
 * Saves two lists of integer floodgate ids, a low-level list and a top-level list, as
 * comma-separated strings under separate keys of one private preferences file. Each save replaces
 * the stored list for its level, and each read splits the string back into a new list, returning
 * an empty list when nothing was saved.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FloodgateHelper {

    public static String FLOODGATE_FILTER_PREFERENCES_FILENAME = "LayerFilterPreferences";
    public static String FLOODGATE_FILTER_LOW_LIST = "FloodgateLowList";
    public static String FLOODGATE_FILTER_TOP_LIST = "FloodgateTopList";

    //*****************************************************************************
    // Low Level
    //*****************************************************************************

    //Save current low level list
    public static void saveLowFloodgateIds(Context context, List<Integer> ids)
    {
        // Ids are joined with commas, so [3, 7, 12] is stored as "3,7,12"; an empty list is stored
        // as an empty string.
        String saveString = TextUtils.join(",", ids);
        SharedPreferences sharedPrefs = context.getSharedPreferences(FLOODGATE_FILTER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(FLOODGATE_FILTER_LOW_LIST, saveString);
        editor.apply();
    }

    //Get current saved low level list
    public static List<Integer> getSavedFloodgateIds(Context context)
    {
        //Fetch our floodgate id's at low level
        SharedPreferences sharedPrefs = context.getSharedPreferences(FLOODGATE_FILTER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // The empty-string default makes a never-saved list and a saved empty list read back the
        // same way.
        String multipleFloodgates = sharedPrefs.getString(FLOODGATE_FILTER_LOW_LIST, "");

        //Convert our string of floodgates to an array of integers
        List<Integer> floodgateIds = new ArrayList<Integer>();

        // The isEmpty check is needed because splitting "" yields one empty piece, which parseInt
        // would reject.
        if (!multipleFloodgates.isEmpty()) {
            String[] floodgatesArray = multipleFloodgates.split(",");
            for(String val: floodgatesArray) {
                // Integer.parseInt throws NumberFormatException on any piece that is not a whole
                // number, so the stored string must come only from the save methods.
                floodgateIds.add(Integer.parseInt(val));
            }
        }
        return floodgateIds;
    }

    //*****************************************************************************
    // Top Level
    //*****************************************************************************

    //Save floodgate IDs at the top level
    public static void saveTopFloodgateIds(Context context, List<Integer> ids) {
        //Save filter values
        String saveString = TextUtils.join(",", ids);
        SharedPreferences sharedPrefs = context.getSharedPreferences(FLOODGATE_FILTER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Uses its own key, so saving the top list leaves the low list in place.
        editor.putString(FLOODGATE_FILTER_TOP_LIST, saveString);
        editor.apply();
    }

    public static List<Integer> getSavedTopFloodgateIds(Context context)
    {
        //Fetch our floodgate id's at top level
        SharedPreferences sharedPrefs = context.getSharedPreferences(FLOODGATE_FILTER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // Same parsing as the low-level reader, so "3,7,12" reads back as [3, 7, 12].
        String multipleFloodgates = sharedPrefs.getString(FLOODGATE_FILTER_TOP_LIST, "");

        //Convert our string of floodgates to an array of integers
        List<Integer> floodgateIds = new ArrayList<Integer>();

        if (!multipleFloodgates.isEmpty()) {
            String[] floodgatesArray = multipleFloodgates.split(",");
            for(String val: floodgatesArray) {
                floodgateIds.add(Integer.parseInt(val));
            }
        }
        return floodgateIds;
    }
}
