/*
 * Persists camera data as Gson JSON in one private preferences file: the full camera list, the
 * favorite list and a boolean that marks loading as done. Each list is serialized whole under its
 * own key, so every save replaces the previous list rather than merging into it, and each read
 * deserializes a fresh list.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CameraHelper {

    public static String LOG_TAG = "CameraHelper";

    public static String CAMERA_HELPER_LIST_CAMERA_PREFERENCES_FILENAME = "ListAllCameraPreferences";
    public static String SHARED_PREFERENCES_LIST_CAMERA_KEY = "ListCameraKey";
    public static String SHARED_PREFERENCES_LIST_FAVORITE_CAMERA_KEY = "ListFavoriteKey";
    public static String SHARED_PREFERENCES_CAMERA_LOADED = "CameraLoadingDone";

    public static void saveListAllCamerasToSharedPreferences(Context context, List<Camera> listCameras) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(CAMERA_HELPER_LIST_CAMERA_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listCameras);
        editor.putString(SHARED_PREFERENCES_LIST_CAMERA_KEY, json);
        // commit writes synchronously, so when this returns the list is on disk; the loading flag
        // below uses apply instead.
        editor.commit();
    }

    public static List<Camera> readListAllCamerasFromSharedPreferences(Context context) {
        //Fetch our camera list
        SharedPreferences sharedPrefs = context.getSharedPreferences(CAMERA_HELPER_LIST_CAMERA_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        // The TypeToken keeps the element type at run time, which erasure would otherwise lose, so
        // Gson builds Camera objects rather than generic maps.
        Type type = new TypeToken<List<Camera>>() {
        }.getType();
        String json = sharedPrefs.getString(SHARED_PREFERENCES_LIST_CAMERA_KEY, null);
        if (json != null) {
            return gson.fromJson(json, type);
        }
        // When no list was ever saved, the caller gets a new empty list, never null.
        return new ArrayList<>();
    }

    public static void saveFavoriteCameras(Context context, List<FavCamera> listCameras) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(CAMERA_HELPER_LIST_CAMERA_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listCameras);
        // Favorites live under a separate key in the same file, so saving them leaves the full
        // camera list untouched.
        editor.putString(SHARED_PREFERENCES_LIST_FAVORITE_CAMERA_KEY, json);
        editor.commit();
    }

    public static List<FavCamera> readFavoriteCameras(Context context) {
        //Fetch our favorite camera list
        SharedPreferences sharedPrefs = context.getSharedPreferences(CAMERA_HELPER_LIST_CAMERA_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        Type type = new TypeToken<List<FavCamera>>() {
        }.getType();
        String json = sharedPrefs.getString(SHARED_PREFERENCES_LIST_FAVORITE_CAMERA_KEY, null);
        if (json != null) {
            return gson.fromJson(json, type);
        }
        return new ArrayList<>();
    }

    public static void saveCameraLoadingState(Context context, boolean isLoadingDone) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(CAMERA_HELPER_LIST_CAMERA_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The flag is stored beside the camera lists, so it shares their file but not their key.
        editor.putBoolean(SHARED_PREFERENCES_CAMERA_LOADED, isLoadingDone);
        editor.apply();
    }

    public static Boolean readCameraLoadingState(Context context) {
        //Fetch our loading state
        SharedPreferences sharedPrefs = context.getSharedPreferences(CAMERA_HELPER_LIST_CAMERA_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // Defaults to false when the flag was never saved; the primitive is boxed, so the Boolean
        // returned is never null.
        return sharedPrefs.getBoolean(SHARED_PREFERENCES_CAMERA_LOADED, false);
    }
}
