/*
 * Holds app-wide constants, such as activity request codes, permission codes, intent extra keys,
 * search section numbers, map z-indexes and route line styling. It also has two date helpers for
 * event timing. Both helpers read the event time zone or offset limits from string resources, so
 * they need a Context and assume those resources hold a valid zone id or a parseable long.
 */
package crc.oneapp.util;

import android.content.Context;

import crc.oneapp.R;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Also Contains helper methods
 *
 */

public class Constant {

    public static final String TAG = "OneApp";

    public static final int MAP_ZOOM_CURRENT_LOCATION = 16;
    public static final int MAP_ZOOM_DETAIL_SCREEN = 15;

    /*Result Code */
    public static final int RESULT_FAILED = 2;

    /*Request Code */
    public static final int REQUEST_CODE_LAYER_SETTING = 0;
    public static final int REQUEST_CODE_SEARCH = 1;
    public static final int REQUEST_CODE_SELECT_POINT = 2;
    public static final int REQUEST_CODE_EVENT_ACTIVITY = 3;
    public static final int REQUEST_CODE_CAMERA_ACTIVITY = 4;
    public static final int REQUEST_CODE_PLOW_LOCATION = 5;
    public static final int REQUEST_CODE_PLOW_CAMERA = 6;
    public static final int REQUEST_CODE_SIGN_MODAL = 7;
    public static final int REQUEST_CODE_SIGN_ALBUM = 8;
    public static final int REQUEST_CODE_MY_FAVORITES = 9;

    /**
     * Permission codes are a separate numbering from the REQUEST_CODE values, and 1 and 2 repeat
     * values used there.
     */
    public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2;

    /**
     * 10 continues after the request codes 0 to 9, so it differs from every one of them.
     */
    public static final int REQUEST_ALBUM_OPEN_CODE = 10;

    //INTENT
    public static final String INTENT_PARAM_CAMERA_SITE = "CameraSite";
    public static final String INTENT_PARAM_CAMERA_VIEW_POSITION = "CameraViewPosition";
    /**
     * The plow camera keys use the same strings as INTENT_PARAM_CAMERA_SITE and
     * INTENT_PARAM_CAMERA_VIEW_POSITION, so either constant reads or writes the same intent extra.
     */
    public static final String INTENT_PARAM_PLOW_CAMERA_ID = "CameraSite";
    public static final String INTENT_PARAM_PLOW_CAMERA_POSITION = "CameraViewPosition";
    public static final String INTENT_PARAM_KEY_PLACE_AUTO_COMPLETE = "SearchPlaceAutoComplete";
    public static final String INTENT_PARAM_KEY_PLACE_LAT_LNG_BOUNDS_COMPLETE = "FavoritePlaceBounds";
    public static final String INTENT_PARAM_CUSTOM_DRAWN_PAYLOAD = "CustomDrawnPayload";

    public static final String INTENT_PARAM_KEY_SEARCH_ROUTE_BACK = "SearchRouteBack";
    public static final String INTENT_PARAM_KEY_SEARCH_AREA_BACK = "SearchAreaBack";
    public static final String INTENT_PARAM_KEY_SEARCH_ROADWAY_BACK = "SearchRoadWayBack";
    public static final String INTENT_PARAM_DELETE_PARAM_SEARCH_TYPE = "DeleteSearchParameter";

    public static final String INTENT_PARAM_SECTION_LAST_SEARCH_TYPE = "SectionLastSearchType";

    //SECTION SEARCH
    public static final int SECTION_SEARCH_LOCATION_PLACE_NUMBER = 5;
    public static final int SECTION_SEARCH_NEARYBY_NUMBER = 4;

    public static final int SECTION_SEARCH_PLACE_NUMBER = 0;
    public static final int SECTION_SEARCH_ROUTE_NUMBER = 1;
    public static final int SECTION_SEARCH_ROAD_WAY_NUMBER = 2;
    public static final int SECTION_CUSTOM_DRAWN_PLACE_NUMBER = 6;

    /**
     * Counts only the section numbers 0 to 2; the nearby, location place and custom drawn numbers
     * (4, 5, 6) lie outside this range.
     */
    public static final int TOTAL_NUMBER_SECTION_SEARCH = 3;

    public static final String SHARE_ROUTE_SEARCH_RESULT = "ShareRouteSearchResult";

    public static final float ZINDEX_WEATHER_STATION = 19;
    public static final float ZINDEX_CAMERA = 20;
    public static final float ZINDEX_EVENT = 30;

    /**
     * Google Maps draws higher z-index values on top, so search markers at -1 sit under everything
     * else and ZINDEX_BIGGEST sits above the listed layers.
     */
    public static final float ZINDEX_MARKER_SEARCH = -1;
    public static final float ZINDEX_POLYLINE_SEARCH = 3;
    public static final float ZINDEX_LOWEST = 10;
    public static final float ZINDEX_BIGGEST = 105;

    public static final String CLUSTER_SETTING_CAMERAS_ZINDEX = "clusterSetting.cameras.zIndex";
    public static final String CLUSTER_SETTING_EVENT_ZINDEX = "clusterSetting.events.zIndex";

    //transparent ratio in the image of routes;
    public static final double ROUTE_SEARCH_LINE_STROKE_OPACITY = 0.6;
    public static final String ROUTE_SEARCH_LINE_STROKE_COLOR = "#002060";
    public static final int ROUTE_SEARCH_LINE_STROKE_WEIGHT = 15;

    public static final int LANDSCAPE_MAX_WIDTH_TITLE_IMAGE_OF_LIST = 500;
    public static final int PORTRAIT_MAX_WIDTH_TITLE_IMAGE_OF_LIST = 270;

    public static final float ALPHA_TEXT_SEARCH_INPUT = 0.5f;

    public static final String ROADWAY_NAME = "RoadwayName";
    public static final String ROADWAY_NAME_WITH_FIPS = "RoadwayNameWithFPS";
    public static final String FIPS = "FIPS";

    public static final String WAZE_UPDATE = "Reported by Waze App";
    public static final String LAST_UPDATE = "Last updated: ";

    public static final String PLACE_NAME = "PlaceName";
    public static final String PLACE_ID = "PlaceID";
    public static final String HEIGHT_DEVICE = "height";
    public static final String WIDTH_DEVICE = "width";

    public static final String MyPREFERENCES = "OneApp";
    public static final String NEW_SESSION = "newSession";
    public static final String INTENT_SECTION_SEARCH = "SectionSearchNumber";
    public static final String INTENT_ORIGINAL_SECTION_SEARCH = "OriginalSectionSearchNumber";

    /**
     * Builds an uppercase label such as "STARTS TODAY. " followed by forecastEndDate, working in
     * the event time zone from resources. The start date and the current time are compared as a
     * calendar year and day-of-year pair.
     */
    public static String getTimeStatus(Context context, long startDate, String forecastEndDate) {
        LocalDateTime ldt = LocalDateTime.ofInstant(Instant.ofEpochMilli(startDate),
                ZoneId.of(context.getString(R.string.events_origintimezone)));

        int day = ldt.getDayOfMonth();
        Month month = ldt.getMonth();

        long currentDate = System.currentTimeMillis();
        // creating now date
        Calendar calBegin = Calendar.getInstance();
        calBegin.setTimeZone(TimeZone.getTimeZone(ZoneId.of(context.getString(R.string.events_origintimezone))));
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeZone(TimeZone.getTimeZone(ZoneId.of(context.getString(R.string.events_origintimezone))));
        calEnd.setTimeInMillis(startDate);

        // Day differences are taken within a year only, so a start on January 1 viewed on December
        // 31 gives diffYear 1 and falls through to the month-and-day label, for example "JANUARY
        // 1".
        int diffYear = calEnd.get(Calendar.YEAR) - calBegin.get(Calendar.YEAR);
        int diffDay = calEnd.get(Calendar.DAY_OF_YEAR) - calBegin.get(Calendar.DAY_OF_YEAR);
        // Check here the day.
        String timeStatus = "STARTS ";

        if (diffYear == 0 && diffDay == 0) {
            timeStatus += "TODAY. " + forecastEndDate;
        } else if (diffYear == 0 && diffDay == 1) {
            timeStatus += "TOMORROW. " + forecastEndDate;
        } else if (diffYear == 0 && diffDay <= 6) {
            // Any same-year difference of 2 to 6 lands here, and so does any negative difference,
            // because it is also at most 6. DayOfWeek.name() yields the uppercase enum name, for
            // example "FRIDAY".
            DayOfWeek dow = ldt.getDayOfWeek();
            String dayOfWeek = dow.name();
            timeStatus += dayOfWeek + ". " + forecastEndDate;
        } else {
            // Month is concatenated through its enum name, giving text such as "MARCH 14. ".
            timeStatus += month + " " + day + ". " + forecastEndDate;
        }
        return timeStatus;
    }

    /**
     * Returns true only for events that have not started yet and whose start lies strictly between
     * two millisecond offsets read from string resources.
     */
    public static boolean isBeyondFutureOffset(Context context, long beginDate) {
        // getTimeInMillis is epoch-based, so the time zone set on this Calendar does not change
        // currentDate.
        long currentDate = Calendar.getInstance(TimeZone.getTimeZone(context.getString(R.string.events_origintimezone))).getTimeInMillis();

        long diff = currentDate - beginDate;

        String futureOffsetStr = context.getString(R.string.futureOffsetUntilIconChange);

        String maxBeginDateOffsetStr = context.getResources().getString(R.string.setMaxBeginDateOffset);

        // A positive diff means the event has already begun.
        if (diff > 0) {
            return false;
        } else {
            // Both resource strings are parsed on each call, and a non-numeric value throws
            // NumberFormatException. For example, with offsets 3600000 and 86400000, an event two
            // hours ahead gives |diff| 7200000 and returns true. A start time of exactly now gives
            // 0 and returns false.
            if ((Math.abs(diff) > Long.parseLong(futureOffsetStr)) && (Math.abs(diff) < Long.parseLong(maxBeginDateOffsetStr))) {
                return true;
            } else {
                return false;
            }
        }
    }
}
