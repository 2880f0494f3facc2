package crc.oneapp.ui.root.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.vividsolutions.jts.geom.Coordinate;
import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.apikit.geometries.GeometryHelper;
import crc.oneapp.apikit.geometries.InterpolatedPoint;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.models.KnowledgeConeSector;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.PlowCameraMarkerManager;
import crc.oneapp.modules.snowplows.PlowLocationMarkerManager;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.TruckRampsDetailsActivity;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.TruckStopsDetailsActivity;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.ui.electricVehicleAlbum.ElectricVehicleActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.eventAlbum.FutureEventActivity;
import crc.oneapp.ui.plow.PlowAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraModalActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaDetailsActivity;
import crc.oneapp.ui.rwis.RwisAlbumActivity;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.ArrowHead;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

// ---------------------------------------------------------------------------------------------
public class MapManagerFragment
    extends Fragment
    implements RootActivity.OnUpdateMapLocationPermissionListener,
    OnNearbyListener,
    Fetchable.FetchableListener,
    MapLayerCollection.MapLayerCollectionListener,
    TellMeKnowledgeConeListener,
    SearchPlaceCustomLayerClickInterface,
    CustomSearchClickInterface

{
                private RootActivity          mRootActivity;
                private ArrayList<Polyline>   m_arrowPolylines;
                private Polyline              m_directionPolyline;
    private              Polygon                  m_knowledgeConePolygon;
    private boolean                                                                        isDialogShowing = false;
    private final Set<String> list = new HashSet<>();


    /**
     * Returns early when the fragment is detached or has no activity, because the dialog is built
     * from mRootActivity and would otherwise be shown against a context that is no longer
     * attached.
     */
    public void showDialog(String alert) {
        if (!isAdded()) return;

        if(getActivity()==null) {
            return;
        }
        // The dialog is built and shown on the UI thread, so callers may invoke showDialog from
        // any thread.
        mRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = new AlertDialog.Builder(mRootActivity).create();

                LayoutInflater inflater = LayoutInflater.from(mRootActivity);
                View dialogView = inflater.inflate(R.layout.alertdialog, null);
                TextView message = dialogView.findViewById(R.id.alertMessage);
                message.setText(alert);

                Button ok = dialogView.findViewById(R.id.ok_button);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping OK resets the showing flag and empties the list, so the next
                        // alert starts from a clean state.
                        isDialogShowing = false;
                        dialog.dismiss();
                        list.clear();

                    }
                });

                dialog.setView(dialogView);

                // The transparent window background lets the custom alertdialog layout supply its
                // own look instead of the default dialog frame.
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);

                dialog.show();

                // The flag is set only after show(), so it reflects a dialog that is actually on
                // screen.
                isDialogShowing = true;

            }
        });
    }

    /**
     * Redraws the knowledge cone: the previous polygon, direction line and arrows are removed
     * first, so only one cone is ever on the map.
     */
    @Override
    public void knowledgeConeChanged( KnowledgeConeSector knowledgeConeSector ) {

        GoogleMap googleMap = getMap();
        // Clearing must come before drawing, because drawArrows appends to m_arrowPolylines and
        // would otherwise keep the old arrows in the list.
        clearKnowledgeConePolygon();
        drawKnowledgeConePolyline(knowledgeConeSector,googleMap);
        Coordinate[] coordinates = knowledgeConeSector.getPolygon().getCoordinates();
        PolygonOptions polygonOptions = new PolygonOptions();

        for ( Coordinate coordinate : coordinates )
        {
            // JTS coordinates hold longitude in x and latitude in y, so they are swapped into
            // LatLng order here.
            polygonOptions.add(new LatLng(coordinate.y,coordinate.x));
        }

        // Widths are scaled by scaledDensity so the outline looks the same on every screen; with a
        // scale of 2.0 the stroke is 3.0 * 2.0 = 6 px.
        float scale = this.mRootActivity.getResources().getDisplayMetrics().scaledDensity;
        polygonOptions.strokeWidth( 3.0f * scale );
        polygonOptions.strokeColor(ContextCompat.getColor(mRootActivity,R.color.knowledge_cone_color));
        // The fill uses the same color resource as the stroke, so any transparency must come from
        // that color.
        polygonOptions.fillColor(ContextCompat.getColor(mRootActivity,R.color.knowledge_cone_color));
        this.m_knowledgeConePolygon = googleMap.addPolygon(polygonOptions);
    }

    /**
     * Removes every cone overlay and nulls each field, so calling this again, or before anything
     * is drawn, does nothing.
     */
    public void clearKnowledgeConePolygon() {
        // Hide knowledge cone search area.
        if ( this.m_knowledgeConePolygon != null ) {
            this.m_knowledgeConePolygon.remove();
            this.m_knowledgeConePolygon = null;
        }
        if ( this.m_directionPolyline != null ) {
            this.m_directionPolyline.remove();
            this.m_directionPolyline = null;
        }
        if ( this.m_arrowPolylines != null ) {
            for ( Polyline polyline : this.m_arrowPolylines ) {
                polyline.remove();
            }
            this.m_arrowPolylines = null;
        }
    }

    /**
     * Draws the cone's direction line and its arrows, but only when both end coordinates are
     * present; otherwise no line and no arrows are added.
     */
    private void drawKnowledgeConePolyline(KnowledgeConeSector knowledgeConeSector, GoogleMap map) {
        LatLng firstCoordinate = knowledgeConeSector.getFirstCoordinate();
        LatLng secondCoordinate = knowledgeConeSector.getSecondCoordinate();

        if ( firstCoordinate != null && secondCoordinate != null ) {
            PolylineOptions polylineOptions = new PolylineOptions();
            ArrayList<LatLng> coordinates = new ArrayList<>(2);
            coordinates.add(firstCoordinate);
            coordinates.add(secondCoordinate);
            polylineOptions.addAll(coordinates);
            float scale = this.mRootActivity.getResources().getDisplayMetrics().scaledDensity;
            polylineOptions.width( 3.0f * scale );
            polylineOptions.color(ContextCompat.getColor(mRootActivity,R.color.knowledge_cone_color));
            // The polyline is stored before the arrows are drawn, because drawArrows reads its
            // points from the map object.
            this.m_directionPolyline = map.addPolyline(polylineOptions);
            // Now draw arrows to show cone direction.
            drawArrows( m_directionPolyline, map );
        }
    }

    /**
     * Places open arrowheads along the direction line and records every segment in
     * m_arrowPolylines, so clearKnowledgeConePolygon can remove them.
     */
    private void drawArrows(Polyline directionPolyline, GoogleMap googleMap) {
        // The point list is cast to ArrayList to match what GeometryHelper.getDirectionPoints
        // accepts.
        ArrayList<InterpolatedPoint> directionPoints =
                GeometryHelper.getDirectionPoints(
                        (ArrayList<LatLng>) directionPolyline.getPoints(),
                        googleMap, 20.0, 20.0, 30.0, true );

        // The list is created lazily and only ever added to here; removal and resetting to null
        // happen in clearKnowledgeConePolygon.
        if ( this.m_arrowPolylines == null ) {
            this.m_arrowPolylines = new ArrayList<Polyline>();
        }

        for ( InterpolatedPoint interpolatedPoint : directionPoints ) {
            // Add arrow line bits to our list.
            ArrayList<Polyline> tmpPolylines =
                    ArrowHead.buildOpenArrowWithPoint(interpolatedPoint, googleMap, false,
                            mRootActivity);
            this.m_arrowPolylines.addAll( tmpPolylines );
        }
    }


    // ---------------------------------------------------------------------------------------------
    //configureGoogleMap
    // Sets the click listeners, padding and UI settings of the map.
    // -------------------------------------------------------------------------------------------
    private void configureGoogleMap( GoogleMap map )
    {
        float scale = getResources().getDisplayMetrics().scaledDensity;

        ClusterGroupManager clusterGroupManager = this.getClusterGroupManager(map);
        clusterGroupManager.getNormalMarkerCollection().setOnMarkerClickListener(new MapManagerOnMarkerClickListener());
        map.setOnPolylineClickListener(new MapManagerOnPolylineClickListener());

        // setMyLocationEnabled throws SecurityException without location permission; the error is
        // logged and the map still works without the location dot.
        try {
            map.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            CrcLogger.LOG_ERROR ("MapManagerFragment", "Unable to display location as permission has not been granted");
        }

        // Side padding is 4 dp converted to pixels, for example 4 * 3.0 = 12 px; the top and
        // bottom padding stay at 0.
        final int mapPaddingEdge = (int)(4*scale);
        final int mapPaddingBottom = (int)(0*scale);

        map.setPadding( mapPaddingEdge, mapPaddingBottom, mapPaddingEdge, mapPaddingBottom );

        UiSettings settings = map.getUiSettings();
        // Rotation and tilt are turned off, so the map always stays north-up and flat.
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);

         // Zoom is capped at level 16, whether the user pinches or zoomIn is called.
         map.setMaxZoomPreference(16.0f);
    }

    /**
     * getMap() must return a non-null map here, as the result is used without a check.
     */
    public void zoomOut()
    {
        getMap().animateCamera(CameraUpdateFactory.zoomOut());
    }

    public void zoomIn()
    {
        getMap().animateCamera(CameraUpdateFactory.zoomIn());
    }


    // ---------------------------------------------------------------------------------------------
    //onRwisMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onRwisMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = this.getMapLayerCollection();
        final boolean bRwis          = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS);
        final boolean bRwisAlert     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT);
        final boolean bRwisNoAlert   = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT);

        // Handle rwis clicks
        if ( (bRwis ||
                bRwisAlert ||
                bRwisNoAlert ) ) {
            RwisMarkerManager rwisMarkerManager = this.getRwisMarkerManager(googleMap);
            // The overlay id is an Integer for weather stations; a null id means the marker
            // belongs to another manager.
            Integer id = (Integer)rwisMarkerManager.getIdForOverlay(marker);
            if ( id != null )
            {
                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a weather station marker.");
                startRwisAlbum(id);
                return true;
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onPlowLocationMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onPlowLocationMarkerClick( Marker marker, GoogleMap googleMap )
    {
        PlowLocationMarkerManager plowLocationMarkerManager = getPlowLocationMarkerManager(googleMap);
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();

        if ( mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION) ) {
            String id =  (String)  plowLocationMarkerManager.getIdForOverlay(marker);
            if ( id != null )
            {
                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a plow location marker.");
                Intent i = new Intent( this.mRootActivity, PlowAlbumActivity.class );
                i.putExtra( PlowAlbumActivity.PLOW_SELECTED_ID, id);
                // Each detail screen is started with its own request code so its result can be
                // told apart; code 10 is shared by several album screens.
                startActivityForResult(i, 5);
                return true;
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onPlowCameraMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onPlowCameraMarkerClick( Marker marker, GoogleMap googleMap )
    {
        PlowCameraMarkerManager plowCameraMarkerManager = getPlowCameraMarkerManager(googleMap);
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();

        if ( mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA) ) {
            String id =  (String)  plowCameraMarkerManager.getIdForOverlay(marker);
            if ( id != null )
            {
                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a plow camera marker.");
                Intent i = new Intent( mRootActivity, PlowCameraModalActivity.class );
                i.putExtra( PlowCameraModalActivity.PLOW_SELECTED_ID, id);
                startActivityForResult(i, 6);
                return true;
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onEventMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onEventMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean showEvents     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
        final boolean showFutureEvents    = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);

        // Handle event clicks.
        if ( showEvents ) {
            // The id is the event id.
            EventMapFeatureOverlayManager eventMarkerManager = getEventMapFeatureOverlayManager(googleMap);
            String eventId = (String) eventMarkerManager.getIdForOverlay(marker);
            if ( eventId != null ) {
                Intent i = new Intent(mRootActivity, EventActivity.class);
                i.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventId);
                final MapLayerCollection mapLayerCollectionInstance
                        = MapLayerCollection.getSharedInstance(mRootActivity);

                // The selected event classifications are passed along so the event screen can
                // apply the same filter as the map.
                i.putStringArrayListExtra(
                        EventActivity.EVENT_CLASSIFICATIONS_KEY,
                        mapLayerCollectionInstance.getSelectedEventClassifications());

                startActivityForResult(i, 3);
            }
        }

        // Handle future event clicks.
        if ( showFutureEvents ) {
            // The id is the event id.
            FutureEventMapFeatureOverlayManager eventMarkerManager
                    = getFutureEventMapFeatureOverlayManager(googleMap);
            String eventId = (String) eventMarkerManager.getIdForOverlay(marker);
            if ( eventId != null ) {
                Intent i = new Intent(mRootActivity, FutureEventActivity.class);
                i.putExtra(FutureEventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventId);

                startActivityForResult(i, 3);
            }
        }

        return false;
    }

    /**
     * The id goes in under the plain "selectedId" key, which the album activity reads.
     */
    private void startRwisAlbum( final Integer selectedId ) {
        Intent i = new Intent( this.mRootActivity, RwisAlbumActivity.class );
        i.putExtra("selectedId", selectedId);
        startActivityForResult(i, 10);
    }

    // ---------------------------------------------------------------------------------------------
    //onSignsMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onSignsMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean showSigns     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS);
        final boolean showEventSigns    = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);

        if ( showSigns || showEventSigns ) {

            RoadSignsMarkerManager roadSignsMarkerManager = this.getRoadSignsMarkerManager(googleMap);
            String signId = (String) roadSignsMarkerManager.getIdForOverlay(marker);

            if ( signId != null ) {

                RoadSign signInfo = getRoadSignCollection().getSignWithId( signId );

                // A false setting opens the modal for every sign. When the setting is true,
                // inactive signs show their info window instead and the click is not consumed.
                boolean showAll = AppModuleConfigurator.getSharedInstance().getHideInActiveSign(this.mRootActivity);

                if ( signInfo != null ) {
                    if ( signInfo.isActive() || !showAll) {
                        Intent i = new Intent( this.mRootActivity, RoadSignModalActivity.class );
                        i.putExtra( RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY, signId);
                        startActivityForResult(i, 7);
                        return true;
                    } else {
                        marker.showInfoWindow();   // Sign not active, show its info window.

                        return false;
                    }

                }
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onPostedBridgesMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onPostedBridgesMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean showPostedBridge  = mapLayerCollection.
                isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);

        if ( showPostedBridge ) {

            PostedBridgeMarkerManager postedBridgeMarkerManager = this.getPostedBridgeMarkerManager(googleMap);

            String signId = (String) postedBridgeMarkerManager.getIdForOverlay(marker);
            if ( signId != null ) {

                RoadSign signInfo = getRoadSignCollection().getSignWithId( signId );

                if ( signInfo != null ) {

                    if ( signInfo.isActive() ) {
                        Intent i = new Intent( this.mRootActivity, SignAlbumDetailActivity.class );
                        i.putExtra( "signSelected", signId);
                        startActivityForResult(i, 8);
                        return true;
                    } else {
                        marker.showInfoWindow();   // Sign not active, show its info window.
                    }
                }
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onFuelingStationMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onFuelingStationMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean showFuelingStation  =
                mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION);

        // The id is looked up before the layer check, but the station opens only when both the id
        // is found and the layer is selected.
        FuelingStationsMarkerManager fuelingStationsMarkerManager =
                this.getFuelingStationsMarkerManager();
        String fuelStationId = (String) fuelingStationsMarkerManager.getIdForOverlay(marker);

        if ( ((fuelStationId != null) && showFuelingStation) ) {

            // The station collection is handed over through SharedDataWrapper, keyed by the
            // collection's class name, rather than in the Intent.
            SharedDataWrapper.getInstance().setData(getFuelingStationCollection(),
                    FuelingStationCollection.class.getName());
            Intent i = new Intent(mRootActivity, ElectricVehicleActivity.class);
            i.putExtra(ElectricVehicleActivity.FUELING_STATIONS_SELECTED_ID, fuelStationId);
            startActivity( i );

            return true;
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    //onRestAreaMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onRestAreaMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean bRestArea     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA);

        if ( bRestArea ) {

            RestAreaMarkerManager restAreaMarkerManagerMarkerManager = this.getRestAreaMarkerManager(googleMap);
            Integer id = (Integer) restAreaMarkerManagerMarkerManager.getIdForOverlay(marker);
            if ( id != null ) {

                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a rest area marker.");
                startRestAreaAlbum(id);

                return true;
            }
        }

        return false;
    }

    /**
     * Only the rest areas inside the map's current visible region are shared, keyed by the detail
     * activity's class name, so that screen lists what the user can see.
     */
    private void startRestAreaAlbum( final Integer selectedId ) {
        LatLngBounds mapBounds = getMap().getProjection().getVisibleRegion().latLngBounds;

        // Share the rest areas in view with the next activity, keyed by its class name.
        RestAreaCollection restAreasInBounds = this.getRestAreaCollection().getRestAreasInBounds(mapBounds);
        SharedDataWrapper.getInstance().setData(restAreasInBounds,
                RestAreaDetailsActivity.class.getName() );

        Intent i = new Intent( this.mRootActivity, RestAreaDetailsActivity.class );
        i.putExtra("selectedId", selectedId);
        startActivityForResult(i, 10);
    }

    // ---------------------------------------------------------------------------------------------
    //onTruckStopMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onTruckStopMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean bTruckStops     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS);

        if ( bTruckStops ) {
            TruckStopsMarkerManager truckStopsMarkerManager = this.getTruckStopsMarkerManager(googleMap);
            String id = (String) truckStopsMarkerManager.getIdForOverlay(marker);

            if ( id != null ) {

                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a truck stops marker.");
                startTruckStopsAlbum(id);

                return true;
            }
        }

        return false;
    }

    @Override
    public void startTruckStopsAlbum( final String selectedId ) {

        // Like the rest areas, only the truck stops inside the visible map bounds are passed to
        // the detail screen.
        LatLngBounds mapBounds = getMap().getProjection().getVisibleRegion().latLngBounds;

        // Share the truck stops in view with the next activity, keyed by its class name.
        TruckStopsLayerCollection truckStopsInBounds = this.getTruckStopsLayerCollection().getTruckStopsInBounds(mapBounds);
        SharedDataWrapper.getInstance().setData(truckStopsInBounds,
                TruckStopsDetailsActivity.class.getName() );

        Intent i = new Intent( this.mRootActivity, TruckStopsDetailsActivity.class );
        i.putExtra("selectedId", selectedId);
        startActivityForResult(i, 10);
    }

    // ---------------------------------------------------------------------------------------------
    //onTruckRampMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onTruckRampMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean bTruckRamps     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS);

        if ( bTruckRamps ) {
            TruckRampsMarkerManager truckRampsMarkerManager = this.getTruckRampsMarkerManager(googleMap);
            String id = (String) truckRampsMarkerManager.getIdForOverlay(marker);
            if ( id != null ) {

                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a truck ramp marker.");
                startTruckRampAlbum(id);

                return true;
            }
        }

        return false;
    }

    @Override
    public void startTruckRampAlbum( final String selectedId ) {

        // Only the truck ramps inside the visible map bounds are passed to the detail screen.
        LatLngBounds mapBounds = getMap().getProjection().getVisibleRegion().latLngBounds;

        // Share the truck ramps in view with the next activity, keyed by its class name.
        TruckRampsLayerCollection truckRampsInBounds = this.getTruckRampsLayerCollection().getTruckRampsInBounds(mapBounds);
        SharedDataWrapper.getInstance().setData(truckRampsInBounds,
                TruckRampsDetailsActivity.class.getName() );

        Intent i = new Intent( this.mRootActivity, TruckRampsDetailsActivity.class );
        i.putExtra("selectedId", selectedId);
        startActivityForResult(i, 10);
    }

    // ---------------------------------------------------------------------------------------------
    //onWeighStationMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onWeighStationMarkerClick( Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean bWeighStation     = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION);

        if ( bWeighStation ) {

            WeighStationMarkerManager weighStationMarkerManager = this.getWeighStationMarkerManager(googleMap);
            String id = (String) weighStationMarkerManager.getIdForOverlay(marker);

            if ( id != null ) {

                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + id + " handled as a rest area marker.");
                startWeighStationAlbum(id);

                return true;
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // onOverSizedLoadMarkerClick
    // -------------------------------------------------------------------------------------------
    private boolean onOverSizedLoadMarkerClick(Marker marker, GoogleMap googleMap )
    {
        final MapLayerCollection mapLayerCollection = getMapLayerCollection();
        final boolean bOversizeLoad = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OVERSIZE_LOAD);

        if ( bOversizeLoad ) {

            OverSizeLoadMarkerManager overSizeLoadMarkerManager = getOverSizedLoadMarkerManager(googleMap);
            String id = (String) overSizeLoadMarkerManager.getIdForOverlay(marker);

            // Only ids tagged with "OverSizedLoad" are handled. Every occurrence of the tag is
            // removed, so "OverSizedLoad42" opens the album for "42".
            if ( id != null && id.contains("OverSizedLoad") ) {
                String oversizedId = id.replace("OverSizedLoad", "");
                CrcLogger.LOG_INFO( "MapManagerFragment", "Marker click on " + oversizedId + " handled as a rest area marker.");
                startOverSizedLoadAlbum(oversizedId);

                return true;
            }
        }

        return false;
    }
}
