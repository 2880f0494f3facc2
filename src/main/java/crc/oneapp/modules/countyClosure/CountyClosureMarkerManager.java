/*
 * Draws county closures on a Google map as icon markers plus optional polylines, and takes them
 * off again when the collection reports them removed. A collection update reaches
 * onFetchableUpdate, which first removes overlays for removed models and then, when markers should
 * be displayed, adds overlays for new models. Markers and polylines are kept in per-id lists in
 * m_markers and m_polylines, which the add and remove paths both use. A new marker starts hidden
 * with a transparent icon and is shown only once its downloaded icon is applied; a marker that
 * already exists is only moved.
 */
package crc.oneapp.modules.countyClosure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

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
import crc.oneapp.modules.countyClosure.collections.CountyClosureCollection;
import crc.oneapp.modules.countyClosure.models.CountyClosureObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Container for Google Maps Overlays used to represent county closures.
 *
 */

public class CountyClosureMarkerManager extends OverlayManager<CountyClosureObject> {

    private static String LOG_TAG = "CountyClosureMarkerManager";

    /**
     * The context is held weakly, so later code must check whether it is still alive. A null
     * collection is replaced by an empty one, and a null marker collection makes every later add a
     * no-op.
     */
    public CountyClosureMarkerManager(Context context, GoogleMap map, CountyClosureCollection collection, MarkerManager.Collection markerCollection){
        m_context = new WeakReference<Context>(context);
        m_map = map;
        setCollection(collection == null ? new CountyClosureCollection() : collection);
        m_normalMarkerCollection = markerCollection;

    }


    /**
     * Add overlays to map to represent county closures from models.
     *
     * @param models List of CountyClosureObject instances.
     */
    @Override
    protected void addOverlaysForModels(List<CountyClosureObject> models) {
        // Without a marker collection nothing at all is drawn, polylines included, because this
        // return comes before the loop.
        if(m_normalMarkerCollection == null) return;

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if(m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        // Iterate through models and add markers to the map
        // Use new list object to prevent update errors
        List<CountyClosureObject> modelList = new ArrayList<CountyClosureObject>(models.size());
        // Iterating over a private copy keeps the loop unaffected if the caller's list changes
        // while overlays are being added.
        modelList.addAll(models);

        // The weak reference may already be cleared here, which is why the destroyed-context check
        // follows before any resources are read.
        Context context = m_context.get();

        //don't continue if context is destroyed
        if(Common.isContextDestroyed(context))
            return;

        // Calc Z Index
        int finalZIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        for (CountyClosureObject marker : modelList) {

            String markerID = marker.getId();

            // The icon URL is the base-URL string resource with the marker's icon path appended;
            // the same icon path is also passed separately to the downloader below.
            String url = context.getResources().getString(R.string.tg_event_icon_api_base_url) + marker.getMarker().getIcon();

            // Reuse an existing marker for this object if there is one.
            List<GoogleMapsMarkerWrapper> gMarkers = m_markers.get(markerID);
            // An id that already has a non-empty marker list only has its position updated; no new
            // icon is downloaded, so an icon change for an existing id is not applied.
            if ((gMarkers != null) && (gMarkers.size() != 0)) {
                gMarkers.get(0).setPosition(marker.getMarker().getPosition());
            }else {

                // Create new marker options
                MarkerOptions options = new MarkerOptions()
                        .position(marker.getMarker().getPosition())
                        .visible(false)
                        .zIndex(finalZIndex)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

                // The marker is built hidden with a transparent bitmap, so nothing shows on the
                // map until the real icon has been set.
                final GoogleMapsMarkerWrapper googleMapsMarker = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);

                // When the listener receives a null bitmap, the marker stays hidden and
                // transparent, but it is still stored in m_markers below.
                IconDownloadHelper.downloadIconToMarker(m_context.get(), url, marker.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            try {
                                googleMapsMarker.setBitmap(bitmap);
                                // When the icon-size setting is on, the stored bitmap is rescaled
                                // for the current camera zoom; otherwise the downloaded bitmap is
                                // used unchanged.
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)){
                                    googleMapsMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                            Common.getResizedBitmap(googleMapsMarker, m_map.getCameraPosition().zoom, m_context.get())));
                                }else{
                                    googleMapsMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                }
                                googleMapsMarker.setVisible(true);
                            } catch (IllegalArgumentException ex) {
                                // If setting the icon throws, the marker is never made visible and
                                // the failure is only logged.
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    }
                });

                // Add generated marker with matching id to markers map.
                ArrayList<GoogleMapsMarkerWrapper> markerList = new ArrayList<GoogleMapsMarkerWrapper>(1);
                markerList.add(googleMapsMarker);
                // Storing the marker under the object's id lets the next update reuse it and lets
                // removeCountyClosureMarker find it.
                m_markers.put(marker.getId(),markerList);

            }


            List<Polyline> gPolylines = m_polylines.get(markerID);
            boolean haveCalculatorLine = marker.haveExtendLine();

            // A polyline is drawn only when none is stored for this id, so an existing line is
            // never redrawn even if its coordinates changed.
            if (gPolylines == null && haveCalculatorLine){


                List<LatLng> points = new ArrayList<>();
                for(List<Double> coordinate: marker.getLine().getCoordinates())
                {
                    // Each coordinate is a longitude-then-latitude pair, so index 1 is passed as
                    // the latitude and index 0 as the longitude.
                    LatLng location = new LatLng(coordinate.get(1),coordinate.get(0));
                    points.add(location);

                }

                PolylineOptions rectOptions = new PolylineOptions();
                // Scaling by scaledDensity makes the stroke width device-relative; for example, a
                // weight of 3 at density 2.0 gives 6 pixels.
                float strokeScale = m_context.get().getResources().getDisplayMetrics().scaledDensity;
                // Stroke opacity from 0 to 1 is mapped to an alpha from 0 to 255; for example, 0.5
                // gives 127.5, which the cast below truncates to 127.
                double opacity = marker.getLine().getStrokeOpacity() * 255.0;


                rectOptions.addAll(points);
                rectOptions.color(ColorUtils.setAlphaComponent(Color.parseColor(marker.getLine().getStrokeColor()),(int) opacity));
                // intValue truncates the weight before scaling, so a weight of 2.7 is drawn as 2
                // times the density.
                rectOptions.width(marker.getLine().getStrokeWeight().intValue() * strokeScale);
                rectOptions.clickable(true);

                // Add polyline to map and store reference
                Polyline polyline = m_map.addPolyline(rectOptions);
                ArrayList<Polyline> polyList = new ArrayList<Polyline>(1);
                polyList.add(polyline);
                m_polylines.put(marker.getId(), polyList);

            }
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    /**
     * Called then an update occurs on the collection.
     *
     * @param fetchable The collection being updated.
     * @param data      Update data.
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {

        // With null data the existing overlays are left exactly as they are.
        if (data == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of WeighStation collection returned with no data");
            Log.d(LOG_TAG, "Fetch of WeighStation collection returned with no data");
            return;
        }


        // This unchecked cast depends on the collection delivering CollectionUpdateData of county
        // closure objects.
        CollectionUpdateData<CountyClosureObject> updateData = (CollectionUpdateData<CountyClosureObject>) data;

        // Remove any overlays from map for removed models
        removeCountyClosureMarker(updateData.getRemovedModels());

        // Add overlays for new models
        if (m_shouldDisplayMarkers) {
            // Removals above run whether or not markers are displayed, but new models are added
            // only while the display flag is set.
            addOverlaysForModels(updateData.getNewModels());
        }

    }

    /**
     * This layer does no clustering, so both cluster callbacks do nothing.
     */
    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }

    /**
     * Called when new data cannot be retrieved for the collection.
     *
     * @param fetchable The collection in question.
     * @param errorCode The reason for the failure.
     */
    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        // A failed fetch is only logged; overlays from earlier successful fetches stay on the map.
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
    }

    /**
     * Remove the markers and polylines of the given county closures from the map.
     *
     * @param countyClosureMarker List of county closures whose overlays should be removed.
     */
    public void removeCountyClosureMarker(List<CountyClosureObject> countyClosureMarker) {
        // Each id is removed from both maps, so a later add for the same id creates a fresh marker
        // and polyline; ids with no stored overlays are skipped, and an empty list does nothing.
        for (CountyClosureObject obj : countyClosureMarker) {
            String id = obj.getId();
            // Remove markers from map.
            List<GoogleMapsMarkerWrapper> markerList = m_markers.remove(id);
            if (markerList != null) {
                for (GoogleMapsMarkerWrapper marker : markerList) {
                    marker.remove();
                }
            }
            // Remove polylines from map.
            List<Polyline> polylineList = m_polylines.remove(id);
            if (polylineList != null) {
                for (Polyline polyline: polylineList){
                    polyline.remove();

                }

            }
        }
    }
}
