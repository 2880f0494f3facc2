/*
 * Draws marker bitmaps for rest areas and road signs, each with a stick from a dot on the road out
 * to the icon at the feature's perpendicular angle. Rest area discs can be drawn here from the
 * feature's status colour and the map's zoom. They then go through the same stick drawing that
 * also takes ready-made sign and rest area icons. All sizes are in dp and multiplied by the screen
 * density.
 */
package crc.oneapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;

import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.signs.models.RoadSign;

/**
 * Builds map icons that sit beside the road on a "match stick": a short line from the point on the
 * road to the icon, drawn at the feature's perpendicular angle. The icon is centred in a square
 * bitmap and the stick ends on the square's edge at (0.5 - 0.5 cos a, 0.5 + 0.5 sin a), the same
 * point the marker managers use as the marker anchor.
 */
public class IconFactory {

    private static final float STICK_LENGTH_DP = 10f;
    private static final float STICK_WIDTH_DP = 2f;
    private static final float ROAD_DOT_RADIUS_DP = 2.5f;
    private static final float REST_AREA_ICON_SIZE_DP = 24f;

    /**
     * Draws a rest area icon locally, a disc in the rest area's status colour, sized for the
     * current zoom of the map, on its match stick.
     */
    public static Bitmap makeRestAreaIconWithMatchStick(Context context, RestArea restArea, GoogleMap googleMap) {
        float density = context.getResources().getDisplayMetrics().density;
        float scale = 1.0f;
        // Smaller below the zoom where clusters break up, like the other locally drawn icons.
        if (googleMap != null && googleMap.getCameraPosition().zoom
                <= AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(context) - 1) {
            // For example, at density 2 the disc is 48 px across normally and 36 px when zoomed
            // out.
            scale = 0.75f;
        }
        // Never below 1 px, since a bitmap needs a positive size.
        int size = Math.max(1, Math.round(REST_AREA_ICON_SIZE_DP * density * scale));
        // Color.parseColor throws IllegalArgumentException if the colour text cannot be parsed.
        int color = Color.parseColor(restArea.getColor(context));

        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, density * scale * 1.5f));
        paint.setColor(Color.WHITE);
        // The ring is inset by half its stroke width so the whole stroke stays inside the bitmap
        // instead of being clipped at the edge.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - paint.getStrokeWidth() / 2f, paint);

        return makeRestAreaIconWithMatchStick(context, restArea, icon);
    }

    public static Bitmap makeRestAreaIconWithMatchStick(Context context, RestArea restArea, Bitmap icon) {
        int stickColor = Color.parseColor(restArea.getColor(context));
        return makeIconWithMatchStick(context, icon, restArea.getPerpendicularRadians(), stickColor);
    }

    /**
     * Inactive signs get a pale stick, so they read apart from active ones.
     */
    public static Bitmap makeRoadSignIconWithMatchStick(Context context, RoadSign roadSign, Bitmap icon) {
        int stickColor = roadSign.isActive() ? Color.DKGRAY : Color.LTGRAY;
        return makeIconWithMatchStick(context, icon, roadSign.getPerpendicularRadiansOffset(), stickColor);
    }

    private static Bitmap makeIconWithMatchStick(Context context, Bitmap icon, double radians, int stickColor) {
        float density = context.getResources().getDisplayMetrics().density;
        // The icon's diagonal keeps it inside the square whatever the angle, and the stick shows
        // for at least STICK_LENGTH_DP beyond the icon.
        double iconDiagonal = Math.hypot(icon.getWidth(), icon.getHeight());
        // For a 48 by 48 px icon at density 2, the diagonal is about 67.9; adding 2 times 10 times
        // 2 = 40 gives a 108 px square. That leaves about 20 px of stick between the icon's corner
        // circle and the edge.
        int side = (int) Math.ceil(iconDiagonal + 2 * STICK_LENGTH_DP * density);
        float center = side / 2f;

        // Radians 0 puts the road end at the middle of the left edge, (0, side/2). Pi/2 puts it at
        // the middle of the bottom edge, (side/2, side).
        float roadX = (float) (side * (0.5 - 0.5 * Math.cos(radians)));
        float roadY = (float) (side * (0.5 + 0.5 * Math.sin(radians)));

        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(stickColor);
        paint.setStrokeWidth(STICK_WIDTH_DP * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stick runs all the way to the centre and is drawn before the icon, so the icon
        // covers its inner part and only the stretch beyond the icon shows.
        canvas.drawLine(roadX, roadY, center, center, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(roadX, roadY, ROAD_DOT_RADIUS_DP * density, paint);

        canvas.drawBitmap(icon, center - icon.getWidth() / 2f, center - icon.getHeight() / 2f, null);
        return bitmap;
    }
}
