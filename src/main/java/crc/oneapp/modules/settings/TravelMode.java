/*
 * Maps the stored travel-mode preference string to a DRIVER or PASSENGER constant and its icon.
 * getCurrentTravelMode reads the default shared preferences and resolves the value through
 * getByPreferencesValue, and mapValuesToImageResources does the same for each entry of an array.
 */
package crc.oneapp.modules.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import crc.oneapp.R;
import crc.oneapp.util.AppModuleConfigurator;

public enum TravelMode {
    DRIVER("0", R.drawable.driver_icon),
    PASSENGER("1", R.drawable.passenger_icon);

    private final String m_preferenceValue;
    private final int m_iconResource;

    TravelMode(String prefValue, int iconResource) {
        m_preferenceValue = prefValue;
        m_iconResource = iconResource;
    }

    public int getIconResource() {
        return m_iconResource;
    }

    public static boolean canSelectTravelMode (Context context) {
        return AppModuleConfigurator.isTellMeEnabled(context) || AppModuleConfigurator.isEventFeedbackEnabled(context);
    }

    public static TravelMode getCurrentTravelMode(Context context) {
        // When nothing is stored, the default "1" resolves to PASSENGER.
        String currentPrefValue = PreferenceManager.getDefaultSharedPreferences(context).getString(SavedPreferencesKeys.TRAVEL_MODE_SELECTED_KEY, "1");
        return getByPreferencesValue(currentPrefValue);
    }

    public static TravelMode getByPreferencesValue(String prefValue) {
        for (TravelMode mode : TravelMode.values()) {
            if (mode.m_preferenceValue.equals(prefValue))
                return mode;
        }
        // A value that matches no constant, including null, throws here instead of falling back to
        // a default.
        throw new IllegalArgumentException("Unknown preferences value: " + prefValue);
    }

    public static int[] mapValuesToImageResources(String[] prefValues) {
        // The output runs parallel to the input, so ["0","1"] gives the driver icon id and then
        // the passenger icon id; one unknown value throws and no array is returned.
        int[] arr = new int[prefValues.length];
        for (int i = 0; i < prefValues.length; i++) {
            TravelMode mode = getByPreferencesValue(prefValues[i]);
            arr[i] = mode.m_iconResource;
        }
        return arr;
    }
}
