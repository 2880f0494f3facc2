package crc.oneapp.modules.futureEvents;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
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
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.modules.eventMapFeature.SymbolProperties;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manage the overlays associated with a ServerFutureEvent specifically, that is, render the directional icons that
 * may be associated with the ServerFutureEvent based on whether or not that should be visible for the event based on
 * the feature type.
 */
public class ServerFutureEventOverlayManager extends FutureEventMapFeatureOverlayManager {

  private static String LOG_TAG = "ServerEventOverlayManager";

  private FutureServerEvent m_serverEvent;

  /**
   * Constructs a ServerEventOverlayManager with an input Context, GoogleMap, and ServerEvent instances respectively.
   *
   * @param context An instance of {@link Context}.
   * @param map     An instance of {@link GoogleMap}.
   * @param event   An instance of {@link FutureServerEvent}
   */
  public ServerFutureEventOverlayManager(Context context, GoogleMap map, FutureServerEvent event) {
    super(context, map);
    m_serverEvent = event;
  }

  /**
   * Method to add both overlays and directional icons for the corresponding map feature
   */
  public void addOverLaysForModel() {
    // Only a log entry is written; execution continues and uses m_map below.
    if (m_map == null) {
      CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add event overlays");
    }

    // Add the overlays.
    setEventMapFeatureOnMap(m_serverEvent.getEventMapFeature());

    // Add the directional icons associated with the map feature.
    addDirectionalIcon();
  }

  /**
   * Sets the {@code FutureEventMapFeature} instance with specified identifier on the underlying map.
   *
   * @param mapFeature An instance of {@link FutureEventMapFeature}.
   */
  @Override
  public void setEventMapFeatureOnMap(FutureEventMapFeature mapFeature) {

    // Get the current screen density
    float displayDensity;
    Context context = m_context.get();
    if (context != null) {
      // Line widths are scaled by scaledDensity; for example, width 4 at density 2.0 gives 8.
      displayDensity = context.getResources().getDisplayMetrics().scaledDensity;
    } else {
      CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
      displayDensity = 1.0f;
    }

    // Get the type of geometry represented
    GeoJSONGeometryType geometryType = mapFeature.getGeometryType();

    // Create and add all of the markers required by the Map Feature
    if (doesEventMapFeatureRequireMarker(mapFeature)) {
      List<GoogleMapsMarkerWrapper> markerWrappers = m_markers.get(mapFeature.getId());
      // Markers are built only once for each feature id, and existing ones are kept as they are.
      if (markerWrappers == null || markerWrappers.size() == 0) {

        // Check to see how many coordinates are within the map view. If none, default back to the first coordinate
        LatLngBounds curScreen = m_map.getProjection().getVisibleRegion().latLngBounds;
        List<LatLng> coordinates = mapFeature.primaryCoordinatesUsingBounds(curScreen);
        // If no coordinate falls in the visible region, every primary coordinate gets a marker.
        if (coordinates.size() == 0) {
          coordinates = mapFeature.getPrimaryCoordinates();
        }

        markerWrappers = new ArrayList<>();
        if (geometryType == GeoJSONGeometryType.MULTI_POLYGON) {
          TGLatLngRect bounds = mapFeature.getTGEventMapFeature().getBounds();
          // These hold sums, which are halved below to give the bounds centre; for example, lats
          // 10 and 20 give 15.
          double midLat = bounds.getMaxLat() + bounds.getMinLat();
          double midLng = bounds.getMaxLon() + bounds.getMinLon();
          markerWrappers.add(buildGoogleMarker(mapFeature,
              new LatLng(midLat / 2.0, midLng / 2.0)));
        } else {
          for (LatLng coordinate : coordinates) {
            markerWrappers.add(buildGoogleMarker(mapFeature, coordinate));
          }
        }
        m_markers.put(mapFeature.getId(), markerWrappers);
      }
    }

    // For each geometry type create the correct overlay
    if (geometryType == GeoJSONGeometryType.LINE_STRING ||
        geometryType == GeoJSONGeometryType.MULTI_LINE_STRING) {

      // Create the google maps polylines
      List<List<LatLng>> polylineLatLngs = mapFeature.getPath();
      List<Polyline> polylines = new ArrayList<>(polylineLatLngs.size());
      for (List<LatLng> coordinates : polylineLatLngs) {

        // Check the Symbol Properties as this will tell us whether or not to dash the line
        SymbolProperties symbolProperties = mapFeature.getTGEventMapFeature().getRepresentation().getSymbolProperties();

        if (symbolProperties != null) {
          String repeat = symbolProperties.getRepeat();
          if (repeat != null) {
            // A repeat such as "12px" gives "12" as the gap length; a value that does not parse
            // adds no dashed line.
            String[] repeatParts = repeat.split("px");
            if (repeatParts.length > 0) {
              String repeatValue = repeatParts[0];
              try {
                int gapLength = Integer.parseInt(repeatValue);
                PatternItem gap = new Gap(gapLength);
                PatternItem dot = new Dot();

                // Create a stroke pattern of a gap followed by a dot.
                List<PatternItem> pattern = Arrays.asList(gap, dot, gap);

                Polyline trail = m_map.addPolyline(new PolylineOptions()
                    .addAll(coordinates)
                    .width(mapFeature.getLineWidth() * displayDensity)
                    .pattern(pattern)
                    .color(Color.parseColor(symbolProperties.getFillColor())));

                // A z-index of 25 puts the dashed trail above the base line and below markers at
                // 30.
                trail.setZIndex(25.0f);

                polylines.add(trail);
              }
              catch (NumberFormatException e) {
                // Not a number, continue to build the other line...
              }
            }
          }
        }

        // The base line is always added, whether or not a dashed overlay was added for this path.
        PolylineOptions options = new PolylineOptions();
        options.addAll(coordinates);
        options.width(mapFeature.getLineWidth() * displayDensity);
        options.color(mapFeature.getLineColor());
        options.clickable(true);
        // A higher priority gives a lower z-index; for example, priority 3 gives base plus 7.
        if (context != null) {
          options.zIndex(context.getResources()
              .getInteger(R.integer.event_map_feature_base_z_index) + (10 - mapFeature.getPriority()));
        }
        polylines.add(m_map.addPolyline(options));
      }
      m_polylines.put(mapFeature.getId(), polylines);

    } else if (geometryType == GeoJSONGeometryType.POLYGON ||
        geometryType == GeoJSONGeometryType.MULTI_POLYGON) {

      // Create the google maps polygon
      List<List<LatLng>> polygonLatLngs = mapFeature.getPath();
      List<Polygon> polygons = new ArrayList<>(polygonLatLngs.size());
      for (List<LatLng> coordinates : polygonLatLngs) {
        PolygonOptions options = new PolygonOptions();
        options.addAll(coordinates);
        options.fillColor(mapFeature.getFillColor());
        options.strokeColor(mapFeature.getLineColor());
        options.strokeWidth(mapFeature.getLineWidth() * displayDensity);
        options.clickable(false);
        polygons.add(m_map.addPolygon(options));
        // This puts the same growing list again on each pass, so after the loop the map holds
        // every polygon.
        m_polygons.put(mapFeature.getId(), polygons);
      }
    }
  }

  /**
   * Creates an instance of a GoogleMapsMarkerWrapper given the {@code LatLng} instance.
   *
   * @param mapFeature An instance of {@link FutureEventMapFeature}.
   * @param latLng     An instance of {@link LatLng}.
   */
  @Override
  protected GoogleMapsMarkerWrapper buildGoogleMarker(FutureEventMapFeature mapFeature,
                                                      LatLng latLng) {
    if (m_map == null) {
      return null;
    } else {
      // The marker is hidden and uses a transparent bitmap until setIconForEventMapFeature applies
      // the real icon.
      MarkerOptions markerOptions = new MarkerOptions()
          .anchor(0.5f, 0.5f)
          .position(latLng)
          .visible(false)
          .zIndex(Constant.ZINDEX_EVENT)
          .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));
      GoogleMapsMarkerWrapper wrapper = new GoogleMapsMarkerWrapper(markerOptions, m_map);
      return setIconForEventMapFeature(mapFeature, wrapper);
    }
  }

  /**
   * Method to retrieve the directional icons for the internal ServerEvent instance
   */
  public void addDirectionalIcon() {
    FutureEventMapFeature mapFeature = m_serverEvent.getEventMapFeature();
    FutureEventReport eventReport = m_serverEvent.getEventReport();

    // Check to see if the map feature is always visible and is a linestring
    if (mapFeature.isExtentAlwaysVisible()) {
      GeoJSONGeometryType type = mapFeature.getGeometryType();
      if (type == GeoJSONGeometryType.LINE_STRING ||
          type == GeoJSONGeometryType.MULTI_LINE_STRING) {

        // There are some checks of the map feature that need to be run to see if it is appropriate
        // to display the icon...
        if (doesEventMapFeatureRequireDirectionalIcon(mapFeature)) {
          addDirectionalIconOnMap(mapFeature, eventReport);
        }
      }
    }
  }

  /**
   * Checks to see whether or not a map icon is rendered for the input {@code FutureEventMapFeature}.
   *
   * @param mapFeature An instance of {@link FutureEventMapFeature}.
   */
  protected boolean doesEventMapFeatureRequireDirectionalIcon(FutureEventMapFeature mapFeature) {
    // The icon is required only when getHideIcon is also true.
    return mapFeature.getDirectionalIcons() && mapFeature.isExtentAlwaysVisible() && mapFeature.getHideIcon();
  }

  /**
   * Adds directional icons on the map associated with given {@code FutureEventMapFeature} and associated
   * {@code FutureEventReport}. instances respectively.
   *
   * @param featureData An instance of {@link FutureEventMapFeature}..
   * @param eventReport An instance of {@link FutureEventReport}.
   */
  protected void addDirectionalIconOnMap(FutureEventMapFeature featureData, FutureEventReport eventReport) {
    List<GoogleMapsMarkerWrapper> markerWrappers = new ArrayList<>();
    // Both endpoints get a marker, and the entry is replaced even when the list is empty.
    if (eventReport.getLinkDirection() == TGLinkDirectionEnum.BOTH_DIRECTIONS ||
        eventReport.getLinkDirection() == TGLinkDirectionEnum.NOT_DIRECTIONAL) {
      LatLng position1 = eventReport.getPrimaryPoint();
      if (position1 != null) {
        markerWrappers.add(buildGoogleMarker(featureData, position1));
      }
      LatLng position2 = eventReport.getSecondaryPoint();
      if (position2 != null) {
        markerWrappers.add(buildGoogleMarker(featureData, position2));
      }
      // Any markers from setEventMapFeatureOnMap under this id are replaced in m_markers, not
      // merged.
      m_markers.put(featureData.getId(), markerWrappers);
    } else if (eventReport.getLinkDirection() == TGLinkDirectionEnum.POSITIVE_DIRECTION) {
      LatLng position = null;
      // Positive direction uses the primary point when the comparison is negative and the
      // secondary point otherwise.
      if (eventReport.comparePrimaryPointAndSecondaryPoint() < 0) {
        position = eventReport.getPrimaryPoint();
      } else {
        position = eventReport.getSecondaryPoint();
      }
      if (position != null) {
        markerWrappers.add(buildGoogleMarker(featureData, position));
        m_markers.put(featureData.getId(), markerWrappers);
      }
    } else if (eventReport.getLinkDirection() == TGLinkDirectionEnum.NEGATIVE_DIRECTION) {
      LatLng position = null;
      // Negative direction is the mirror of the case above and uses the primary point when the
      // comparison is positive.
      if (eventReport.comparePrimaryPointAndSecondaryPoint() > 0) {
        position = eventReport.getPrimaryPoint();
      } else {
        position = eventReport.getSecondaryPoint();
      }
      if (position != null) {
        markerWrappers.add(buildGoogleMarker(featureData, position));
        m_markers.put(featureData.getId(), markerWrappers);
      }
    }
  }
}
