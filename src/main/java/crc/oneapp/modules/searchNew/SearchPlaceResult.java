/*
 * Fetches every map-layer collection selected for a place search. It calls the listener once the
 * number of reports equals the number of selected layer types. dependentFetch reloads the
 * selection from the shared MapLayerCollection and resets the counter. It then starts each fetch
 * and attaches a one-shot anonymous listener that removes itself, increments mCollectionLoaded and
 * calls notifyListeners. Server events are requested for the currently visible map region after a
 * 300 ms delay on the main thread. A failed fetch shows an error dialog and is not counted, so
 * that search produces no update. SearchNearbyResult extends this class but has its own fetch,
 * dependentFetch and completion check.
 */
package crc.oneapp.modules.searchNew;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.serverEvent.FetchableService;
import crc.oneapp.modules.serverEvent.ServerEventCollection;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Map;

public class SearchPlaceResult extends OverLaySearchResult{
    /**
     * Visible bounds captured when the object is built; dependentFetch reads the visible region
     * again at fetch time and uses that instead.
     */
    protected LatLngBounds mLatLngBounds;
    /**
     * Number of selected layer types that have reported in the current dependentFetch pass;
     * notifyListeners compares it with mSelectedLayers.size().
     */
    protected int mCollectionLoaded;

    /**
     * Lets subclasses such as SearchNearbyResult choose the search type; the two-argument
     * constructor below fixes it to SEARCH_PLACE.
     */
    public SearchPlaceResult(Context context, GoogleMap googleMap, SEARCH_TYPE searchType) {
        super(context, googleMap, searchType);
        mLatLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        mCollectionLoaded = 0;
    }

    public SearchPlaceResult(Context context, GoogleMap googleMap) {
        super(context, googleMap, SEARCH_TYPE.SEARCH_PLACE);
        mLatLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        mCollectionLoaded = 0;

    }

    @Override
    public void fetch(Map<String, String> parameters) {
        // dependentFetch replaces this list with the shared MapLayerCollection's selection, so the
        // count is compared with that list, not this one.
        mSelectedLayers = getSelectedLayer();
        dependentFetch(parameters);
    }

    @Override
    public void dependentFetch (Map<String, String> parameters) {
        final Context context = mContext.get();
        // Read at fetch time, so the event request follows the map as it is now rather than when
        // this object was created.
        final LatLngBounds latLngBounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
        // The count in notifyListeners is compared with this list's size. Layer types this switch
        // does not handle can leave the count below the size, so no result is ever delivered.
        mSelectedLayers = MapLayerCollection.getSharedInstance(context).getSelectedTypes();
        // Reset on every call so a new search counts from zero; the two flags below are also local
        // to the call.
        mCollectionLoaded = 0;
        // rwisFetched and signsFetched make each shared collection be requested once per call,
        // even when several of its layer types are selected.
        boolean rwisFetched = false;
        boolean signsFetched = false;

        // A new anonymous listener is added for each selected collection on every fetch. Each one
        // removes itself once its collection has reported, so a repeated fetch counts every
        // collection once.
        for (MapLayerModel.LAYER_TYPE layerType : mSelectedLayers) {
            switch (layerType) {
                case REST_AREA:
                    // In every case except EVENT the fetch is started before the listener is
                    // attached.
                    mRestAreaCollection.fetch(context, parameters);
                    mRestAreaCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            // The cast requires the context to be an Activity. The failure is not
                            // counted, so mCollectionLoaded cannot reach the selection size and no
                            // update is delivered for this search.
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch rest areas");
                        }
                    });
                    break;
                case EVENT:
                    // Event classifications come from the shared layer selection; bounds and zoom
                    // come from the map at fetch time.
                    ArrayList<String> eventClassification = mMapLayerCollection.getSelectedEventClassifications();
                    final ServerEventCollection.ServerEventFetchParamsBuilder serverEventFetchParamsBuilder = new ServerEventCollection.ServerEventFetchParamsBuilder()
                            .setEventClassifications(eventClassification)
                            .setBounds(latLngBounds)
                            .setZoom((int) mGoogleMap.getCameraPosition().zoom);

                    mServerEventCollection.addListener(new FetchableService.FetchableServiceListener() {
                        @Override
                        public void onFetchableUpdate(FetchableService service, Object response) {
                            service.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(FetchableService service, int errorCode) {
                            service.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch the events");
                        }
                    });

                    // The request runs 300 ms later on the main Looper; the listener above is
                    // already attached when it fires.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mServerEventCollection.fetch(context, serverEventFetchParamsBuilder);
                        }
                    }, 300);
                    break;
                case CAMERA:
                    // Cameras have a case only here; the nearby search does not fetch them.
                    mCameraCollection.fetch(context, parameters);
                    mCameraCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch Cameras");
                        }
                    });
                    break;
                case RWIS:
                case RWIS_ALERT:
                case RWIS_NO_ALERT:
                    // RWIS, RWIS_ALERT and RWIS_NO_ALERT share mRwisCollection. Only the first of
                    // them fetches, and each later one counts itself at once. Example: with RWIS
                    // and RWIS_ALERT selected the size is 2. RWIS_ALERT adds 1 inside the loop and
                    // the response adds the second, so the count reaches 2 only after the data
                    // arrives.
                    if (rwisFetched) {
                        mCollectionLoaded++;
                        notifyListeners();
                        break;
                    }
                    // Set before the fetch so later RWIS types in the same loop take the counting
                    // branch above.
                    rwisFetched = true;
                    mRwisCollection.fetch(context, parameters);
                    mRwisCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch rwis");
                        }
                    });
                    break;
                // SIGNS and ELECTRONIC_SIGNS share one collection. If both are selected, it is
                // fetched once and the second type is counted directly.
                case SIGNS:
                case ELECTRONIC_SIGNS:
                    if (signsFetched) {
                        mCollectionLoaded++;
                        notifyListeners();
                        break;
                    }
                    // Set before the fetch so the second sign type in the same loop takes the
                    // counting branch above.
                    signsFetched = true;
                    mRoadSignCollection.fetch(context, parameters);
                    mRoadSignCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch electronic sign");
                        }
                    });
                    break;
                // The remaining cases follow one pattern: one fetch, one self-removing listener,
                // one count per response.
                case CHAIN_STATION:
                    mChainStationLayerCollection.fetch(context, parameters);
                    mChainStationLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch chain stations");
                        }
                    });
                    break;
                case TRUCK_STOPS:
                    mTruckStopsLayerCollection.fetch(context, parameters);
                    mTruckStopsLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch truck stop");
                        }
                    });
                    break;
                case TRUCK_RAMPS:
                    mTruckRampsLayerCollection.fetch(context, parameters);
                    mTruckRampsLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch truck ramps");
                        }
                    });
                    break;
                case MOUNTAIN_PASS:
                    mMountainPassLayerCollection.fetch(context, parameters);
                    mMountainPassLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch mountain pass");
                        }
                    });
                    break;
                case WEIGH_STATION:
                    mWeighStationLayerCollection.fetch(context, parameters);
                    mWeighStationLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch weight stations");
                        }
                    });
                    break;
                case FUELING_STATION:
                    mFuelingStationCollection.fetch(context, parameters);
                    mFuelingStationCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch fueling stations");
                        }
                    });
                    break;
                case SCENIC_BYWAYS:
                    mScenicBywaysLayerCollection.fetch(context, parameters);
                    mScenicBywaysLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch scenic byways");
                        }
                    });
                    break;
                case EXPRESS_LINES:
                    mExpressLanesLayerCollection.fetch(context, parameters);
                    mExpressLanesLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch express lanes");
                        }
                    });
                    break;
                // No break follows, so control falls into default, which only breaks.
                case OVERSIZE_LOAD:
                    mOverSizeLoadCollection.fetch(context, parameters);
                    mOverSizeLoadCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object response) {
                            fetchable.removeListener(this);
                            mCollectionLoaded++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            fetchable.removeListener(this);
                            Common.showDialogFailed((Activity) context, "Error", "Unable to fetch over size load");
                        }
                    });

                default:
                    break;
            }
        }
    }

    /**
     * Called from every counting callback and from the shared-collection branches. It delivers
     * only when the count equals the selection size exactly. With an empty selection the loop
     * makes no calls, so this never runs and no update is delivered.
     */
    private void notifyListeners() {

        // The check is strict equality. mListener is not checked for null here.
        if (mCollectionLoaded == mSelectedLayers.size())
            mListener.onFetchableUpdate(this);
    }

    /**
     * Returns null; the selection used here is read from MapLayerCollection in dependentFetch.
     */
    @Override
    public ArrayList<MapLayerModel.LAYER_TYPE> selectedLayer() {
        return null;
    }

    @Override
    public void setTitle() {
    }

}
