/*
 * Holds the event names, parameter keys and fixed parameter values used when logging to Google
 * Analytics, as public static final String constants with no methods. Constants are grouped by
 * feature, typically as one event name followed by its parameter keys and the values those keys
 * may take. The strings themselves are what gets reported, so changing a value renames the event
 * or parameter in the collected data, while renaming a constant only affects the Java code.
 */
package crc.oneapp.googleServices.googleAnalytics;

/**
 * Place constants for Google Analytics here, specifically the events names and parameters for
 * components that are/may be reused.
 */

public class AnalyticsDefinitions {

    /**
     * One event covers every screen view. Screens are told apart by the screen_name parameter,
     * whose values are the SCREEN_NAME_VALUE constants below.
     */
    public static final String SCREEN_EVENT = "screen_event";
    public static final String SCREEN_NAME_PARAMETER = "screen_name";
    public static final String SCREEN_NAME_VALUE_HOME = "home_screen";
    public static final String SCREEN_NAME_VALUE_SEARCH_VIEW = "search";
    /**
     * This value and the image nav and custom layer values end with an underscore, unlike the
     * other screen names; keep it if callers append text to form the full name.
     */
    public static final String SCREEN_NAME_VALUE_SEARCH_RESULTS_VIEW = "search_results_";
    public static final String SCREEN_NAME_VALUE_MORE_OPTIONS_VIEW = "more_options";
    public static final String SCREEN_NAME_VALUE_REGIONAL_ROAD_CONDITION_DETAIL = "regional_road_condition";
    public static final String SCREEN_NAME_VALUE_ROCKFALL_REPORT_VIEW = "rockfall_report";
    public static final String SCREEN_NAME_VALUE_IMAGE_NAV_VIEW = "image_nav_view_";
    public static final String SCREEN_NAME_VALUE_CAMERA_DETAIL = "camera_detail";
    public static final String SCREEN_NAME_VALUE_SIGN_DETAIL = "sign_detail";
    public static final String SCREEN_NAME_VALUE_REST_AREA_DETAIL = "rest_area_detail";
    public static final String SCREEN_NAME_VALUE_FUELING_STATION_DETAIL = "fueling_station";
    public static final String SCREEN_NAME_VALUE_EVENT_DETAIL = "event_detail";
    /**
     * There are two distinct weather station values, one with a _detail suffix and one without,
     * and they report as separate screens.
     */
    public static final String SCREEN_NAME_VALUE_WEATHER_STATION_DETAIL = "weather_station_detail";
    public static final String SCREEN_NAME_VALUE_WEATHER_STATION = "weather_station";
    public static final String SCREEN_NAME_VALUE_STATIC_ITEM_DETAIL = "custom_layer_";
    public static final String SCREEN_NAME_VALUE_MAJOR_NOTIFICATIONS_VIEW = "critical_alerts";
    public static final String SCREEN_NAME_VALUE_NOTIFICATION_DETAIL_VIEW = "notification_detail";
    public static final String SCREEN_NAME_VALUE_CMS_MESSAGE_DETAIL_VIEW = "cms_message_detail";

    /**
     * An event with no parameter constants of its own.
     */
    public static final String MY_LOCATION_TAPPED_EVENT = "my_location_button_press_event";

    /**
     * Each search kind has its own event and its own parameter key. No value constants are given,
     * so the roadway name, route ends and place location come from callers.
     */
    public static final String SEARCH_ROADWAY_EVENT = "search_roadway";
    public static final String SEARCH_ROADWAY_NAME = "search_roadway_name";
    public static final String SEARCH_ROUTE_EVENT = "search_route";
    public static final String SEARCH_ROUTE_ORIGIN = "search_route_origin";
    public static final String SEARCH_ROUTE_DESTINATION = "search_route_destination";
    public static final String SEARCH_PLACE_EVENT = "search_place";
    public static final String SEARCH_PLACE_LOCATION = "search_place_location";

    /**
     * Most camera values carry a camera_ prefix, but is_favorite has none; it is a separate
     * constant from the favorite_event group below.
     */
    public static final String CAMERA_SELECTED = "camera_selected_event";
    public static final String CAMERA_VIDEO_PLAY_DURATION = "camera_video_play_duration";
    public static final String CAMERA_PLAY_BUTTON_PRESSED = "camera_play_button_pressed";
    public static final String CAMERA_NAME_PARAMETER = "camera_name";
    public static final String CAMERA_IS_FAVORITE_PARAMETER = "is_favorite";
    public static final String CAMERA_FAVORITE_EVENT = "camera_favorite_event";

    /**
     * One event covers all favorites and is described by two keys: action takes add, delete or
     * edit, and type takes camera, place or trip. For example, saving a trip could pair action=add
     * with type=trip.
     */
    public static final String FAVORITE_EVENT = "favorite_event";
    public static final String FAVORITE_EVENT_ACTION_PARAMETER = "action";
    public static final String FAVORITE_EVENT_ACTION_ADD = "add";
    public static final String FAVORITE_EVENT_ACTION_DELETE = "delete";
    public static final String FAVORITE_EVENT_ACTION_EDIT = "edit";
    public static final String FAVORITE_EVENT_TYPE_PARAMETER = "type";
    public static final String FAVORITE_EVENT_TYPE_CAMERA = "camera";
    public static final String FAVORITE_EVENT_TYPE_PLACE = "place";
    public static final String FAVORITE_EVENT_TYPE_TRIP = "trip";

    /**
     * The nearby events and tell me permission groups both use the key selection with the values
     * cancel and settings. They are separate constants with equal strings, so changing one group
     * leaves the other's reporting as it is.
     */
    public static final String NEARBY_EVENTS_PERMISSION_DENIED_EVENT = "nearby_events_permission_denied_alert";
    public static final String NEARBY_EVENTS_PERMISSION_DENIED_PARAMETER = "selection";
    public static final String NEARBY_EVENTS_PERMISSION_DENIED_CANCEL = "cancel";
    public static final String NEARBY_EVENTS_PERMISSION_DENIED_SETTINGS = "settings";

    public static final String TELL_ME_TAPPED_EVENT = "tell_me_button_press_event";
    public static final String TELL_ME_LOCATION_PERMISSION_DENIED_EVENT = "tell_me_location_permission_denied_alert";
    public static final String TELL_ME_LOCATION_PERMISSION_DENIED_PARAMETER = "selection";
    public static final String TELL_ME_LOCATION_PERMISSION_DENIED_CANCEL = "cancel";
    public static final String TELL_ME_LOCATION_PERMISSION_DENIED_SETTINGS = "settings";

    /**
     * Check-in and check-out are separate events, and worker_presence_duration is a key distinct
     * from duration_in_seconds at the end.
     */
    public static final String WORKER_PRESENCE_TAPPED_EVENT = "worker_presence_button_press_event";
    public static final String WORKER_PRESENCE_CHECKIN_EVENT = "worker_presence_checkin";
    public static final String WORKER_PRESENCE_CHECKOUT_EVENT = "worker_presence_checkout";
    public static final String WORKER_PRESENCE_DURATION_PARAMETER = "worker_presence_duration";

    /**
     * Two rockfall events each have their own key: exit_type takes canceled, submitted or
     * info_needs_improvement, and photo_type takes take_photo or choose_image.
     */
    public static final String ROCKFALL_TAPPED_EVENT = "rockfall_button_press_event";
    public static final String ROCKFALL_EXIT_EVENT = "rockfall_exit_event";
    public static final String ROCKFALL_EXIT_PARAMETER = "exit_type";
    public static final String ROCKFALL_PARAMETER_CANCELED = "canceled";
    public static final String ROCKFALL_PARAMETER_SUBMITTED = "submitted";
    public static final String ROCKFALL_PARAMETER_INFO_NEEDS_IMPROVEMENT = "info_needs_improvement";
    public static final String ROCKFALL_ADD_PHOTO_EVENT = "rockfall_add_photo_event";
    public static final String ROCKFALL_ADD_PHOTO_PARAMETER = "photo_type";
    public static final String ROCKFALL_PARAMETER_PHOTO_TAKE_PHOTO = "take_photo";
    public static final String ROCKFALL_PARAMETER_PHOTO_CHOOSE_IMAGE = "choose_image";

    /**
     * The four values are declared before both parameter keys, and nothing here ties a value to
     * content_type or movement_type; that pairing is made where the event is logged.
     */
    public static final String MODAL_IMAGE_VIEWER_EVENT = "modal_image_viewer_event";
    public static final String MODAL_IMAGE_VIEWER_NEXT_DEVICE = "next_device";
    public static final String MODAL_IMAGE_VIEWER_PREVIOUS_DEVICE = "previous_device";
    public static final String MODAL_IMAGE_VIEWER_NEXT_VIEW = "next_view";
    public static final String MODAL_IMAGE_VIEWER_PREVIOUS_VIEW = "previous_view";

    public static final String MODAL_IMAGE_VIEWER_CONTENT_TYPE_PARAMETER = "content_type";
    public static final String MODAL_IMAGE_VIEWER_MOVEMENT_TYPE_PARAMETER = "movement_type";

    /**
     * Only one value, moved, is defined for this event's type key. The favorite and account detail
     * groups use the same key string, type.
     */
    public static final String HORIZONTAL_IMAGE_VIEWER_EVENT = "horiz_image_viewer_event";

    public static final String HORIZONTAL_IMAGE_VIEWER_TYPE_PARAMETER = "type";
    public static final String HORIZONTAL_IMAGE_VIEWER_MOVED = "moved";

    /**
     * The layer title and state keys have no value constants, and the two events after them carry
     * no parameter keys here.
     */
    public static final String LAYER_EVENT = "layer_event";
    public static final String LAYER_TITLE_PARAMETER = "layer_title";
    public static final String LAYER_STATE_PARAMETER = "layer_state";

    public static final String LAYER_DESELECT_ALL_EVENT = "layer_deselect_all_event";
    public static final String LAYER_SELECT_DEFAULTS_EVENT = "layer_select_defaults_event";

    public static final String YOUR_511_FROM_HOMESCREEN_SELECTION_EVENT = "your_511_homescreen_selection_event";

    /**
     * The option title value is not fixed here and comes from the chosen option.
     */
    public static final String MORE_OPTIONS_SELECTION_EVENT = "more_options_selection_event";
    public static final String MORE_OPTIONS_SELECTION_PARAMETER = "option_title";

    /**
     * Unlike the other event names, this one mixes upper and lower case. Its key reads on_or_off
     * while the two groups below use off_or_on, so they are different strings and report as
     * different keys.
     */
    public static final String DARK_THEME_ON_OFF_EVENT = "update_dark_theme_OnOff";
    public static final String DARK_THEME_ON_OR_OFF_PARAMETER = "turned_on_or_off";
    public static final String DARK_THEME_PARAMETER_ON = "on";
    public static final String DARK_THEME_PARAMETER_OFF = "off";

    public static final String KEEP_SCREEN_ON_EVENT = "update_screen_time_on";
    public static final String KEEP_SCREEN_ON_OFF_OR_ON_PARAMETER = "turned_off_or_on";
    public static final String KEEP_SCREEN_ON_PARAMETER_ON = "on";
    public static final String KEEP_SCREEN_ON_PARAMETER_OFF = "off";

    /**
     * Shares the turned_off_or_on key and the on and off values with the keep screen on group, but
     * as separate constants.
     */
    public static final String TELL_ME_SELECTION_EVENT = "tell_me_selection_event";
    public static final String TELL_ME_SELECTION_OFF_OR_ON_PARAMETER = "turned_off_or_on";
    public static final String TELL_ME_SELECTION_PARAMETER_ON = "on";
    public static final String TELL_ME_SELECTION_PARAMETER_OFF = "off";

    /**
     * Field and action are two keys on one event. Their values are camelCase, unlike the
     * snake_case used elsewhere, and include the mobile phone verify success and failure outcomes
     * under the field key.
     */
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT = "update_account_details_event";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_FIELD_PARAMETER = "type";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_FIELD_NAME = "name";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_FIELD_EMAIL = "email";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_FIELD_MOBILE_PHONE = "mobilePhone";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_FIELD_PASSWORD = "password";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_FIELD_COMMERCIAL_DRIVER = "commercialDriver";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_FIELD_STANDARD_DRIVER = "standardDriver";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_FIELD_MOBILE_PHONE_VERIFY_SUCCEED = "mobilePhoneVerifySucceed";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_FIELD_MOBILE_PHONE_VERIFY_FAIL = "mobilePhoneVerifyFail";

    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_ACTION_PARAMETER = "action";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_ACTION_SAVE_CHANGES = "saveChanges";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_ACTION_REQUEST_PASSWORD_RESET = "requestPasswordReset";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_ACTION_DELETE_ACCOUNT = "deleteAccount";
    public static final String UPDATE_ACCOUNT_DETAILS_EVENT_ACTION_SIGN_OUT = "signOut";

    /**
     * Both keys take values supplied by callers; none are defined here.
     */
    public static final String LOCATION_PERMISSIONS_EVENT = "location_permissions_changed";
    public static final String LOCATION_PERMISSIONS_FROM_PARAMETER = "from";
    public static final String LOCATION_PERMISSIONS_TO_PARAMETER = "to";

    /**
     * The map_type key takes canceled, waze or google_maps, and canceled is the same string as the
     * rockfall exit value.
     */
    public static final String FUELING_STATION_SHOW_MAP_EVENT = "fueling_station_view_map";
    public static final String FUELING_STATION_SHOW_MAP_PARAMETER = "map_type";
    public static final String FUELING_STATION_PARAMETER_CANCELED = "canceled";
    public static final String FUELING_STATION_PARAMETER_WAZE = "waze";
    public static final String FUELING_STATION_PARAMETER_GOOGLE_MAPS = "google_maps";

    /**
     * This event and the two after it each have one key with no fixed values, so the strings to
     * report come from callers.
     */
    public static final String TWO_OPTION_SELECTION_EVENT = "two_option_event";
    public static final String TWO_OPTION_SELECTION_TITLE_PARAMETER = "selection_title";

    public static final String CONTEXT_SENSITIVE_HELP_EVENT = "context_help_event";
    public static final String CONTEXT_SENSITIVE_HELP_TITLE_PARAMETER = "selection";

    public static final String TUTORIAL_ENDED_EVENT = "tutorial_ended_event";
    public static final String TUTORIAL_ENDED_PARAMETER = "ended_with";

    /**
     * A general duration key not tied to any group above.
     */
    public static final String DURATION_IN_SECONDS_PARAMETER = "duration_in_seconds";

}
