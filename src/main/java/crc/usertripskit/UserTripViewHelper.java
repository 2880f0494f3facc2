/*
 * Static helpers that turn a user trip's raw values into display text and map icons. Waypoint
 * positions become letters, which also label the round waypoint badges. Distances in metres and
 * durations in seconds are formatted with ICU's MeasureFormat for the first locale of the app's
 * current configuration. Miles or kilometres are chosen from that locale's measurement system.
 */
package crc.usertripskit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.icu.text.MeasureFormat;
import android.icu.util.LocaleData;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.icu.util.ULocale;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Text and icons for showing a user trip: waypoint letters, short addresses, distances and
 * durations in the user's locale.
 */
public class UserTripViewHelper {

    private static final double METERS_PER_MILE = 1609.344;
    private static final float WAYPOINT_ICON_SIZE_DP = 24f;
    private static final int WAYPOINT_COLOR = Color.rgb(0x1E, 0x6F, 0xB8);
    private static final int STOP_WAYPOINT_COLOR = Color.rgb(0xC6, 0x28, 0x28);

    /**
     * The letter shown for the waypoint at a position: 0 is "A", 25 is "Z", 26 is "AA".
     */
    public static String letterForWaypoint(int index) {
        StringBuilder letters = new StringBuilder();
        int remaining = index;
        do {
            letters.insert(0, (char) ('A' + remaining % 26));
            // Works like spreadsheet column names. For 27 the first pass adds 'B' and remaining
            // becomes 27 / 26 - 1 = 0; the next pass adds 'A' in front, giving "AB".
            remaining = remaining / 26 - 1;
        } while (remaining >= 0);
        return letters.toString();
    }

    /**
     * The first part of an address, up to its first comma: "1 Main St, Denver, CO" gives
     * "1 Main St".
     */
    public static String shortAddress(String address) {
        if (address == null) {
            return "";
        }
        int comma = address.indexOf(',');
        // A comma at the start (index 0) is not treated as a split, so the whole address is
        // returned trimmed.
        return (comma > 0 ? address.substring(0, comma) : address).trim();
    }

    /**
     * A round badge with the waypoint's letter; the final stop is red, other waypoints blue.
     */
    public static Bitmap getWaypointIconForPosition(int index, boolean isStopWaypoint, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the badge is 48 px square.
        int size = Math.round(WAYPOINT_ICON_SIZE_DP * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(isStopWaypoint ? STOP_WAYPOINT_COLOR : WAYPOINT_COLOR);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        String letter = letterForWaypoint(index);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Two-letter labels use a smaller size so they fit the same circle.
        paint.setTextSize(size * (letter.length() > 1 ? 0.45f : 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        Rect textBounds = new Rect();
        paint.getTextBounds(letter, 0, letter.length(), textBounds);
        // Text is centred horizontally by the alignment and vertically by moving the baseline down
        // half the measured text height.
        canvas.drawText(letter, size / 2f, size / 2f + textBounds.height() / 2f, paint);
        return bitmap;
    }

    /**
     * Miles where the locale measures in US or imperial units, kilometres elsewhere, to one
     * decimal place: 16093.44 m gives "10 mi" in the US.
     */
    public static String distanceInMetersToLocalizedDistance(double meters, Context context) {
        ULocale locale = ULocale.forLocale(currentLocale(context));
        // Only SI locales get kilometres; any other measurement system gets miles.
        boolean metric = LocaleData.getMeasurementSystem(locale) == LocaleData.MeasurementSystem.SI;
        double value = metric ? meters / 1000.0 : meters / METERS_PER_MILE;
        // BigDecimal.valueOf goes through the double's decimal string, so HALF_UP rounds 1.25 km
        // to 1.3. stripTrailingZeros then drops a trailing .0, so 10.0 formats as 10.
        Number rounded = BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros();
        MeasureFormat format = MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.SHORT);
        return format.format(new Measure(rounded, metric ? MeasureUnit.KILOMETER : MeasureUnit.MILE));
    }

    /**
     * Days, hours and minutes of a duration in seconds, largest first and leaving out zero parts:
     * 3900 gives "1 hr, 5 min" in English. Anything under a minute shows as 0 minutes.
     */
    public static String intervalToLocalizedDuration(long seconds, Context context) {
        // Negative durations are clamped to zero, and leftover seconds are truncated, so 119 s is
        // 1 min.
        long minutes = Math.max(0, seconds) / 60;
        long days = minutes / (24 * 60);
        // For 90061 s: 1501 minutes, so 1 day, 25 % 24 = 1 hour, and 1 minute.
        long hours = (minutes / 60) % 24;
        minutes = minutes % 60;

        List<Measure> parts = new ArrayList<>(3);
        if (days > 0) {
            parts.add(new Measure(days, MeasureUnit.DAY));
        }
        if (hours > 0) {
            parts.add(new Measure(hours, MeasureUnit.HOUR));
        }
        // The parts.isEmpty check is what keeps the result from being empty for zero input.
        if (minutes > 0 || parts.isEmpty()) {
            parts.add(new Measure(minutes, MeasureUnit.MINUTE));
        }
        MeasureFormat format = MeasureFormat.getInstance(ULocale.forLocale(currentLocale(context)), MeasureFormat.FormatWidth.SHORT);
        return format.formatMeasures(parts.toArray(new Measure[0]));
    }

    private static Locale currentLocale(Context context) {
        // The first locale of the resources' configuration, not the JVM default.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
