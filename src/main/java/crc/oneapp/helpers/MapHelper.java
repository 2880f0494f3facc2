/*
 * Draws and frames route search results on a Google map and computes map geometry. A directions
 * model from a route search feeds moveMap, the route polyline and the start, end and waypoint
 * marker methods; moveMap and the marker methods read only the first route and its first leg.
 * Roadway polylines are built from raw coordinate lists instead. zIndexFor derives layered
 * z-indices from the ZIndexOrder bands, while the route lines and markers here use the fixed
 * values 113 and 117. The remaining methods build bounding boxes around a point and format the
 * visible region for an API query.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import crc.oneapp.R;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.direction.models.EndLocation;
import crc.oneapp.googleServices.direction.models.Leg;
import crc.oneapp.googleServices.direction.models.Location;
import crc.oneapp.googleServices.direction.models.Route;
import crc.oneapp.googleServices.direction.models.StartLocation;
import crc.oneapp.googleServices.direction.models.ViaWaypoint;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapHelper {
    /**
     * Base z-index bands spaced ten apart, so an offset of 0 to 9 from zIndexFor keeps each kind
     * of item inside its own band, below the next band.
     */
    public enum ZIndexOrder {
        Polygon(0)
        ,Polyline(10)
        ,DeviceIcon(20)
        ,EventIcon(30)
    ;
        private final int value;
        ZIndexOrder(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    private static final int MaxZIndexOffset = 9;
    /**
     * A maxOffset of 0 or less means the full range of 9. An offset above 9 throws at once.
     * Otherwise the offset is raised by 9 minus maxOffset, which pushes items toward the top of
     * their band. Example: EventIcon with zOffset 3 and maxOffset 5 gives 3 + 4 = 7 and returns
     * 37; zOffset 6 with maxOffset 5 gives 10 and throws.
     */
    public static int zIndexFor(ZIndexOrder order, int zOffset, int maxOffset, boolean isFixedForFirstOrLast, boolean isFirst) {
        if(maxOffset <= 0) {
            maxOffset = MaxZIndexOffset;
        }
        if(zOffset > MaxZIndexOffset) {
            throw new IllegalArgumentException("zIndexOffset is higher than expected: " + zOffset);
        }
        zOffset = Math.min(zOffset, MaxZIndexOffset) + (MaxZIndexOffset-maxOffset);
        if(zOffset > MaxZIndexOffset) {
            throw new IllegalArgumentException("zOffset is higher than expected " + zOffset);
        }
        zOffset = Math.min(zOffset, MaxZIndexOffset);
        // Replaces the computed offset: the first item gets 1 and any other gets 0, so fixed items
        // sit just at the base of the band.
        if(isFixedForFirstOrLast) {
            zOffset = isFirst ? 1 : 0;
        }
        // Each listed constant returns its base plus the offset; the error after the switch can
        // only be reached by a constant that is not listed here.
        switch (order) {
            case Polygon:
            case Polyline:
            case DeviceIcon:
            case EventIcon:
                return order.getValue() + zOffset;
        }
        throw new IncompatibleClassChangeError();
    }

    /**
     * Created on the first call to sharedInstance; every later call returns that same object.
     */
    private static MapHelper instance;
    public static MapHelper sharedInstance() {
        if (instance == null) {
            instance = new MapHelper();
        }
        return instance;
    }

    /**
     * Fits the camera to the bounding box of the first route only; an empty route list throws
     * IndexOutOfBoundsException.
     */
    public void moveMap(RouteGoogleDirectionModel directionModel, GoogleMap googleMap) {

        List<Route> listRoute = directionModel.getRoutes();

        double northeastPointLatitude = listRoute.get(0).getBounds().getNortheast().getLat();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(listRoute.get(0).getBounds().getNortheast().getLat(), listRoute.get(0).getBounds().getNortheast().getLng()));
        builder.include(new LatLng(listRoute.get(0).getBounds().getSouthwest().getLat(), listRoute.get(0).getBounds().getSouthwest().getLng()));
        // The box is sized from the device screen, not from the map view: a 1080 by 2000 screen
        // gives width 1080, height 1700 (85%) and padding 270 (25% of the width).
        HashMap<String, Integer> sizeCurrentDevice = Common.getScreenSizeOfDevice();
        int widthDevice = sizeCurrentDevice.get("width");
        int heightDevice = (int) (sizeCurrentDevice.get("height") * 0.85);
        int paddingMap = (int) (widthDevice * 0.25);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), widthDevice, heightDevice, paddingMap));

    }

    // Method for draw search route
    public Polyline drawRouteSearchLine(Context context, RouteGoogleDirectionModel rgdm, GoogleMap googleMap) {
        // Uses every point of the model; the stroke width is scaled by scaledDensity so the line
        // looks equally thick on all screens, and z-index 113 keeps it under the markers, which
        // use 117.
        List<LatLng> list = rgdm.getAllPoints();
        float ratioDpi = context.getResources().getDisplayMetrics().scaledDensity;
        String hexOpacityPolyLine = Common.addAlphaColor(Constant.ROUTE_SEARCH_LINE_STROKE_COLOR, Constant.ROUTE_SEARCH_LINE_STROKE_OPACITY);
        PolylineOptions polyLineOptions = new PolylineOptions();
        polyLineOptions.addAll(list);
        polyLineOptions.width(Constant.ROUTE_SEARCH_LINE_STROKE_WEIGHT * ratioDpi);
        polyLineOptions.color(Color.parseColor(hexOpacityPolyLine));
        polyLineOptions.zIndex(113);
        polyLineOptions.geodesic(true);
        return googleMap.addPolyline(polyLineOptions);
    }

    // Method for draw search route
    public Polyline drawRoadWaySearchLine(Context context, ArrayList<Object>  listPoints, GoogleMap googleMap) {
        // Points come from raw nested lists rather than a directions model; the colour, 0.6
        // opacity and width 15 are fixed here rather than read from Constant, and z-index 113
        // matches the search route line.
        List<LatLng> list = getRoadWayListPointsDirection(listPoints);
        float ratioDpi = context.getResources().getDisplayMetrics().scaledDensity;
        String hexOpacityPolyLine = Common.addAlphaColor("#002060", 0.6);
        PolylineOptions polyLineOptions = new PolylineOptions();
        polyLineOptions.addAll(list);
        polyLineOptions.width(15 * ratioDpi);
        polyLineOptions.color(Color.parseColor(hexOpacityPolyLine));
        polyLineOptions.zIndex(113);
        polyLineOptions.geodesic(true);
        return googleMap.addPolyline(polyLineOptions);
    }


    /**
     * Each element must be a list with longitude at index 0 and latitude at index 1; the order is
     * swapped when building LatLng. An element of any other type fails the cast, and an empty
     * input gives an empty list.
     */
    public List<LatLng> getRoadWayListPointsDirection(ArrayList<Object> listPoints) {
        List<LatLng> list = new ArrayList<>();
        for (int i = 0; i < listPoints.size(); i++) {
            ArrayList<Double> itemLatLng = (ArrayList<Double>) listPoints.get(i);
            double lat = (double) itemLatLng.get(1);
            double lng = (double) itemLatLng.get(0);
            LatLng latLng = new LatLng(lat, lng);
            list.add(latLng);
        }
        return list;
    }

    /**
     * Returns null if any argument is null. Otherwise the marker sits at the start of the first
     * leg of the first route, anchored at its bottom centre so the pin tip marks the point.
     */
    public Marker addMarkerStartSearchRoute(Context context, RouteGoogleDirectionModel directionModel, GoogleMap googleMap) {
        if (context != null && directionModel != null && googleMap != null) {
            List<Route> listRoute = directionModel.getRoutes();
            List<Leg> listLeg = listRoute.get(0).getLegs();
            StartLocation startLocation = listLeg.get(0).getStartLocation();
            LatLng latLng = new LatLng(startLocation.getLat(), startLocation.getLng());
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_icon_large_pin_a_fill);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng).anchor(0.5f, 1f).icon(Common.convertBitmapDescriptorFromVector(drawable)).zIndex(117);
            return googleMap.addMarker(markerOptions);
        }
        return null;
    }

    /**
     * Same as the start marker but at the end of the first leg, with the B pin, so a route with
     * several legs marks only where its first leg ends.
     */
    public Marker addMarkerEndSearchRoute(Context context, RouteGoogleDirectionModel directionModel, GoogleMap googleMap) {
        if (context != null && directionModel != null && googleMap != null) {
            List<Route> listRoute = directionModel.getRoutes();
            List<Leg> listLeg = listRoute.get(0).getLegs();
            EndLocation endLocation = listLeg.get(0).getEndLocation();
            LatLng latLng = new LatLng(endLocation.getLat(), endLocation.getLng());
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_icon_large_pin_b_fill);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng).anchor(0.5f, 1f).icon(Common.convertBitmapDescriptorFromVector(drawable)).zIndex(117);
            return googleMap.addMarker(markerOptions);
        }
        return null;
    }

    /**
     * Returns null on a null argument or when the first leg has no via-waypoints. Waypoints
     * without a location are skipped, so the returned list can be shorter than the waypoint list,
     * or empty.
     */
    public List<Marker> addMarkerWayPointSearchRoute(Context context, RouteGoogleDirectionModel directionModel, GoogleMap googleMap) {
        if (context != null && directionModel != null && googleMap != null) {
            List<Route> listRoute = directionModel.getRoutes();
            List<Leg> listLeg = listRoute.get(0).getLegs();
            List<ViaWaypoint> listWayPoints = listLeg.get(0).getViaWaypoint();
            if (listWayPoints != null && listWayPoints.size() > 0) {
                List<Marker> allMarkerWayPoints = new ArrayList<>();
                for (int i = 0; i < listWayPoints.size(); i++) {
                    Location wayPoint = listWayPoints.get(i).getLocation();

                    if (wayPoint != null) {
                        LatLng latLng = new LatLng(wayPoint.getLat(), wayPoint.getLng());
                        // The midpoint icon is looked up by resource name on every loop pass, and
                        // it is anchored at its centre instead of its bottom.
                        int drawableIconResourceIdentifier = context.getResources().getIdentifier("ic_route_midpoint", "drawable", context.getPackageName());
                        Drawable drawable = ContextCompat.getDrawable(context, drawableIconResourceIdentifier);

                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng).anchor(0.5f, 0.5F).icon(Common.convertBitmapDescriptorFromVector(drawable)).zIndex(117);
                        Marker marker = googleMap.addMarker(markerOptions);
                        allMarkerWayPoints.add(marker);
                    }

                }
                return allMarkerWayPoints;

            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Corners lie radius times √2 away on the diagonal bearings 225° and 45°, so each side is
     * about twice the radius; a 1000 m radius puts the corners 1414.2 m from the center.
     */
    public LatLngBounds getMapBoundsByRadius(LatLng center, double radius) {
        double distanceFromCenterToCorner = radius * Math.sqrt(2.0);
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }

    /**
     * Here the given distance is applied along the diagonal without scaling, so a 10-mile distance
     * puts each corner about 7.07 miles north and east (or south and west) of the point, giving a
     * box about 14.1 miles wide.
     */
    public LatLngBounds getNearbyBoundingBoxFor(LatLng latLng, double distanceMiles) {
        LatLng northeastCorner =
                getLatLonAtBearingAndDistance(latLng.latitude, latLng.longitude, 45.0, distanceMiles);
        LatLng southwestCorner =
                getLatLonAtBearingAndDistance(latLng.latitude, latLng.longitude, 225.0, distanceMiles);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }

    /**
     * Great-circle destination formula: the distance is turned into an angle by dividing it by the
     * radius, the new latitude comes from asin, and the longitude change comes from atan2.
     */
    public LatLng getLatLonAtBearingAndDistance(
            double latDegrees, double lonDegrees, double bearingDegrees, double distanceMiles) {
        double earthRadiusMiles = 3952.8; /* Earth radius in miles. */
        double latRadians = latDegrees * (Math.PI/180.0);
        double bearingRadians = bearingDegrees * (Math.PI/180.0);
        double distanceFraction = distanceMiles / earthRadiusMiles;

        // lat2, a and lon2 are narrowed to float, so the returned coordinates carry only about
        // seven significant digits.
        float lat2 = (float) Math.asin(Math.sin(latRadians) * Math.cos(distanceFraction)
                + Math.cos(latRadians)*Math.sin(distanceFraction)*Math.cos(bearingRadians));

        float a =
                (float) Math.atan2(
                        Math.sin(bearingRadians) * Math.sin(distanceFraction) * Math.cos(latRadians),
                        Math.cos(distanceFraction) - Math.sin(latRadians) * Math.sin(lat2));

        // Adds π, takes the remainder modulo 2π and subtracts π again, to wrap the longitude back
        // into the normal range after crossing the antimeridian.
        float lon2 = (float) (((lonDegrees * (Math.PI/180.0) + a + Math.PI) % (2*Math.PI)) - Math.PI);

        return new LatLng(lat2 * (180.0/Math.PI), lon2 * (180.0/Math.PI));
    }

    /**
     * Returns "[southwest longitude, southwest latitude, northeast longitude, northeast
     * latitude]"; a view spanning 41.5,-93.7 to 41.7,-93.5 gives "[-93.7,41.5,-93.5,41.7]".
     */
    public String getBoundQueryForApi(GoogleMap googleMap) {
        LatLngBounds ll = googleMap.getProjection().getVisibleRegion().latLngBounds;

        double n = ll.southwest.latitude;
        double s = ll.northeast.latitude;
        double e = ll.southwest.longitude;
        double w = ll.northeast.longitude;

        return "[" + e + "," + n + "," + w + "," + s + "]";
    }

}
