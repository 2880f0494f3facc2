/*
 * Static helpers shared across the app: build-target flags, bitmap and map-marker rendering from
 * drawables, zoom-dependent icon scaling, alert dialogs, screen metrics, relative date text,
 * login-state updates, and conversion of event reports and encoded or coordinate-list polylines
 * into Google Maps LatLng lists. Every member is static and the class keeps no per-call state; the
 * only shared mutable field is the cached transparent bitmap. Several marker helpers read the
 * cluster maximum zoom from AppModuleConfigurator, so icon size depends on both the camera zoom
 * and that configuration. The dialog helpers build their dialogs inside runOnUiThread, so they can
 * be called from background callbacks.
 */
package crc.oneapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVG;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import crc.oneapp.R;
import crc.oneapp.apikit.json.TGLatLngRect;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGAgencyAttribution;
import crc.oneapp.eventreportskit.models.json.TGDateWithUTCOffset;
import crc.oneapp.eventreportskit.models.json.TGEventDescription;
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.eventreportskit.models.json.TGIconProperties;
import crc.oneapp.eventreportskit.models.json.TGLocationModel;
import crc.oneapp.eventreportskit.models.json.TGPointModel;
import crc.oneapp.eventreportskit.models.json.TGQuantity;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.models.RxJava.EventReport.Quantity;
import crc.oneapp.ui.custom.CustomUserInterface;
import crc.oneapp.ui.eventAlbum.EventActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import calneTec.model.login.LoginRequestResponse;
import calneTec.model.register.UserAccount;

public class Common {

    private static final String LOG_TAG = "Common";
    /**
     * 86,400,000 is 24 × 60 × 60 × 1000, the milliseconds in one day; getStringForDate uses it to
     * decide whether a time falls within the day before today's midnight.
     */
    private static final long MILLS_PER_DAY = 86400000;
    /**
     * Lazily created by createTransparentBitmap and then returned to every caller as the same
     * instance.
     */
    public static Bitmap imageTransparent = null;

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Build-target flags: of the nine isThis methods this is the only one returning true, so any
     * code branching on them takes the Kansas path.
     */
    public static boolean isThisKansas() {
        return true;
    }

    public static boolean isThisIowa() {
        return false;
    }

    public static boolean isThisMassDOT() {
        return false;
    }

    public static boolean isThisIndiana() {
        return false;
    }

    public static boolean isThisSpokane() {
        return false;
    }

    public static boolean isThisColorado() {
        return false;
    }

    public static boolean isThisMinnesota() {
        return false;
    }

    public static boolean isThisUtah() {
        return false;
    }

    public static boolean isThisPGC() {
        return false;
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size into an ARGB_8888 bitmap; setBounds
     * must come before draw, because a drawable only paints inside its bounds.
     */
    public static Bitmap convertBitmapFromVector(Context context, int vectorResource) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResource);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Encodes the bitmap as quality-100 JPEG before Base64, so any transparency is lost; flag 0 is
     * Base64.DEFAULT, which inserts line breaks into long output.
     */
    public static String convertBitmapToBase64String(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), 0);
    }

    /**
     * The target size is the configured resize_icon dimensions when resize_icon is on and both are
     * non-zero, otherwise the bitmap's own size; addTextWidth is then added to both width and
     * height and the result multiplied by scaledDensity. Example: a configured 30×30 icon with
     * addTextWidth 10 on a scaledDensity 2.0 screen yields an 80×80 bitmap.
     */
    public static Bitmap resizeDefaultSizeForBitmap(Context context, Bitmap originalBitmap, int addTextWidth) {
        int originWidth = originalBitmap.getWidth();
        int originHeight = originalBitmap.getHeight();
        int updateWidth = originWidth;
        int updateHeight = originHeight;
        if (context.getResources().getBoolean(R.bool.resize_icon)) {
            int iconWidth = context.getResources().getInteger(R.integer.resize_icon_width);
            int iconHeight = context.getResources().getInteger(R.integer.resize_icon_height);
            // A zero in either configured dimension keeps the original size instead of handing
            // createScaledBitmap a zero dimension, which it rejects.
            if (!(iconWidth == 0 || iconHeight == 0)) {
                updateWidth = iconWidth;
                updateHeight = iconHeight;
            }
        }
        updateWidth += addTextWidth;
        updateHeight += addTextWidth;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Bitmap.createScaledBitmap(originalBitmap, (int) (updateWidth * displayMetrics.scaledDensity), (int) (updateHeight * displayMetrics.scaledDensity), true);
    }

    /**
     * Same rasterizing steps as convertBitmapFromVector, wrapped as a map-marker descriptor.
     */
    public static BitmapDescriptor convertBitmapDescriptorFromVector(Context context, int vectorResource) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResource);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Stretches the drawable to the larger of the two sizes in each direction, then draws the
     * background bitmap centered over it, since later draws paint over earlier ones. Example: a
     * 48×48 icon and a 32×32 background give a 48×48 result with the background at (8, 8); the
     * offset uses integer division before the float cast, so odd differences round down.
     */
    public static BitmapDescriptor createCompositeIcon(Context context, Bitmap background, int drawable) {
        Drawable icon = ContextCompat.getDrawable(context, drawable);
        int width = Math.max(icon.getIntrinsicWidth(), background.getWidth());
        int height = Math.max(icon.getIntrinsicHeight(), background.getHeight());
        icon.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.draw(canvas);
        canvas.drawBitmap(background, (float) ((width - background.getWidth()) / 2), (float) ((height - background.getHeight()) / 2), null);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Draws the vector at full size once the camera zoom exceeds the cluster maximum zoom minus
     * one, and at 75% below that. Example: with a maximum of 12, zoom 11.5 gives full size and
     * zoom 11 gives 75%, whereas the bitmap helpers below switch only at zoom 12 itself.
     */
    public static BitmapDescriptor resizedBitmapDescriptorFromVector(Context context, int vectorResource, GoogleMap googleMap) {
        float scale = 0.75f;
        if (((double) googleMap.getCameraPosition().zoom) > ((double) AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(context)) - 1.0d) {
            scale = 1.0f;
        }
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResource);
        int width = (int) (vectorDrawable.getIntrinsicWidth() * scale);
        int height = (int) (vectorDrawable.getIntrinsicHeight() * scale);
        vectorDrawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Scales the wrapper's bitmap to 75% below the cluster maximum zoom and keeps full size from
     * that zoom up; filtering is off, so scaling samples nearest pixels. Example: a 64×64 bitmap
     * at zoom 10 with a maximum of 12 becomes 48×48.
     */
    public static Bitmap getResizedBitmap(GoogleMapsMarkerWrapper googleMapsMarkerWrapper, float zoomLevel, Context context) {
        float scale;
        if (((double) zoomLevel) < ((double) AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(context))) {
            scale = 0.75f;
        } else {
            scale = 1.0f;
        }
        Bitmap originalBitmap = googleMapsMarkerWrapper.getBitmap();
        return Bitmap.createScaledBitmap(originalBitmap, (int) (originalBitmap.getWidth() * scale), (int) (originalBitmap.getHeight() * scale), false);
    }

    /**
     * Same zoom rule as getResizedBitmap, applied to a bitmap passed in directly.
     */
    public static Bitmap getResizedBitmapFromBitmap(Bitmap originalBitmap, float zoomLevel, Context context) {
        float scale;
        if (((double) zoomLevel) < ((double) AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(context))) {
            scale = 0.75f;
        } else {
            scale = 1.0f;
        }
        return Bitmap.createScaledBitmap(originalBitmap, (int) (originalBitmap.getWidth() * scale), (int) (originalBitmap.getHeight() * scale), false);
    }

    /**
     * Same zoom threshold and drawing as resizedBitmapDescriptorFromVector, but returns the raw
     * bitmap rather than a descriptor.
     */
    public static Bitmap resizedBitmapFromVectorID(Context context, int vectorResource, GoogleMap googleMap) {
        float scale = 0.75f;
        if (((double) googleMap.getCameraPosition().zoom) > ((double) AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(context)) - 1.0d) {
            scale = 1.0f;
        }
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResource);
        int width = (int) (vectorDrawable.getIntrinsicWidth() * scale);
        int height = (int) (vectorDrawable.getIntrinsicHeight() * scale);
        vectorDrawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Identical scaling rule to getResizedBitmapFromBitmap.
     */
    public static Bitmap getResizedBitmapBeforeInit(Bitmap originalBitmap, float zoomLevel, Context context) {
        float scale;
        if (((double) zoomLevel) < ((double) AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(context))) {
            scale = 0.75f;
        } else {
            scale = 1.0f;
        }
        return Bitmap.createScaledBitmap(originalBitmap, (int) (originalBitmap.getWidth() * scale), (int) (originalBitmap.getHeight() * scale), false);
    }

    /**
     * Bridges the Firebase task callback to a CompletableFuture that completes normally in both
     * outcomes: with the token on success and with an empty string on failure, so this path never
     * completes exceptionally.
     */
    public static CompletableFuture<String> collectFirebaseToken() {
        CompletableFuture<String> future = new CompletableFuture<>();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    future.complete(task.getResult());
                } else {
                    future.complete("");
                }
            }
        });
        // thenApply with the identity function returns a dependent future carrying the same value
        // rather than the one completed in the listener.
        return future.thenApply(Function.identity());
    }

    /**
     * Retrofit's create builds a new ApiService proxy on every call, from the Retrofit instance
     * returned for this context.
     */
    public static ApiService getApiServiceInstance(Context context) {
        return RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
    }

    /**
     * Stores both the authentication id and the account id from a login response; the registration
     * variant below stores only the account id.
     */
    public static void updateWithInstance(LoginRequestResponse response, Context context) {
        LoginHelper.saveAuthId(context, response.getId());
        LoginHelper.saveAccountId(context, response.getAccountId());
    }

    public static void updateWithRegisterUserInstance(UserAccount userAccount, Context context) {
        LoginHelper.saveAccountId(context, userAccount.getId());
    }

    /**
     * Overload taking an already loaded drawable; it changes that drawable's bounds as a side
     * effect.
     */
    public static BitmapDescriptor convertBitmapDescriptorFromVector(Drawable vectorDrawable) {
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Returns true only when Play services reports status 0 (success); for a user-resolvable
     * status it also shows the platform error dialog with request code 9000, and returns false
     * either way.
     */
    public static boolean checkGooglePlayServices(Activity context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result == 0) {
            return true;
        }
        if (googleAPI.isUserResolvableError(result)) {
            googleAPI.getErrorDialog(context, result, 9000).show();
        }
        return false;
    }

    /**
     * Reads the system display metrics rather than a window's, returning pixel sizes under the
     * keys "height" and "width".
     */
    public static HashMap<String, Integer> getScreenSizeOfDevice() {
        HashMap<String, Integer> screenSize = new HashMap();
        Integer height = Integer.valueOf(Resources.getSystem().getDisplayMetrics().heightPixels);
        Integer width = Integer.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels);
        screenSize.put("height", height);
        screenSize.put("width", width);
        return screenSize;
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name; getIdentifier returns 0
     * when no such resource exists, and 0 is then returned as the height.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 2 is Configuration.ORIENTATION_LANDSCAPE and, below, 1 is ORIENTATION_PORTRAIT; an undefined
     * orientation makes both methods return false.
     */
    public static boolean isLanscapeScreen(Context context) {
        return context.getResources().getConfiguration().orientation == 2;
    }

    public static boolean isPortraitScreen(Context context) {
        return context.getResources().getConfiguration().orientation == 1;
    }

    /**
     * 160 dpi is the baseline density, so the factor is densityDpi / 160. Example: 10 dp on a 480
     * dpi screen gives 30 px.
     */
    public static float convertDpToPixel(Context context, float dp) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    /**
     * 35% of the system display height in pixels, truncated. Example: 2000 px gives 700.
     */
    public static int getHeightOfListViewCamera() {
        return (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.35d);
    }

    /**
     * Does nothing without a focused view, since the window token comes from that view;
     * "input_method" is Context.INPUT_METHOD_SERVICE. AssertionError is the only error caught, and
     * it is printed rather than rethrown.
     */
    public static void hideInputMethod(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            try {
                ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch (AssertionError error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Removes the key listener as well as focus and cursor, so the field takes no typed input;
     * background color 0 makes its background fully transparent.
     */
    public static void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
        editText.setBackgroundColor(0);
    }

    /**
     * Inserts a hex alpha after each '#', zero-padded to two digits. Example: alpha 0.5 gives
     * round(127.5) = 128, hex "80", so "#FF0000" becomes "#80FF0000"; alpha 0.02 gives 5, padded
     * to "05".
     */
    public static String addAlphaColor(String color, double alpha) {
        String alphaHex = Long.toHexString(Math.round(255.0d * alpha));
        if (alphaHex.length() == 1) {
            alphaHex = "0" + alphaHex;
        }
        return color.replace("#", "#" + alphaHex);
    }

    /**
     * Skips the dialog when the activity is already finishing; the OK button only dismisses it.
     */
    public static void showDialogFailed(final Activity activity, final String title, final String message) {
        if (!activity.isFinishing()) {
            // runOnUiThread runs the block at once when called on the UI thread and otherwise
            // posts it there.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The icon view is looked up on the dialog returned by show() and tinted with
                    // color -256 in SRC_IN mode, which keeps the icon's shape and replaces its
                    // colors.
                    ImageView alertIcom = (ImageView) new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show().findViewById(android.R.id.icon);
                    // findViewById can return null, in which case the tint is skipped.
                    if (alertIcom != null) {
                        alertIcom.setColorFilter(-256, PorterDuff.Mode.SRC_IN);
                    }
                }
            });
        }
    }

    /**
     * Uses isContextDestroyed, so it skips destroyed activities as well as finishing ones.
     * Pressing OK writes false to the EVENT_EXPIRED key of the PUSH_NOTIFICATION preferences (mode
     * 0 is MODE_PRIVATE); closing the dialog any other way leaves that flag unchanged.
     */
    public static void showEventExpiredDialog(Activity activity) {
        if (!isContextDestroyed(activity)) {
            final Activity finalActivity = activity;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ImageView alertIcom = (ImageView) new AlertDialog.Builder(finalActivity).setMessage("This event information has expired.").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings = finalActivity.getSharedPreferences(EventActivity.PUSH_NOTIFICATION, 0);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(EventActivity.EVENT_EXPIRED, false);
                            // apply() commits in memory at once and writes to disk asynchronously,
                            // so the click handler does not wait on storage.
                            editor.apply();
                        }
                    }).show().findViewById(android.R.id.icon);
                    if (alertIcom != null) {
                        alertIcom.setColorFilter(-256, PorterDuff.Mode.SRC_IN);
                    }
                }
            });
        }
    }

    /**
     * Shows the dialog whatever the activity's state; pressing OK calls finish() on that activity.
     */
    public static void showDialogFailedAndBack(final Activity activity, final String title, final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ImageView alertIcom = (ImageView) new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show().findViewById(android.R.id.icon);
                if (alertIcom != null) {
                    alertIcom.setColorFilter(-256, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    /**
     * Computes midnight today in the given zone, then picks one of three forms: any time after
     * that midnight, including future times, gives "Today at 9:05 AM"; a time less than a day
     * before it gives "Yesterday, at …"; anything older gives "On " plus the month name and day.
     * Only the first two append the zone name when timeZoneInfo is set, and firstLetterUppercase
     * only changes the case of the leading word.
     */
    public static String getStringForDate(long timeInMillis, String timeZoneID, boolean firstLetterUppercase, boolean timeZoneInfo) {
        String string;
        Calendar calendar = new GregorianCalendar();
        TimeZone tz = TimeZone.getTimeZone(timeZoneID);
        calendar.setTimeZone(tz);
        // Calendar fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND;
        // zeroing them on the current time gives today's midnight in tz, which is read into
        // currentDate before the calendar is reused for the event time.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        long currentDate = calendar.getTime().getTime();
        calendar.setTimeInMillis(timeInMillis);
        Date timeDate = calendar.getTime();
        // Style 0 is TimeZone.SHORT, so the abbreviated US-English zone name is used, in its
        // daylight form when the event time falls in daylight saving time.
        String timeZoneText = calendar.getTimeZone().getDisplayName(tz.inDaylightTime(timeDate), 0, Locale.US);
        if (timeInMillis > currentDate) {
            String localizedToday = firstLetterUppercase ? "Today at " : "today at ";
            SimpleDateFormat format = new SimpleDateFormat("hh:mm aa", Locale.US);
            format.setTimeZone(tz);
            String time = format.format(timeDate);
            // "hh" pads the hour, so "09:05 AM" is trimmed to "9:05 AM"; hours 10 to 12 are left
            // alone.
            if (time.startsWith("0")) {
                time = time.substring(1);
            }
            string = localizedToday + time;
            if (timeZoneInfo) {
                string = (string + " ") + timeZoneText;
            }
        } else if (currentDate - timeInMillis < MILLS_PER_DAY) {
            String localizedYesterday = firstLetterUppercase ? "Yesterday, at " : "yesterday, at ";
            SimpleDateFormat format = new SimpleDateFormat("hh:mm aa", Locale.US);
            format.setTimeZone(tz);
            String time = format.format(timeDate);
            if (time.startsWith("0")) {
                time = time.substring(1);
            }
            string = localizedYesterday + time;
            if (timeZoneInfo) {
                string = (string + " ") + timeZoneText;
            }
        } else {
            String localizedOn = firstLetterUppercase ? "On " : "on ";
            // The older form shows only the full month name and two-digit day, with no time or
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("MMMM dd", Locale.US);
            format.setTimeZone(tz);
            string = localizedOn + format.format(timeDate);
        }
        return string;
    }

    /**
     * Formats the instant as month-day-year with 12-hour time and zone abbreviation, all in the
     * given zone; setTimeInMillis replaces the zeroed fields, so the output reflects timeInMillis
     * alone.
     */
    public static String getStringForDate(long timeInMillis, String timeZoneID) {
        Calendar calendar = new GregorianCalendar();
        TimeZone tz = TimeZone.getTimeZone(timeZoneID);
        calendar.setTimeZone(tz);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        calendar.setTimeInMillis(timeInMillis);
        Date timeDate = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy h:mm a z", Locale.US);
        format.setTimeZone(tz);
        return format.format(timeDate);
    }

    /**
     * createBitmap with a rotation matrix returns a bitmap sized to the rotated bounds, so angles
     * that aren't multiples of 90 produce a larger bitmap; filtering is on for smoother edges.
     */
    public static Bitmap rotateImage(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Copies the RxJava event report field by field into the TG* JSON models and wraps them in the
     * older EventReport. Location, icon, bounds, event description, begin and update times, and
     * the quantity list are read without null checks, so the source must provide them; the other
     * parts are guarded and skipped when missing.
     */
    public static EventReport convertNewEventReportToOldEventReport(crc.oneapp.models.RxJava.EventReport.EventReport newEventReport) {
        TGEventReport tgEventReport = new TGEventReport();
        tgEventReport.setId(newEventReport.getId());
        TGLocationModel locationModel = new TGLocationModel();
        locationModel.setRouteDesignator(newEventReport.getLocation().getRouteDesignator());
        if (newEventReport.getLocation().getFipsCode() != null) {
            locationModel.setFipsCode(newEventReport.getLocation().getFipsCode());
        }
        locationModel.setLinkDirection(newEventReport.getLocation().getLinkDirection());
        TGPointModel tgPointModel = new TGPointModel();
        // An absent primary point still yields an empty TGPointModel, so setPrimaryPoint always
        // receives an object.
        if (newEventReport.getLocation().getPrimaryPoint() != null) {
            if (newEventReport.getLocation().getPrimaryPoint().getLat() != null) {
                tgPointModel.setLat(newEventReport.getLocation().getPrimaryPoint().getLat());
            }
            if (newEventReport.getLocation().getPrimaryPoint().getLinearReference() != null) {
                tgPointModel.setLinearReference(newEventReport.getLocation().getPrimaryPoint().getLinearReference());
            }
            if (newEventReport.getLocation().getPrimaryPoint().getLon() != null) {
                tgPointModel.setLon(newEventReport.getLocation().getPrimaryPoint().getLon());
            }
        }
        locationModel.setPrimaryPoint(tgPointModel);
        tgEventReport.setLocation(locationModel);
        locationModel.setRoutePositiveBearing(newEventReport.getLocation().getRoutePositiveBearing());
        TGIconProperties iconProperties = new TGIconProperties();
        iconProperties.setWidth(newEventReport.getIcon().getWidth());
        iconProperties.setHeight(newEventReport.getIcon().getHeight());
        iconProperties.setImage(newEventReport.getIcon().getImage());
        if (newEventReport.getIcon().getInactiveImage() != null) {
            iconProperties.setInactiveImage(newEventReport.getIcon().getInactiveImage());
        }
        if (newEventReport.getIcon().getVerifiedImage() != null) {
            iconProperties.setVerifiedImage(newEventReport.getIcon().getVerifiedImage());
        }
        tgEventReport.setIcon(iconProperties);
        TGLatLngRect tgLatLngRect = new TGLatLngRect();
        tgLatLngRect.setMinLat(newEventReport.getBounds().getMinLat());
        tgLatLngRect.setMaxLon(newEventReport.getBounds().getMaxLon());
        tgLatLngRect.setMaxLat(newEventReport.getBounds().getMaxLat());
        tgLatLngRect.setMinLon(newEventReport.getBounds().getMinLon());
        tgEventReport.setBounds(tgLatLngRect);
        tgEventReport.setPriority(newEventReport.getPriority());
        // The delay icon is built only when the source has one; otherwise setDelayIcon is never
        // called.
        if (newEventReport.getDelayIcon() != null) {
            TGIconProperties delayIcon = new TGIconProperties();
            if (newEventReport.getDelayIcon().getWidth() != null) {
                delayIcon.setWidth(newEventReport.getDelayIcon().getWidth());
            }
            if (newEventReport.getDelayIcon().getHeight() != null) {
                delayIcon.setHeight(newEventReport.getDelayIcon().getHeight());
            }
            if (newEventReport.getDelayIcon().getImage() != null) {
                delayIcon.setImage(newEventReport.getDelayIcon().getImage());
            }
            if (newEventReport.getDelayIcon().getInactiveImage() != null) {
                delayIcon.setInactiveImage(newEventReport.getDelayIcon().getInactiveImage());
            }
            if (newEventReport.getDelayIcon().getVerifiedImage() != null) {
                delayIcon.setVerifiedImage(newEventReport.getDelayIcon().getVerifiedImage());
            }
            tgEventReport.setDelayIcon(delayIcon);
        }
        tgEventReport.setDistanceWeight(newEventReport.getDistanceWeight());
        // Agency attribution is always set, with only the fields the source provides, even when
        // the source has no attribution at all.
        TGAgencyAttribution tgAgencyAttribution = new TGAgencyAttribution();
        if (newEventReport.getAgencyAttribution() != null) {
            if (newEventReport.getAgencyAttribution().getAgencyURL() != null) {
                tgAgencyAttribution.setAgencyURL(newEventReport.getAgencyAttribution().getAgencyURL());
            }
            if (newEventReport.getAgencyAttribution().getAgencyName() != null) {
                tgAgencyAttribution.setAgencyName(newEventReport.getAgencyAttribution().getAgencyName());
            }
            if (newEventReport.getAgencyAttribution().getAgencyIconURL() != null) {
                tgAgencyAttribution.setAgencyIconURL(newEventReport.getAgencyAttribution().getAgencyIconURL());
            }
        }
        tgEventReport.setAgencyAttribution(tgAgencyAttribution);
        TGEventDescription tgEventDescription = new TGEventDescription();
        tgEventDescription.setDescriptionBrief(newEventReport.getEventDescription().getDescriptionBrief());
        tgEventDescription.setDescriptionFull(newEventReport.getEventDescription().getDescriptionFull());
        tgEventDescription.setDescriptionHeader(newEventReport.getEventDescription().getDescriptionHeader());
        tgEventDescription.setTooltip(newEventReport.getEventDescription().getTooltip());
        tgEventDescription.setLocationDescription(newEventReport.getEventDescription().getLocationDescription());
        tgEventDescription.setTellMeText(newEventReport.getEventDescription().getTellMeText());
        tgEventReport.setEventDescription(tgEventDescription);
        TGDateWithUTCOffset tgBeginTime = new TGDateWithUTCOffset();
        // intValue() unboxes the offset, so a null offset throws a NullPointerException here, as
        // it does for the update time below.
        tgBeginTime.setUtcOffset(newEventReport.getBeginTime().getUtcOffset().intValue());
        tgBeginTime.setTime(newEventReport.getBeginTime().getTime());
        tgEventReport.setBeginTime(tgBeginTime);
        TGDateWithUTCOffset tgUpdateTime = new TGDateWithUTCOffset();
        tgUpdateTime.setUtcOffset(newEventReport.getUpdateTime().getUtcOffset().intValue());
        tgUpdateTime.setTime(newEventReport.getUpdateTime().getTime());
        tgEventReport.setUpdateTime(tgUpdateTime);
        tgEventReport.setTimeZoneId(newEventReport.getTimeZoneId());
        // Each source Quantity becomes a TGQuantity with the same value, icon and label, in the
        // same order.
        ArrayList quantities = new ArrayList();
        Iterator it = newEventReport.getQuantities().iterator();
        while (it.hasNext()) {
            Quantity quantity = (Quantity) it.next();
            TGQuantity tgQuantity = new TGQuantity();
            tgQuantity.setValue(quantity.getValue());
            tgQuantity.setIcon(quantity.getIcon());
            tgQuantity.setLabel(quantity.getLabel());
            quantities.add(tgQuantity);
        }
        tgEventReport.setQuantities(quantities);
        // active and verified are set only when non-null, so a missing flag leaves whatever
        // TGEventReport holds by default.
        if (newEventReport.getActive() != null) {
            tgEventReport.setActive(newEventReport.getActive());
        }
        if (newEventReport.getVerified() != null) {
            tgEventReport.setVerified(newEventReport.getVerified());
        }
        return new EventReport(tgEventReport);
    }

    /**
     * A null context counts as destroyed; an Activity counts as destroyed once it is destroyed or
     * finishing; any other Context is treated as alive.
     */
    public static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) {
                return true;
            }
            if (activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each point is a [longitude, latitude] pair, so the indices are swapped for LatLng. Example:
     * [-97.5, 38.2] becomes LatLng(38.2, -97.5). Points with any other element count are skipped.
     */
    public static List<LatLng> convertToLatLng(List<List<Double>> points) {
        List<LatLng> latLngPoints = new ArrayList<>();
        for (List<Double> point : points) {
            if (point.size() == 2) {
                latLngPoints.add(new LatLng(point.get(1).doubleValue(), point.get(0).doubleValue()));
            }
        }
        return latLngPoints;
    }

    /**
     * Same conversion as convertToLatLng, returning an ArrayList.
     */
    public static ArrayList<LatLng> convertToLatLngArrayList(List<List<Double>> points) {
        ArrayList<LatLng> latLngPoints = new ArrayList<>();
        for (List<Double> point : points) {
            if (point.size() == 2) {
                latLngPoints.add(new LatLng(point.get(1).doubleValue(), point.get(0).doubleValue()));
            }
        }
        return latLngPoints;
    }

    /**
     * Reads pairs of variable-length values from the string and keeps running totals for longitude
     * and latitude, so each value is a change from the previous point. Each emitted point negates
     * both totals and multiplies by 1e-5: a latitude total of -3850000 becomes 38.5.
     */
    public static List<LatLng> decode(String encodedPoints) {
        int index = 0;
        int len = encodedPoints.length();
        List<LatLng> path = new ArrayList();
        int lng = 0;
        int lat = 0;
        // Each encoded pair holds the longitude first, then the latitude
        while (index < len) {
            int shift = 0;
            int result = 1;
            while (index < len) {
                // Each character's code minus 64 is shifted left by a further 5 bits per character
                // and added to result; the value ends at the first character whose b is below 31.
                // Example: 'C' (code 67) gives b = 3 and ends the value with result = 1 + 3 = 4.
                int b = encodedPoints.charAt(index++) - 64;
                result += b << shift;
                shift += 5;
                if (b < 31) {
                    break;
                }
            }
            // An odd result adds (result >> 1) + 1 to the running value and an even one subtracts
            // result >> 1. With result = 3 that adds 2.
            if ((result & 1) != 0) {
                lng += (result >> 1) + 1;
            } else {
                lng -= result >> 1;
            }
            shift = 0;
            result = 1;
            while (index < len) {
                int b = encodedPoints.charAt(index++) - 64;
                result += b << shift;
                shift += 5;
                if (b < 31) {
                    break;
                }
            }
            if ((result & 1) != 0) {
                lat += (result >> 1) + 1;
            } else {
                lat -= result >> 1;
            }
            // Because the inner loops stop at the end of the string, a truncated final pair still
            // emits a point built from whatever was accumulated.
            path.add(new LatLng((-lat) * 1.0E-5d, (-lng) * 1.0E-5d));
        }
        return path;
    }

    /**
     * Decodes with the same character loop but without negating the totals, and keeps only points
     * inside the box; dropped points still advance the running totals, so the points after them
     * keep their correct positions.
     */
    public static List<LatLng> decodeInBoundingBox(String encodedPoints, double minLat, double minLon, double maxLat, double maxLon) {
        int index = 0;
        int len = encodedPoints.length();
        List<LatLng> path = new ArrayList();
        int lng = 0;
        int lat = 0;
        // Each encoded pair holds the longitude first, then the latitude
        while (index < len) {
            int shift = 0;
            int result = 1;
            while (index < len) {
                int b = encodedPoints.charAt(index++) - 64;
                result += b << shift;
                shift += 5;
                if (b < 31) {
                    break;
                }
            }
            // (result >> 1) ^ -1 is the bitwise complement, equal to -(result >> 1) - 1. Example:
            // result 3 adds -2, and result 4 adds 2.
            lng += (result & 1) != 0 ? (result >> 1) ^ -1 : result >> 1;
            shift = 0;
            result = 1;
            while (index < len) {
                int b = encodedPoints.charAt(index++) - 64;
                result += b << shift;
                shift += 5;
                if (b < 31) {
                    break;
                }
            }
            lat += (result & 1) != 0 ? (result >> 1) ^ -1 : result >> 1;
            double pointLon = lng * 1.0E-5d;
            double pointLat = lat * 1.0E-5d;
            // The test is inclusive on all four edges; a box with minLon greater than maxLon
            // matches no point.
            if (pointLon >= minLon && pointLon <= maxLon && pointLat >= minLat && pointLat <= maxLat) {
                path.add(new LatLng(pointLat, pointLon));
            }
        }
        return path;
    }

    /**
     * The session-expired alert is shown first; then account details and login state are cleared
     * through LoginHelper, and favorite cameras are reset to an empty list through both
     * ShareDataHelper and CameraHelper.
     */
    public static void logoutUser(Context context, Activity activity) {
        CustomUserInterface.showAlertOnErrorDialog(context, activity, "Error", "Your session has expired. Please log in.");
        LoginHelper.saveAccountDetails(context, null);
        LoginHelper.saveLoginState(context, false);
        ShareDataHelper.getShareInstance().setFavCameras(new ArrayList());
        CameraHelper.saveFavoriteCameras(context, new ArrayList());
    }

    /**
     * On API 29 and later, if the service exists, UiModeManager's night mode decides alone (2 is
     * MODE_NIGHT_YES); otherwise the configuration's uiMode is masked with 48 (UI_MODE_NIGHT_MASK)
     * and compared with 32 (UI_MODE_NIGHT_YES).
     */
    public static boolean isSystemInDarkMode(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            UiModeManager meneger = (UiModeManager) context.getSystemService("uimode");
            if (meneger != null) {
                return meneger.getNightMode() == 2;
            }
        }
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }

    /**
     * Drops the resource color's alpha with the 0xFFFFFF mask, formats it as "#RRGGBB", parses it
     * back and rebuilds it with alpha round(255 × alpha). Example: alpha 0.5 gives alpha 128 over
     * the same red, green and blue.
     */
    public static int getColorWithHexString(Context context, int colorResId, float alpha) {
        String hexColor = String.format("#%06X", new Object[]{Integer.valueOf(ContextCompat.getColor(context, colorResId) & 16777215)});
        int color = Color.parseColor("#" + (hexColor.startsWith("#") ? hexColor.substring(1) : hexColor));
        return Color.argb(Math.round(255.0f * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Creates the 1×1 fully transparent bitmap on first use and returns that cached instance
     * afterwards, so all callers share one bitmap.
     */
    public static Bitmap createTransparentBitmap() {
        if (imageTransparent == null) {
            imageTransparent = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            imageTransparent.eraseColor(0);
        }
        return imageTransparent;
    }

    /**
     * Returns null when the resource can't be loaded; otherwise renders at intrinsic size, scales
     * to a square of 40 × scaledDensity pixels and rotates. Example: scaledDensity 2.0 gives 80×80
     * before rotation, and a 45° angle then yields about 113×113.
     */
    public static Bitmap rotateVectorDrawable(Context context, int resourceId, float angle) {
        Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return rotateBitmap(Bitmap.createScaledBitmap(bitmap, (int) (metrics.scaledDensity * 40.0f), (int) (metrics.scaledDensity * 40.0f), true), angle);
    }

    /**
     * Same 40 × scaledDensity square and rotation as rotateVectorDrawable, starting from a bitmap;
     * a null bitmap returns null.
     */
    public static Bitmap resizeAndRotateBitmap(Context context, Bitmap originalBitmap, float angle) {
        if (originalBitmap == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return rotateBitmap(Bitmap.createScaledBitmap(originalBitmap, (int) (metrics.scaledDensity * 40.0f), (int) (metrics.scaledDensity * 40.0f), true), angle);
    }

    /**
     * Same matrix rotation as rotateImage.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Forces the SVG document to the requested size, records it into a Picture and draws that into
     * a bitmap of the same size; any parse or render exception is printed and yields null.
     */
    public static Bitmap convertSvgToBitmap(InputStream inputStream, int width, int height) {
        try {
            SVG svg = SVG.getFromInputStream(inputStream);
            svg.setDocumentWidth(width);
            svg.setDocumentHeight(height);
            Picture picture = svg.renderToPicture();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawPicture(picture);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap; any other drawable is drawn into a new bitmap at
     * its intrinsic size, where a non-positive dimension, as for drawables with no intrinsic size,
     * becomes 1 pixel.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
