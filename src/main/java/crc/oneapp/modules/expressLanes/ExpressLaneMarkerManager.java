/*
 * Draws express-lane layer objects on a Google map and keeps each object's marker and polyline in
 * the inherited m_markers and m_polylines maps, keyed by object id. Fetch results arrive through
 * onFetchableUpdate, which first removes overlays for removed models and then, only when
 * m_shouldDisplayMarkers is set, adds overlays for new models. Markers start invisible with a
 * transparent icon and appear once their icon bitmap has downloaded. Objects whose classification
 * is not "expressLanes" are skipped when adding and when removing.
 */
package crc.oneapp.modules.expressLanes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExpressLaneMarkerManager extends OverlayManager<ExpressLaneLayerObject> {

  private static String LOG_TAG = "ExpressLaneMarkerManager";
  private RequestBuilder<PictureDrawable> mRequestBuilder;

  /**
   * The context is held weakly, but Glide.with needs a live context here, so it must not be null
   * at construction. A null collection is replaced by an empty ExpressLanesLayerCollection.
   */
  public ExpressLaneMarkerManager(Context context, GoogleMap map, ExpressLanesLayerCollection collection, MarkerManager.Collection normalMarkerCollection) {
    super();
    m_context = new WeakReference<>(context);
    m_map = map;
    mRequestBuilder = Glide.with(m_context.get())
            .as(PictureDrawable.class).transition(DrawableTransitionOptions.withCrossFade());

    if (collection == null) {
      collection = new ExpressLanesLayerCollection();
    }

    setCollection(collection);

    this.m_normalMarkerCollection = normalMarkerCollection;
  }

  @Override
  protected void onClusterClick() {

  }

  @Override
  protected void onClusterItemClick() {

  }

  @Override
  protected void addOverlaysForModels(List<ExpressLaneLayerObject> objects) {
    // Without a marker collection the method returns before logging anything, so neither markers
    // nor polylines are drawn.
    if (m_normalMarkerCollection == null) {
      return;
    }
    CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

    if (m_map == null) {
      CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add ExpressLanes overlays");
      Log.d(LOG_TAG, "No valid map instance. Cannot add ExpressLanes overlays");
      return;
    }

    // Copying keeps both loops below on a fixed snapshot even if the caller's list changes.
    List<ExpressLaneLayerObject> newObjectList = new ArrayList<>(objects.size());
    newObjectList.addAll(objects); // work on a copy of the passed list

    final int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

    // Create the markers up front, their icons are set asynchronously
    final Context context = m_context.get();
    if (context == null) {
      return;
    }
    for (final ExpressLaneLayerObject o : newObjectList) {
      if (o.getClassification().equals("expressLanes")) {
        final String markerID = o.getId();
        String url = context.getResources().getString(R.string.tg_event_icon_api_base_url) + o.getMarker().getIcon();
        List<GoogleMapsMarkerWrapper> existingMarkers = m_markers.get(markerID);
        // An object that already has a marker only gets its position moved; its icon is not
        // downloaded again.
        if (existingMarkers != null && existingMarkers.size() != 0) {
          GoogleMapsMarkerWrapper wrapper = existingMarkers.get(0);
          wrapper.setPosition(o.getMarker().getPosition());
        } else {
          // The marker is invisible and carries a transparent bitmap until the real icon arrives.
          MarkerOptions options = new MarkerOptions().position(o.getMarker().getPosition()).visible(false)
                  .zIndex(zIndex).anchor(0.5f, 0.5f)
                  .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

          final GoogleMapsMarkerWrapper traficMarker = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);
          // The callback may run after this method returns; a null bitmap leaves the marker
          // invisible for good.
          IconDownloadHelper.downloadIconToMarker(m_context.get(), url, o.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap bitmap) {
              if (bitmap != null) {
                try {
                  traficMarker.setBitmap(bitmap);

                  // When icon resizing is enabled, the icon is scaled from the stored bitmap using
                  // the camera zoom at download time rather than at creation time.
                  if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                    traficMarker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(traficMarker, m_map.getCameraPosition().zoom, m_context.get())));
                  } else {
                    traficMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                  }
                  traficMarker.setVisible(true);
                } catch (IllegalArgumentException e) {
                  CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                }
              }
            }
          });

          List<GoogleMapsMarkerWrapper> newMarkerList = new ArrayList<>(1);
          newMarkerList.add(traficMarker);
          // The marker is stored before its icon arrives, so a later update or removal can find it
          // by id.
          m_markers.put(o.getId(), newMarkerList);
        }
      }
    }

    //now add line for each object

    for (ExpressLaneLayerObject o : newObjectList) {
      // A polyline is added to the map for every matching object on each call, and its list
      // replaces whatever m_polylines held for that id.
      if (o.getClassification().equals("expressLanes")) {
        List<LatLng> pointsList = new ArrayList<>();
        for (List<Double> position : o.getLine().getCoordinates()) {
          // Each coordinate pair holds longitude at index 0 and latitude at index 1.
          pointsList.add(new LatLng(position.get(1), position.get(0))); //we need to flip latitude and longitude fields
        }

        PolylineOptions polylineOptions = new PolylineOptions();

        float scaledDensity = m_context.get().getResources().getDisplayMetrics().scaledDensity;
        // Opacity runs from 0 to 1 and is scaled to an alpha byte; for example 0.5 gives 127.5,
        // which the cast below truncates to 127.
        double opacity = 255 * o.getLine().getStrokeOpacity();

        polylineOptions.addAll(pointsList);
        // The alpha from the stroke opacity replaces any alpha in the parsed colour; an
        // unparseable colour string makes Color.parseColor throw.
        polylineOptions.color(ColorUtils.setAlphaComponent(Color.parseColor(o.getLine().getStrokeColor()), (int) opacity));
        // The weight is truncated to an int before scaling, so a weight of 4.7 at scaledDensity
        // 2.0 gives a width of 8 pixels.
        polylineOptions.width(o.getLine().getStrokeWeight().intValue() * scaledDensity);
        polylineOptions.clickable(true);

        List<Polyline> polylineList = new ArrayList<>(1);
        polylineList.add(m_map.addPolyline(polylineOptions));
        m_polylines.put(o.getId(), polylineList);
      }
    }

    CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
  }

  @Override
  public void onFetchableUpdate(Fetchable fetchable, Object object) {

    // A null result leaves every existing overlay in place.
    if (object == null) {
      CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of chain station collection returned with no data");
      Log.d(LOG_TAG, "Fetch of express lanes collection returned with no data");
      return;
    }

    // The cast is unchecked; a different payload type would fail at the first getter call rather
    // than here.
    CollectionUpdateData<ExpressLaneLayerObject> collectionData =
            (CollectionUpdateData<ExpressLaneLayerObject>) object;

    CrcLogger.LOG_ERROR(LOG_TAG, "express lanes total items returned - " +
            "New:" + collectionData.getNewModels().size() + " " +
            "Updated:" + collectionData.getUpdatedModels().size() + " " +
            "Removed:" + collectionData.getRemovedModels().size());

    Log.d(LOG_TAG, "express lanes total items returned - " +
            "New:" + collectionData.getNewModels().size() + " " +
            "Updated:" + collectionData.getUpdatedModels().size() + " " +
            "Removed:" + collectionData.getRemovedModels().size());

    // Removal runs before adding, and updated models are only counted in the logs, not redrawn.
    removeModels(collectionData.getRemovedModels());

    // While display is off, new models are not drawn, but removed ones are still cleared.
    if (m_shouldDisplayMarkers) {
      addOverlaysForModels(collectionData.getNewModels());
    }
  }

  @Override
  public void onFetchableFailure(Fetchable fetchable, int errorCode) {
    // A failed fetch only logs, and overlays already on the map remain.
    CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of ExpressLanes collection failed. Error code is " + errorCode);
    Log.d(LOG_TAG, "Fetch of ExpressLanes collection failed. Error code is " + errorCode);
  }

  /**
   * Removes each matching object's markers and polylines from the map and drops its entries from
   * both maps; ids with no entries are ignored.
   */
  private void removeModels(List<ExpressLaneLayerObject> objects) {
    for (ExpressLaneLayerObject object : objects) {
      if (object.getClassification().equals("expressLanes")) {
        String id = object.getId();
        List<GoogleMapsMarkerWrapper> markerList = m_markers.remove(id);
        if (markerList != null) {
          for (GoogleMapsMarkerWrapper wrapper : markerList) {
            wrapper.remove();
          }
        }
        List<Polyline> polylineList = m_polylines.remove(id);
        if (polylineList != null) {
          for (Polyline polyline : polylineList) {
            polyline.remove();
          }
        }
      }
    }
  }
}
