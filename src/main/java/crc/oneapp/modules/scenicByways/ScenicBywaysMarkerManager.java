/*
 * Draws scenic byways on a Google map from fetched layer models, giving each model classified
 * "scenicByways" one icon marker and one polyline per line of its multiline geometry. Fetch
 * updates drive the work: removed models lose their markers and polylines first, then new models
 * are drawn only while markers are shown. Markers are kept in m_markers under the model id, and
 * polylines in m_polylines under the id plus "Scenic" plus a 1-based index, which removal parses
 * back into the id. Each marker starts with a transparent bitmap and becomes visible once its icon
 * bitmap arrives asynchronously.
 */
package crc.oneapp.modules.scenicByways;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScenicBywaysMarkerManager extends OverlayManager<ScenicBywayLayerObject> {

    private static String LOG_TAG = "ScenicBywaysMarkerManager";

    /**
     * Glide request that decodes images as PictureDrawable with a cross-fade; only
     * loadIconForMarker uses it.
     */
    private RequestBuilder<PictureDrawable> mRequestBuilder;

    /**
     * The context is held weakly, but it is dereferenced at once for Glide, so a live context is
     * required here; a null collection is replaced by an empty ScenicBywaysLayerCollection.
     */
    public ScenicBywaysMarkerManager(Context context, GoogleMap
        map, ScenicBywaysLayerCollection collection, MarkerManager.Collection normalMarkerCollection) {
        super();

        m_context = new WeakReference<>(context);
        m_map = map;
        mRequestBuilder = Glide.with(m_context.get())
            .as(PictureDrawable.class)
            .transition(DrawableTransitionOptions.withCrossFade());
        setCollection(collection != null ? collection : new ScenicBywaysLayerCollection());
        m_normalMarkerCollection = normalMarkerCollection;
    }

    /**
     * Get the model data and add the appropriate overlay for it to the map.
     *
     * @param models Data models to make overlays for
     */
    @Override
    protected void addOverlaysForModels(List<ScenicBywayLayerObject> models) {

        // Markers can only be created inside a marker collection, so without one nothing at all is
        // drawn, polylines included, and nothing is logged.
        if(m_normalMarkerCollection == null) {
            return;
        }
        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add ScenicByways overlays");
            Log.d(LOG_TAG, "No valid map instance. Cannot add ScenicByways overlays");
            return;
        }

        // The loops below walk this copy, so changes to the passed list while drawing do not
        // affect them.
        List<ScenicBywayLayerObject> modelListCopy = new ArrayList<ScenicBywayLayerObject>
            (models.size());
        modelListCopy.addAll(models);


        // Every scenic byway marker shares the same z-index, taken from the DeviceIcon order.
        int zIndex = MapHelper
            .zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        for (ScenicBywayLayerObject model : modelListCopy) {
            // The classification must be non-null, because equals is called on it; models of any
            // other classification are ignored in both passes.
            if (model.getClassification().equals("scenicByways")) {

                // Get previous marker
                String key = model.getId();
                // A model id that already has markers is skipped, so a model delivered as new
                // twice does not get a second marker.
                List<GoogleMapsMarkerWrapper> markerWrapper = m_markers.get(key);

                // The icon URL is the configured base string followed by the model's icon value.
                String iconStr = m_context.get().getResources().getString(R.string
                    .tg_event_icon_api_base_url) + model.getMarker().getIcon();

                if ((markerWrapper == null || markerWrapper.size() == 0)) {
                    // The transparent bitmap keeps the default pin from showing while the real
                    // icon downloads; the anchor centers the icon on the position.
                    MarkerOptions options = new MarkerOptions()
                        .position(model.getMarker().getPosition())
                        .zIndex(zIndex).anchor(.5f, .5f).icon(BitmapDescriptorFactory.fromBitmap
                        (Common.createTransparentBitmap()));

                    final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);

                    // The callback can run after this loop has finished, by which time the marker
                    // is already stored in m_markers.
                    IconDownloadHelper.downloadIconToMarker(m_context.get(),
                            iconStr,
                            model.getMarker().getIcon(),
                            new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmap) {
                            // A null bitmap leaves the marker with its transparent icon.
                            if (bitmap != null) {
                                try {
                                    // The bitmap is stored on the marker before the resize call,
                                    // which is given the marker rather than the bitmap.
                                    marker.setBitmap(bitmap);

                                    // With icon sizing turned on, the icon is scaled for the
                                    // camera zoom at the moment the download finishes.
                                    boolean isIconsChangeSizingEnabled = AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(m_context.get());
                                    if (isIconsChangeSizingEnabled) {
                                        float zoomLevel = m_map.getCameraPosition().zoom;
                                        Bitmap newBitmap = Common.getResizedBitmap(marker, zoomLevel, m_context.get());
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap));
                                    } else {
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                    }

                                    marker.setVisible(true);
                                } catch (IllegalArgumentException e) {
                                    // Logging is all that happens here, so the marker keeps its
                                    // transparent icon.
                                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                }
                            }
                        }
                    });



                  // If we've never seen this overlay before, make it from scratch
                    ArrayList<GoogleMapsMarkerWrapper> markerList = new ArrayList<GoogleMapsMarkerWrapper>(1);
                    markerList.add(marker);
                    m_markers.put(model.getId(), markerList);
                }
            }
        }

        // This second pass draws the route lines, one polyline for each line in the model's
        // multiline coordinates.
        for (ScenicBywayLayerObject model : modelListCopy) {
            if (model.getClassification().equals("scenicByways")) {
                List<LatLng> pointsPoly = new ArrayList<>();

                if(model.getMultiline() != null) {
                    List<List<List<Double>>> coordinatesArray = model.getMultiline().getCoordinates();

                    if (coordinatesArray != null) {
                        // Gives each line a 1-based suffix: a model with id "A" and two lines
                        // stores "AScenic1" and "AScenic2".
                        int nPolyCount = 0;
                        for (List<List<Double>> coordinatesPoints : coordinatesArray) {
                            // The points list is reused for every line; addAll copies the points
                            // into the options, so clearing it here does not change a polyline
                            // already added.
                            pointsPoly.clear();


                            for (List<Double> coordinate : coordinatesPoints) {
                                // Coordinates are stored as [longitude, latitude]
                                LatLng latLngPoints = new LatLng(coordinate.get(1), coordinate.get(0));

                                pointsPoly.add(latLngPoints);
                            }

                            //Polyline...
                            PolylineOptions polylineOptions = new PolylineOptions();

                            //Getting Display density...
                            float displayDensity = m_context.get().getResources().getDisplayMetrics().scaledDensity;
                            // Opacity is expected in 0..1 and is scaled to an alpha byte and
                            // truncated: 0.8 × 255 = 204. Color.parseColor throws
                            // IllegalArgumentException for a color string it cannot parse.
                            double alphaDouble = model.getMultiline().getStrokeOpacity()*255;
                            // The width is the stroke weight in density units: a weight of 4 on a
                            // screen with scaledDensity 2.0 gives 8 pixels.
                            polylineOptions .addAll(pointsPoly)
                                .color(ColorUtils.setAlphaComponent(Color.parseColor(
                                    model.getMultiline().getStrokeColor()),(int) alphaDouble))
                                .width(model.getMultiline().getStrokeWeight().intValue()*displayDensity)
                                .clickable(true);

                            ArrayList<Polyline> polylineList = new ArrayList<Polyline>(1);
                            // Polylines go straight onto the map, not through the marker
                            // collection, so they must be removed through m_polylines.
                            polylineList.add(m_map.addPolyline(polylineOptions));
                            nPolyCount++;
                            m_polylines.put(model.getId()+"Scenic" +
                                nPolyCount, polylineList);
                        }
                    }
                }
            }
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");

    }

    /**
     * Draws the downloaded picture into a bitmap at its intrinsic size, then scales it to a square
     * 20 × scaledDensity pixels wide, e.g. 60×60 at density 3.0, before setting it as the marker
     * icon.
     */
    private void loadIconForMarker(GoogleMapsMarkerWrapper marker, ScenicBywayLayerObject model, GoogleMap map) {
        Uri uri = Uri.parse(m_context.get().getResources().getString(R.string
            .tg_event_icon_api_base_url) + model.getMarker().getIcon());
        mRequestBuilder
            .load(uri)
            .into(new SimpleTarget<PictureDrawable>() {
                @Override
                public void onResourceReady(PictureDrawable resource,
                                            Transition<? super PictureDrawable> transition) {
                    Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                        resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawPicture(resource.getPicture());

                    DisplayMetrics metrics = m_context.get().getResources().getDisplayMetrics();
                    int width = (int) (20 *
                        metrics.scaledDensity);
                    int height = (int) (20 *
                        metrics.scaledDensity);
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                    marker.setBitmap(resizedBitmap);

                    boolean isIconsChangeSizingEnabled = AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(m_context.get());
                    if (isIconsChangeSizingEnabled) {
                        // The zoom is read from the map passed in, not from m_map.
                        float zoomLevel = map.getCameraPosition().zoom;
                        Bitmap newBitmap = Common.getResizedBitmap(marker, zoomLevel, m_context.get());
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
                    }
                    marker.setVisible(true);
                }
            });

    }

    /**
     * Removals run before additions, so a model both removed and re-added in one update is
     * redrawn; updated models are only counted in the log.
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object updateData) {

        // A null update leaves every overlay already on the map in place.
        if (updateData == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of chain station collection returned with no data");
            Log.d(LOG_TAG, "Fetch of express lanes collection returned with no data");
            return;
        }

        // The cast is unchecked; update data of any other type throws ClassCastException here.
        CollectionUpdateData<ScenicBywayLayerObject> updates = (CollectionUpdateData<ScenicBywayLayerObject>) updateData;
        CrcLogger.LOG_ERROR(LOG_TAG, "express lanes total items returned - New:" + updates.getNewModels().size() + " Updated:" + updates
            .getUpdatedModels().size() + " Removed:" + updates
            .getRemovedModels().size());

        Log.d(LOG_TAG, "express lanes total items returned - New:" + updates.getNewModels().size() + " Updated:" + updates
            .getUpdatedModels().size() + " Removed:" + updates
            .getRemovedModels().size());
        removeModels(updates.getRemovedModels());
        // While markers are hidden, new models are not drawn by this update.
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(updates.getNewModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {

        // The overlays already on the map stay in place.
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of ScenicByways collection failed. Error code is " +
            errorCode);
        Log.d(LOG_TAG, "Fetch of ScenicByways collection failed. Error code is " +
            errorCode);
    }

    /**
     * Removes the markers and polylines of every scenicByways model passed; ids with nothing on
     * the map are just collected and do nothing.
     */
    private void removeModels(List<ScenicBywayLayerObject> models) {

        Set<String> removedIds = new HashSet<>();
        for (ScenicBywayLayerObject model : models) {
            if (model.getClassification().equals("scenicByways")) {
                String key = model.getId();
                removedIds.add(key);
                List<GoogleMapsMarkerWrapper> markers = m_markers.remove(key);
                if (markers != null) {
                    Iterator<GoogleMapsMarkerWrapper> itr = markers.iterator();
                    while (itr.hasNext()) {
                        GoogleMapsMarkerWrapper m = itr.next();
                        m.remove();
                    }
                }
            }
        }
        // The key set is copied because entries are removed from m_polylines inside the loop.
        Set<Object> polyKeyset = new HashSet<>(m_polylines.keySet());

        // The id is everything before the last "Scenic", so an id that itself contains "Scenic"
        // still matches: "RiverScenicRoadScenic1" gives "RiverScenicRoad".
        for (Object polyKey : polyKeyset) {
            // Only polylines whose key is one of the passed models' ids + "Scenic" + n are
            // removed.
            if (polyKey instanceof String && ((String) polyKey).contains("Scenic")
                && removedIds.contains(((String) polyKey).substring(0,
                    ((String) polyKey).lastIndexOf("Scenic")))) {
                List<Polyline> polyLineList = m_polylines.remove(polyKey);
                if (polyLineList != null) {
                    Iterator<Polyline> itr = polyLineList.iterator();
                    while (itr.hasNext()) {
                        Polyline m = itr.next();
                        m.remove();
                    }
                }
            }
        }

    }

    /**
     * Cluster clicks have no effect for this layer.
     */
    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }

}
