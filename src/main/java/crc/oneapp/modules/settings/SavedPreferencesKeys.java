/*
 * Holds the string keys under which settings entries and preference values are stored and looked
 * up; constants in an interface are implicitly public, static and final, so callers read them as
 * SavedPreferencesKeys.NAME.
 */
package crc.oneapp.modules.settings;

public interface SavedPreferencesKeys {
    String TELL_ME_REST_AREAS_ENABLED_KEY = "pref_tellme_restareas_enabled";
    String TELL_ME_REST_AREAS_AVAILABLE_KEY = "pref_tellme_restareas_available";
    String TELL_ME_WEATHER_STATION_ENABLED_KEY = "pref_tellme_weatherstations_enabled";

    String ABOUT_YOUR_511_CATEGORY_KEY = "pref_about_your_511";
    String YOUR_511_PROFILE_CATEGORY = "pref_calneTec_profile_category";
    String EXTERNAL_CONTACT_CATEGORY_KEY = "pref_contact";
    String TRAVEL_MODE_CATEGORY_KEY = "pref_travelModeSetting";

    String ONBOARDING_CATEGORY_KEY = "pref_onboarding";
    String ABOUT_CATEGORY_KEY = "pref_about";
    String STAY_AWAKE_CATEGORY_KEY = "pref_stayAwakeSetting";
    /**
     * Holds the same string as TRAVEL_MODE_CATEGORY_KEY; TravelMode reads the stored mode value
     * under this key.
     */
    String TRAVEL_MODE_SELECTED_KEY = "pref_travelModeSetting";
    String VERSION_KEY = "pref_version";

    String PREFS_AUTH_TOKEN_KEY = "PublicAcctsAuthToken";

    String YOUR511_LOGIN_ACTIVITY_KEY = "pref_calneTec_login";
    String YOUR511_PROFILE_ACTIVITY_KEY = "pref_calneTec_profile";
    String YOUR511_LOGOUT_ACTIVITY_KEY = "pref_calneTec_logout";
    String YOUR511_ALERT_SETTINGS_ACTIVITY_KEY = "pref_calneTec_alertSettings";


}
