/*
 * Turns user actions in the app into Firebase Analytics events, with one static method per action.
 * Each method first checks the given Context with Common.isContextDestroyed and does nothing when
 * that returns true. Otherwise it builds a Bundle of string or boolean parameters and passes it to
 * FirebaseAnalytics.getInstance(context).logEvent under a fixed event name. No state is kept
 * between calls, so the methods can be called in any order and any number of times. Several
 * methods share one event name and differ only in a parameter value, so reports must split on that
 * parameter to tell the actions apart.
 */
package crc.oneapp.googleServices.googleAnalytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import crc.oneapp.util.Common;

/**
 * Holds only static methods and no fields, and callers pass a Context on every call. Event and
 * parameter names are string literals repeated inside each method, so renaming an event or key
 * means editing every method that logs it.
 */
public class GoogleAnalytics {
    public static void cameraFavoriteEvent(Context context, boolean isFavorite) {
        // Logging is skipped entirely when the helper reports the context destroyed, so that call
        // records no event and throws nothing; the same guard opens every method below.
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            // String.valueOf turns the flag into the text "true" or "false", so the value is
            // stored as a string rather than a boolean; favoriting a camera logs is_favorite =
            // "true".
            params.putString("is_favorite", String.valueOf(isFavorite));
            // getInstance returns the app's shared FirebaseAnalytics instance, so fetching it on
            // each call does not create a new analytics object.
            FirebaseAnalytics.getInstance(context).logEvent("camera_favorite_event", params);
        }
    }

    /**
     * Logs the camera name exactly as given, so the same camera reported with different spellings
     * is counted as different values.
     */
    public static void cameraPlayButtonPressed(Context context, String cameraName) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("camera_name", cameraName);
            FirebaseAnalytics.getInstance(context).logEvent("camera_play_button_pressed", params);
        }
    }

    /**
     * Uses the same camera_name key as the play-button event but logs camera_selected_event, so
     * selecting a camera and pressing play are counted separately.
     */
    public static void cameraSelected(Context context, String cameraName) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("camera_name", cameraName);
            FirebaseAnalytics.getInstance(context).logEvent("camera_selected_event", params);
        }
    }

    /**
     * The duration arrives already formatted as a String and is logged as is under
     * duration_in_seconds. Nothing is parsed or rounded here, so the caller decides the format,
     * such as "42".
     */
    public static void cameraVideoPlayDuration(Context context, String durationInSeconds) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("duration_in_seconds", durationInSeconds);
            FirebaseAnalytics.getInstance(context).logEvent("camera_video_play_duration", params);
        }
    }

    /**
     * Stores the help context under the key selection, the same key the tell-me permission alert
     * uses, but under the separate event context_help_event.
     */
    public static void contextSensitiveHelpEvent(Context context, String helpContext) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("selection", helpContext);
            FirebaseAnalytics.getInstance(context).logEvent("context_help_event", params);
        }
    }

    /**
     * The six favorite methods all log favorite_event and differ only in their type and action
     * pair: type is place or trip, and action is add, edit or delete. For example, editing a trip
     * logs type = trip and action = edit.
     */
    public static void favoriteEventTypePlaceAdd(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("type", "place");
            params.putString("action", "add");
            FirebaseAnalytics.getInstance(context).logEvent("favorite_event", params);
        }
    }

    public static void favoriteEventTypePlaceEdit(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("type", "place");
            params.putString("action", "edit");
            FirebaseAnalytics.getInstance(context).logEvent("favorite_event", params);
        }
    }

    public static void favoriteEventTypePlaceDelete(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("type", "place");
            params.putString("action", "delete");
            FirebaseAnalytics.getInstance(context).logEvent("favorite_event", params);
        }
    }

    /**
     * The trip variants mirror the place variants above, with type set to trip.
     */
    public static void favoriteEventTypeTripAdd(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("type", "trip");
            params.putString("action", "add");
            FirebaseAnalytics.getInstance(context).logEvent("favorite_event", params);
        }
    }

    public static void favoriteEventTypeTripEdit(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("type", "trip");
            params.putString("action", "edit");
            FirebaseAnalytics.getInstance(context).logEvent("favorite_event", params);
        }
    }

    public static void favoriteEventTypeTripDelete(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("type", "trip");
            params.putString("action", "delete");
            FirebaseAnalytics.getInstance(context).logEvent("favorite_event", params);
        }
    }

    /**
     * The three fueling-station methods share fueling_station_view_map and set map_type to waze,
     * google_maps or canceled.
     */
    public static void fuelingStationShowMapEventWaze(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("map_type", "waze");
            FirebaseAnalytics.getInstance(context).logEvent("fueling_station_view_map", params);
        }
    }

    public static void fuelingStationShowMapEventGoogleMaps(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("map_type", "google_maps");
            FirebaseAnalytics.getInstance(context).logEvent("fueling_station_view_map", params);
        }
    }

    /**
     * Logs map_type = canceled under the same event as the two map choices, so canceled counts
     * appear next to them in one report.
     */
    public static void fuelingStationShowMapEventCanceled(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("map_type", "canceled");
            FirebaseAnalytics.getInstance(context).logEvent("fueling_station_view_map", params);
        }
    }

    public static void horizontalImageViewerEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            // The type value is always moved and no caller data is logged, so every call records
            // the same single parameter.
            params.putString("type", "moved");
            FirebaseAnalytics.getInstance(context).logEvent("horiz_image_viewer_event", params);
        }
    }

    public static void layerDeselectAllEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            // Sends an empty Bundle, so the event name alone carries the meaning.
            FirebaseAnalytics.getInstance(context).logEvent("layer_deselect_all_event", params);
        }
    }

    /**
     * Quick-button overload. It prefixes the title with "Quick Button Title: " and always sets
     * layer_state to true, then logs the same layer_event as the three-argument overload. A quick
     * button titled Traffic logs layer_title = "Quick Button Title: Traffic" and layer_state =
     * true.
     */
    public static void layerEvent(Context context, String quickButtonTitle) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("layer_title", "Quick Button Title: " + quickButtonTitle);
            // putBoolean stores a real boolean here, unlike the "true"/"false" string used for
            // is_favorite.
            params.putBoolean("layer_state", true);
            FirebaseAnalytics.getInstance(context).logEvent("layer_event", params);
        }
    }

    /**
     * General overload: logs the layer title unchanged along with its selection state. Selecting
     * and deselecting both reach layer_event and are told apart only by layer_state.
     */
    public static void layerEvent(Context context, String layerTitle, boolean isSelected) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("layer_title", layerTitle);
            params.putBoolean("layer_state", isSelected);
            FirebaseAnalytics.getInstance(context).logEvent("layer_event", params);
        }
    }

    public static void layerSelectDefaultsEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            // Like layer_deselect_all_event, this sends no parameters.
            FirebaseAnalytics.getInstance(context).logEvent("layer_select_defaults_event", params);
        }
    }

    /**
     * Logs the permission state before and after a change under from and to. Both strings pass
     * through unchanged, so callers set their wording.
     */
    public static void locationPermissionsEvent(Context context, String permissionsFrom, String permissionsTo) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("from", permissionsFrom);
            params.putString("to", permissionsTo);
            FirebaseAnalytics.getInstance(context).logEvent("location_permissions_changed", params);
        }

    }

    /**
     * Two free-form strings describe the content shown and the movement; neither is checked or
     * mapped here.
     */
    public static void modalImageViewerEvent(Context context, String contentType, String movementType) {
        if (!Common.isContextDestroyed(context)) {
            Bundle params = new Bundle();
            params.putString("content_type", contentType);
            params.putString("movement_type", movementType);
            FirebaseAnalytics.getInstance(context).logEvent("modal_image_viewer_event", params);
        }
    }

    public static void moreOptionsSelectionEvent(Context context, String moreOptionName) {
        if (!Common.isContextDestroyed(context)) {
            // From here on the instance is held in a local variable before logging, which behaves
            // the same as the inline getInstance calls above.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("option_title", moreOptionName);
            firebaseAnalytics.logEvent("more_options_selection_event", bundle);
        }
    }

    public static void myLocationTappedEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // A new empty Bundle is passed, so only the event name is recorded.
            firebaseAnalytics.logEvent("my_location_button_press_event", new Bundle());
        }
    }

    public static void tellMeTappedEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent("tell_me_button_press_event", new Bundle());
        }
    }

    /**
     * The two permission-denied methods share tell_me_location_permission_denied_alert and record
     * selection as settings or cancel.
     */
    public static void tellMeLocationPermissionDeniedSettings(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("selection", "settings");
            firebaseAnalytics.logEvent("tell_me_location_permission_denied_alert", bundle);
        }
    }

    public static void tellMeLocationPermissionDeniedCancel(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("selection", "cancel");
            firebaseAnalytics.logEvent("tell_me_location_permission_denied_alert", bundle);
        }
    }

    /**
     * tellMeSelectionOff and tellMeSelectionOn share tell_me_selection_event and set
     * turned_off_or_on to off or on.
     */
    public static void tellMeSelectionOff(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("turned_off_or_on", "off");
            firebaseAnalytics.logEvent("tell_me_selection_event", bundle);
        }
    }

    public static void tellMeSelectionOn(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("turned_off_or_on", "on");
            firebaseAnalytics.logEvent("tell_me_selection_event", bundle);
        }
    }

    /**
     * The ending reason is stored under ended_with exactly as given; nothing here limits it to
     * particular values.
     */
    public static void tutorialEndedEvent(Context context, String cancelOrFinished) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("ended_with", cancelOrFinished);
            firebaseAnalytics.logEvent("tutorial_ended_event", bundle);
        }
    }

    /**
     * Records the chosen option's title under selection_title in two_option_event.
     */
    public static void twoOptionSelectionEvent(Context context, String optionTitle) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("selection_title", optionTitle);
            firebaseAnalytics.logEvent("two_option_event", bundle);
        }
    }

    /**
     * Every updateAccountDetailsFor method logs update_account_details_event. Here the flag picks
     * mobilePhoneVerifySucceed or mobilePhoneVerifyFail as the type value.
     */
    public static void updateAccountDetailsForMobilePhoneVerification(Context context, boolean success) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            String successStr = success ? "mobilePhoneVerifySucceed" : "mobilePhoneVerifyFail";
            bundle.putString("type", successStr);
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    public static void updateAccountDetailsForPasswordChange(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("type", "password");
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    /**
     * Save changes, sign out, delete account and password-reset requests put their value under
     * action. Password, commercial driver, mobile phone, driver type, name and email changes use
     * type. Counting all account changes therefore means reading both keys.
     */
    public static void updateAccountDetailsForSaveChanges(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("action", "saveChanges");
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    public static void updateAccountDetailsForSignOut(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("action", "signOut");
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    public static void updateAccountDetailsForDeleteAccount(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("action", "deleteAccount");
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    /**
     * Logs type = commercialDriver, the same value updateAccountDetailsForDriverType logs when
     * passed true, so those two calls produce identical events.
     */
    public static void updateAccountDetailsForCommercialDriver(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("type", "commercialDriver");
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    public static void updateAccountDetailsForRequestPasswordReset(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("action", "requestPasswordReset");
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    public static void updateAccountDetailsForMobilePhone(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("type", "mobilePhone");
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    /**
     * The flag chooses the type value: true gives commercialDriver and false gives standardDriver.
     */
    public static void updateAccountDetailsForDriverType(Context context, boolean isCommercialDriver) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            String driverType = isCommercialDriver ? "commercialDriver" : "standardDriver";
            bundle.putString("type", driverType);
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    public static void updateAccountDetailsForNameChange(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("type", "name");
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    public static void updateAccountDetailsForEmailChange(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("type", "email");
            firebaseAnalytics.logEvent("update_account_details_event", bundle);
        }
    }

    /**
     * Each search method logs its own event name with the caller's strings unchanged.
     */
    public static void searchPlaceEvent(Context context, String placeLocation) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("search_place_location", placeLocation);
            firebaseAnalytics.logEvent("search_place", bundle);
        }
    }

    public static void searchRoadwayEvent(Context context, String placeName) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            // The argument is named placeName but is stored under search_roadway_name.
            bundle.putString("search_roadway_name", placeName);
            firebaseAnalytics.logEvent("search_roadway", bundle);
        }
    }

    /**
     * Origin and destination are recorded as two parameters of one event, so a route search is a
     * single event rather than two.
     */
    public static void searchRouteEvent(Context context, String origin, String destination) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("search_route_origin", origin);
            bundle.putString("search_route_destination", destination);
            firebaseAnalytics.logEvent("search_route", bundle);
        }
    }

    /**
     * Reuses the turned_off_or_on key from the tell-me events, but under the separate event
     * update_screen_time_on; true maps to on and false to off.
     */
    public static void keepScreenOnEvent(Context context, boolean isKeepOnScreen) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            String stateKey = isKeepOnScreen ? "on" : "off";
            bundle.putString("turned_off_or_on", stateKey);
            firebaseAnalytics.logEvent("update_screen_time_on", bundle);
        }
    }

    /**
     * The three rockfall photo methods share rockfall_add_photo_event and set photo_type to
     * choose_image, take_photo or canceled.
     */
    public static void rockFallPhotoChooseImageEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            String photoTypeStr = "choose_image";
            bundle.putString("photo_type", photoTypeStr);
            firebaseAnalytics.logEvent("rockfall_add_photo_event", bundle);
        }
    }

    public static void rockFallPhotoTakePhotoEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            String photoTypeStr = "take_photo";
            bundle.putString("photo_type", photoTypeStr);
            firebaseAnalytics.logEvent("rockfall_add_photo_event", bundle);
        }
    }

    public static void rockFallPhotoCanceledEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            String photoTypeStr = "canceled";
            bundle.putString("photo_type", photoTypeStr);
            firebaseAnalytics.logEvent("rockfall_add_photo_event", bundle);
        }
    }

    public static void rockfallTappedEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            // The Bundle is left empty, so only the event name is sent.
            firebaseAnalytics.logEvent("rockfall_button_press_event", bundle);
        }
    }

    /**
     * The two exit methods share rockfall_exit_event and differ only in exit_type, which is
     * submitted or info_needs_improvement.
     */
    public static void rockfallExitSubmittedEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("exit_type", "submitted");
            firebaseAnalytics.logEvent("rockfall_exit_event", bundle);
        }
    }

    public static void rockfallExitInfoNeedsImprovementEvent(Context context) {
        if (!Common.isContextDestroyed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("exit_type", "info_needs_improvement");
            firebaseAnalytics.logEvent("rockfall_exit_event", bundle);
        }
    }
}
