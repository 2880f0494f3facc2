/*
 * Draws direction arrows on a Google map at an interpolated point: either a filled triangle, two
 * separate line arms, or unattached polyline options for the caller to add later. Every arrow
 * builder first calls buildLeftRightCoordinates, which converts the point to screen pixels, places
 * two arm endpoints 25 px away at 45 degrees either side of the point's heading, and converts them
 * back to LatLng. The builders then join the point to each endpoint and style the shapes with a
 * detour or oversized-trip colour. Shapes added through the GoogleMap are returned so the caller
 * can remove them later; a circle builder marks a point in red or green.
 */
package crc.oneapp.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import crc.oneapp.R;
import crc.oneapp.apikit.geometries.InterpolatedPoint;

import java.util.ArrayList;

public class ArrowHead {

    /**
     * Base stroke width in density-independent units, multiplied by the display's scaledDensity
     * before use, so a scaledDensity of 2.0 gives a 6 px line.
     */
    public final static float DETOUR_ARROW_WIDTH = 3f;

    /**
     * Adds a filled triangle to the map whose vertices are the point and the two arm endpoints,
     * and returns the Polygon handle. The arms are computed from the current projection, so the
     * arrow's geographic size matches 25 px only at the zoom it was built for.
     */
    public static Polygon buildClosedArrowWithPoint(InterpolatedPoint point, GoogleMap mapView, boolean forward,
                                                    Context mContext) {
        ArrayList<LatLng> endPointCoordinates = buildLeftRightCoordinates(point, mapView, forward);
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.add(point.getCoordinate());
        polygonOptions.add(endPointCoordinates.get(0));
        polygonOptions.add(endPointCoordinates.get(1));
        // Repeating the tip as the last vertex closes the ring tip, left, right, tip explicitly.
        polygonOptions.add(point.getCoordinate());
        // Stroke width scales with scaledDensity, so the on-screen thickness follows the user's
        // font and density settings.
        float strokeWidth = mContext.getResources().getDisplayMetrics().scaledDensity * DETOUR_ARROW_WIDTH;
        polygonOptions.strokeWidth(strokeWidth);
        polygonOptions.strokeColor(Common.getColorWithHexString(mContext, R.color.detour_polyline, 0.3f));
        polygonOptions.fillColor(Common.getColorWithHexString(mContext, R.color.detour_polyline, 0.3f));

        // The two Common checks swap the alpha argument from 0.3 to 0.4 for both stroke and fill;
        // this has to happen before addPolygon because the map reads the options only when the
        // shape is added.
        if (Common.isThisKansas() || Common.isThisMinnesota()) {
            polygonOptions.strokeColor(Common.getColorWithHexString(mContext, R.color.detour_polyline, 0.4f));
            polygonOptions.fillColor(Common.getColorWithHexString(mContext, R.color.detour_polyline, 0.4f));
        }
        return mapView.addPolygon(polygonOptions);
    }

    /**
     * Draws the arrow as two separate two-point polylines, tip to left endpoint and tip to right
     * endpoint, and returns them in that order so the caller can remove both later.
     */
    public static ArrayList<Polyline> buildOpenArrowWithPoint(InterpolatedPoint point, GoogleMap mapView, boolean forward,
                                                              Context mContext) {
        ArrayList<LatLng> endPointCoordinates = buildLeftRightCoordinates(point, mapView, forward);
        ArrayList<Polyline> polylines = new ArrayList<>(2);

        ArrayList<LatLng> leftCoords = new ArrayList<>(2);
        leftCoords.add(point.getCoordinate());
        leftCoords.add(endPointCoordinates.get(0));
        PolylineOptions leftPolylineOptions = new PolylineOptions();
        leftPolylineOptions.addAll(leftCoords);
        leftPolylineOptions.color(Common.getColorWithHexString(mContext, R.color.detour_polyline, 0.3f));
        float strokeWidth = mContext.getResources().getDisplayMetrics().scaledDensity * DETOUR_ARROW_WIDTH;
        leftPolylineOptions.width(strokeWidth);
        polylines.add(mapView.addPolyline(leftPolylineOptions));

        ArrayList<LatLng> rightCoords = new ArrayList<>(2);
        rightCoords.add(point.getCoordinate());
        rightCoords.add(endPointCoordinates.get(1));
        PolylineOptions rightPolylineOptions = new PolylineOptions();
        rightPolylineOptions.addAll(rightCoords);
        rightPolylineOptions.color(Common.getColorWithHexString(mContext, R.color.detour_polyline, 0.3f));
        rightPolylineOptions.width(strokeWidth);

        if (Common.isThisKansas() || Common.isThisMinnesota()) {
            leftPolylineOptions.color(Common.getColorWithHexString(mContext, R.color.detour_polyline, 0.4f));
            rightPolylineOptions.color(Common.getColorWithHexString(mContext, R.color.detour_polyline, 0.4f));
        }
        polylines.add(mapView.addPolyline(rightPolylineOptions));
        return polylines;
    }

    /**
     * Same two-arm layout as buildOpenArrowWithPoint, but coloured with the oversized
     * remaining-trip colour and with no Common-based alpha override; the width comes from the same
     * scaledDensity times DETOUR_ARROW_WIDTH formula.
     */
    public static ArrayList<Polyline> buildOpenArrowWithPointWithDynamicWidth(InterpolatedPoint point, GoogleMap mapView,
                                                                              boolean forward, Context mContext) {
        ArrayList<LatLng> endPointCoordinates = buildLeftRightCoordinates(point, mapView, forward);
        ArrayList<Polyline> polylines = new ArrayList<>(2);

        ArrayList<LatLng> leftCoords = new ArrayList<>(2);
        leftCoords.add(point.getCoordinate());
        leftCoords.add(endPointCoordinates.get(0));
        PolylineOptions leftPolylineOptions = new PolylineOptions();
        leftPolylineOptions.addAll(leftCoords);
        leftPolylineOptions.color(ContextCompat.getColor(mContext, R.color.over_sized_remaining_trip_color));
        float strokeWidth = mContext.getResources().getDisplayMetrics().scaledDensity * DETOUR_ARROW_WIDTH;
        leftPolylineOptions.width(strokeWidth);
        polylines.add(mapView.addPolyline(leftPolylineOptions));

        ArrayList<LatLng> rightCoords = new ArrayList<>(2);
        rightCoords.add(point.getCoordinate());
        rightCoords.add(endPointCoordinates.get(1));
        PolylineOptions rightPolylineOptions = new PolylineOptions();
        rightPolylineOptions.addAll(rightCoords);
        rightPolylineOptions.color(ContextCompat.getColor(mContext, R.color.over_sized_remaining_trip_color));
        rightPolylineOptions.width(strokeWidth);
        polylines.add(mapView.addPolyline(rightPolylineOptions));
        return polylines;
    }

    /**
     * Scales the base width linearly so that an arrowWidth of 5 gives exactly the base width: with
     * scaledDensity 2.0, arrowWidth 5 gives 2 * 3 * 1 = 6 px and arrowWidth 10 gives 12 px.
     */
    private static float calculateArrowWidth(float arrowWidth, Context mContext) {
        float factor = arrowWidth / 5f;
        return mContext.getResources().getDisplayMetrics().scaledDensity * DETOUR_ARROW_WIDTH * factor;
    }

    /**
     * Returns exactly two LatLngs, left endpoint first and right endpoint second; callers rely on
     * this order when they read index 0 and index 1.
     */
    private static ArrayList<LatLng> buildLeftRightCoordinates(InterpolatedPoint point, GoogleMap mapView, boolean forward) {
        Projection mapProjection = mapView.getProjection();
        Point mapPoint = mapProjection.toScreenLocation(point.getCoordinate());
        // Turns a compass heading (clockwise from north) into a math angle (counter-clockwise from
        // east): heading 0 gives 90 degrees, pointing up the screen, and heading 90 gives 0,
        // pointing right. The arms sit 45 degrees to either side of this angle.
        double radiants = -(point.getHeading() - 90) * (Math.PI / 180);
        double leftRadiants = radiants + Math.PI / 4;
        double rightRadiants = radiants - Math.PI / 4;

        // Arrow arms are 25 screen pixels long
        Point leftPoint;
        Point rightPoint;
        // Screen y grows downward, so sin is subtracted from y to move up. With forward true and
        // heading 0, the arms land up-left and up-right of the point, each about 17.7 px away on
        // both axes and truncated by the int cast. With forward false, both offsets are negated,
        // so the arms flip through the point to the opposite side.
        if (!forward) {
            leftPoint = new Point((int) (mapPoint.x - (25.0 * Math.cos(leftRadiants))),
                    (int) (mapPoint.y + (25.0 * Math.sin(leftRadiants))));
            rightPoint = new Point((int) (mapPoint.x - (25.0 * Math.cos(rightRadiants))),
                    (int) (mapPoint.y + (25.0 * Math.sin(rightRadiants))));
        } else {
            leftPoint = new Point((int) (mapPoint.x + (25.0 * Math.cos(leftRadiants))),
                    (int) (mapPoint.y - (25.0 * Math.sin(leftRadiants))));
            rightPoint = new Point((int) (mapPoint.x + (25.0 * Math.cos(rightRadiants))),
                    (int) (mapPoint.y - (25.0 * Math.sin(rightRadiants))));
        }

        // Converting the pixel endpoints back through the same projection keeps the arms 25 px
        // long at the current zoom and camera position.
        LatLng leftCoord = mapProjection.fromScreenLocation(leftPoint);
        LatLng rightCoord = mapProjection.fromScreenLocation(rightPoint);

        ArrayList<LatLng> arrayList = new ArrayList<>(2);
        arrayList.add(leftCoord);
        arrayList.add(rightCoord);
        return arrayList;
    }

    /**
     * Colour depends only on forward, red when true and green when false; the radius is in metres,
     * so the circle's on-screen size changes with zoom, unlike the pixel-based arrows.
     */
    public static Circle buildCircleWithPoint(InterpolatedPoint point, GoogleMap mapView, boolean forward) {
        int color = Color.GREEN;
        if (forward) {
            color = Color.RED;
        }
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(point.getCoordinate());
        circleOptions.radius(160); // In meters
        circleOptions.strokeColor(color);
        circleOptions.fillColor(color);
        circleOptions.strokeWidth(3);
        return mapView.addCircle(circleOptions);
    }

    /**
     * Builds the same two arms as buildOpenArrowWithPointWithDynamicWidth but returns the
     * PolylineOptions without adding them to the map, left arm first; the caller decides when to
     * add them.
     */
    public static ArrayList<PolylineOptions> buildOpenArrowPolylineOptions(InterpolatedPoint point, GoogleMap mapView, boolean forward,
                                                                           Context mContext) {
        ArrayList<LatLng> endPointCoordinates = buildLeftRightCoordinates(point, mapView, forward);
        ArrayList<PolylineOptions> polylineOptions = new ArrayList<>(2);

        ArrayList<LatLng> leftCoords = new ArrayList<>(2);
        leftCoords.add(point.getCoordinate());
        leftCoords.add(endPointCoordinates.get(0));
        PolylineOptions leftPolylineOptions = new PolylineOptions()
                .addAll(leftCoords)
                .color(ContextCompat.getColor(mContext, R.color.over_sized_remaining_trip_color));
        float strokeWidth = mContext.getResources().getDisplayMetrics().scaledDensity * DETOUR_ARROW_WIDTH;
        leftPolylineOptions.width(strokeWidth);
        polylineOptions.add(leftPolylineOptions);

        ArrayList<LatLng> rightCoords = new ArrayList<>(2);
        rightCoords.add(point.getCoordinate());
        rightCoords.add(endPointCoordinates.get(1));
        polylineOptions.add(new PolylineOptions()
                .addAll(rightCoords)
                .color(ContextCompat.getColor(mContext, R.color.over_sized_remaining_trip_color))
                .width(strokeWidth));
        return polylineOptions;
    }

    /**
     * Like buildOpenArrowPolylineOptions, but lineWidth is applied exactly as given to both arms,
     * with no scaledDensity scaling, so the caller passes pixels.
     */
    public static ArrayList<PolylineOptions> buildOpenArrowPolylineOptionsWithWidth(InterpolatedPoint point, GoogleMap mapView,
                                                                                    boolean forward, Context mContext, float lineWidth) {
        ArrayList<LatLng> endPointCoordinates = buildLeftRightCoordinates(point, mapView, forward);
        ArrayList<PolylineOptions> polylineOptions = new ArrayList<>(2);

        ArrayList<LatLng> leftCoords = new ArrayList<>(2);
        leftCoords.add(point.getCoordinate());
        leftCoords.add(endPointCoordinates.get(0));
        polylineOptions.add(new PolylineOptions()
                .addAll(leftCoords)
                .color(ContextCompat.getColor(mContext, R.color.over_sized_remaining_trip_color))
                .width(lineWidth));

        ArrayList<LatLng> rightCoords = new ArrayList<>(2);
        rightCoords.add(point.getCoordinate());
        rightCoords.add(endPointCoordinates.get(1));
        polylineOptions.add(new PolylineOptions()
                .addAll(rightCoords)
                .color(ContextCompat.getColor(mContext, R.color.over_sized_remaining_trip_color))
                .width(lineWidth));
        return polylineOptions;
    }

}
