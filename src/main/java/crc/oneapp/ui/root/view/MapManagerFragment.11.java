package crc.oneapp.ui.root.view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.PolyUtil;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.milepoints.model.MilePoints;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapManagerFragment extends Fragment
        implements RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    private GoogleMap mMap;
    private static float ZOOM_LEVEL;

    private final Set<String> list = new HashSet<>();
    private final HashMap<String, Marker> mileMarkersList = new HashMap<>();

    private RequestBuilder<PictureDrawable> mRequestBuilder;
    /**
     * Rescales the icons of every selected layer to match the current zoom. Below the event
     * cluster max zoom, bitmap icons are drawn at 0.75 of their stored size, otherwise at full
     * size. For example, a 100x80 bitmap becomes 75x60. Nothing changes when the activity is gone
     * or the icon-size option is off.
     */
    private void changeIconSize(float zoomLevel) {
        try{
            if (!Common.isContextDestroyed(getActivity()) && AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(getActivity())){
                // Each bitmap layer scales from the bitmap its wrapper holds, not from the icon
                // currently shown, so this factor is applied once per call.
                float sizeScale = 1.0f;
                if (zoomLevel < AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(getActivity())){
                    sizeScale = 0.75f;
                }
                // RWIS icons are sized by Common from the exact camera zoom instead of sizeScale.
                // Any of the three RWIS layer types triggers the pass.
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS) || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT) || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getRwisMarkerManager(getMap()).getAllMarkers()) {
                        // A marker whose icon is not ready yet throws a NullPointerException here.
                        // It is logged and skipped so the remaining RWIS markers still get
                        // resized.
                        try{
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(googleMapsMarkerWrapper,getMap().getCameraPosition().zoom,getActivity())));
                        } catch (NullPointerException e){
                            CrcLogger.LOG_INFO("MapManagerFragment", "The marker haven't available yet when we set the icon");
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getWeighStationMarkerManager(getMap()).getAllMarkers()) {
                        // Markers without a stored bitmap keep their current icon, because there
                        // is nothing to scale from.
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OVERSIZE_LOAD)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getOverSizedLoadMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getRestAreaMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getChainStationMarkerManager(getMap()).getAllMarkers()) {
                        // Chain station, mountain pass and truck stop icons come from vector
                        // drawables resized against the map, so sizeScale does not apply to them.
                        googleMapsMarkerWrapper.setIcon(Common.resizedBitmapDescriptorFromVector(getActivity(),  crc.oneapp.R.drawable.ic_chain_station, getMap()));
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getMountainPassMarkerManager(getMap()).getAllMarkers()) {
                        googleMapsMarkerWrapper.setIcon(Common.resizedBitmapDescriptorFromVector(getActivity(),  crc.oneapp.R.drawable.ic_mountain_pass, getMap()));
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getTruckRampsMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }



                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getTruckStopsMarkerManager(getMap()).getAllMarkers()) {
                        googleMapsMarkerWrapper.setIcon(Common.resizedBitmapDescriptorFromVector(getActivity(),  crc.oneapp.R.drawable.ic_truck_stops, getMap()));
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getPlowCameraMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getPlowLocationMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getFuelingStationsMarkerManager().getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }


                // Electronic signs and signs share one marker manager, so either selection resizes
                // the whole set.
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS) || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :  getRoadSignsMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }


                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getOtherStatesInfoMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getExpressLaneMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getScenicBywaysMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EV_STATION)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getEVStationMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }
                if(getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getEventMapFeatureOverlayManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }
                if(getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getFutureEventMapFeatureOverlayManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES)){
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getPostedBridgeMarkerManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null){
                            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(),sizeScale)));
                        }
                    }
                }

            }
        } catch (IllegalArgumentException e){
            CrcLogger.LOG_ERROR("MapManagerFragment", "Marker haven't available yet when we set the icon");
        }
    }

    /**
     * Sizes are truncated to int. For example, 45x45 at 0.75 gives 33x33, and a 1px side at 0.75
     * gives 0. Filtering is off, so the scaled pixels are not smoothed.
     */
    private Bitmap getResizedBitmap(final Bitmap bitmap, float sizeScale) {
        int width = (int) (bitmap.getWidth() * sizeScale);
        int height = (int) (bitmap.getHeight() * sizeScale);
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * Mile markers are drawn only when their layer is selected and the zoom is at least 12.
     * Otherwise every mile marker is removed.
     */
    private void milePointersOnMap() {
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MILE_MARKER) && ZOOM_LEVEL >= 12.0f){
            showMileMarkersOnMap(true);
        } else {
            showMileMarkersOnMap(false);
        }
    }

    /**
     * Redraws the mile markers that fall inside the visible region. Each visible point's old
     * marker is removed and replaced with a new one, so the map holds at most one marker per key.
     * Points outside the view keep whatever marker they already had.
     */
    private void showMileMarkersOnMap(boolean draw) {
        if (draw) {
            List<MilePoints>  milePoints = getMilePointLayer().getMilePoints();
            List<MilePoints> refPoints = new ArrayList<>();
            if (milePoints != null && milePoints.size() > 0) {
                for (int i = 0; i < milePoints.size(); i++) {
                    MilePoints aPoint = milePoints.get(i);
                    LatLng currentPoint = new LatLng(milePoints.get(i).getLat(),milePoints.get(i).getLng());
                    // Only the current viewport is considered. Panning without calling this again
                    // leaves new areas unmarked.
                    if (mMap.getProjection().getVisibleRegion().latLngBounds.contains(currentPoint)){
                        refPoints.add(aPoint);
                    }
                }

                if (refPoints.size() > 0){
                    for (MilePoints refPoint : refPoints) {
                        // Key for mileMarkersList. removeMilePoints builds the key with the same
                        // expression, so the two must stay identical or stale markers will never
                        // be found for removal.
                        String refUniqID = refPoint.getLat() + refPoint.getLng() + refPoint.getRef();

                        Marker m = mileMarkersList.get(refUniqID);
                        LatLng point = new LatLng(refPoint.getLat(), refPoint.getLng());
                        if (m != null) {
                            try {
                                m.remove();
                                mileMarkersList.remove(refUniqID);
                            } catch (IllegalArgumentException e){
                                CrcLogger.LOG_ERROR("MapManagerFragment", "Marker haven't available yet when we set the icon");
                            }
                        }
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(point)
                                .zIndex(0.0f)
                                .anchor(0.5f, 0.5f);

                        // The marker is added hidden and only becomes visible once
                        // loadIconForMarker has set its icon, so it never appears with the default
                        // pin.
                        Marker marker = mMap.addMarker(markerOptions);
                        marker.setVisible(false);
                        mileMarkersList.put(refUniqID,marker);
                        loadIconForMarker(refPoint.getRef(), marker);
                    }
                } else {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Mile markers are empty");
                }
            } else {
                CrcLogger.LOG_INFO("MapManagerFragment", "Mile points are empty");
            }
        } else {
            removeMilePoints();
        }
    }

    /**
     * Sets the mile-marker icon for ref. A cached bitmap is used directly. Otherwise the SVG is
     * fetched, rendered and cached under ref. The cache key is the ref alone, not the URL, so both
     * URL forms share one cache entry per ref.
     */
    private void loadIconForMarker(final String ref, final Marker marker) {
        StringBuilder refSvg = new StringBuilder();

        refSvg.append(getResources().getString(crc.oneapp.R.string.tg_event_icon_api_base));

        // These deployments serve mile-marker SVGs under "/mm/", and all others use
        // "/mile-marker/".
        if (Common.isThisMassDOT() || Common.isThisKansas() || Common.isThisSpokane() || Common.isThisPGC() || Common.isThisColorado()) {
            refSvg.append("/mm/");
            refSvg.append(ref);
            refSvg.append(".svg");
        } else {
            refSvg.append("/mile-marker/");
            refSvg.append(ref);
            refSvg.append(".svg");
        }

        Bitmap imageFromCache = ImageCache.getSharedInstance().getImage(ref);
        if (imageFromCache != null){
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(imageFromCache));
            marker.setVisible(true);
        } else {
            Uri uri = Uri.parse(refSvg.toString());
            // The load is asynchronous. The marker may have been removed by the time the callback
            // runs, which is why setIcon is guarded there.
            mRequestBuilder
                    .load(uri)
                    .into(new SimpleTarget<PictureDrawable>() {
                        @Override
                        public void onResourceReady(PictureDrawable resource, Transition<? super PictureDrawable> transition) {

                            // Render the SVG picture into a bitmap
                            Bitmap bitmap1 = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            new Canvas(bitmap1).drawPicture(resource.getPicture());

                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            // 20 scaled-density units per side. For example, at a scaledDensity of
                            // 2.0 the icon is 40x40 px.
                            int width = (int) (20 * metrics.scaledDensity);
                            int height = (int) (20 * metrics.scaledDensity);
                            final Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap1, width, height, true);

                            // The icon is cached before it is applied, so later redraws of the
                            // same ref skip the network even if this marker is already gone.
                            ImageCache.getSharedInstance().setImage(ref, dstBitmap);

                            try{
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(dstBitmap));
                                marker.setVisible(true);
                            } catch (IllegalArgumentException e){
                                CrcLogger.LOG_ERROR("MapManagerFragment", "Marker haven't available yet when we set the icon");
                            }
                        }
                    });
        }
    }

    /**
     * Removes every tracked mile marker whose point is still in the mile point layer. Points with
     * a null lat, lng or ref are skipped, and markers whose keys no longer match a point stay in
     * the map.
     */
    public void removeMilePoints() {
        List<MilePoints> milePoints = getMilePointLayer().getMilePoints();
        if (milePoints != null && milePoints.size() > 0) {
            for (int i = 0; i < milePoints.size(); i++) {
                MilePoints refPoint = milePoints.get(i);
                if (refPoint != null && refPoint.getLat() != null && refPoint.getLng() != null && refPoint.getRef() != null) {
                    String refUniqID = refPoint.getLat() + refPoint.getLng() + refPoint.getRef();

                    Marker m = mileMarkersList.get(refUniqID);

                    if (m != null) {
                        try {
                            m.remove();
                            mileMarkersList.remove(refUniqID);
                        }  catch (IllegalArgumentException e) {
                            CrcLogger.LOG_ERROR("MapManagerFragment", "Marker haven't available to remove.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the events from allEventReports whose feature geometry lies in the first hole of
     * searchLocPolygon, which serves as the drawn search area. The polygon must have at least one
     * hole. Events with no matching feature id, or with another geometry type, are left out.
     */
    private List<EventReport> filterEventForCustomDrawnEvents(List<EventReport> allEventReports, EventMapFeatureCollection eventMapFeatureCollection, Polygon searchLocPolygon){
        List<EventReport> filteredEvents = new ArrayList<>();

        for (EventReport er : allEventReports){

            // Scans every feature for every event, so the cost is events x features.
            for (EventMapFeature allModel : eventMapFeatureCollection.getAllModels()) {
                if(allModel.getTGEventMapFeature().getId().equals(er.getId())){

                    Log.d("MapManagerFragment", "Geometry: "+allModel.getGeometryType());
                    if(allModel.getGeometryType().compareTo(GeoJSONGeometryType.POINT) == 0 || allModel.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_POINT) == 0){
                        // For point geometries, the primary point alone decides. The secondary
                        // point is tested only when the primary point is null.
                        if(er.getPrimaryPoint()!=null){
                            if(PolyUtil.containsLocation(er.getPrimaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                filteredEvents.add(er);
                            }
                        }else if(er.getSecondaryPoint()!=null){
                            if(PolyUtil.containsLocation(er.getSecondaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                filteredEvents.add(er);
                            }
                        }
                    }else if(allModel.getGeometryType().compareTo(GeoJSONGeometryType.LINE_STRING) == 0 || allModel.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_LINE_STRING) == 0){
                        // For line geometries, an event with both points present and both outside
                        // the area is also kept. Otherwise it is kept when either point is inside,
                        // trying the primary point first.
                        if(
                                (er.getPrimaryPoint()!=null && !PolyUtil.containsLocation(er.getPrimaryPoint(), searchLocPolygon.getHoles().get(0), false))
                                        &&
                                        (er.getSecondaryPoint()!=null && !PolyUtil.containsLocation(er.getSecondaryPoint(), searchLocPolygon.getHoles().get(0), false))
                        ){
                            filteredEvents.add(er);
                        }else if(er.getPrimaryPoint()!=null){
                            if(PolyUtil.containsLocation(er.getPrimaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                filteredEvents.add(er);
                            }else if(er.getSecondaryPoint()!=null){
                                if(PolyUtil.containsLocation(er.getSecondaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                    filteredEvents.add(er);
                                }
                            }
                        }else if(er.getSecondaryPoint()!=null){
                            if(PolyUtil.containsLocation(er.getSecondaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                filteredEvents.add(er);
                            } else if(er.getPrimaryPoint()!=null){
                                if(PolyUtil.containsLocation(er.getPrimaryPoint(), searchLocPolygon.getHoles().get(0), false)){
                                    filteredEvents.add(er);
                                }
                            }
                        }
                    }
                }
            }
        }

        return filteredEvents;
    }
}
