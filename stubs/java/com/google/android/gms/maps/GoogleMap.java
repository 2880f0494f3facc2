// Stand-in for com.google.android.gms.maps.GoogleMap of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's and android-maps-utils' calls.
// It draws nothing: it keeps what is put on it and calls its listeners as a map would.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.AdvancedMarker;
import com.google.android.gms.maps.model.AdvancedMarkerOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.StandInMapHost;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link SupportMapFragment}. It keeps its markers, lines, areas, circles and
 * overlays, its camera, style, padding and flags. A camera change calls the camera-move listener
 * at once, then (posted to the main looper) the animation's callback and the camera-idle listener,
 * the way a map calls them once a move has settled. The click* methods stand for a user's tap.
 */
public class GoogleMap {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Host host = new Host();
    private final UiSettings uiSettings = new UiSettings();
    private View view;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private MapStyleOptions mapStyle;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private int nextId;
    private Marker infoWindowMarker;

    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnCircleClickListener onCircleClickListener;
    private OnGroundOverlayClickListener onGroundOverlayClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedCallback onMapLoadedCallback;

    private CancelableCallback pendingCallback;
    private boolean settlePosted;
    private boolean loaded;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            settlePosted = false;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onFinish();
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        }
    };

    GoogleMap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The view the map fills; its size is the map's size. */
    void attachView(View mapView) {
        view = mapView;
    }

    /** Called once the view has been laid out: the map counts as loaded and its camera settles. */
    void onViewLaidOut() {
        if (loaded) {
            return;
        }
        // Loaded here only means laid out; a real map calls OnMapLoadedCallback once the tiles it
        // needs are fetched and it has finished rendering.
        loaded = true;
        scheduleSettle();
        if (onMapLoadedCallback != null) {
            OnMapLoadedCallback callback = onMapLoadedCallback;
            onMapLoadedCallback = null;
            mainHandler.post(callback::onMapLoaded);
        }
    }

    // ---- camera ----

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    /**
     * The camera jumps to its end at once and the move listener fires just once; on a real map the
     * camera moves over time and the listener fires repeatedly during the move.
     */
    public final void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    /** The move is not drawn, so the duration only matters in that the end is reported posted. */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // durationMs is not checked here, whereas the real method throws IllegalArgumentException
        // when it is not strictly positive.
        changeCamera(update, callback);
    }

    private void changeCamera(CameraUpdate update, CancelableCallback callback) {
        if (update == null) {
            throw new NullPointerException("CameraUpdate must not be null");
        }
        CancelableCallback interrupted = pendingCallback;
        pendingCallback = null;
        if (interrupted != null) {
            interrupted.onCancel();
        }
        CameraPosition next = update.resolve(camera, paddedWidth(), paddedHeight(), minZoomPreference, maxZoomPreference);
        float zoom = Math.max(minZoomPreference, Math.min(maxZoomPreference, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        pendingCallback = callback;
        scheduleSettle();
    }

    private void scheduleSettle() {
        if (!settlePosted) {
            settlePosted = true;
            mainHandler.post(settle);
        }
    }

    public final Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight(), paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Always 21 in this stub; a real map's maximum depends on the camera position and the map
     * type, and satellite or terrain maps often allow less.
     */
    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public final void setMaxZoomPreference(float maxZoom) {
        maxZoomPreference = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoom));
        if (minZoomPreference > maxZoomPreference) {
            minZoomPreference = maxZoomPreference;
        }
        if (camera.zoom > maxZoomPreference) {
            changeCamera(CameraUpdateFactory.zoomTo(maxZoomPreference), null);
        }
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    private int viewWidth() {
        // Before layout the screen size stands in, so newLatLngBounds(bounds, padding) works at
        // any time here; a real map that has not been laid out throws IllegalStateException for
        // that update.
        if (view != null && view.getWidth() > 0) {
            return view.getWidth();
        }
        // Not laid out yet: the map is taken to fill the screen.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private int viewHeight() {
        if (view != null && view.getHeight() > 0) {
            return view.getHeight();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    private int paddedWidth() {
        return viewWidth() - paddingLeft - paddingRight;
    }

    private int paddedHeight() {
        return viewHeight() - paddingTop - paddingBottom;
    }

    // ---- style and flags ----

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Takes the style; false (and the style is not taken) when its JSON is not a style array. */
    public final boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        mapStyle = style;
        return true;
    }

    /** The style last taken by {@link #setMapStyle} (the real SDK has no such getter). */
    public final MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Turning the location layer on needs a location permission, as on a device. */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    // ---- map objects ----

    public final Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        String id = "m" + nextId++;
        Marker marker = options instanceof AdvancedMarkerOptions
                ? new AdvancedMarker(id, (AdvancedMarkerOptions) options, host)
                : new Marker(id, options, host);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextId++, options, host);
        polylines.add(polyline);
        return polyline;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon("pg" + nextId++, options, host);
        polygons.add(polygon);
        return polygon;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle("ci" + nextId++, options, host);
        circles.add(circle);
        return circle;
    }

    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        if (options.getImage() == null || options.getBounds() == null) {
            throw new IllegalArgumentException("ground overlay needs an image and a position");
        }
        GroundOverlay overlay = new GroundOverlay("go" + nextId++, options, host);
        groundOverlays.add(overlay);
        return overlay;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        if (options.getTileProvider() == null) {
            throw new IllegalArgumentException("tile overlay needs a tile provider");
        }
        TileOverlay overlay = new TileOverlay("to" + nextId++, options, host);
        tileOverlays.add(overlay);
        return overlay;
    }

    /** Takes every marker, line, area, circle and overlay off the map. */
    public final void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
        for (Polygon polygon : new ArrayList<>(polygons)) {
            polygon.remove();
        }
        for (Circle circle : new ArrayList<>(circles)) {
            circle.remove();
        }
        for (GroundOverlay overlay : new ArrayList<>(groundOverlays)) {
            overlay.remove();
        }
        for (TileOverlay overlay : new ArrayList<>(tileOverlays)) {
            overlay.remove();
        }
    }

    /** The markers on the map, in the order they were added (the real SDK has no such getter). */
    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The lines on the map (the real SDK has no such getter). */
    public final List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** The areas on the map (the real SDK has no such getter). */
    public final List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /** The circles on the map (the real SDK has no such getter). */
    public final List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** The ground overlays on the map (the real SDK has no such getter). */
    public final List<GroundOverlay> getGroundOverlays() {
        return new ArrayList<>(groundOverlays);
    }

    /** The tile overlays on the map (the real SDK has no such getter). */
    public final List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    // ---- taps (stand-in entry points for a user's touch; the real SDK has none) ----

    /**
     * A tap on a marker. The marker-click listener goes first; when there is none or it returns
     * false, the map does its default: the camera moves to the marker and its info window opens.
     */
    public final void clickMarker(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) {
            return;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();
    }

    /** A tap on the open info window of a marker. */
    public final void clickInfoWindow(Marker marker) {
        if (marker == infoWindowMarker && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on a line; only a visible clickable line reports it. */
    public final void clickPolyline(Polyline polyline) {
        if (polylines.contains(polyline) && polyline.isVisible() && polyline.isClickable() && onPolylineClickListener != null) {
            onPolylineClickListener.onPolylineClick(polyline);
        }
    }

    /** A tap on an area; only a visible clickable area reports it. */
    public final void clickPolygon(Polygon polygon) {
        if (polygons.contains(polygon) && polygon.isVisible() && polygon.isClickable() && onPolygonClickListener != null) {
            onPolygonClickListener.onPolygonClick(polygon);
        }
    }

    /** A tap on a circle; only a visible clickable circle reports it. */
    public final void clickCircle(Circle circle) {
        if (circles.contains(circle) && circle.isVisible() && circle.isClickable() && onCircleClickListener != null) {
            onCircleClickListener.onCircleClick(circle);
        }
    }

    // ---- listeners ----

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * The drag listener is only stored: nothing here calls it, while a real map calls it as the
     * user drags a draggable marker.
     */
    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        onInfoWindowLongClickListener = listener;
    }

    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public final void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    public final void setOnCircleClickListener(OnCircleClickListener listener) {
        onCircleClickListener = listener;
    }

    /**
     * Only stored: there is no tap entry point for ground overlays, so this listener never runs,
     * unlike a real map, which calls it for a tap on a clickable ground overlay.
     */
    public final void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) {
        onGroundOverlayClickListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Called once the map has loaded; at once (posted) when it already has. */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (loaded && callback != null) {
            mainHandler.post(callback::onMapLoaded);
        } else {
            onMapLoadedCallback = callback;
        }
    }

    /** Receives the map objects' own removals and info-window requests. */
    private final class Host implements StandInMapHost {

        @Override
        public void onMapObjectRemoved(Object mapObject) {
            if (mapObject == infoWindowMarker) {
                infoWindowMarker = null;
            }
            markers.remove(mapObject);
            polylines.remove(mapObject);
            polygons.remove(mapObject);
            circles.remove(mapObject);
            groundOverlays.remove(mapObject);
            tileOverlays.remove(mapObject);
        }

        @Override
        public boolean onShowInfoWindow(Marker marker) {
            if (infoWindowMarker != null && infoWindowMarker != marker) {
                infoWindowMarker.hideInfoWindow();
            }
            boolean hasWindow = false;
            if (infoWindowAdapter != null) {
                hasWindow = infoWindowAdapter.getInfoWindow(marker) != null || infoWindowAdapter.getInfoContents(marker) != null;
            }
            hasWindow = hasWindow || marker.getTitle() != null;
            infoWindowMarker = hasWindow ? marker : null;
            return hasWindow;
        }

        @Override
        public void onHideInfoWindow(Marker marker) {
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
            }
        }
    }

    // ---- listener types ----

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }

    /** Gives the view of a marker's whole info window, or of its contents; null for the default. */
    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(Marker marker);

        android.view.View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Told when an animated camera move ends or is cut short by another move. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
