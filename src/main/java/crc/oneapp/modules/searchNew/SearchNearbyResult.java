/*
 * Loads the map-layer collections chosen for a nearby search and hands them to the listener only
 * after every tracked collection has reported. The results are trimmed to the nearby bounds and
 * leave out the item with the given id. fetch reads the selected layers and calls dependentFetch,
 * which starts a fetch on each selected collection not yet loaded and registers this object as its
 * listener. The update callbacks set loaded flags inherited from the superclass chain, detach from
 * the reporting collection and call notifyListeners, which waits for nine flags before filtering
 * and delivering. Failures are passed to the listener with this result as the source.
 */
package crc.oneapp.modules.searchNew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.futureEvents.collection.FutureEventCollection;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.serverEvent.FetchableService;
import crc.oneapp.modules.serverEvent.ServerEventCollection;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.SnowplowCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements three listener interfaces so one object can be registered on plain Fetchable
 * collections, on the server-event service and on the future-event collection.
 */
public class SearchNearbyResult extends SearchPlaceResult implements Fetchable.FetchableListener, FetchableService.FetchableServiceListener,  FutureEventCollection.FutureEventCollectionListener {
    private static String LOG_TAG = "SearchNearbyResult";

    /**
     * Fixed zoom sent with the nearby server-event request; SearchPlaceResult sends the camera's
     * current zoom, while this request does not change with the map view.
     */
    private final int DEFAULT_ZOOM_LEVEL = 18;
    /**
     * Area the nearby search covers; passed to the server-event and future-event requests and used
     * by notifyListeners to trim the other collections.
     */
    private LatLngBounds mNearbyBound;
    /**
     * Id removed from every collection in notifyListeners, so the item with this id is left out of
     * the results.
     */
    private String mModelSelectedId;

    /**
     * Passes SEARCH_NEARBY to the parent, whose constructor also records the map's visible bounds;
     * the requests and filters in this class use mNearbyBound instead.
     */
    public SearchNearbyResult(Context context, GoogleMap googleMap, LatLngBounds nearbyBound, String modelSelectedId) {
        super(context, googleMap, SEARCH_TYPE.SEARCH_NEARBY);
        mNearbyBound = nearbyBound;
        mModelSelectedId = modelSelectedId;
    }

    @Override
    public void fetch(Map<String, String> parameters) {
        // The list stored here is the one dependentFetch iterates; unlike the parent,
        // dependentFetch in this class does not reload the selection itself.
        mSelectedLayers = getSelectedLayer();
        dependentFetch(parameters);
    }

    @Override
    public void dependentFetch (Map<String, String> parameters) {
        // Read once into a final local so the deferred event request below can capture it.
        final Context context = mContext.get();
        // With no selection nothing is fetched and notifyListeners runs at once; it delivers only
        // if all nine flags are already true.
        if (mSelectedLayers != null && mSelectedLayers.size() > 0) {
            // Each case skips a collection whose flag is already set, so a repeated fetch requests
            // only collections that have not yet reported.
            for (MapLayerModel.LAYER_TYPE layerType : mSelectedLayers) {
                switch (layerType) {
                    case REST_AREA:
                        if (!mRestAreaLoaded) {
                            mRestAreaCollection.fetch(context);
                            mRestAreaCollection.addListener(this);
                        }
                        break;
                    case EVENT:
                        if (!mServerEventLoaded) {
                            ArrayList<String> eventClassification = mMapLayerCollection.getSelectedEventClassifications();
                            final ServerEventCollection.ServerEventFetchParamsBuilder serverEventFetchParamsBuilder = new ServerEventCollection.ServerEventFetchParamsBuilder()
                                    .setEventClassifications(eventClassification)
                                    .setBounds(mNearbyBound)
                                    .setZoom(DEFAULT_ZOOM_LEVEL);

                            // The listener is registered before the request is posted; the request
                            // itself runs 300 ms later on the main thread through a Handler on the
                            // main Looper.
                            mServerEventCollection.addListener(this);

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The builder carries mNearbyBound and the fixed zoom, so
                                    // notifyListeners only has to drop the excluded id from
                                    // events.
                                    mServerEventCollection.fetchNearbyEvent(context, serverEventFetchParamsBuilder);
                                }
                            }, 300);
                        }
                        break;
                    // All three RWIS layer types share mRwisCollection and the mRwisLoaded flag.
                    case RWIS:
                    case RWIS_ALERT:
                    case RWIS_NO_ALERT:
                        if (!mRwisLoaded) {
                            mRwisCollection.fetch(context);
                            mRwisCollection.addListener(this);
                        }
                        break;
                    case FUTURE:
                        if (!mFutureEventLoaded) {
                            mMapLayerCollection.getSelectedEventClassifications();
                            // Future events are requested for mNearbyBound and report through
                            // onFetchableFutureEventUpdate rather than the Fetchable callback.
                            mFutureEventCollection.fetchFutureEventReport(context, mNearbyBound);
                            mFutureEventCollection.addListener(this);
                        }
                        break;
                    // Three sign layer types share mRoadSignCollection; notifyListeners later
                    // narrows it to the subset the selection asks for.
                    case SIGNS:
                    case ELECTRONIC_SIGNS:
                    case POSTED_BRIDGES:
                        if (!mSignLoaded) {
                            mRoadSignCollection.fetch(context);
                            mRoadSignCollection.addListener(this);
                        }
                        break;
                    // Location and camera plows are two separate SnowplowCollection instances with
                    // separate flags; onFetchableUpdate tells them apart by identity.
                    case PLOW_LOCATION:
                        if (!mSnowplowLocationLoaded) {
                            mSnowplowLocationCollection.fetch(context);
                            mSnowplowLocationCollection.addListener(this);
                        }
                        break;
                    case PLOW_CAMERA:
                        if (!mSnowplowCameraLoaded) {
                            mSnowplowCameraCollection.fetch(context);
                            mSnowplowCameraCollection.addListener(this);
                        }
                        break;
                    case FUELING_STATION:
                        if(!mFuelingStationLoaded) {
                            mFuelingStationCollection.fetch(context);
                            mFuelingStationCollection.addListener(this);
                        }
                        break;
                    // Scenic byways and express lanes are fetched with this object as listener,
                    // but onFetchableUpdate sets no flag for them and notifyListeners does not
                    // check their flags.
                    case SCENIC_BYWAYS:
                        if(!mScenicBywaysLoaded) {
                            mScenicBywaysLayerCollection.fetch(context);
                            mScenicBywaysLayerCollection.addListener(this);
                        }
                        break;
                    case EXPRESS_LINES:
                        if(!mExpressLanesLoaded) {
                            mExpressLanesLayerCollection.fetch(context);
                            mExpressLanesLayerCollection.addListener(this);
                        }
                        break;
                    case OVERSIZE_LOAD:
                        if(!mOverSizeLoadLoaded) {
                            mOverSizeLoadCollection.fetch(context);
                            mOverSizeLoadCollection.addListener(this);
                        }
                        break;
                    // Layer types without a case here start no fetch in a nearby search; cameras,
                    // for example, appear only in place searches.
                    default:
                        break;
                }
            }
            // Called after the loop so that a pass in which every needed collection was already
            // loaded delivers the result without waiting for a callback.
            notifyListeners();
        } else {
            notifyListeners();
        }
    }

    @Override
    public void onFetchableUpdate(FetchableService service, Object response) {
        // The server-event collection is the only service registered here; an update from any
        // other service just triggers the completeness check.
        if(service instanceof ServerEventCollection) {
            mServerEventLoaded = true;
            mServerEventCollection.removeListener(this);
        }
        notifyListeners();
    }

    @Override
    public void onFetchableFailure(FetchableService service, int errorCode) {
        // A failure sets no flag, so that collection keeps notifyListeners from delivering on this
        // pass. The listener gets the error code with this result as the source.
        if (mListener != null) {
            mListener.onFetchableFailure(this, errorCode);
        }
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object response) {
        // The checks are independent ifs, each setting and detaching only its own collection. An
        // update from a type with no branch here, such as scenic byways, still reaches the
        // completeness check below.
        if (fetchable instanceof RwisCollection) {
            mRwisLoaded = true;
            mRwisCollection.removeListener(this);

        }
        if (fetchable instanceof RestAreaCollection) {
            mRestAreaLoaded = true;
            mRestAreaCollection.removeListener(this);
        }
        if (fetchable instanceof RoadSignCollection) {
            mSignLoaded = true;
            mRoadSignCollection.removeListener(this);
        }

        // A SnowplowCollection update marks only the collection that reported as loaded and
        // detaches from that collection alone.
        if (fetchable instanceof SnowplowCollection) {
            if (fetchable == mSnowplowLocationCollection) {
                mSnowplowLocationLoaded = true;
                mSnowplowLocationCollection.removeListener(this);
            }
            if (fetchable == mSnowplowCameraCollection) {
                mSnowplowCameraLoaded = true;
                mSnowplowCameraCollection.removeListener(this);
            }
        }

        if (fetchable instanceof FuelingStationCollection) {
            mFuelingStationLoaded = true;
            mFuelingStationCollection.removeListener(this);
        }

        if (fetchable instanceof OverSizeLoadLayerCollection) {
            mOverSizeLoadLoaded = true;
            mOverSizeLoadCollection.removeListener(this);
        }

        notifyListeners();
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        if (mListener != null) {
            mListener.onFetchableFailure(this, errorCode);
        }
    }

    @Override
    public void onFetchableFutureEventUpdate(List<EventReport> eventReports) {
        // Sets the future-event flag and detaches before the check, the same order as the other
        // callbacks.
        mFutureEventLoaded = true;
        mFutureEventCollection.removeListener();
        notifyListeners();
    }

    /**
     * Runs after every callback and at the end of dependentFetch. It does nothing until all nine
     * flags are true. Then it replaces each non-empty collection field with what its filter method
     * returns and notifies mListener. Because the fields are overwritten, a later completed pass
     * filters the already filtered collections. Null or empty collections are left as they are.
     */
    private void notifyListeners() {
        if (mRwisLoaded
                && mServerEventLoaded
                && mRestAreaLoaded
                && mSignLoaded
                && mSnowplowLocationLoaded
                && mSnowplowCameraLoaded
                && mFutureEventLoaded
                && mFuelingStationLoaded && mOverSizeLoadLoaded) {

            CrcLogger.LOG_INFO(LOG_TAG, "Test Complete SearchNearbyResult");
            if (mListener != null) {

                // RWIS and rest areas were fetched without bounds, so they are trimmed to
                // mNearbyBound here and lose the item with mModelSelectedId.
                if (mRwisCollection != null && mRwisCollection.getAllModels().size() > 0) {
                    mRwisCollection = mRwisCollection.getStationsInBoundsAndExcludeId(mNearbyBound , mModelSelectedId);
                }

                if (mRestAreaCollection != null && mRestAreaCollection.getAllModels().size() > 0) {
                    mRestAreaCollection = mRestAreaCollection.getRestAreasInBoundsAndExcludeId(mNearbyBound , mModelSelectedId);
                }

                // Server events were already requested for mNearbyBound, so only the excluded id
                // is removed.
                if (mServerEventCollection != null && mServerEventCollection.getAllModels().size() > 0) {
                    mServerEventCollection = mServerEventCollection.filterCollectionExcludeId(mModelSelectedId);
                }

                if (mRoadSignCollection != null && mRoadSignCollection.getAllModels().size() > 0) {
                    // Example: Posted Bridges alone keeps only posted bridges, and Signs alone
                    // drops posted bridges. Posted Bridges together with Signs or Electronic Signs
                    // matches neither branch, so every sign type is kept.
                    if (mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES)
                            && !mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.SIGNS)
                            && !mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS)) {
                        // only Posted Bridges selected --> show only Posted Bridges
                        mRoadSignCollection = mRoadSignCollection.getOnlyPostedBridges();
                    }
                    else if ((mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.SIGNS) || mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS))
                        && !mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES)) {
                        // other types of signs selected but NOT posted bridges --> show all signs except Posted Bridges
                        mRoadSignCollection = mRoadSignCollection.getSignsExceptPostedBridges();
                    }

                    // Bounds and id filtering run after the type subset, and blank or error-state
                    // signs are removed last.
                    mRoadSignCollection = mRoadSignCollection.filterCollectionToBoundsExcludeId(mContext.get(), mNearbyBound, mModelSelectedId);
                    mRoadSignCollection = mRoadSignCollection.getSignsExcludeBlankAndErrorState();
                }

                // Both plow collections are trimmed the same way but separately, each with its own
                // bounds and id filter.
                if (mSnowplowLocationCollection != null && mSnowplowLocationCollection.getAllModels().size() > 0) {
                    mSnowplowLocationCollection = mSnowplowLocationCollection.filterCollectionToBoundsAndExcludeId(mContext.get(), mNearbyBound, mModelSelectedId);
                }

                if (mSnowplowCameraCollection != null && mSnowplowCameraCollection.getAllModels().size() > 0) {
                    mSnowplowCameraCollection = mSnowplowCameraCollection.filterCollectionToBoundsAndExcludeId(mContext.get(), mNearbyBound, mModelSelectedId);
                }

                // Future events were requested for mNearbyBound, so only the id is excluded.
                if (mFutureEventCollection != null && mFutureEventCollection.getAllModels().size() > 0) {
                    mFutureEventCollection = mFutureEventCollection.filterCollectionExcludeId(mModelSelectedId);
                }

                if(mFuelingStationCollection != null && mFuelingStationCollection.getAllModels().size() > 0) {
                    mFuelingStationCollection = mFuelingStationCollection.filterCollectionToBoundsAndExcludeId(mNearbyBound, mModelSelectedId);
                }

                if(mOverSizeLoadCollection != null && mOverSizeLoadCollection.getAllModels().size() > 0) {
                    mOverSizeLoadCollection = mOverSizeLoadCollection.filterCollectionToBoundsAndExcludeId(mNearbyBound, mModelSelectedId);
                }


                // The listener receives this object, whose collection fields now hold the filtered
                // results.
                mListener.onFetchableUpdate(this);
            }
        }
    }

    /**
     * Returns null; this class gets its layers through getSelectedLayer in fetch.
     */
    @Override
    public ArrayList<MapLayerModel.LAYER_TYPE> selectedLayer() {
        return null;
    }

    @Override
    public void setTitle() {
    }
}
