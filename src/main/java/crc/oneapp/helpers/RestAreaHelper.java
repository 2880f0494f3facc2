/*
 * Caches a list of rest areas as one Gson JSON string in a private preferences file and rebuilds
 * the list from that string.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import crc.oneapp.modules.restAreas.model.RestArea;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RestAreaHelper {
    public static String LOG_TAG = "RestAreaHelper";
    public static String CAMERA_HELPER_LIST_CAMERA_PREFERENCES_FILENAME = "ListAllRestAreaPreferences";
    public static String SHARED_PREFERENCES_LIST_CAMERA_KEY = "ListRestAreaKey";

    /**
     * Serializes the whole list and overwrites any earlier cached list, so each call replaces
     * rather than appends.
     */
    public static void saveListAllRestAreasToSharedPreferences(Context context, List<RestArea> listRestArea) {
        SharedPreferences preferences = context.getSharedPreferences(CAMERA_HELPER_LIST_CAMERA_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listRestArea);
        editor.putString(SHARED_PREFERENCES_LIST_CAMERA_KEY, json);
        // commit() writes to disk synchronously on the calling thread, so the data is stored once
        // this returns. Its success flag is ignored.
        editor.commit();
    }

    /**
     * Parses the rest area JSON written by the save method back into a list of RestArea.
     */
    public static List<RestArea> readListAllRestAreasFromSharedPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CAMERA_HELPER_LIST_CAMERA_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<RestArea> type that erasure
        // would otherwise lose, so Gson builds RestArea objects rather than generic maps.
        Type type = new TypeToken<List<RestArea>>(){}.getType();
        String json = preferences.getString(SHARED_PREFERENCES_LIST_CAMERA_KEY, null);
        // If nothing was ever saved, the key is missing and the method returns a new empty list
        // rather than null.
        return json != null ? gson.fromJson(json, type) : new ArrayList<RestArea>();
    }
}
