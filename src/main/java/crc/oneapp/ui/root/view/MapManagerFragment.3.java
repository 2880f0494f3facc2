package crc.oneapp.ui.root.view;

import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.modules.camera.CameraMarkerManager;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.chainStation.ChainStationMarkerManager;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.countyClosure.CountyClosureMarkerManager;
import crc.oneapp.modules.countyClosure.collections.CountyClosureCollection;
import crc.oneapp.modules.evStation.EVStationMarkerManager;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.expressLanes.ExpressLaneMarkerManager;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationsMarkerManager;
import crc.oneapp.modules.milepoints.MilePointLayer;
import crc.oneapp.modules.mountainPass.MountainPassMarkerManager;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoMarkerManager;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.oversize.OverSizeLoadMarkerManager;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.parkAndRide.ParkAndRideMarkerManager;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.postedBridge.PostedBridgeMarkerManager;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomMarkerManager;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.rwis.RwisMarkerManager;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.ScenicBywaysMarkerManager;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.signs.RoadSignsMarkerManager;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.tandemTrailer.TandemTrailerMarkerManager;
import crc.oneapp.modules.tandemTrailer.collections.TandemTrailerCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.TruckRampsMarkerManager;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.TruckStopsMarkerManager;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.WeighStationMarkerManager;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;

import lordeTro.LordeTroLayerCollection;
import lordeTro.LordeTroMarkerManager;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener,
        Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener , TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    private RootActivity mRootActivity;

    private RestAreaCollection mRestAreaCollection;
    public FuelingStationCollection mFuelingStationCollection;
    private FuelingStationCollection mFuelingStationSearchCollection;
    private RestAreasCustomCollection mRestAreasCustomCollection;

    private RwisMarkerManager mRwisMarkerManager;
    private CameraMarkerManager mCameraMarkerManager;
    private RoadSignsMarkerManager mRoadSignMarkerManager;
    private ExpressLaneMarkerManager mExpressLaneMarkerManager;
    private PostedBridgeMarkerManager mPostedBridgeMarkerManager;
    private RestAreasCustomMarkerManager mRestAreasCustomMarkerManager;
    private ParkAndRideMarkerManager mParkAndRideMarkerManager;
    private LordeTroMarkerManager mLordeTroMarkerManager;
    private EVStationMarkerManager mEVStationMarkerManager;
    public FuelingStationsMarkerManager mFuelingStationsMarkerManager;
    private CountyClosureMarkerManager mCountyClosureMarkerManager;
    private TruckStopsMarkerManager mTruckStopsMarkerManager;
    private WeighStationMarkerManager mWeighStationMarkerManager;
    private ScenicBywaysMarkerManager mScenicBywaysMarkerManager;
    private MountainPassMarkerManager mMountainPassMarkerManager;
    private TruckRampsMarkerManager mTruckRampsMarkerManager;
    private ChainStationMarkerManager mChainStationMarkerManager;
    private OtherStatesInfoMarkerManager mOtherStatesInfoMarkerManager;
    private OverSizeLoadMarkerManager overSizeLoadMarkerManager;
    private TandemTrailerMarkerManager mTandemTrailerMarkerManager;

    private LordeTroLayerCollection mLordeTroLayerCollection;

    private EVStationLayerCollection mEvStationLayerCollection;
    private MilePointLayer mMilePointLayer;
    private ExpressLanesLayerCollection mExpressLanesLayerCollection;
    private ScenicBywaysLayerCollection mScenicBywaysLayerCollection;
    private TruckRampsLayerCollection mTruckRampsLayerCollection;
    private OtherStatesInfoLayerCollection mOtherStatesInfoLayerCollection;
    private OverSizeLoadLayerCollection overSizeLoadLayerCollection;
    private ChainStationLayerCollection mChainStationLayerCollection;
    private TandemTrailerCollection mTandemTrailerCollection;

   /**
    * Lazily builds the RWIS marker manager once and then reuses it. If mRootActivity is still
    * null, nothing is built and this returns null, so callers must handle a null result. A later
    * call with an attached activity will build it.
    */
   private RwisMarkerManager getRwisMarkerManager(GoogleMap map) {
        if (mRwisMarkerManager == null) {
            // The RWIS collection is fetched even when no manager is built, so the shared
            // collection exists regardless of whether the activity is attached.
            RwisCollection rwisCollection = getRwisCollection();

            if(mRootActivity != null) {
                mRwisMarkerManager = new RwisMarkerManager(mRootActivity, map, rwisCollection, getClusterGroupManager(map).getNormalMarkerCollection());
            }
        }
        return mRwisMarkerManager;
    }

    /**
     * Builds the camera manager once. It is the only manager here that uses the camera cluster
     * manager instead of the normal marker collection, so camera markers cluster separately from
     * every other layer.
     */
    private CameraMarkerManager getCameraMarkerManager(GoogleMap map) {

        if (mCameraMarkerManager == null) {

            CameraCollection cameraCollection = getCameraCollection();
            // Cameras also take the RWIS collection, so this manager and getRwisMarkerManager read
            // the same RwisCollection instance.
            RwisCollection rwisCollection = getRwisCollection();

            mCameraMarkerManager = new CameraMarkerManager(mRootActivity,map, cameraCollection, rwisCollection,getClusterGroupManager(map).getClusterManagerCamera());
        }
        return mCameraMarkerManager;
    }

    /**
     * Built once. The map passed on the first call is the one kept, and later calls ignore their
     * argument.
     */
    private RoadSignsMarkerManager getRoadSignsMarkerManager(GoogleMap map) {

        if (mRoadSignMarkerManager == null) {

            RoadSignCollection  roadSignCollection = getRoadSignCollection();

            mRoadSignMarkerManager = new RoadSignsMarkerManager(mRootActivity,map, roadSignCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mRoadSignMarkerManager;
    }

    /**
     * Posted bridges are drawn from the same RoadSignCollection that getRoadSignsMarkerManager
     * uses. Both managers therefore see one data set, loaded once.
     */
    private PostedBridgeMarkerManager getPostedBridgeMarkerManager(GoogleMap map) {

        if (mPostedBridgeMarkerManager == null) {

            RoadSignCollection  roadSignCollection = getRoadSignCollection();

            mPostedBridgeMarkerManager = new PostedBridgeMarkerManager(mRootActivity,map, roadSignCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mPostedBridgeMarkerManager;
    }

    /**
     * Built once. The map passed on the first call is kept, and later calls ignore their argument.
     */
    private ExpressLaneMarkerManager getExpressLaneMarkerManager(GoogleMap map) {

        if (mExpressLaneMarkerManager == null) {

            ExpressLanesLayerCollection  expressLanesLayerCollection = getExpressLanesLayerCollection();

            mExpressLaneMarkerManager = new ExpressLaneMarkerManager(mRootActivity,map, expressLanesLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mExpressLaneMarkerManager;


    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private RestAreasCustomMarkerManager getRestAreasCustomMarkerManager(GoogleMap map) {

        if (mRestAreasCustomMarkerManager == null) {

            RestAreasCustomCollection  restAreasCustomCollection = getRestAreasCustomCollection();

            mRestAreasCustomMarkerManager = new RestAreasCustomMarkerManager(mRootActivity,map, restAreasCustomCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mRestAreasCustomMarkerManager;


    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private ParkAndRideMarkerManager getParkAndRideMarkerManager(GoogleMap map) {

        if (mParkAndRideMarkerManager == null) {

            ParkAndRideLayerCollection  parkAndRideLayerCollection = getParkAndRideLayerCollection();

            mParkAndRideMarkerManager = new ParkAndRideMarkerManager(mRootActivity,map, parkAndRideLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mParkAndRideMarkerManager;


    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private CountyClosureMarkerManager getCountyClosureMarkerManager(GoogleMap map) {

        if (mCountyClosureMarkerManager == null) {

            CountyClosureCollection  countyClosureCollection = getCountyClosureCollection();

            mCountyClosureMarkerManager = new CountyClosureMarkerManager(mRootActivity,map, countyClosureCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mCountyClosureMarkerManager;
    }

    /**
     * Built once on first call. It reads the listener-registered byways collection.
     */
    private ScenicBywaysMarkerManager getScenicBywaysMarkerManager(GoogleMap map) {

        if (mScenicBywaysMarkerManager == null) {

            ScenicBywaysLayerCollection  scenicBywaysLayerCollection = getScenicBywaysLayerCollection();

            mScenicBywaysMarkerManager = new ScenicBywaysMarkerManager(mRootActivity,map, scenicBywaysLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mScenicBywaysMarkerManager;
    }

    /**
     * Built once on first call. It reads the listener-registered truck-ramps collection.
     */
    private TruckRampsMarkerManager getTruckRampsMarkerManager(GoogleMap map) {

        if (mTruckRampsMarkerManager == null) {

            TruckRampsLayerCollection  truckRampsLayerCollection = getTruckRampsLayerCollection();

            mTruckRampsMarkerManager = new TruckRampsMarkerManager(mRootActivity,map, truckRampsLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mTruckRampsMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private TruckStopsMarkerManager getTruckStopsMarkerManager(GoogleMap map) {

        if (mTruckStopsMarkerManager == null) {

            TruckStopsLayerCollection  truckStopsLayerCollection = getTruckStopsLayerCollection();

            mTruckStopsMarkerManager = new TruckStopsMarkerManager(mRootActivity,map, truckStopsLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mTruckStopsMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private WeighStationMarkerManager getWeighStationMarkerManager(GoogleMap map) {

        if (mWeighStationMarkerManager == null) {

            WeighStationLayerCollection  weighStationLayerCollection = getWeighStationLayerCollection();

            mWeighStationMarkerManager = new WeighStationMarkerManager(mRootActivity,map, weighStationLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mWeighStationMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private OverSizeLoadMarkerManager getOverSizedLoadMarkerManager(GoogleMap map) {

        if (overSizeLoadMarkerManager == null) {

            OverSizeLoadLayerCollection overSizeMarkerCollection = getOverSizeLoadLayerCollection();

            overSizeLoadMarkerManager = new OverSizeLoadMarkerManager(mRootActivity,map, overSizeMarkerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return overSizeLoadMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private MountainPassMarkerManager getMountainPassMarkerManager(GoogleMap map) {

        if (mMountainPassMarkerManager == null) {

            MountainPassLayerCollection  mountainPassLayerCollection = getMountainPassLayerCollection();

            mMountainPassMarkerManager = new MountainPassMarkerManager(mRootActivity,map, mountainPassLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mMountainPassMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private ChainStationMarkerManager getChainStationMarkerManager(GoogleMap map) {

        if (mChainStationMarkerManager == null) {

            ChainStationLayerCollection  chainStationLayerCollection = getChainStationLayerCollection();

            mChainStationMarkerManager = new ChainStationMarkerManager(mRootActivity,map,chainStationLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mChainStationMarkerManager;
    }

    /**
     * Built once on first call. It reads the listener-registered other-states collection.
     */
    private OtherStatesInfoMarkerManager getOtherStatesInfoMarkerManager(GoogleMap map) {

        if (mOtherStatesInfoMarkerManager == null) {

            OtherStatesInfoLayerCollection  otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection();

            mOtherStatesInfoMarkerManager = new OtherStatesInfoMarkerManager(mRootActivity,map,otherStatesInfoLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mOtherStatesInfoMarkerManager;
    }

    /**
     * Built once on first call, bound to that call's map and the normal marker collection.
     */
    private TandemTrailerMarkerManager getTandemTrailerMarkerManager(GoogleMap map) {

        if (mTandemTrailerMarkerManager== null) {

            TandemTrailerCollection  tandemTrailerCollection= getTandemTrailerCollection();

            mTandemTrailerMarkerManager = new TandemTrailerMarkerManager(mRootActivity,map,tandemTrailerCollection, getClusterGroupManager(map).getNormalMarkerCollection());

        }
        return mTandemTrailerMarkerManager;
    }

    /**
     * Built once on first call. It reads the listener-registered winter-driving collection.
     */
    private LordeTroMarkerManager getLordeTroMarkerManager(GoogleMap map) {

        if (mLordeTroMarkerManager== null) {

            LordeTroLayerCollection lordeTroLayerCollection = getLordeTroLayerCollection();

            mLordeTroMarkerManager = new LordeTroMarkerManager(mRootActivity,map,lordeTroLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());

        }
        return mLordeTroMarkerManager;
    }

    /**
     * Built once on first call. It reads the listener-registered EV station collection.
     */
    private EVStationMarkerManager getEVStationMarkerManager(GoogleMap map) {

        if (mEVStationMarkerManager == null) {

            EVStationLayerCollection evStationLayerCollection = getEVStationLayerCollection();

            mEVStationMarkerManager = new EVStationMarkerManager(mRootActivity,map, evStationLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mEVStationMarkerManager;
    }



    /**
     * Unlike the other manager getters, this one is public and takes no map argument. It uses
     * getMap() on first creation, so the map must already be available when it is first called.
     */
    public FuelingStationsMarkerManager getFuelingStationsMarkerManager() {

        if (mFuelingStationsMarkerManager == null) {

            GoogleMap map = getMap();
            FuelingStationCollection fuelingStationCollection = getFuelingStationCollection();

            // Fueling stations share the normal marker collection with the other non-camera layers
            // rather than getting a cluster manager of their own.
            MarkerManager.Collection fuelStationMarkerCollection = getClusterGroupManager(map).getNormalMarkerCollection();
            mFuelingStationsMarkerManager = new FuelingStationsMarkerManager(mRootActivity, map, fuelingStationCollection, fuelStationMarkerCollection);
        }
        return mFuelingStationsMarkerManager;
    }

    /**
     * Does nothing while no activity is attached. Otherwise it always passes true along with the
     * caller's source code.
     */
    private void changeFavoriteButtonColor(int from){
        if(mRootActivity != null){
            mRootActivity.changeCustomFavoriteButtonColor(true, from);
        }
    }



    /**
     * Created once and published through SharedDataWrapper under its class name, so other screens
     * can look up this same instance. Replacing the field afterwards would not update the shared
     * copy.
     */
    private RestAreaCollection getRestAreaCollection() {
        if (mRestAreaCollection == null) {
            mRestAreaCollection = new RestAreaCollection();
            SharedDataWrapper.getInstance().setData(mRestAreaCollection, RestAreaCollection.class.getName());
        }
        return mRestAreaCollection;
    }

    /**
     * No listener is registered here, unlike the other-states, winter-driving, EV, truck-ramp,
     * byway and express-lane collections.
     */
    private ChainStationLayerCollection getChainStationLayerCollection() {
        if (mChainStationLayerCollection == null) {
            mChainStationLayerCollection = new ChainStationLayerCollection();
        }
        return mChainStationLayerCollection ;
    }

    /**
     * No listener is registered on this collection.
     */
    private TandemTrailerCollection getTandemTrailerCollection() {
        if (mTandemTrailerCollection == null) {
            mTandemTrailerCollection = new TandemTrailerCollection();
        }
        return mTandemTrailerCollection ;
    }

    /**
     * This fragment registers as a listener only when the collection is first created. Because the
     * collection is created once, the listener is added once.
     */
    private OtherStatesInfoLayerCollection getOtherStatesInfoLayerCollection() {
        if (mOtherStatesInfoLayerCollection == null) {
            mOtherStatesInfoLayerCollection = new OtherStatesInfoLayerCollection();
            mOtherStatesInfoLayerCollection.addListener(this);
        }
        return mOtherStatesInfoLayerCollection ;
    }

    /**
     * Registers this fragment as a MapLayerCollectionListener on first creation only, so layer
     * updates reach it exactly once per collection.
     */
    private LordeTroLayerCollection getLordeTroLayerCollection() {
        if (mLordeTroLayerCollection == null) {
            mLordeTroLayerCollection = new LordeTroLayerCollection();
            mLordeTroLayerCollection.addListener(this);
        }
        return mLordeTroLayerCollection ;
    }

    /**
     * Registers this fragment as a listener on first creation, like the other layer collections
     * that report updates back to the map.
     */
    private EVStationLayerCollection getEVStationLayerCollection() {
        if (mEvStationLayerCollection == null) {
            mEvStationLayerCollection = new EVStationLayerCollection();
            mEvStationLayerCollection.addListener(this);
        }
        return mEvStationLayerCollection ;
    }

    /**
     * Public and lazily created. On first creation it is published through SharedDataWrapper under
     * FuelingStationCollection's class name for use outside this fragment.
     */
    public FuelingStationCollection getFuelingStationCollection() {
        if (mFuelingStationCollection == null) {
            mFuelingStationCollection = new FuelingStationCollection();
            SharedDataWrapper.getInstance().setData(mFuelingStationCollection, FuelingStationCollection.class.getName());
        }
        return mFuelingStationCollection;
    }

    /**
     * Uses the same SharedDataWrapper key as getFuelingStationCollection,
     * FuelingStationCollection's class name, so both collections are registered under one key.
     */
    private FuelingStationCollection getFuelingStationSearchCollection() {
        if (mFuelingStationSearchCollection == null) {
            mFuelingStationSearchCollection = new FuelingStationCollection();
            SharedDataWrapper.getInstance().setData(mFuelingStationSearchCollection, FuelingStationCollection.class.getName());
        }
        return mFuelingStationSearchCollection;
    }

    /**
     * Created once on first use, with no listener and no shared registration.
     */
    private MilePointLayer getMilePointLayer() {
        if (mMilePointLayer == null) {
            mMilePointLayer = new MilePointLayer();
        }
        return mMilePointLayer;
    }

    /**
     * Registers this fragment as a listener on first creation only.
     */
    private TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsLayerCollection == null) {
            mTruckRampsLayerCollection = new TruckRampsLayerCollection();
            mTruckRampsLayerCollection.addListener(this);
        }
        return mTruckRampsLayerCollection;
    }

    /**
     * Registers this fragment as a listener on first creation only.
     */
    private ScenicBywaysLayerCollection getScenicBywaysLayerCollection() {
        if (mScenicBywaysLayerCollection == null) {
            mScenicBywaysLayerCollection = new ScenicBywaysLayerCollection();
            mScenicBywaysLayerCollection.addListener(this);
        }
        return mScenicBywaysLayerCollection;
    }

    /**
     * No listener is registered on this collection.
     */
    private RestAreasCustomCollection getRestAreasCustomCollection() {
        if (mRestAreasCustomCollection == null) {
            mRestAreasCustomCollection = new RestAreasCustomCollection();
        }
        return mRestAreasCustomCollection;
    }

    /**
     * Registers this fragment as a listener on first creation only.
     */
    private ExpressLanesLayerCollection getExpressLanesLayerCollection() {
        if (mExpressLanesLayerCollection == null) {
            mExpressLanesLayerCollection = new ExpressLanesLayerCollection();
            mExpressLanesLayerCollection.addListener(this);
        }
        return mExpressLanesLayerCollection;
    }

}
