/*
 * Central source of app-wide configuration: a lazily created singleton that reads feature
 * switches, map and cluster settings, icon names and API base URLs from Android resources.
 * `configure` must run once with an application context before the range and snowplow getters are
 * used. Until then those four numeric fields stay at zero. Most other getters re-read resources on
 * every call. `getCalneTecController` and `defaultMapBounds` build their result on the first call
 * and reuse it afterwards. The instance also holds a little in-memory state (follow-me flag,
 * public report location and time) that callers write and read through accessors.
 */
package crc.oneapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.delay.EventDelayController;
import crc.publicaccountskit.CalneTecController;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AppModuleConfigurator
{
    /**
     * Set only by `configure`, from a string resource parsed with `Double.parseDouble`; read back
     * through `getPointEventIncludingRangeInMiles`.
     */
    private double m_pointEventInclusionRangeInMiles;
    private double m_pointCameraInclusionRangeInMiles;
    /**
     * Both snowplow thresholds are set only by `configure`; the location threshold is loaded from
     * the snowplow polling-interval resource, not from a separate threshold value.
     */
    private int m_snowplowCurrentImageThresholdInMinutes;
    private int m_snowplowCurrentLocationThresholdInMinutes;
    /**
     * Cache for `defaultMapBounds`; null until that method first runs, then kept for the life of
     * the process.
     */
    private LatLngBounds m_defaultMapBounds;
    private static AppModuleConfigurator SHARED_INSTANCE;
    /**
     * Static and shared across the process; created on the first `getCalneTecController` call with
     * the context passed to that call.
     */
    private static CalneTecController SHARED_PUBLIC_ACCOUNTS_CONTROLLER;

    /**
     * Defaults to true and lives only in memory, so each new process starts with follow-me on
     * whatever was set before.
     */
    private boolean m_followMe = true;

    /**
     * Public, but `setPublicReportCurrentLocation` and `getPublicReportCurrentLocation` also read
     * and write it; both paths touch the same value.
     */
    public LatLng m_public_report_current_location;
    public Date m_public_report_submit_time;
    private final static String LOG_TAG = "AppModuleConfigurator";
    /**
     * Returned as-is by `getCameraCurrentImageThresholdInMinutes`; unlike the snowplow thresholds,
     * it does not come from resources.
     */
    private final static int CAMERA_VIEW_STALE_IMAGE_THRESHOLD = 60;

    /**
     * Private so that the only instance comes from `getSharedInstance`.
     */
    private AppModuleConfigurator()
    {

    }

    /**
     * Synchronized on the class, so two threads calling this at the same moment cannot each create
     * an instance; the first caller creates it and every later caller gets that same object.
     */
    public synchronized static AppModuleConfigurator getSharedInstance()
    {
        if (SHARED_INSTANCE == null)
        {
            SHARED_INSTANCE = new AppModuleConfigurator();
        }

        return SHARED_INSTANCE;
    }

    /**
     * Parsing uses `Double.parseDouble`, so a non-numeric range string throws
     * `NumberFormatException` and stops configuration part way, leaving later fields at their
     * previous values.
     */
    public void configure(Context applicationContext)
    {
       // The filter list and logger name go to `CrcLogger` before any controller is given its URL.
       ArrayList<String> crcLoggingFilters = new ArrayList<>(2);

        crcLoggingFilters.add("/accounts");
       crcLoggingFilters.add("password");
       CrcLogger.setBlackList(crcLoggingFilters);
       CrcLogger.setLogger("Crashlytics");

       // Both controllers are singletons, so the base URLs set here stay in effect for every later
       // user of those controllers.
       EventReportsController.getSharedInstance().setURL(applicationContext.getResources().getString(R.string.tgevents_api_base));
       EventDelayController.getSharedInstance().setURL(applicationContext.getResources().getString(R.string.tgdelay_api_base));

       m_pointEventInclusionRangeInMiles = Double.parseDouble(applicationContext.getString(R.string.point_event_inclusion_range_in_miles));
       m_pointCameraInclusionRangeInMiles = Double.parseDouble(applicationContext.getString(R.string.point_camera_inclusion_range_in_miles));
       // These integer resources are read as whole minutes with no range check; the values pass
       // through unchanged to the snowplow getters.
       m_snowplowCurrentImageThresholdInMinutes = applicationContext.getResources().getInteger(R.integer.snowplow_image_current_threshold);
       m_snowplowCurrentLocationThresholdInMinutes = applicationContext.getResources().getInteger(R.integer.snowplow_polling_interval_in_minutes);
    }

    /**
     * The URL and context from the first call are the ones kept; contexts passed on later calls
     * are ignored once the controller exists.
     */
    public CalneTecController getCalneTecController(Context applicationContext)
    {
        // Lazy load this so that it won't create the CalneTecController when [AppModuleConfigurator] is being configured at app launch.
        // Lazy loading will only create the CalneTecController when it is requested.

        if (SHARED_PUBLIC_ACCOUNTS_CONTROLLER == null)
        {
            SHARED_PUBLIC_ACCOUNTS_CONTROLLER = new CalneTecController(applicationContext.getResources().getString(R.string.tgpublicaccounts_api_base),
                    applicationContext);
        }
        return SHARED_PUBLIC_ACCOUNTS_CONTROLLER;
    }


    public static boolean isYour511Enabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.calnetec_enabled);
    }

    public static boolean showCamerasInTripDetails(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.your511_show_cameras);
    }

    public static boolean showSnowplowsInTripDetails(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.your511_show_snowplows);
    }

    /**
     * Delegates to `isTellMeEnabled`, so the keep-screen-on option appears exactly when TellMe is
     * switched on and has no resource flag of its own.
     */
    public static boolean showKeepScreenOnOption(Context applicationContext)
    {
        return AppModuleConfigurator.isTellMeEnabled(applicationContext);
    }

    public static boolean presentationAlbumShowsAuxiliaryInformation(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.presentation_album_shows_auxiliary_information);
    }

    public static boolean isTellMeEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.tellme_enabled);
    }

    public static boolean includeDistanceAndDirectionAwayInTellMe(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.tellme_include_distance_and_direction_away);
    }

    public static boolean showMapInTellMeDriverMode(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.tellme_gotomapenabled);
    }

    public static boolean isEventFeedbackEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.event_feedback_enabled);
    }

    public static boolean areSignsEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.signs_enabled);
    }

    public static boolean areCamerasEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.cameras_enabled);
    }

    public static boolean isStreamingVideoEnabled(Context applicationContext) { return applicationContext.getResources().getBoolean(R.bool.streaming_video_enabled); }

    public static boolean isExternalContactLinkEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.external_contact_enabled);
    }

    public static boolean areSnowplowsEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.snowplows_enabled);
    }

    public static boolean areWeatherStationsEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.rwis_enabled);
    }

    public static boolean isDelayEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.delay_enabled);
    }

    public static boolean isRestAreaEnabled(Context applicationContext){
        return applicationContext.getResources().getBoolean(R.bool.rest_area_enabled);
    }

    public static String additionalLayersForPlowLocationsAlbum(Context applicationContext)
    {
        return applicationContext.getResources().getString(R.string.snowplow_auxiliary_event_layers);
    }

    /**
     * The four corners are parsed once and cached, so changing the resources later in the same
     * process has no effect. The Maps `LatLngBounds` constructor rejects a southwest latitude
     * above the northeast latitude. A bad corner value surfaces here as an exception on the first
     * call.
     */
    public LatLngBounds defaultMapBounds(Context applicationContext)
    {
        if (m_defaultMapBounds == null)
        {
            double minimumLatitude = Double.parseDouble(applicationContext.getString(R.string.default_bounds_min_lat));
            double minimumLongitude = Double.parseDouble(applicationContext.getString(R.string.default_bounds_min_lon));

            double maximumLatitude = Double.parseDouble(applicationContext.getString(R.string.default_bounds_max_lat));
            double maximumLongitude = Double.parseDouble(applicationContext.getString(R.string.default_bounds_max_lon));

            LatLng southwest = new LatLng(minimumLatitude, minimumLongitude);
            LatLng northeast = new LatLng(maximumLatitude, maximumLongitude);

            m_defaultMapBounds = new LatLngBounds(southwest, northeast);

        }
        return m_defaultMapBounds;
    }

    public boolean stayAwake(Context applicationContext) {
        // Reads the default shared preferences, so it reflects whatever the settings screen last
        // stored under this key.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        String preferenceKey = "pref_stayAwakeSetting";
        // A missing key falls back to "NO". The match ignores case, so "yes" or "Yes" also returns
        // true, and any other value, including a missing one, returns false.
        String staySetting = sharedPreferences.getString(preferenceKey, "NO");
        return "YES".equalsIgnoreCase(staySetting);
    }

    public void setFollowMe(boolean followMe) {
        m_followMe = followMe;
    }

    public boolean followMe() {
        return m_followMe;
    }

    /**
     * Starts from an empty string. If the package lookup fails, the error is logged and the result
     * is just the optional build suffix. With `includeBuildNumber` true the result has the form
     * "versionName (buildNumber)". Because `getBuildNumber` can return an empty string, a failed
     * build parse still gives "versionName ()".
     */
    public static String getVersion(boolean includeBuildNumber, Context contextChecking)
    {
        String versionString = "";
        try
        {
            PackageInfo pInfo = contextChecking.getPackageManager().getPackageInfo(contextChecking.getPackageName(), 0);
            versionString = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to find version information in package info");
        }
        catch (NullPointerException e)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "PackageInfo not found!");
        }
        if (includeBuildNumber)
        {
            versionString += " (" + getBuildNumber() + ")";
        }

        return versionString;
    }

    /**
     * Checks only fine location; coarse location alone does not count as enabled.
     */
    public static boolean tellMePermissionsEnabled(Activity activity)
    {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public double getPointEventIncludingRangeInMiles() {
        return m_pointEventInclusionRangeInMiles;
    }

    public double getPointCameraIncludingRangeInMiles() {
        return m_pointCameraInclusionRangeInMiles;
    }

    public int getSnowplowCurrentImageThresholdInMinutes() {
        return m_snowplowCurrentImageThresholdInMinutes;
    }

    public int getSnowplowCurrentLocationThresholdInMinutes() {
        return m_snowplowCurrentLocationThresholdInMinutes;
    }

    /**
     * Parses a fixed value against a ten-digit timestamp pattern and reformats it into a readable
     * "yy-MM-dd hh:mm" form. On a `ParseException` it logs a warning and returns the empty string,
     * so callers never receive null from here.
     */
    private static String getBuildNumber() {
        String result = "";
        // Both formats pin `Locale.US` so the digits and output do not change with the device
        // locale.
        DateFormat buildVersionDateFormat = new SimpleDateFormat("yyMMddHHmm", Locale.US);
        DateFormat buildNumberDateFormat = new SimpleDateFormat("yy-MM-dd hh:mm", Locale.US);

        try {
            // Version code parsed as a build timestamp
            Date date = buildVersionDateFormat.parse(String.valueOf(119));
            result += buildNumberDateFormat.format(date);
        } catch (ParseException e) {
            CrcLogger.LOG_WARNING(LOG_TAG, "Unable to convert version code to build number");
        }

        return result;
    }

    public String getEventApiBase(Context context) {
        return context.getResources().getString(R.string.tgevents_api_base);
    }

    public boolean showSingleCameraClusterIcon(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.single_camera_cluster_icon);
    }

    public int getCameraClusterDistancePoints(Context applicationContext)
    {
        return applicationContext.getResources().getInteger(R.integer.cluster_camera_distance_points);
    }
    public int getCameraClusterMinSize(Context applicationContext)
    {
        return applicationContext.getResources().getInteger(R.integer.cluster_camera_minimum_size);
    }
    public int getCameraClusterMaxZoom(Context applicationContext)
    {
        return applicationContext.getResources().getInteger(R.integer.cluster_camera_maximum_zoom);
    }
    public int getCameraClusterZindex(Context applicationContext)
    {
        return applicationContext.getResources().getInteger(R.integer.cluster_camera_zIndex);
    }

    public int getEventClusterDistancePoints(Context applicationContext)
    {
        return applicationContext.getResources().getInteger(R.integer.cluster_event_distance_points);
    }
    public int getEventClusterMinSize(Context applicationContext)
    {
        return applicationContext.getResources().getInteger(R.integer.cluster_event_minimum_size);
    }
    public int getEventClusterMaxZoom(Context applicationContext)
    {
        return applicationContext.getResources().getInteger(R.integer.cluster_event_maximum_zoom);
    }

    public int getEventClusterZindex(Context applicationContext)
    {
        return applicationContext.getResources().getInteger(R.integer.cluster_event_zIndex);
    }
    public int getEventClusterMaxPriority(Context applicationContext)
    {
        return applicationContext.getResources().getInteger(R.integer.cluster_event_max_priority);
    }

    public int getEventClusterMinPriority(Context applicationContext)
    {
        return applicationContext.getResources().getInteger(R.integer.cluster_event_min_priority);
    }

    public boolean getPlowHideMaterial(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.snowplow_material_status);
    }

    /**
     * Unlike the other resource getters, this one tolerates a null context or null resources and
     * returns false instead of throwing.
     */
    public boolean getChangeIconSizeState(Context context) {
        if (context == null) return false;
        Resources resources = context.getResources();
        if (resources == null) return false;
        return resources.getBoolean(R.bool.adjust_icon_size);
    }

    public boolean getHideInActiveSign(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.hide_inactive_sign);
    }

    /**
     * Constant 60 from the class field; no context is needed, unlike the resource-backed settings.
     */
    public int getCameraCurrentImageThresholdInMinutes()
    {
        return CAMERA_VIEW_STALE_IMAGE_THRESHOLD;
    }

    public boolean hasMultipleTimeZones(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.multiple_timezones);
    }

    public boolean isSplashScreenCustomEnable(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.custom_for_splash_screen_enable);
    }

    public boolean hideActivePlows(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.snowplow_hide_active_plows);
    }

    public boolean getTemperaturesReportedInFahrenheit(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.rwis_temperatures_reported_in_fahrenheit);
    }

    /**
     * Each sign icon getter reads the same string array and uses a fixed slot: 0 active, 1
     * inactive, 2 no data, 3 travel time, 4 overlay travel time, 5 to 7 truck parking active,
     * inactive and no data. An entry that is empty or a single space falls back to the built-in
     * file name. For example, if slot 0 holds " ", this returns "icon-sign-active-fill-solid.svg".
     * If slot 0 holds "custom.svg", that name is returned.
     */
    public String getActiveSignIcon(Context applicationContext) {
        String[] customSignIcons = applicationContext.getResources().getStringArray(R.array.custom_sign_icon);

        // Only an exact single space counts as blank; two spaces or a tab would be returned as the
        // icon name.
        return (!customSignIcons[0].isEmpty() && !customSignIcons[0].equals(" ")) ? customSignIcons[0] : "icon-sign-active-fill-solid.svg";
    }

    public String getInActiveSignIcon(Context applicationContext) {
        String[] customSignIcons = applicationContext.getResources().getStringArray(R.array.custom_sign_icon);

        return (!customSignIcons[1].isEmpty() && !customSignIcons[1].equals(" ")) ? customSignIcons[1] : "icon-sign-inactive-fill-solid.svg";
    }

    public String getNoDataSignIcon(Context applicationContext) {
        String[] customSignIcons = applicationContext.getResources().getStringArray(R.array.custom_sign_icon);

        return (!customSignIcons[2].isEmpty() && !customSignIcons[2].equals(" ")) ? customSignIcons[2] : "icon-sign-no-data-fill-solid.svg";
    }

    public String getTravelTimeSignIcon(Context applicationContext) {
        String[] customSignIcons = applicationContext.getResources().getStringArray(R.array.custom_sign_icon);

        // Slots 3 and 4 share the same default file name, so the travel time and overlay travel
        // time icons match unless the resource overrides one of them.
        return (!customSignIcons[3].isEmpty() && !customSignIcons[3].equals(" ")) ? customSignIcons[3] : "icon-travel-time-fill-solid.svg";
    }

    public String getOverLayTravelTimeSignIcon(Context applicationContext) {
        String[] customSignIcons = applicationContext.getResources().getStringArray(R.array.custom_sign_icon);

        return (!customSignIcons[4].isEmpty() && !customSignIcons[4].equals(" ")) ? customSignIcons[4] : "icon-travel-time-fill-solid.svg";
    }

    public String getOverLayTruckParkingActiveSignIcon(Context applicationContext) {
        String[] customSignIcons = applicationContext.getResources().getStringArray(R.array.custom_sign_icon);

        return (!customSignIcons[5].isEmpty() && !customSignIcons[5].equals(" ")) ? customSignIcons[5] : "icon-sign-parking-active-fill-solid.svg";
    }

    public String getOverLayTruckParkingInActiveSignIcon(Context applicationContext) {
        String[] customSignIcons = applicationContext.getResources().getStringArray(R.array.custom_sign_icon);

        return (!customSignIcons[6].isEmpty() && !customSignIcons[6].equals(" ")) ? customSignIcons[6] : "icon-sign-parking-inactive-fill-solid.svg";
    }

    public String getOverLayTruckParkingNoDataSignIcon(Context applicationContext) {
        String[] customSignIcons = applicationContext.getResources().getStringArray(R.array.custom_sign_icon);

        // Reads index 7, so the `custom_sign_icon` array must have at least eight entries; a
        // shorter array makes this and the earlier getters throw `ArrayIndexOutOfBoundsException`
        // for the missing slots.
        return (!customSignIcons[7].isEmpty() && !customSignIcons[7].equals(" ")) ? customSignIcons[7] : "icon-sign-parking-no-data-fill-solid.svg";
    }

    public boolean isRockFallEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.rockfall_enabled);
    }

    public boolean isQuickButtonEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.quick_button_enabled);
    }

    public boolean is311ServiceButtonEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.service_311_enabled);
    }

    public boolean isPublicReportButtonEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.public_report_enabled);
    }

    public boolean isMetroEnabled(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.metro_enabled);
    }

    public boolean isEVChargingStationEnabled(Context applicationContext) {
        return applicationContext.getResources().getBoolean(R.bool.ev_charging_station_enabled);
    }

    public int getZoomLevelToChangeToPlugIcons(Context applicationContext) {
        return applicationContext.getResources().getInteger(R.integer.ev_charging_zoom_level_to_change_plug_icons);
    }

    public String getRestAreaStandardOpenIcon(Context applicationContext){
        return applicationContext.getResources().getString(R.string.rest_area_standard_open_icon);
    }

    public String getRestAreaStandardCloseIcon(Context applicationContext){
        return applicationContext.getResources().getString(R.string.rest_area_standard_close_icon);
    }

    public String getRestAreaStandardCloseColor(Context applicationContext){
        return applicationContext.getResources().getString(R.string.rest_area_standard_close_color);
    }

    /**
     * Returned straight from a string resource; nothing here caches or transforms it.
     */
    public String getSecretPassphrase(Context context){
        return context.getResources().getString(R.string.your_secret_passphrase);
    }

    /**
     * Returns a boxed `Boolean` from a primitive resource lookup, so the value is never null even
     * though the type allows it.
     */
    public Boolean isReportCameraBrokenEnabled(Context context){
        return context.getResources().getBoolean(R.bool.report_camera_broken_enabled);
    }

    public Boolean isAutoStartCameraVideo(Context context){
        return context.getResources().getBoolean(R.bool.auto_start_camera_video);
    }

    //region cluster
    public int cameraClusterZindex()
    {
        // The z-index comes from the device-icon order with zero offsets. Each call also publishes
        // the value to `SharedDataWrapper` under the camera cluster key. Other readers of that key
        // see the value only after this method has run at least once.
        int value = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false,false);
        SharedDataWrapper.getInstance().setData(value, "clusterSetting.cameras.zIndex");
        return value;
    }

    public int eventClusterZindex()
    {
        // Works like `cameraClusterZindex` but uses the event-icon order and the event cluster
        // key. The value and the shared entry are refreshed on every call.
        int value = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, 0, 0, false,false);
        SharedDataWrapper.getInstance().setData(value, "clusterSetting.events.zIndex");
        return value;
    }
    //endregion
    public boolean recaptchaEnable(Context applicationContext)
    {
        return applicationContext.getResources().getBoolean(R.bool.recaptcha_enabled);
    }

    /**
     * Stores the reference as given, with no copy or null check; a null argument clears the stored
     * location.
     */
    public void setPublicReportCurrentLocation(LatLng coord) {
        m_public_report_current_location = coord;
    }

    public LatLng getPublicReportCurrentLocation() {
        return m_public_report_current_location;
    }

    /**
     * `Date` is mutable and the reference is stored directly, so a caller that later changes its
     * `Date` also changes what `getPublicReportSubmitTime` returns.
     */
    public void setPublicReportSubmitTime(Date date) {
        m_public_report_submit_time = date;
    }

    public Date getPublicReportSubmitTime() {
        return m_public_report_submit_time;
    }
}
