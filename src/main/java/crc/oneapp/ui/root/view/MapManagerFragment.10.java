package crc.oneapp.ui.root.view;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.chainStation.ChainStationDetailsActivity;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.countyClosure.CountyClosureDetailActivity;
import crc.oneapp.modules.evStation.EVStationDetailsActivity;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.expressLanes.ExpressLanesDetailsActivity;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.mountainPass.MountainPassDetailsActivity;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoActivity;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.oversize.OverSizeLoadDetailsActivity;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.parkAndRide.ParkAndRideActivity;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomDetailsActivity;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.scenicByways.ScenicBywaysDetailsActivity;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.modules.tandemTrailer.TandemTrailerActivity;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.weighStation.WeighStationDetailsActivity;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;

/**
 * Each marker click handler below returns true only when its layer is selected and its marker
 * manager maps the clicked marker to an id. Otherwise it returns false so another handler can try
 * the same marker.
 */
@SuppressWarnings("ConstantConditions")
public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    private RootActivity mRootActivity;


    @Override
    public void startWeighStationAlbum(String selectedMarkerId) {

        // Only stations inside the camera's current visible region are handed over. Panning the
        // map before a click changes which stations the detail screen can page through.
        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection().getWeighStationInBounds(latLngBounds);

        // The filtered collection is stored under the detail activity's class name before the
        // intent is built. The activity can then read the same entry by that key. Only the
        // selected id goes through the intent extras.
        SharedDataWrapper.getInstance().setData(weighStationLayerCollection, WeighStationDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, WeighStationDetailsActivity.class);
        intent.putExtra("selectedId", selectedMarkerId);

        // Request code 10 is shared by every album launched with startActivityForResult here, so a
        // result cannot tell which detail screen returned.
        startActivityForResult(intent, 10);
    }

    @Override
    public void startOverSizedLoadAlbum(String selectedMarkerId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        OverSizeLoadLayerCollection overSizeLoadLayerCollection = getOverSizeLoadLayerCollection().getOverSizedLoadInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(overSizeLoadLayerCollection, OverSizeLoadDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, OverSizeLoadDetailsActivity.class);
        intent.putExtra("selectedId", selectedMarkerId);

        startActivityForResult(intent, 10);
    }

    /**
     * Handles a click for the mountain pass layer. If the layer is not selected, this returns
     * false without asking the marker manager. A marker with no known id also falls through with
     * false.
     */
    private boolean onMountainPassMarkerClick(Marker marker, final GoogleMap googleMap) {
        //If mountain pass layer is selected check
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS)) {
            String mountainPassId = getMountainPassMarkerManager(googleMap).getIdForOverlay(marker);

            if (mountainPassId != null) {
                // The log text calls this a rest area marker, but the id comes from the mountain
                // pass marker manager and the mountain pass album is opened.
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + mountainPassId + " handled as a rest area marker.");
                startMountainPassAlbum(mountainPassId);
                return true;
            }

        }

        return false;
    }

    @Override
    public void startMountainPassAlbum(String selectedMountainPassMarkerId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection().getMountainPassesInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(mountainPassLayerCollection, MountainPassDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, MountainPassDetailsActivity.class);
        intent.putExtra("selectedId", selectedMountainPassMarkerId);

        startActivityForResult(intent, 10);


    }

    /**
     * The chain station layer is fetched on every click, before the selection check. A click
     * starts a fetch even when the layer is off or the marker belongs to another layer.
     */
    private boolean onChainStationMarkerClick(Marker marker, final GoogleMap googleMap) {

        //Always fetch layer when a marker is clicked
        getChainStationLayerCollection().fetch(mRootActivity);

        // The album below is built from the collection as it stands right now. The fetch started
        // above is not awaited here.
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION)) {
            String chainStationId = getChainStationMarkerManager(googleMap).getIdForOverlay(marker);

            if (chainStationId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + chainStationId + " handled as a chain station marker.");
                startChainStationAlbum(chainStationId);
                return true;
            }

        }

        return false;
    }

    /**
     * Like the chain station handler, this starts a fetch of the EV layer on every click, whatever
     * the layer or marker turns out to be.
     */
    private boolean onEVStationMarkerClick(Marker marker, final GoogleMap googleMap) {
        //Always fetch layer when a marker is clicked
        getEVStationLayerCollection().fetch(mRootActivity);

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EV_STATION)) {
            String evStationId = getEVStationMarkerManager(googleMap).getIdForOverlay(marker);

            if (evStationId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + evStationId + " handled as a EV station marker.");
                startEVStationAlbum(evStationId);
                return true;
            }

        }

        return false;
    }

    /**
     * This also fetches on every click, before checking the other-states-info layer and the marker
     * id.
     */
    private boolean onOtherStatesInfoMarkerClick(Marker marker, final GoogleMap googleMap) {
        //Always fetch layer when a marker is clicked
        getOtherStatesInfoLayerCollection().fetch(mRootActivity);

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO)) {
            String otherStatesInfoId = getOtherStatesInfoMarkerManager(googleMap).getIdForOverlay(marker);

            if (otherStatesInfoId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + otherStatesInfoId + " handled as a Other states info marker.");
                startOtherStatesInfoAlbum(otherStatesInfoId);
                return true;
            }

        }

        return false;
    }

    /**
     * Shows EV stations within the visible map bounds, opening at evStationId. Unlike most of its
     * siblings, this is private and not an interface override.
     */
    private void startEVStationAlbum(String evStationId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        EVStationLayerCollection evStationLayerCollection = getEVStationLayerCollection().getEVStationInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(evStationLayerCollection, EVStationDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, EVStationDetailsActivity.class);
        intent.putExtra("selectedId", evStationId);

        startActivityForResult(intent, 10);
    }

    @Override
    public void startOtherStatesInfoAlbum(String otherStatesInfoId) {
        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        OtherStatesInfoLayerCollection otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection().getOtherStatesInfoInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(otherStatesInfoLayerCollection, OtherStatesInfoActivity.class.getName());

        Intent intent = new Intent(mRootActivity, OtherStatesInfoActivity.class);
        intent.putExtra("selectedId", otherStatesInfoId);

        startActivityForResult(intent, 10);
    }

    @Override
    public void startChainStationAlbum(String chainStationId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection().getChainStationInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(chainStationLayerCollection, ChainStationDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, ChainStationDetailsActivity.class);
        intent.putExtra("selectedId", chainStationId);

        startActivityForResult(intent, 10);
    }

    /**
     * The layer type constant is EXPRESS_LINES, while the marker manager and collection use
     * express lane names.
     */
    private boolean onExpressLaneMarkerClick(Marker marker, final GoogleMap googleMap) {

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES)) {
            String expressLanId = getExpressLaneMarkerManager(googleMap).getIdForOverlay(marker);

            if (expressLanId != null) {
                // The handlers for express lanes, park and ride, tandem trailer, county closure
                // and scenic byways all log "chain station marker". That text does not show which
                // handler matched.
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + expressLanId + " handled as a chain station marker.");
                startExpressLaneDetailsScreen(expressLanId);
                return true;
            }

        }

        return false;
    }

    private boolean onParkAndRideMarkerClick(Marker marker, final GoogleMap googleMap) {

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PARK_AND_RIDE)) {
            String parkAndRideId = getParkAndRideMarkerManager(googleMap).getIdForOverlay(marker);

            if (parkAndRideId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + parkAndRideId + " handled as a chain station marker.");
                startParkAndRideDetailsScreen(parkAndRideId);
                return true;
            }

        }

        return false;
    }

    private boolean onTandemTrailerClick(Marker marker, final GoogleMap googleMap) {

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TANDEM_TRAILER)) {
            String tandemId = getTandemTrailerMarkerManager(googleMap).getIdForOverlay(marker);

            if (tandemId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + tandemId + " handled as a chain station marker.");
                startTandemTrailerDetailsScreen(tandemId);
                return true;
            }

        }

        return false;
    }

    private boolean onCountyClosureClick(Marker marker, final GoogleMap googleMap) {

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.COUNTY_CLOSURE)) {
            String id = getCountyClosureMarkerManager(googleMap).getIdForOverlay(marker);

            if (id != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + id + " handled as a chain station marker.");
                startCountyClosureDetailsScreen(id);
                return true;
            }

        }

        return false;
    }

    private boolean onRestAreasCustomMarkerClick(Marker marker, final GoogleMap googleMap) {

        //If rest area layer is selected check
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA_CUSTOM)) {
            String restAreasId = getRestAreasCustomMarkerManager(googleMap).getIdForOverlay(marker);

            if (restAreasId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + restAreasId + " handled as a rest areas custom marker.");
                startRestAreasCustomScreen(restAreasId);
                return true;
            }

        }

        return false;
    }

    @Override
    public void startExpressLaneDetailsScreen(String selectedMarkerId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection().getExpressLaneInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(expressLanesLayerCollection, ExpressLanesDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, ExpressLanesDetailsActivity.class);
        intent.putExtra("selectedId", selectedMarkerId);

        startActivityForResult(intent, 10);
    }


    /**
     * The visible-bounds subset is shared, as in the album methods. It is launched with
     * startActivity, so no result comes back to this fragment.
     */
    @Override
    public void startParkAndRideDetailsScreen(String selectedMarkerId) {

        RootActivity activity = mRootActivity;

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        ParkAndRideLayerCollection parkAndRideLayerCollection = getParkAndRideLayerCollection().getParkAndRideInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(parkAndRideLayerCollection, ParkAndRideActivity.class.getName());

        Intent myIntent = new Intent(activity, ParkAndRideActivity.class);
        //Pass extra to say which model we want to show
        myIntent.putExtra("selectedId", selectedMarkerId);

        startActivity(myIntent);

    }

    /**
     * No bounds filter is applied here. The whole tandem trailer collection is shared, and
     * tandemId picks the entry to show.
     */
    @Override
    public void startTandemTrailerDetailsScreen(String tandemId) {
        RootActivity activity = mRootActivity;

        SharedDataWrapper.getInstance().setData(getTandemTrailerCollection(), TandemTrailerActivity.class.getName());

        Intent myIntent = new Intent(activity, TandemTrailerActivity.class);
        //Pass extra to say which model we want to show
        myIntent.putExtra("selectedId", tandemId);

        startActivity(myIntent);
    }

    /**
     * The whole county closure collection is shared, with no visible-region filter, and the screen
     * is launched without a request code.
     */
    @Override
    public void startCountyClosureDetailsScreen(String selectedId) {
        final RootActivity activity = mRootActivity;

        SharedDataWrapper.getInstance().setData(getCountyClosureCollection(), CountyClosureDetailActivity.class.getName());

        Intent myIntent = new Intent(activity, CountyClosureDetailActivity.class);
        //Pass extra to say which model we want to show
        myIntent.putExtra("selectedId", selectedId);

        startActivity(myIntent);
    }

    /**
     * Private counterpart of the rest area launchers. It filters by visible bounds but uses
     * startActivity, so no result is delivered.
     */
    private void startRestAreasCustomScreen(String selectedId) {
        final RootActivity activity = mRootActivity;

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        RestAreasCustomCollection restAreasCustomCollection = getRestAreasCustomCollection().getRestAreasCustomInBounds(latLngBounds);

        SharedDataWrapper.getInstance().setData(restAreasCustomCollection, RestAreasCustomDetailsActivity.class.getName());

        Intent myIntent = new Intent(activity, RestAreasCustomDetailsActivity.class);
        //Pass extra to say which model we want to show
        myIntent.putExtra("selectedId", selectedId);

        startActivity(myIntent);
    }

    private boolean onScenicBywaysMarkerClick(Marker marker, final GoogleMap googleMap) {

        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS)) {
            String chainStationId = getScenicBywaysMarkerManager(googleMap).getIdForOverlay(marker);

            if (chainStationId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + chainStationId + " handled as a chain station marker.");
                startScenicBywaysDetailsScreen(chainStationId);
                return true;
            }

        }

        return false;
    }

    /**
     * Shares a single ScenicBywayLayerObject looked up by the selected id, not a bounds-filtered
     * collection. The bounds computed here are not used.
     */
    @Override
    public void startScenicBywaysDetailsScreen(String selectedMarkerId) {

        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        // getScenicByway receives the marker id. What it returns for an unknown id is not handled
        // here before the object is stored.
        ScenicBywayLayerObject scenicBywaysLayerCollection =getScenicBywaysLayerCollection().getScenicByway(selectedMarkerId);

        SharedDataWrapper.getInstance().setData(scenicBywaysLayerCollection, ScenicBywaysDetailsActivity.class.getName());

        Intent intent = new Intent(mRootActivity, ScenicBywaysDetailsActivity.class);
        intent.putExtra("selectedId", selectedMarkerId);

        startActivityForResult(intent, 10);
    }

}
