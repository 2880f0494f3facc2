/*
 * Holds the app's in-memory copies of camera, rwis, rest area, mile point, favourite camera and
 * other layer data in one process-wide object reached through getShareInstance. Code that loads
 * data calls a setter, and any screen reads the data back through the matching getter on the same
 * instance. Nothing here is written to storage, so the data lasts only as long as the process.
 * Every getter returns null until its setter has run, except getFavCameras, which returns an empty
 * list.
 */
package crc.oneapp.helpers;

import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.milepoints.model.MilePoints;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;

import java.util.ArrayList;
import java.util.List;

public class ShareDataHelper {
    private CameraCollection mCameraCollection;
    private RwisCollection mRwisCollection;
    private RestAreaCollection mRestAreaCollection;
    private List<FavCamera> mFavCameras;
    private List<MilePoints> mMilePoint;
    private WeighStationLayerCollection mWeighStationLayerCollection;
    private TruckRampsLayerCollection mTruckRampsLayerCollection;
    private ChainStationLayerCollection mChainStationLayerCollection;
    private TruckStopsLayerCollection mTruckStopsLayerCollection;
    private MountainPassLayerCollection mMountainPassLayerCollection;
    private ScenicBywaysLayerCollection mScenicBywaysLayerCollection;
    private ExpressLanesLayerCollection mExpressLanesLayerCollection;
    private OverSizeLoadLayerCollection overSizeLoadLayerCollection;
    private RoadSignCollection mRoadSignCollection;
    private SnowplowCollection mSnowplowCollection;
    /**
     * The single shared instance. It is created lazily on the first getShareInstance call and kept
     * for the life of the process.
     */
    private static ShareDataHelper instance;

    /**
     * Synchronized on the class so two threads calling at once cannot each create their own
     * instance. Only this creation step is guarded, not the getters and setters.
     */
    public synchronized static ShareDataHelper getShareInstance() {
        if (instance == null) {
            instance = new ShareDataHelper();
        }

        return instance;
    }

    public CameraCollection getCameraCollection() {
        return this.mCameraCollection;
    }

    /**
     * Stores a new CameraCollection filled with the argument's models rather than keeping the
     * caller's collection object. A null argument throws NullPointerException at getAllModels.
     */
    public void setCameraCollection(CameraCollection cameraCollection) {
        this.mCameraCollection = new CameraCollection();
        this.mCameraCollection.setAllModels(cameraCollection.getAllModels());
    }

    public OverSizeLoadLayerCollection getOverSizeLoadLayerCollection() {
        return overSizeLoadLayerCollection;
    }

    /**
     * Same copy-into-a-new-collection pattern as setCameraCollection; a null argument throws
     * NullPointerException.
     */
    public void setOverSizeLoadLayerCollection(OverSizeLoadLayerCollection overSizeLoadLayerCollection) {
        this.overSizeLoadLayerCollection = new OverSizeLoadLayerCollection();
        this.overSizeLoadLayerCollection.setAllModels(overSizeLoadLayerCollection.getAllModels());
    }

    public RwisCollection getRwisCollection() {
        return mRwisCollection;
    }

    /**
     * Unlike the other collection setters, this keeps the caller's object itself. Changes the
     * caller makes to it later show through getRwisCollection, and null is accepted.
     */
    public void setRwisCollection(RwisCollection mRwisCollection) {
        this.mRwisCollection = mRwisCollection;
    }

    /**
     * Creates an empty list on first use so callers can iterate or add without a null check. The
     * same list is returned each time, so items added to it stay in the shared state.
     */
    public List<FavCamera> getFavCameras() {
        if (mFavCameras == null) {
            mFavCameras = new ArrayList<>();
        }
        return mFavCameras;
    }

    /**
     * Copies the items into a new list, so later changes to the caller's list do not reach the
     * shared one. A null argument is ignored and the previous favourites remain.
     */
    public void setFavCameras(List<FavCamera> mFavCameras) {
        if (mFavCameras != null) {
            this.mFavCameras = new ArrayList<>(mFavCameras.size());
            this.mFavCameras.addAll(mFavCameras);
        }
    }

    public RestAreaCollection getRestAreaCollection() {
        return mRestAreaCollection;
    }

    /**
     * Same copy pattern as setCameraCollection; a null argument throws NullPointerException.
     */
    public void setRestAreaCollection(RestAreaCollection mRestAreaCollection) {
        this.mRestAreaCollection = new RestAreaCollection();
        this.mRestAreaCollection.setAllModels(mRestAreaCollection.getAllModels());
    }

    /**
     * Returns null until setMilePoints has run.
     */
    public List<MilePoints> getMilePoints() {
        return mMilePoint;
    }

    /**
     * Copies the items into a new list sized to the input. Unlike setFavCameras, a null input
     * throws NullPointerException.
     */
    public void setMilePoints(List<MilePoints> mMilePoint) {
        this.mMilePoint = new ArrayList<>(mMilePoint.size());
        this.mMilePoint.addAll(mMilePoint);

    }

    public ChainStationLayerCollection getChainStationLayerCollection() {
        return mChainStationLayerCollection;
    }

    /**
     * Same copy pattern as setCameraCollection, for chain station layers.
     */
    public void setChainStationLayerCollection(ChainStationLayerCollection mChainStationLayerCollection) {
        this.mChainStationLayerCollection = new ChainStationLayerCollection();
        this.mChainStationLayerCollection.setAllModels(mChainStationLayerCollection.getAllModels());
    }

    public WeighStationLayerCollection getWeighStationLayerCollection() {
        return mWeighStationLayerCollection;
    }

    /**
     * Same copy pattern, for weigh station layers.
     */
    public void setWeighStationLayerCollection(WeighStationLayerCollection mWeighStationLayerCollection) {
        this.mWeighStationLayerCollection = new WeighStationLayerCollection();
        this.mWeighStationLayerCollection.setAllModels(mWeighStationLayerCollection.getAllModels());
    }

    public TruckRampsLayerCollection getTruckRampsLayerCollection() {
        return mTruckRampsLayerCollection;
    }

    /**
     * Same copy pattern, for truck ramp layers.
     */
    public void setTruckRampsLayerCollection(TruckRampsLayerCollection mTruckRampsLayerCollection) {
        this.mTruckRampsLayerCollection = new TruckRampsLayerCollection();
        this.mTruckRampsLayerCollection.setAllModels(mTruckRampsLayerCollection.getAllModels());
    }

    public TruckStopsLayerCollection getTruckStopsLayerCollection() {
        return mTruckStopsLayerCollection;
    }

    /**
     * Same copy pattern, for truck stop layers.
     */
    public void setTruckStopsLayerCollection(TruckStopsLayerCollection mTruckStopsLayerCollection) {
        this.mTruckStopsLayerCollection = new TruckStopsLayerCollection();
        this.mTruckStopsLayerCollection.setAllModels(mTruckStopsLayerCollection.getAllModels());
    }

    public MountainPassLayerCollection getMountainPassLayerCollection() {
        return mMountainPassLayerCollection;
    }

    /**
     * Same copy pattern, for mountain pass layers.
     */
    public void setMountainPassLayerCollection(MountainPassLayerCollection mMountainPassLayerCollection) {
        this.mMountainPassLayerCollection = new MountainPassLayerCollection();
        this.mMountainPassLayerCollection.setAllModels(mMountainPassLayerCollection.getAllModels());
    }

    public ScenicBywaysLayerCollection getScenicBywaysLayerCollection() {
        return mScenicBywaysLayerCollection;
    }

    /**
     * Same copy pattern, for scenic byway layers.
     */
    public void setScenicBywaysLayerCollection(ScenicBywaysLayerCollection mScenicBywaysLayerCollection) {
        this.mScenicBywaysLayerCollection = new ScenicBywaysLayerCollection();
        this.mScenicBywaysLayerCollection.setAllModels(mScenicBywaysLayerCollection.getAllModels());
    }

    public ExpressLanesLayerCollection getExpressLanesLayerCollection() {
        return mExpressLanesLayerCollection;
    }

    /**
     * Same copy pattern, for express lane layers.
     */
    public void setExpressLanesLayerCollection(ExpressLanesLayerCollection mExpressLanesLayerCollection) {
        this.mExpressLanesLayerCollection = new ExpressLanesLayerCollection();
        this.mExpressLanesLayerCollection.setAllModels(mExpressLanesLayerCollection.getAllModels());
    }

    public RoadSignCollection getRoadSignCollection() {
        return mRoadSignCollection;
    }

    /**
     * Same copy pattern, for road signs.
     */
    public void setRoadSignCollection(RoadSignCollection mRoadSignCollection) {
        this.mRoadSignCollection = new RoadSignCollection();
        this.mRoadSignCollection.setAllModels(mRoadSignCollection.getAllModels());
    }

    public SnowplowCollection getSnowplowCollection() {
        return mSnowplowCollection;
    }

    /**
     * Same copy pattern, for snowplows.
     */
    public void setSnowplowCollection(SnowplowCollection mSnowplowCollection) {
        this.mSnowplowCollection = new SnowplowCollection();
        this.mSnowplowCollection.setAllModels(mSnowplowCollection.getAllModels());
    }
}
