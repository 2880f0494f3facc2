/*
 * Draws one ServerEvent on a Google map, using its map feature for markers and shapes and its
 * report for end-point markers. addOverLaysForModel returns early without a map; otherwise it
 * first draws the feature and then adds directional markers. Both steps store what they create in
 * the marker, polyline and polygon maps inherited from the parent overlay manager, keyed by the
 * feature id. When the directional step stores its marker list, it replaces the list the feature
 * step put under that id. Line widths are multiplied by the display's scaledDensity so strokes
 * follow the screen's text scaling.
 */
package crc.oneapp.modules.serverEvent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.apikit.json.TGLatLngRect;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.eventMapFeature.SymbolProperties;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ServerEventOverlayManager extends EventMapFeatureOverlayManager {
    private static String LOG_TAG = ServerEventOverlayManager.class.getSimpleName();
    private ServerEvent m_serverEvent;
    public ServerEventOverlayManager(Context context, GoogleMap map, ServerEvent serverEvent) {
        super(context, map);
        m_serverEvent = serverEvent;
    }
    public void addOverLaysForModel() {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add event overlays");
            return;
        }
        setEventMapFeatureOnMap(m_serverEvent.getEventMapFeature());
        addDirectionalIcon();
    }
    @Override
    public void setEventMapFeatureOnMap(EventMapFeature eventMapFeature) {
        // Falls back to a scale of 1 when m_context.get() returns null, so widths are then used
        // unscaled.
        float scale = 1.0f;
        Context context = m_context.get();
        if (context != null) {
            Resources resources = context.getResources();
            scale = resources.getDisplayMetrics().scaledDensity;
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
        }
        GeoJSONGeometryType eventGeoType = eventMapFeature.getGeometryType();
        //some do not have markers...
        if (doesEventMapFeatureRequireMarker(eventMapFeature)) {
            // Existing markers for this id are removed from the map first, so redrawing the same
            // feature leaves no duplicates; the list itself is replaced further down.
            List<GoogleMapsMarkerWrapper> existingMarkers = this.m_markers.get(eventMapFeature.getId());
            if (existingMarkers != null && existingMarkers.size() > 0) {
                Iterator<GoogleMapsMarkerWrapper> existingMarkerIterator = existingMarkers.iterator();

                while (existingMarkerIterator.hasNext()) {
                    GoogleMapsMarkerWrapper markerWrapper = existingMarkerIterator.next();
                    markerWrapper.remove();
                }
            }

            // Prefers coordinates inside the visible map region and falls back to all primary
            // coordinates when none are visible, so a feature off screen still gets markers.
            List<LatLng> coords = eventMapFeature.primaryCoordinatesUsingBounds(m_map.getProjection().getVisibleRegion().latLngBounds);
            if (coords.size() == 0) {
                coords = eventMapFeature.getPrimaryCoordinates();
            }

            ArrayList<GoogleMapsMarkerWrapper> markerWrapperArrayList = new ArrayList<>();
            if (eventGeoType == GeoJSONGeometryType.MULTI_POLYGON) {
                // a single marker at the center of the bounds
                TGLatLngRect selfBounds = eventMapFeature.getTGEventMapFeature().getBounds();
                // These hold sums that are halved below, e.g. latitudes 38 and 40 give (40 + 38) /
                // 2 = 39; longitude is handled the same way.
                double latDiff = selfBounds.getMaxLat() + selfBounds.getMinLat();
                double lonDiff = selfBounds.getMaxLon() + selfBounds.getMinLon();
                latDiff /= 2.0;
                lonDiff /= 2.0;
                GoogleMapsMarkerWrapper markerWrapper = this.buildGoogleMarker(eventMapFeature, new LatLng(latDiff, lonDiff));
                markerWrapperArrayList.add(markerWrapper);
            } else {
                // Every other geometry gets one marker per chosen coordinate.
                Iterator<LatLng> coordIterator = coords.iterator();

                while (coordIterator.hasNext()) {
                    LatLng coord = coordIterator.next();
                    GoogleMapsMarkerWrapper markerWrapper = this.buildGoogleMarker(eventMapFeature, coord);
                    markerWrapperArrayList.add(markerWrapper);
                }
            }
            this.m_markers.put(eventMapFeature.getId(), markerWrapperArrayList);
        }
        // Each path always gets a base polyline, and gets a second, dotted polyline as well when
        // the symbol's repeat value parses as an integer.
        if (eventGeoType == GeoJSONGeometryType.LINE_STRING || eventGeoType == GeoJSONGeometryType.MULTI_LINE_STRING) {
            List<List<LatLng>> paths = eventMapFeature.getPath();
            ArrayList<Polyline> polylines = new ArrayList<>(paths.size());
            Iterator<List<LatLng>> pathIterator = paths.iterator();
            while (pathIterator.hasNext()) {
                List<LatLng> path = pathIterator.next();
                SymbolProperties symbolProperties = eventMapFeature.getTGEventMapFeature().getRepresentation().getSymbolProperties();
                if (symbolProperties != null) {
                    String pattern = symbolProperties.getRepeat();
                    if (pattern != null) {
                        // A repeat such as "12px" splits on "px" into "12", giving a pattern of a
                        // 12-pixel gap, a dot and another 12-pixel gap.
                        String[] patternSplit = pattern.split("px");
                        if (patternSplit.length > 0) {
                            String patternValue = patternSplit[0];
                            // A repeat that is not an integer, e.g. "12.5px", skips only the
                            // dotted line; the base line below is still drawn.
                            try {
                                int dotSize = Integer.parseInt(patternValue);
                                float dotSLenghth = dotSize;
                                List<PatternItem> pattenList = Arrays.asList(new PatternItem[]{new Gap(dotSLenghth), new Dot(), new Gap(dotSLenghth)});
                                PolylineOptions polylineOptions = new PolylineOptions();
                                polylineOptions.addAll(path);
                                polylineOptions.width(eventMapFeature.getLineWidth() * scale);
                                polylineOptions.pattern(pattenList);
                                polylineOptions.color(Color.parseColor(symbolProperties.getFillColor()));
                                Polyline polyline = m_map.addPolyline(polylineOptions);
                                // The dotted line uses a fixed z-index of 25, whatever the
                                // feature's priority.
                                polyline.setZIndex(25.0F);
                                polylines.add(polyline);
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(path);
                polylineOptions.width(eventMapFeature.getLineWidth() * scale);
                polylineOptions.color(eventMapFeature.getLineColor());
                polylineOptions.clickable(true);
                if (context != null) {
                    // The z-index is the resource base plus 10 minus priority, so priority 3 gives
                    // base + 7 and priority 8 gives base + 2, and lower priority numbers draw
                    // above higher ones. Without a context the map's default z-index applies.
                    polylineOptions.zIndex(context.getResources().getInteger(R.integer.event_map_feature_base_z_index) + (10 - eventMapFeature.getPriority()));
                }
                Polyline polyline = m_map.addPolyline(polylineOptions);
                polylines.add(polyline);
            }

            this.m_polylines.put(eventMapFeature.getId(), polylines);
        } else if (eventGeoType == GeoJSONGeometryType.POLYGON || eventGeoType == GeoJSONGeometryType.MULTI_POLYGON) {
            // Multi-polygons reach this branch after getting their center marker above; each path
            // becomes one filled polygon.
            List<List<LatLng>> paths = eventMapFeature.getPath();
            ArrayList<Polygon> polygons = new ArrayList<>(paths.size());
            Iterator<List<LatLng>> pathIterator = paths.iterator();
            while (pathIterator.hasNext()) {
                List<LatLng> path = pathIterator.next();
                PolygonOptions polygonOptions = new PolygonOptions();
                polygonOptions.addAll(path);
                polygonOptions.fillColor(eventMapFeature.getFillColor());
                polygonOptions.strokeColor(eventMapFeature.getLineColor());
                polygonOptions.strokeWidth(eventMapFeature.getLineWidth() * scale);
                // Unlike the base polylines, polygons do not take clicks.
                polygonOptions.clickable(false);
                Polygon polygon = m_map.addPolygon(polygonOptions);
                polygons.add(polygon);
                // Storing inside the loop puts the same growing list under the id on each pass, so
                // after the loop it holds every polygon of the feature.
                this.m_polygons.put(eventMapFeature.getId(), polygons);
            }
        }
    }
    /**
     * Returns null when there is no map. Otherwise it builds centered, hidden marker options with
     * a transparent bitmap at the event z-index, wraps them and passes the wrapper to
     * setIconForEventMapFeature.
     */
    @Override
    protected GoogleMapsMarkerWrapper buildGoogleMarker(EventMapFeature eventMapFeature, LatLng coord) {
        if (this.m_map == null) {
            return null;
        } else {
            MarkerOptions markerOptions = (new MarkerOptions()).anchor(0.5F, 0.5F).position(coord).visible(false).zIndex(Constant.ZINDEX_EVENT);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));
            GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, this.m_map);
            this.setIconForEventMapFeature(eventMapFeature, marker);
            return marker;
        }
    }
    /**
     * Adds end markers only for line geometries whose feature keeps its extent always visible and
     * passes doesEventMapFeatureRequireDirectionalIcon; for any other feature it does nothing.
     */
    public void addDirectionalIcon() {
        EventMapFeature eventMapFeature = m_serverEvent.getEventMapFeature();
        EventReport eventReport = m_serverEvent.getEventReport();
        if (!eventMapFeature.isExtentAlwaysVisible()) {
        } else {
            GeoJSONGeometryType eventGeoType = eventMapFeature.getGeometryType();
            if ((eventGeoType == GeoJSONGeometryType.LINE_STRING || eventGeoType == GeoJSONGeometryType.MULTI_LINE_STRING) && this.doesEventMapFeatureRequireDirectionalIcon(eventMapFeature)) {
                this.addDirectionalIconOnMap(eventMapFeature, eventReport);
            }

        }
    }
    /**
     * True only when the feature asks for directional icons, keeps its extent always visible and
     * hides its normal icon.
     */
    protected boolean doesEventMapFeatureRequireDirectionalIcon(EventMapFeature eventMapFeature) {
        return eventMapFeature.getDirectionalIcons() && eventMapFeature.isExtentAlwaysVisible() && eventMapFeature.getHideIcon();
    }
    /**
     * Picks end points from the report's link direction. A positive direction uses the primary
     * point when comparePrimaryPointAndSecondaryPoint is below zero, else the secondary; a
     * negative direction uses the primary when the result is above zero, else the secondary. A
     * result of 0 therefore picks the secondary for both, and any other direction value adds
     * nothing.
     */
    protected void addDirectionalIconOnMap(EventMapFeature eventMapFeature, EventReport eventReport) {
        ArrayList<GoogleMapsMarkerWrapper> markerArrayList = new ArrayList<>();
        GoogleMapsMarkerWrapper marker;
        if (eventReport.getLinkDirection() != TGLinkDirectionEnum.BOTH_DIRECTIONS && eventReport.getLinkDirection() != TGLinkDirectionEnum.NOT_DIRECTIONAL) {
            if (eventReport.getLinkDirection() == TGLinkDirectionEnum.POSITIVE_DIRECTION) {
                LatLng latLng;
                if (eventReport.comparePrimaryPointAndSecondaryPoint() < 0) {
                    latLng = eventReport.getPrimaryPoint();
                } else {
                    latLng = eventReport.getSecondaryPoint();
                }
                // A null point leaves m_markers unchanged, so the markers stored by the feature
                // step remain under the id.
                if (latLng != null) {
                    marker = this.buildGoogleMarker(eventMapFeature, latLng);
                    markerArrayList.add(marker);
                    this.m_markers.put(eventMapFeature.getId(), markerArrayList);
                }
            } else if (eventReport.getLinkDirection() == TGLinkDirectionEnum.NEGATIVE_DIRECTION) {
                LatLng latLng;
                if (eventReport.comparePrimaryPointAndSecondaryPoint() > 0) {
                    latLng = eventReport.getPrimaryPoint();
                } else {
                    latLng = eventReport.getSecondaryPoint();
                }
                if (latLng != null) {
                    marker = this.buildGoogleMarker(eventMapFeature, latLng);
                    markerArrayList.add(marker);
                    this.m_markers.put(eventMapFeature.getId(), markerArrayList);
                }
            }
        } else {
            // both or no direction: mark both ends
            LatLng coord = eventReport.getPrimaryPoint();
            // Each end that is present gets a marker. The list below is stored even when empty,
            // replacing whatever list was under the id.
            if (coord != null) {
                marker = this.buildGoogleMarker(eventMapFeature, coord);
                markerArrayList.add(marker);
            }
            coord = eventReport.getSecondaryPoint();
            if (coord != null) {
                marker = this.buildGoogleMarker(eventMapFeature, coord);
                markerArrayList.add(marker);
            }
            this.m_markers.put(eventMapFeature.getId(), markerArrayList);
        }
    }
}
