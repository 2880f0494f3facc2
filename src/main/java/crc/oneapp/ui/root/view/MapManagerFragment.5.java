package crc.oneapp.ui.root.view;
import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.api.model.Place;
import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;
import crc.oneapp.googleServices.placeDetailsBySdk.PlaceDetail;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.searchNew.OverLaySearchResult;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.ui.favorites.MyFavoritesActivity;
import crc.oneapp.ui.plow.PlowAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraAlbumActivity;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.util.Common;
import crc.uikit.DialogMessageData;
import crc.uikit.UserMessageDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Hosts the map screen. It runs the search flows started from the search and favorites screens and
 * manages snowplow and oversize-load polling timers.
 */
public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    // Section Search Constant
    public static String SEARCH_PLACE = "SearchPlace";
    public static String SEARCH_CUSTOM_DRAWN = "SearchCustomDrawn";
    public static String SEARCH_ROUTE = "SearchRoute";
    public static String SEARCH_NEARBY = "SearchNearby";
    public static String SEARCH_ROADWAY = "SearchRoadway";
    public static String SEARCH_SCAN_AREA = "SearchScanArea";

    public static String CUSTOM_PLACE_NAME = "";
    private Timer m_snowplowPollingTimer;
    private boolean mUserSelectedPlowLocations = false;
    private boolean mUserSelectedPlowCameras = false;
    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;
    public LatLngBounds viewPort = null;
    private RootActivity mRootActivity;
    private GoogleMap mMap;
    private static String PLACE_NAME = "";
    private TitleSearchModel mTitleSearchModel;
    public String roadwayName;
    public int roadwayFPS;

    private List<LatLng> placeOrCustomDrawnCoordinateList = null;
    private Polyline mSearchRoutePolyline;
    private Marker mStartDestination;
    private Marker mEndDestination;
    private List<Marker> mWaypointsMarker;
    private Timer overSizeLoadPollingTimer;
    private Intent mSaveSearchIntent;
    private static RouteGoogleDirectionModel staticRouteGoogleDirectionModel;

    /**
     * Shows at most one dialog per call, and only for a layer the user just turned on by tapping
     * its button while that layer has no instances. If both plow layers come back empty, one
     * combined message is shown instead of two.
     */
    private void checkIfNoPlowDataNotificationRequired() {

        boolean showPlowLocationNotification = false;
        boolean showPlowCameraNotification = false;
        boolean locationLayerSelected = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);

        // If the layer is not selected, don't do anything.
        if ( locationLayerSelected && mUserSelectedPlowLocations ) {
            // reset the user's button tap state.
            mUserSelectedPlowLocations = false;

            // See if we have at least one plow location
            showPlowLocationNotification = getSnowplowCollection().totalPlowLocationInstances() == 0;
        }

        // See if the plow cameras layer is on and see if the user pressed the Plow Camera button.
        boolean cameraLayerSelected = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);

        // The tap flag is cleared here only when the layer is selected. A tap recorded while the
        // layer is off stays pending for a later call.
        if ( cameraLayerSelected && mUserSelectedPlowCameras ) {
            // reset the user's button tap state.
            mUserSelectedPlowCameras = false;

            // See if we have at least one plow camera
            showPlowCameraNotification = getSnowplowCollection().totalPlowCameraInstances() == 0;
        }

        // This is the message to show the user
        String message = null;
        String title = null;

        if ( showPlowLocationNotification && showPlowCameraNotification ) {
            title = getString(R.string.no_current_plow_info_title);
            message = getString(R.string.no_current_plow_info_body);
        } else if ( showPlowLocationNotification ) {
            title = getString(R.string.no_current_plow_locations_title);
            message = getString(R.string.no_current_plow_locations_body);
        } else if ( showPlowCameraNotification ) {
            title = getString(R.string.no_current_plow_cameras_title);
            message = getString(R.string.no_current_plow_cameras_body);
        }

        // Both fields are set together in every branch above, so this check only fails when no
        // dialog is needed.
        if ( message != null && title != null ) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Letting user know about no plow locations or cameras");
            final DialogMessageData dialogMessageData = new DialogMessageData();
            dialogMessageData.setTitle(title);
            dialogMessageData.setDetailMessage(message);
            UserMessageDialogFragment.newInstance(dialogMessageData).show(getFragmentManager(), "UserMessageDialogFragment");
        } else {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "We have valid plow locations and cameras");
        }

    }

    /**
     * Polling feeds both plow layers, so it keeps running while either layer is still selected.
     */
    private void stopSnowplowCollectionFetchIfNecessary() {
        // Only stop the fetch if none of the plow layers are selected
        if ( MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION) ||
                MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA) ) {

            CrcLogger.LOG_INFO("MapManagerFragment", "Either the plow location or plow camera layer is still active. Not stopping snowplow polling.");
        } else {
            stopSnowplowCollectionFetch();
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again. Nulling it lets a later start create
     * a fresh timer, and makes repeat calls do nothing.
     */
    private void stopSnowplowCollectionFetch() {

        if ( m_snowplowPollingTimer != null ) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Stopping the Snowplow Polling timer.");
            m_snowplowPollingTimer.cancel();
            m_snowplowPollingTimer = null;
        }
    }

    /**
     * Same cancel-then-null rule as the snowplow timer, so calling this twice is harmless.
     */
    private void stopOverSizedLoadCollectionFetch() {

        if ( overSizeLoadPollingTimer != null ) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Stopping the OverSize Polling timer.");
            overSizeLoadPollingTimer.cancel();
            overSizeLoadPollingTimer = null;
        }
    }

    /**
     * The search idle listener is installed before the search screen opens, so the camera move
     * made on return is handled as a search. Request code 1 is matched in onActivityResult.
     */
    public void startSearchScreen() {
        getMap().setOnCameraIdleListener(getOnIdleCameraSearchEventListener());
        Intent intent = new Intent(mRootActivity, SearchMapActivity.class);

        // Sending flag to delete search result or not
        intent.putExtra("DeleteSearchParameter", (Serializable) mMapManagerFragmentViewModel.getDeleteSearchParam().getValue());

        // Request code 1 must match the search-screen case in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Stored in the view model and passed to the search screen as the DeleteSearchParameter extra
     * on its next launch.
     */
    public void setDeleteSearchParam(boolean delete) {
        mMapManagerFragmentViewModel.setDeleteSearchParam(delete);
    }

    /**
     * The old route line and markers are cleared before opening favorites, so a favorite chosen
     * there is not drawn over a stale route.
     */
    public void openMyFavoriteScreen() {

        clearSearchRouteResult();
        startActivityForResult(new Intent(mRootActivity, MyFavoritesActivity.class), 9);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1 is search, 9 is favorites, 5 is plow album, 6 is plow camera album. Any
        // other code falls back to the normal camera idle listener.
        switch (requestCode) {
            case 1: // Search screen
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The result intent is kept so refreshSearchRoute can replay the same search
                    // later.
                    mSaveSearchIntent = data;
                    searchResults(data, false);
                }

                break;

            // A cancelled favorites screen, or one with no data, puts back the normal idle
            // listener. The search listener set on entry is not left active.
            case 9: // Favorites screen
                if (resultCode == Activity.RESULT_OK && data != null) {
                    OnIdleCameraSearchEventListener searchCameraListener = getOnIdleCameraSearchEventListener();
                    if (getMap() != null) {
                        getMap().setOnCameraIdleListener(searchCameraListener);
                        mSaveSearchIntent = data;
                        searchResults(data, false);
                    }
                } else {
                    OnIdleCameraChangeListener onIdleCameraChangeListener = getOnIdleCameraChangeListener();
                    if (getMap() != null) {
                        getMap().setOnCameraIdleListener(onIdleCameraChangeListener);
                    }
                }
                break;

            case 5: // Plow album
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing extra reads as false, so no refresh happens.
                    Boolean refresh = data.getBooleanExtra(PlowAlbumActivity.PLOW_REFRESH_REQUESTED, false);
                    // Update the map if we need to
                    if (refresh) {
                        // fetch new snowplows as the album requested a data refresh
                        fetchSnowplows();
                    }
                }
                break;

            case 6: // Plow camera album
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Boolean refresh = data.getBooleanExtra(PlowCameraAlbumActivity.PLOW_REFRESH_REQUESTED, false);
                    // Update the map if we need to
                    if (refresh) {
                        // fetch new snowplows as the album requested a data refresh
                        fetchSnowplows();
                    }
                }
                break;

            default:
                OnIdleCameraChangeListener onIdleCameraChangeListener = getOnIdleCameraChangeListener();
                if (getMap() != null) {
                    getMap().setOnCameraIdleListener(onIdleCameraChangeListener);
                }
                break;
        }
    }

    /**
     * Replays the last saved result with needRefresh true. If no result was ever saved, the intent
     * is null, and only a nearby section (4) does anything beyond updating the search icon.
     */
    public void refreshSearchRoute() {
        searchResults(mSaveSearchIntent, true);
    }

    /**
     * The event and future-event overlays are both redrawn against the current map.
     */
    private void refreshOverlayManagers() {

        RootActivity rootActivity = mRootActivity;

        getEventMapFeatureOverlayManager(getMap()).refresh(rootActivity, getMap());
        getFutureEventMapFeatureOverlayManager(getMap()).refresh(rootActivity, getMap());
    }

    /**
     * Re-runs the current search over the visible map region instead of the saved place bounds.
     * The custom polygon is dropped first.
     */
    public void scanScreenArea() {
        placeOrCustomDrawnCoordinateList = null;
        LatLngBounds currentScreenBounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        viewPort = currentScreenBounds;
        mRootActivity.changeCustomFavoriteButtonColor(false, 0);
        OnIdleCameraSearchEventListener onIdleCameraSearchEventListener = getOnIdleCameraSearchEventListener();
        onIdleCameraSearchEventListener.clearResults();
        mRootActivity.closeSearchResultLayout();
        mMapManagerFragmentViewModel.setPlaceSearchResult(null);
        // Section numbers used here: 0 and 5 are place searches, 6 is custom drawn, 4 is nearby.
        // Any other value is only logged.
        int sectionSearchNumber = mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
        // A custom-drawn area loses its saved name once it becomes a plain screen-area scan.
        if (sectionSearchNumber == 6) {
            PLACE_NAME = "Your Selected Area";
            CUSTOM_PLACE_NAME = "";
        }

        switch (sectionSearchNumber) {
            case 0:
            case 5:
            case 6:
                onIdleCameraSearchEventListener.setTypeSearch(SEARCH_SCAN_AREA);
                onIdleCameraSearchEventListener.onCameraIdle();
                break;
            case 4:
                onIdleCameraSearchEventListener.setTypeSearch(SEARCH_NEARBY);
                onIdleCameraSearchEventListener.onCameraIdle();
                break;
            default:
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error section search isn't place search or nearby search");
                break;
        }
    }

    private void searchResults(Intent data, boolean needRefresh) {
        OnIdleCameraSearchEventListener listener = getOnIdleCameraSearchEventListener();
        // -1 marks a missing extra. It is restored into the view model below for the place, route
        // and roadway branches.
        Integer originalSection = data != null ? data.getIntExtra("OriginalSectionSearchNumber", -1) : -1;
        Integer sectionSearchValue = mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
        // Only the nearby section can be replayed without an intent.
        if (sectionSearchValue != null && sectionSearchValue == 4 && data == null) {
            onNearby();
        } else if (data != null) {
            Integer selectSection = data.getIntExtra("SectionSearchNumber", -1);
            // The selected section is stored for now. Sections 0, 1 and 2 then restore the
            // original section, while 5 and 6 keep the new one.
            mMapManagerFragmentViewModel.setSectionSearchNumber(selectSection);
            if (selectSection == 0) { // PLACE SEARCH
                mMapManagerFragmentViewModel.setSectionSearchNumber(originalSection);
                PlaceAutoCompleteModel place = data.getParcelableExtra("SearchPlaceAutoComplete");
                if (place != null) {
                    listener.setTypeSearch(SEARCH_PLACE);
                    new PlaceDetail(mRootActivity, new PlaceDetail.PlaceDetailListener() {
                        @Override
                        public void onFetchableSuccess(Place result) {
                            HashMap<String, Integer> screenSize = Common.getScreenSizeOfDevice();
                            int width = screenSize.get("width");
                            // The height is enlarged by 20% and the padding is 1% of the width.
                            // For example, a width of 1080 gives a padding of 10, since 10.8 is
                            // truncated.
                            int height = (int) (screenSize.get("height") * 1.2);
                            mMapManagerFragmentViewModel.setPlaceSearchResult(result);

                            viewPort = result.getViewport();
                            // The corners are listed in order NE, NW, SW, SE, so they trace the
                            // viewport as a closed rectangle for the mask.
                            List<LatLng> coordinateList = new ArrayList<>();
                            coordinateList.add(viewPort.northeast);
                            coordinateList.add(new LatLng(viewPort.northeast.latitude, viewPort.southwest.longitude));
                            coordinateList.add(viewPort.southwest);
                            coordinateList.add(new LatLng(viewPort.southwest.latitude, viewPort.northeast.longitude));

                            CrcLogger.LOG_INFO("MapManagerFragment", "Moving map Custom place search");
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(viewPort, width, height, (int) (width * 0.01)), new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    // The old mask is removed first, so only one mask is ever
                                    // shown.
                                    removeMaskedMap();
                                    showMaskedMap(coordinateList);
                                    // On a first search, the camera move itself triggers the
                                    // search listener. On a replay, results are cleared and the
                                    // search is forced explicitly.
                                    if (needRefresh) {

                                        listener.clearResults();
                                        listener.onCameraIdle();

                                    }
                                }

                                @Override
                                public void onCancel() {
                                    CrcLogger.LOG_INFO("MapManagerFragment", "Moving map to cancel");
                                }
                            });
                        }

                        @Override
                        public void onFetchableFailure(String error) {
                            CrcLogger.LOG_ERROR("MapManagerFragment", "Error when get place search");
                        }
                    }).getSelectedPlace(place.getPlaceId());
                }
            } else if (selectSection == 1) { // ROUTE SEARCH
                // The previous route line and markers are removed before the new route is drawn.
                clearSearchRouteResult();
                // The route is passed through a shared store rather than the intent. Without it,
                // nothing is drawn.
                RouteGoogleDirectionModel routeGoogleDirectionModel = (RouteGoogleDirectionModel) SharedDataWrapper.getInstance().getData("ShareRouteSearchResult");
                mMapManagerFragmentViewModel.setSectionSearchNumber(originalSection);
                if (routeGoogleDirectionModel != null) {
                    // This copy is static, so it is kept for the lifetime of the class, not just
                    // this fragment.
                    staticRouteGoogleDirectionModel = routeGoogleDirectionModel;
                    listener.setTypeSearch(SEARCH_ROUTE);
                    listener.setRouteGoogleDirectionModel(routeGoogleDirectionModel);
                    if (mMap != null) {
                        mSearchRoutePolyline = MapHelper.sharedInstance().drawRouteSearchLine(mRootActivity, routeGoogleDirectionModel, mMap);
                        mStartDestination = MapHelper.sharedInstance().addMarkerStartSearchRoute(mRootActivity, routeGoogleDirectionModel, mMap);
                        mEndDestination = MapHelper.sharedInstance().addMarkerEndSearchRoute(mRootActivity, routeGoogleDirectionModel, mMap);
                        mWaypointsMarker = MapHelper.sharedInstance().addMarkerWayPointSearchRoute(mRootActivity, routeGoogleDirectionModel, mMap);
                    }
                    // This runs even when mMap is null, unlike the drawing calls above.
                    MapHelper.sharedInstance().moveMap(routeGoogleDirectionModel, mMap);
                    listener.clearResults();
                    listener.onCameraIdle();
                }

            } else if (selectSection == 2) { // ROADWAY SEARCH

                listener.setTypeSearch(SEARCH_ROADWAY);
                if (needRefresh) {

                    listener.clearResults();
                    listener.onCameraIdle();
                }
                // A roadway has only a name, so the route-specific fields are reset.
                mTitleSearchModel.clear();
                mTitleSearchModel.setDuration(null);
                mTitleSearchModel.setDistance(null);
                mTitleSearchModel.setEndAddress(null);
                roadwayName = data.getStringExtra("RoadwayName");
                // The default FIPS is parsed from a string resource. A non-numeric resource value
                // would throw here.
                roadwayFPS = data.getIntExtra("FIPS", Integer.parseInt(mRootActivity.getString(R.string.fips)));
                mTitleSearchModel.setStartAddress(data.getStringExtra("RoadwayName"));
                mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_ROAD_WAY);
                mTitleSearchModel.setTitle(data.getStringExtra("RoadwayName"));
                String roadwayNameWithFPS = data.getStringExtra("RoadwayNameWithFPS");
                // The lookup uses the name combined with the FIPS code, while the title shows the
                // plain name.
                makeRoadwayFetchApi(roadwayNameWithFPS, mMap);
                mMapManagerFragmentViewModel.setSectionSearchNumber(originalSection);

            } else if (selectSection == 5) { // PLACE SEARCH

                listener.setTypeSearch(SEARCH_PLACE);
                HashMap<String, Integer> screenSize = Common.getScreenSizeOfDevice();
                int width = screenSize.get("width");
                int height = (int) (screenSize.get("height") * 1.2);

                // Favorites supply the bounds directly, so no place-detail fetch is needed.
                viewPort = data.getParcelableExtra("FavoritePlaceBounds");
                PLACE_NAME = data.getStringExtra("PlaceName");

                CrcLogger.LOG_INFO("MapManagerFragment", "Moving map place search");
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(viewPort, width, height, (int) (width * 0.01)), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        removeMaskedMap();
                        // The mask comes from the payload the favorites screen sent, not from the
                        // bounds.
                        showMaskedMap(data.getParcelableArrayListExtra("CustomDrawnPayload"));
                        if (needRefresh) {

                            listener.clearResults();
                            listener.onCameraIdle();
                        }
                    }

                    @Override
                    public void onCancel() {
                        CrcLogger.LOG_INFO("MapManagerFragment", "Moving map to cancel");
                    }
                });
            } else if (selectSection == 6) { // CUSTOM DRAWN SEARCH

                listener.setTypeSearch(SEARCH_CUSTOM_DRAWN);
                HashMap<String, Integer> screenSize = Common.getScreenSizeOfDevice();
                int width = screenSize.get("width");
                int height = (int) (screenSize.get("height") * 1.2);

                viewPort = data.getParcelableExtra("FavoritePlaceBounds");
                // The name is kept in a public static field, so it outlives this fragment
                // instance.
                CUSTOM_PLACE_NAME = data.getStringExtra("PlaceName");

                CrcLogger.LOG_INFO("MapManagerFragment", "Moving map custom drawn");
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(viewPort, width, height, (int) (width * 0.01)), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        removeMaskedMap();
                        showMaskedMap(data.getParcelableArrayListExtra("CustomDrawnPayload"));
                        if (needRefresh) {

                            listener.clearResults();
                            listener.onCameraIdle();
                        }
                    }

                    @Override
                    public void onCancel() {
                        CrcLogger.LOG_INFO("MapManagerFragment", "Moving map to cancel");
                    }
                });
            } else {
                // For an unknown section, the normal idle listener is restored so camera moves
                // stop running searches.
                OnIdleCameraChangeListener onIdleCameraChangeListener = getOnIdleCameraChangeListener();
                getMap().setOnCameraIdleListener(onIdleCameraChangeListener);
            }
        }

        // This always runs, including when the intent is null and nothing else happened.
        setImageIconSearchMap();

    }
}
