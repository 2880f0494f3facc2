/*
 * Holds the state of one overlay search: the map, a weak context, a single listener, a fresh
 * collection for each layer kind and a matching loaded flag that starts true. Subclasses supply
 * fetch, dependentFetch, setTitle and selectedLayer, and SearchManager waits on
 * SearchResultListener for the outcome of fetch. getSelectedLayer turns the layers selected in the
 * shared MapLayerCollection into a deduplicated list of layer types and hands it to
 * fillDataFromShare. fillDataFromShare copies data already cached in ShareDataHelper or shared
 * preferences into the matching collections. A flag left false after that marks a selected layer
 * whose data was not taken from the cache.
 */
package crc.oneapp.modules.searchNew;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.mapLayer.MapLayerModel.LAYER_TYPE;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.futureEvents.collection.FutureEventCollection;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.serverEvent.ServerEventCollection;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclasses decide how data is fetched; SearchManager relies only on the collection
 * getters below and on this object's listener being called when fetch succeeds or fails.
 */
abstract public class OverLaySearchResult {

  /**
   * onFetchableUpdate passes the result itself so the receiver can read its collections;
   * onFetchableFailure also carries a response code, which SearchManager forwards unchanged to its
   * own listener.
   */
  public interface SearchResultListener {
    void onFetchableUpdate (OverLaySearchResult result);
    void onFetchableFailure (OverLaySearchResult result, int responseCode);
  }

  /**
   * Within this class the search kind matters only in getSelectedLayer, where SEARCH_NEARBY leaves
   * the camera layer out.
   */
  public enum SEARCH_TYPE {
    SEARCH_PLACE,
    SEARCH_ROUTE,
    SEARCH_NEARBY,
    SEARCH_AREA,
    SEARCH_ROAD_WAY,
    SEARCH_CUSTOM_DRAWN,
    NONE
  }
  private SEARCH_TYPE mType;
  private String mTitle;
  protected GoogleMap mGoogleMap;
  protected CameraCollection mCameraCollection;
  protected ServerEventCollection mServerEventCollection;
  protected FutureEventReportCollection mFutureEventReportCollection;
  protected FutureEventCollection mFutureEventCollection;
  protected RestAreaCollection mRestAreaCollection;
  protected RwisCollection mRwisCollection;
  protected RoadSignCollection mRoadSignCollection;
  protected ChainStationLayerCollection mChainStationLayerCollection;
  protected TruckStopsLayerCollection mTruckStopsLayerCollection;
  protected TruckRampsLayerCollection mTruckRampsLayerCollection;
  protected MountainPassLayerCollection mMountainPassLayerCollection;
  protected ScenicBywaysLayerCollection mScenicBywaysLayerCollection;
  protected ExpressLanesLayerCollection mExpressLanesLayerCollection;
  protected WeighStationLayerCollection mWeighStationLayerCollection;
  /**
   * Both snowplow collections are filled from the same shared snowplow list, split by display
   * type: location plows go into the first, camera plows into the second.
   */
  protected SnowplowCollection mSnowplowLocationCollection;
  protected SnowplowCollection mSnowplowCameraCollection;
  protected FuelingStationCollection mFuelingStationCollection;
  protected OverSizeLoadLayerCollection mOverSizeLoadCollection;
  protected SearchResultListener mListener;
  /**
   * Held weakly, so mContext.get() can return null once the context is gone; every read of the
   * context in this class goes through get().
   */
  protected WeakReference<Context> mContext;
  /**
   * Loaded flags start true; getSelectedLayer and fillDataFromShare set a flag false for a
   * selected layer whose data was not taken from the cache and true when cached data was copied
   * in.
   */
  protected boolean mCamerasLoaded = true;
  protected boolean mRestAreaLoaded = true;
  protected boolean mRwisLoaded = true;
  protected boolean mServerEventLoaded = true;
  protected boolean mSignLoaded = true;
  protected boolean mChainStationLoaded = true;
  protected boolean mTruckStopLoaded = true;
  protected boolean mTruckRampLoaded = true;
  protected boolean mMountainPassLoaded = true;
  protected boolean mScenicBywaysLoaded = true;
  protected  boolean mExpressLanesLoaded = true;
  protected boolean mWeighStationLoaded = true;
  protected boolean mSnowplowCameraLoaded = true;
  protected boolean mSnowplowLocationLoaded = true;
  protected boolean mFutureEventLoaded = true;
  protected boolean mFuelingStationLoaded = true;
  protected boolean mOverSizeLoadLoaded = true;

  /**
   * Assigned in getSelectedLayer from the shared instance, so it is null until that method has run
   * once.
   */
  protected MapLayerCollection mMapLayerCollection;
  protected ArrayList<LAYER_TYPE> mSelectedLayers;
  protected ShareDataHelper mShareDataHelper;

  /**
   * Only wires up state: no data is loaded and no listener is set until addListener and fetch are
   * called.
   */
  public OverLaySearchResult(Context context, GoogleMap googleMap, SEARCH_TYPE type) {
    mContext = new WeakReference<>(context);
    mGoogleMap = googleMap;
    mType = type;
    mCameraCollection = new CameraCollection();
    mServerEventCollection = new ServerEventCollection();
    mFutureEventCollection = new FutureEventCollection();
    mRestAreaCollection = new RestAreaCollection();
    mRwisCollection = new RwisCollection();
    mRoadSignCollection = new RoadSignCollection();
    mChainStationLayerCollection = new ChainStationLayerCollection();
    mTruckStopsLayerCollection = new TruckStopsLayerCollection();
    mTruckRampsLayerCollection = new TruckRampsLayerCollection();
    mMountainPassLayerCollection = new MountainPassLayerCollection();
    mScenicBywaysLayerCollection = new ScenicBywaysLayerCollection();
    mExpressLanesLayerCollection = new ExpressLanesLayerCollection();
    mWeighStationLayerCollection = new WeighStationLayerCollection();
    mSnowplowLocationCollection = new SnowplowCollection();
    mSnowplowCameraCollection = new SnowplowCollection();
    mFuelingStationCollection = new FuelingStationCollection();
    mOverSizeLoadCollection = new OverSizeLoadLayerCollection();
    mShareDataHelper = ShareDataHelper.getShareInstance();
  }

  /**
   * Single listener slot: a second call replaces the first listener, and removeListener sets it
   * back to null.
   */
  public void addListener(SearchResultListener listener) {
    mListener = listener;
  }
  public void removeListener() {
    mListener = null;
  }
  abstract public void setTitle();
  /**
   * SearchManager calls fetch with null for a nearby search and with a map holding a bounds entry
   * for a place search, so implementations must accept both.
   */
  abstract public void fetch(Map<String, String> params);
  abstract public void dependentFetch(Map<String, String> params);
  abstract public ArrayList<LAYER_TYPE> selectedLayer();

  /**
   * Each getter returns the field itself rather than a copy, so callers see later refills and any
   * change they make affects this result.
   */
  public CameraCollection getCameraCollection() {
      return mCameraCollection;
  }

  public RestAreaCollection getRestAreaCollection() {
    return mRestAreaCollection;
  }

  public RwisCollection getRwisCollection() {
    return mRwisCollection;
  }

  public ServerEventCollection getServerEventCollection() {
    return mServerEventCollection;
  }

  public FutureEventReportCollection getFutureEventReportCollection() {
    return mFutureEventReportCollection;
  }

  public FutureEventCollection getFutureEventCollection() {
    return mFutureEventCollection;
  }

  public FuelingStationCollection getFuelingStationCollection(){
    return mFuelingStationCollection;
  }

  public RoadSignCollection getRoadSignCollection() {
    return mRoadSignCollection;
  }
  public ChainStationLayerCollection getChainStationLayerCollection()  {
    return mChainStationLayerCollection;
  }
  public TruckStopsLayerCollection getTruckStopsLayerCollection() {
    return mTruckStopsLayerCollection;
  }
  public TruckRampsLayerCollection getTruckRampsLayerCollection() {
    return mTruckRampsLayerCollection;
  }
  public WeighStationLayerCollection getWeighStationLayerCollection() {
    return mWeighStationLayerCollection;
  }
  public MountainPassLayerCollection getMountainPassLayerCollection() {
    return mMountainPassLayerCollection;
  }
  public ScenicBywaysLayerCollection getScenicBywaysLayerCollection() {
    return mScenicBywaysLayerCollection;
  }
  public ExpressLanesLayerCollection getExpressLanesLayerCollection() {
    return mExpressLanesLayerCollection;
  }
  public SnowplowCollection getSnowplowLocationCollection() {
    return  mSnowplowLocationCollection;
  }
  public  OverSizeLoadLayerCollection getOverSizeLoadCollection(){
    return mOverSizeLoadCollection;
  }
  public SnowplowCollection getSnowplowCameraCollection() {
    return mSnowplowCameraCollection;
  }
  /**
   * Builds the layer list from the user's current selection and, as a side effect, refills the
   * collections from cached data through fillDataFromShare. Example: selections CAMERA, EVENT,
   * EVENT on a SEARCH_NEARBY search give [EVENT, EVENT] before deduplication and [EVENT] after,
   * and mServerEventLoaded ends false.
   */
  public ArrayList<LAYER_TYPE> getSelectedLayer(){
    mMapLayerCollection = MapLayerCollection.getSharedInstance(mContext.get());
    ArrayList<LAYER_TYPE> layerTypes = new ArrayList<>();
    ArrayList<MapLayerModel> selectedLayers = mMapLayerCollection.getSelectedLayers();
    // An empty selection skips the loop, so an empty list is returned and fillDataFromShare does
    // nothing with it.
    if (selectedLayers.size() > 0) {
      for (MapLayerModel selectedLayer : selectedLayers) {
        // Any layer type without a case here is dropped and never reaches fillDataFromShare.
        switch (selectedLayer.getType()) {
          case CAMERA:
            // Nearby searches leave cameras out, so for them the camera collection is not refilled
            // from the cache here.
            if (mType != SEARCH_TYPE.SEARCH_NEARBY) {
              layerTypes.add(LAYER_TYPE.CAMERA);
            }
            break;
          case EVENT:
            layerTypes.add(LAYER_TYPE.EVENT);
            // fillDataFromShare has no EVENT case, so this flag is still false when
            // getSelectedLayer returns.
            mServerEventLoaded = false;
            break;

          case FUTURE:
            layerTypes.add(LAYER_TYPE.FUTURE);
            // As with events, fillDataFromShare has no FUTURE case, so this flag stays false.
            mFutureEventLoaded = false;
            break;

          case RWIS:
            layerTypes.add(LAYER_TYPE.RWIS);
            break;
          case RWIS_ALERT:
            layerTypes.add(LAYER_TYPE.RWIS_ALERT);
            break;
          case RWIS_NO_ALERT:
           layerTypes.add(LAYER_TYPE.RWIS_NO_ALERT);
            break;

          case REST_AREA:
            layerTypes.add(LAYER_TYPE.REST_AREA);
            break;
          case SIGNS:
            layerTypes.add(LAYER_TYPE.SIGNS);
            break;
          case ELECTRONIC_SIGNS:
           layerTypes.add(LAYER_TYPE.ELECTRONIC_SIGNS);
            break;
          case POSTED_BRIDGES:
           layerTypes.add(LAYER_TYPE.POSTED_BRIDGES);
            break;

          case CHAIN_STATION:
           layerTypes.add(LAYER_TYPE.CHAIN_STATION);
            break;
          case TRUCK_STOPS:
            layerTypes.add(LAYER_TYPE.TRUCK_STOPS);
            break;
          case TRUCK_RAMPS:
           layerTypes.add(LAYER_TYPE.TRUCK_RAMPS);
            break;
          case MOUNTAIN_PASS:
            layerTypes.add(LAYER_TYPE.MOUNTAIN_PASS);
            break;
          case WEIGH_STATION:
            layerTypes.add(LAYER_TYPE.WEIGH_STATION);
            break;

          case OVERSIZE_LOAD:
            layerTypes.add(LAYER_TYPE.OVERSIZE_LOAD);
            break;
          case PLOW_LOCATION:
            layerTypes.add(LAYER_TYPE.PLOW_LOCATION);
            break;
          case PLOW_CAMERA:
            layerTypes.add(LAYER_TYPE.PLOW_CAMERA);
            break;
          case FUELING_STATION:
            layerTypes.add(LAYER_TYPE.FUELING_STATION);
            break;
        }
      }
    }
    // The HashSet removes repeated types but loses the selection order, so the order of the
    // returned list is not defined and callers must not rely on it.
    Set<LAYER_TYPE> hs= new HashSet<>(layerTypes);

    ArrayList<LAYER_TYPE> listTypeNoDuplicated = new ArrayList<>(hs);
    // Runs before returning, so the collections already hold any cached data when the caller gets
    // the list.
    fillDataFromShare(listTypeNoDuplicated);
    return  listTypeNoDuplicated;
  }

  /**
   * For each type, copies cached models into the matching collection only when the cache holds at
   * least one model, then sets that layer's flag true. A null or empty cache sets the flag false
   * and leaves the collection holding whatever it held before. A null or empty typeList does
   * nothing.
   */
  public void fillDataFromShare(List<LAYER_TYPE> typeList ) {
    if (typeList != null && typeList.size() > 0) {
      for (LAYER_TYPE type : typeList) {
        switch (type) {
          case CAMERA:
            CameraCollection tempCollection = new CameraCollection();
            // Cameras come from shared preferences rather than ShareDataHelper; this first read
            // only tests whether the stored list has any entries.
            tempCollection.setAllModels(CameraHelper.readListAllCamerasFromSharedPreferences(mContext.get()));
            if (tempCollection.getAllModels().size() > 0) {
              // The stored list is read a second time for the copy; the temporary collection is
              // then discarded.
              mCameraCollection.setAllModels(CameraHelper.readListAllCamerasFromSharedPreferences(mContext.get()));
              mCamerasLoaded = true;
            } else {
              mCamerasLoaded = false;
            }
           break;
          // The three RWIS variants share one collection and one flag, so any of them loads the
          // full RWIS set. Deduplication keeps distinct types, so if all three are selected the
          // copy runs three times.
          case RWIS:
          case RWIS_NO_ALERT:
          case RWIS_ALERT:
            RwisCollection rwisCollection = mShareDataHelper.getRwisCollection();
            if (rwisCollection != null && rwisCollection.getAllModels().size() > 0) {
              mRwisCollection.setAllModels(mShareDataHelper.getRwisCollection().getAllModels());
              mRwisLoaded = true;
            } else {
              mRwisLoaded = false;
            }
            break;
          case REST_AREA:
            RestAreaCollection restAreaCollection = mShareDataHelper.getRestAreaCollection();
            if (restAreaCollection!= null &&  restAreaCollection.getAllModels().size() > 0) {
              mRestAreaCollection.setAllModels(mShareDataHelper.getRestAreaCollection().getAllModels());
              mRestAreaLoaded = true;
            }else {
              mRestAreaLoaded = false;
            }
            break;

          // All three sign-related types read the same road sign cache into mRoadSignCollection
          // and share mSignLoaded.
          case SIGNS:
          case POSTED_BRIDGES:
          case ELECTRONIC_SIGNS:
            RoadSignCollection roadSignCollection = mShareDataHelper.getRoadSignCollection();
            if (roadSignCollection!= null && roadSignCollection.getAllModels().size() > 0) {
              mRoadSignCollection.setAllModels(mShareDataHelper.getRoadSignCollection().getAllModels());
              mSignLoaded = true;
            } else {
              mSignLoaded = false;
            }
            break;
          case CHAIN_STATION:
            ChainStationLayerCollection chainStationLayerCollection = mShareDataHelper.getChainStationLayerCollection();
            if (chainStationLayerCollection!= null && chainStationLayerCollection.getAllModels().size() > 0) {
              mChainStationLayerCollection.setAllModels(mShareDataHelper.getChainStationLayerCollection().getAllModels());
              mChainStationLoaded = true;
            } else {
              mChainStationLoaded = false;
            }
            break;
          case TRUCK_STOPS:
            TruckStopsLayerCollection truckStopsLayerCollection = mShareDataHelper.getTruckStopsLayerCollection();
            if (truckStopsLayerCollection!= null && truckStopsLayerCollection.getAllModels().size() > 0) {
              mTruckStopsLayerCollection.setAllModels(mShareDataHelper.getTruckStopsLayerCollection().getAllModels());
              mTruckStopLoaded = true;
            } else {
              mTruckStopLoaded = false;
            }
            break;

          case TRUCK_RAMPS:
            TruckRampsLayerCollection truckRampsLayerCollection = mShareDataHelper.getTruckRampsLayerCollection();
            if (truckRampsLayerCollection!= null && truckRampsLayerCollection.getAllModels().size() > 0) {
              mTruckRampsLayerCollection.setAllModels(mShareDataHelper.getTruckRampsLayerCollection().getAllModels());
              mTruckRampLoaded = true;
            } else {
              mTruckRampLoaded = false;
            }
            break;

          case MOUNTAIN_PASS:
            MountainPassLayerCollection mountainPassLayerCollection = mShareDataHelper.getMountainPassLayerCollection();
            if (mountainPassLayerCollection!= null && mountainPassLayerCollection.getAllModels().size() > 0) {
              mMountainPassLayerCollection.setAllModels(mShareDataHelper.getMountainPassLayerCollection().getAllModels());
              mMountainPassLoaded = true;
            } else {
              mMountainPassLoaded = false;
            }
            break;
          case WEIGH_STATION:
            WeighStationLayerCollection weighStationLayerCollection = mShareDataHelper.getWeighStationLayerCollection();
            if (weighStationLayerCollection!= null && weighStationLayerCollection.getAllModels().size() > 0) {
              mWeighStationLayerCollection.setAllModels(mShareDataHelper.getWeighStationLayerCollection().getAllModels());
              mWeighStationLoaded = true;
            } else {
              mWeighStationLoaded = false;
            }
            break;

          case OVERSIZE_LOAD:
            OverSizeLoadLayerCollection overSizeLoadLayerCollection = mShareDataHelper.getOverSizeLoadLayerCollection();
            if (overSizeLoadLayerCollection!= null && overSizeLoadLayerCollection.getAllModels().size() > 0) {
              mOverSizeLoadCollection.setAllModels(mShareDataHelper.getOverSizeLoadLayerCollection().getAllModels());
              mOverSizeLoadLoaded = true;
            } else {
              mOverSizeLoadLoaded = false;
            }
            break;

          // Only plows whose display type is LOCATION are kept. The flag becomes true whenever the
          // shared list has any entries, even if no plow passes the filter and the collection ends
          // up empty.
          case PLOW_LOCATION:
            SnowplowCollection snowplowCollection =mShareDataHelper.getSnowplowCollection();
            if (snowplowCollection != null && snowplowCollection.getAllModels().size() > 0) {
              List<Snowplow> snowplows = new ArrayList<>();
                    for (Snowplow snowplow : mShareDataHelper.getSnowplowCollection().getAllModels()) {
                      if (snowplow.determinePlowDisplayType().equals(Snowplow.PLOW_DISPLAY_TYPE.LOCATION)){
                        snowplows.add(snowplow);
                      }
                    }
              mSnowplowLocationCollection.setAllModels(snowplows);

              mSnowplowLocationLoaded = true;
            }else {
              mSnowplowLocationLoaded = false;
            }
            break;
          // Mirrors PLOW_LOCATION but keeps CAMERA plows, rebuilding the filtered list from the
          // full shared collection each time.
          case PLOW_CAMERA:
            SnowplowCollection snowplowCollection1 =mShareDataHelper.getSnowplowCollection();
            if (snowplowCollection1 != null && snowplowCollection1.getAllModels().size() > 0) {
              List<Snowplow> snowplows = new ArrayList<>();
              for (Snowplow snowplow : mShareDataHelper.getSnowplowCollection().getAllModels()) {
                if (snowplow.determinePlowDisplayType().equals(Snowplow.PLOW_DISPLAY_TYPE.CAMERA)){
                  snowplows.add(snowplow);
                }
              }
              mSnowplowCameraCollection.setAllModels(snowplows);
              mSnowplowCameraLoaded = true;
            }else {
              mSnowplowCameraLoaded = false;
            }
            break;
          // Fueling stations are not taken from the cache: the flag is set false and
          // mFuelingStationCollection is left as it was.
          case FUELING_STATION:
            mFuelingStationLoaded = false;
            break;
          // getSelectedLayer never produces SCENIC_BYWAYS or EXPRESS_LINES. These cases only run
          // when a caller passes those types in directly.
          case SCENIC_BYWAYS:
            ScenicBywaysLayerCollection scenicBywaysLayerCollection = mShareDataHelper.getScenicBywaysLayerCollection();
            if (scenicBywaysLayerCollection != null && scenicBywaysLayerCollection.getAllModels().size() > 0) {
              mScenicBywaysLayerCollection.setAllModels(mShareDataHelper.getScenicBywaysLayerCollection().getAllModels());
              mScenicBywaysLoaded = true;
            } else {
              mScenicBywaysLoaded = false;
            }
            break;
          case EXPRESS_LINES:
            ExpressLanesLayerCollection  expressLanesLayerCollection = mShareDataHelper.getExpressLanesLayerCollection();
            if (expressLanesLayerCollection != null && expressLanesLayerCollection.getAllModels().size() > 0){
              mExpressLanesLayerCollection.setAllModels(mShareDataHelper.getExpressLanesLayerCollection().getAllModels());
              mExpressLanesLoaded = true;
            }else {
              mExpressLanesLoaded = false;
            }
            break;

        }
      }
    }
  }
}
