/*
 * Shows fueling stations as map markers. Each marker switches between a full charger icon and a
 * small dot icon depending on camera zoom, and the map shows either the complete station set or a
 * search subset. Each station gets one marker wrapper, stored by station id in the inherited
 * marker map; the marker starts hidden with a transparent bitmap and is shown once its icon
 * arrives. The search methods set a searching flag and swap the active collection, which makes
 * refresh clear and redraw from that collection instead of deferring to the base class;
 * cleanSearch restores the full set. Fetch updates remove markers of dropped stations before
 * adding new ones.
 */
package crc.oneapp.modules.fuelingStation;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FuelingStationsMarkerManager extends OverlayManager<FuelingStation> {
    private final String LOG_TAG = "FuelingStationsMarkerManager";

    /**
     * Full station set, kept apart from the active collection so cleanSearch and
     * removeSearchResultFuelingStation can put it back after a search swapped in a subset.
     */
    private FuelingStationCollection mAllModelsCollection;
    /**
     * True selects the small dot icon and false the full charger icon; it changes only through
     * displayBlueDotMarker.
     */
    private boolean m_isBlueDot = false;
    private FuelingStationCollection mSearchModelCollection = new FuelingStationCollection();
    /**
     * While true, refresh redraws the active collection itself rather than calling the base
     * refresh; the search methods set it and only cleanSearch clears it.
     */
    private boolean mSearching = false;

    public FuelingStationsMarkerManager(Context context, GoogleMap googleMap, FuelingStationCollection fuelingStationCollection, MarkerManager.Collection normalMarkerCollection) {
        m_context = new WeakReference<>(context);
        m_map = googleMap;
        // A null collection is replaced with an empty one, so the full and active collections
        // start out non-null.
        if (fuelingStationCollection == null) {
            //init empty collection
            fuelingStationCollection = new FuelingStationCollection();
        }

        mAllModelsCollection = fuelingStationCollection;
        setCollection(fuelingStationCollection);
        m_normalMarkerCollection = normalMarkerCollection;
    }

    @Override
    protected void addOverlaysForModels(List<FuelingStation> models) {
        if (Common.isContextDestroyed(m_context.get())) {
            return;
        }
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add fueling station overlays");
            return;
        }
        if (m_normalMarkerCollection == null) {
            return;
        }

        List<FuelingStation> fuelingStations = new ArrayList<>(models.size());
        fuelingStations.addAll(models);

        // Every station marker uses the same z-index, computed once before the loop.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        for (final FuelingStation model : fuelingStations) {
            List<GoogleMapsMarkerWrapper> modelMarkerList = m_markers.get(model.getId());

            // Stations whose id already has a marker list are skipped, so repeated updates never
            // create a second marker for the same station.
            if (modelMarkerList == null) {
                //create the marker list
                modelMarkerList = new ArrayList<>();

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(model.getLatLng());
                markerOptions.anchor(0.5f, 0.5f);
                // The marker starts invisible, centred on the station, with a transparent bitmap;
                // nothing is seen until loadIconToMarker applies the real icon and makes it
                // visible.
                markerOptions.visible(false);
                markerOptions.zIndex(zIndex);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

                final GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(markerOptions, m_map, m_normalMarkerCollection);

                loadIconToMarker(markerWrapper, m_map, model);

                modelMarkerList.add(markerWrapper);
                m_markers.put(model.getId(), modelMarkerList);
            }
        }
    }

    /**
     * Picks the full or small icon URL and file name by the current dot mode, then sets the
     * returned bitmap on the marker; when the icon-size setting is on, the bitmap is scaled for
     * the camera zoom at the time the listener is called.
     */
    private void loadIconToMarker(final GoogleMapsMarkerWrapper markerWrapper, final GoogleMap map, final FuelingStation model) {
        final Context context = m_context.get();
        String url = model.getEVChargingStationsUrl(context);
        String filename = "icon-ev-fill";
        if (m_isBlueDot) {
            url = model.getBlueDotUrl(context);
            filename = "icon-ev-small-fill";
        }

        IconDownloadHelper.downloadFuelingStationIcon(context, url, filename, m_isBlueDot, new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap bitmap) {
                markerWrapper.setBitmap(bitmap);
                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, map.getCameraPosition().zoom, m_context.get())));

                } else {
                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }


                // Visibility is switched on only here, so a marker whose icon listener never fires
                // stays hidden.
                markerWrapper.setVisible(true);
            }
        });
    }

    public void displayBlueDotMarker(final Context context, final GoogleMap map,  boolean isBlueDot) {
        // The same mode means nothing to redraw; only a real switch triggers refresh, which
        // matters because updateMarkerIcon calls this on each search.
        if (isBlueDot == m_isBlueDot) {
            return;
        }

        m_isBlueDot = isBlueDot;

        refresh(context, map);
    }

     public void updateMarkerIcon(){
        if(m_map == null){
            return;
        }
        final Context context = m_context.get();

         // Example: with a breakpoint of 12, a zoom of 12 or more shows full icons and a zoom of
         // 11.5 switches to dots.
         int toPlugBreakPoint = AppModuleConfigurator.getSharedInstance().getZoomLevelToChangeToPlugIcons(context);

         if (m_map.getCameraPosition().zoom>= toPlugBreakPoint) {
                displayBlueDotMarker(context, m_map, false);
            } else {
                displayBlueDotMarker(context, m_map, true);
            }
    }

    /**
     * Only fills the separate search collection; the active collection and the markers are left as
     * they are.
     */
    public void addSearchResultFuelingStation(List<FuelingStation> fuelingStationList ){
        mSearchModelCollection.setAllModels(fuelingStationList);
    }

    public void removeSearchResultFuelingStation(){
        // mSearching is left unchanged here; cleanSearch is what ends search mode.
        mSearchModelCollection.getAllModels().clear();
        setCollection(mAllModelsCollection);
        removeAllOverlays();
    }

    //search place -- display ev markers within the given bounds
    public void searchPlaceDisplayEVMarker(LatLngBounds bounds ){
        mSearching = true;
        // The bounds filter runs on the full set, not on the current subset, so successive place
        // searches don't narrow each other.
        FuelingStationCollection fuelingStationList = mAllModelsCollection.filterCollectionBounds(bounds);
        if(m_map == null){
                return;
        }
        // Icon mode is settled first; if it switches, displayBlueDotMarker already redraws once
        // from the previous collection before the swap below.
        updateMarkerIcon();

        // Markers of the previous collection are removed before the swap, since
        // addOverlaysForModels skips ids that still have markers.
        removeAllOverlays();

        setCollection(fuelingStationList);

        refresh(m_context.get(), m_map);
    }

    //search along desire route---display ev marker
    public void searchRouteDisplayEVMarker(FuelingStationCollection fuelingStationCollection ){
        // Same steps as searchPlaceDisplayEVMarker, but the caller supplies the stations for the
        // route instead of a bounds filter on the full set.
        mSearching = true;
        if(m_map == null){
            return;
        }

        updateMarkerIcon();
        removeAllOverlays();
        setCollection(fuelingStationCollection);
        refresh(m_context.get(), m_map);
    }
    //search roadway---display ev marker
    public void searchRoadWayDisplayEVMarker(FuelingStationRoadwayCollection fuelingStationCollection ){
        // Roadway variant; the FuelingStationRoadwayCollection is passed to setCollection
        // directly.
        mSearching = true;
        if(m_map == null){
            return;
        }
        updateMarkerIcon();
        removeAllOverlays();
        setCollection(fuelingStationCollection);
        refresh(m_context.get(), m_map);
    }

    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }

    @Override
    public void refresh(final Context context, final GoogleMap map) {
        // In search mode all overlays are dropped and rebuilt from the active collection, so a
        // changed icon mode reaches every marker; outside search the base class decides what to
        // draw.
        if(mSearching){
            if(m_modelCollection != null){
                removeAllOverlays();

                addOverlaysForModels(m_modelCollection.getAllModels());
            }

        }else{
            super.refresh(context, map);
        }
    }

    /**
     * Does nothing when the map is null, and search mode then stays on.
     */
    public void cleanSearch(){
        if(m_map !=null){
            mSearching = false;
            setCollection(mAllModelsCollection);
            refresh(m_context.get(), m_map);
        }
    }

    @Override
    public void onFetchableUpdate(Fetchable responder, Object data) {
        if (Common.isContextDestroyed(m_context.get())) {
            return;
        }

        if (data == null) {
            CrcLogger.LOG_WARNING(LOG_TAG, "No data returned to onFetchableUpdate from FuelingStationMarkerManager");
            return;
        }

        // data must be a CollectionUpdateData; any other type fails the cast.
        CollectionUpdateData updateData = (CollectionUpdateData) data;

        // Stations no longer listed lose their markers; new models are only drawn while markers
        // are enabled.
        removeStationMarkers(updateData.getRemovedModels());
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(updateData.getNewModels());
        }
    }

    /**
     * Removes the markers of the given stations from the map and forgets them; stations without a
     * marker are skipped.
     */
    private void removeStationMarkers(List<FuelingStation> stations) {
        for (FuelingStation station : stations) {
            removeMarkers(station.getId());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable responder, int statusCode) {
        CrcLogger.LOG_ERROR(LOG_TAG, " Fetch of fueling station collection failed. Error code is" + statusCode);
    }
}
