/*
 * Shows the reports found near a selected item in the album screen, split into a critical list
 * (priority 1) and a list of everything else. When attached to an AlbumActivity, the fragment
 * takes the activity's map fragment and uses the activity as its click listener. Once the activity
 * is created, it waits for the map and runs a nearby search limited by the bounds and selected id
 * passed to newInstance. loadSearchModelsFragment then deduplicates, sorts and splits the results
 * into two RecyclerView adapters. As a Fetchable listener, it redraws event icons through a lazily
 * built overlay manager when delay data arrives, and it logs or shows fetch failures.
 */
package crc.oneapp.ui.root.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.searchNew.SearchManager;
import crc.oneapp.modules.searchNew.models.SearchModel;
import crc.oneapp.modules.searchNew.models.SearchModelCollection;
import crc.oneapp.modules.serverEvent.ServerEvent;
import crc.oneapp.ui.adapters.NearbyEventRecyclerViewAdapter;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;
import crc.oneapp.ui.root.viewmodels.NearByEventsFragmentViewModel;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NearbyReportsFragment extends Fragment implements Fetchable.FetchableListener{

    public static String LOG_TAG = "NearbyEventList";
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so both sides must use these
     * same constants.
     */
    public static String ARG_PARAM_BOUNDS = "LatLngBounds";
    public static String ARG_PARAM_SELECTED_ID = "SelectedId";

    /**
     * Receives clicks from both lists; onAttach overwrites any listener passed to addListener when
     * the host is an AlbumActivity, and onDetach sets it to null.
     */
    private OnNearbyReportsClickListener mListener;
    private LatLngBounds mLatLngBounds;
    /**
     * Id of the report being viewed; it is passed to the search and left out of the event results.
     */
    private String mModelId;
    /**
     * Set only in onAttach from an AlbumActivity host; when null, startSearchNearbyReport skips
     * the search and shows the empty state.
     */
    private SupportMapFragment mMapFragment;
    /**
     * Used as the Context for resources, dialogs, adapters and collections throughout, so most
     * methods depend on the host being an AlbumActivity.
     */
    private AlbumActivity mAlbumActivity;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private MapLayerCollection mMapLayerCollection;
    private EventMapFeatureOverlayManager mEventMapFeatureOverlayManager;
    private SearchManager mSearchManager;
    /**
     * Created in onCreate on the main thread, so work posted to it from onFetchableUpdate runs
     * where views may be touched.
     */
    private Handler mUIThreadHandler;
    private ImageView imgHelp,criticalHelp,otherInfoHelp;
    private ConstraintLayout criticalInfoLayout;
    private RecyclerView criticalInfoRecyclerView;
    private TextView total_nearby_events;
    private RecyclerView recyclerView;
    private NearByEventsFragmentViewModel mListEventsFragmentViewModel;
    private TextView otherInfoTV;
    private ConstraintLayout otherInfoLayout;

    /**
     * Visible while a nearby search is running; hidden by either search callback.
     */
    private LoadingDots loadingDots;

    /**
     * Puts the bounds and id into the arguments Bundle rather than fields, so they come back in
     * onCreate even when the framework recreates the fragment.
     */
    public static NearbyReportsFragment newInstance(LatLngBounds latLngBounds, String modelId) {
        NearbyReportsFragment nearbyReportsFragment = new NearbyReportsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(NearbyReportsFragment.ARG_PARAM_BOUNDS, latLngBounds);
        bundle.putString(NearbyReportsFragment.ARG_PARAM_SELECTED_ID, modelId);

        nearbyReportsFragment.setArguments(bundle);

        return nearbyReportsFragment;
    }

    /**
     * A listener set here before attaching is replaced in onAttach if the host is an
     * AlbumActivity.
     */
    public void addListener(OnNearbyReportsClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other kind of host leaves the map fragment, activity, listener and search manager
        // null.
        if (context instanceof AlbumActivity) {
            mAlbumActivity = (AlbumActivity) context;
            mMapFragment = mAlbumActivity.getMapFragment();
            mListener = (AlbumActivity) context;
            // A new SearchManager is made on each attach; its listener is added later in
            // startSearchNearbyReport.
            mSearchManager = new SearchManager();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Unregisters the search callback added in startSearchNearbyReport, which refers to views
        // and the activity.
        mSearchManager.removeListener();
    }

    /**
     * Restores the search bounds and selected id from the arguments; without arguments both stay
     * null and are passed to the search as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // here.
        mUIThreadHandler = new Handler();
        mListEventsFragmentViewModel = ViewModelProviders.of(this).get(NearByEventsFragmentViewModel.class);

        if (getArguments() != null) {
            mLatLngBounds = getArguments().getParcelable(NearbyReportsFragment.ARG_PARAM_BOUNDS);
            mModelId = getArguments().getString(NearbyReportsFragment.ARG_PARAM_SELECTED_ID);
        }
    }

    /**
     * Inflates the list layout and wires the three help icons, each opening a help popup with its
     * own string and tag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View nearbyReportContainer = inflater.inflate(R.layout.nearby_reports_list, container, false);

        total_nearby_events = (TextView)nearbyReportContainer.findViewById(R.id.total_nearby_events);
        recyclerView = (RecyclerView)nearbyReportContainer.findViewById(R.id.nearby_events_list);
        criticalInfoRecyclerView = (RecyclerView)nearbyReportContainer.findViewById(R.id.criticalInfoRecyclerView);
        loadingDots = (LoadingDots)nearbyReportContainer.findViewById(R.id.loading_dots);
        criticalInfoLayout = (ConstraintLayout)nearbyReportContainer.findViewById(R.id.criticalInformationLayout);
        otherInfoLayout = (ConstraintLayout)nearbyReportContainer.findViewById(R.id.otherInfoLayout);
        otherInfoTV = (TextView)nearbyReportContainer.findViewById(R.id.otherInfoTV);
        imgHelp= (ImageView) nearbyReportContainer.findViewById(R.id.img_context_help);
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on mAlbumActivity being set in onAttach; the popup is aligned to the top
                // of the tapped icon.
                String helpMessage = mAlbumActivity.getResources().getString(R.string.help_nearby_reports_list);
                ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(mAlbumActivity, helpMessage);
                contextSensitiveHelp.createQuickAction("AlignTop", imgHelp, "nearby_reports");
            }
        });

        criticalHelp= (ImageView) nearbyReportContainer.findViewById(R.id.critical_img_context_help);
        criticalHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpMessage = mAlbumActivity.getResources().getString(R.string.help_critical_reports_list);
                ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(mAlbumActivity, helpMessage);
                contextSensitiveHelp.createQuickAction("AlignTop", criticalHelp, "critical_reports");
            }
        });
        otherInfoHelp= (ImageView) nearbyReportContainer.findViewById(R.id.other_info_img_context_help);
        otherInfoHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpMessage = mAlbumActivity.getResources().getString(R.string.help_other_info_reports_list);
                ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(mAlbumActivity, helpMessage);
                contextSensitiveHelp.createQuickAction("AlignTop", otherInfoHelp, "other_nearby_reports");
            }
        });
        return nearbyReportContainer;
    }

    /**
     * Starts the search only after the activity exists, since the map fragment and activity views
     * are needed by then.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            startSearchNearbyReport();
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the dots' space in the layout, so the lists below do not
     * shift when loading ends.
     */
    public void showLoadingDots(boolean show) {
        if (show) {
            loadingDots.setVisibility(View.VISIBLE);
        } else {
            loadingDots.setVisibility(View.INVISIBLE);
        }
    }



    /***
     * ****************************************
     * Nearby Events Search Method
     * ****************************************
     */
    public void startSearchNearbyReport() {
        // Without a map fragment, no search is made and the list shows the "No Nearby Information"
        // state.
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The dots appear only once the map is ready, not when the method is called.
                    showLoadingDots(true);
                    mSearchManager.addListener(new SearchManager.SearchManagerListener() {
                        @Override
                        public void onFetchableUpdate(final SearchModelCollection searchModelCollection) {
                            // Search results may arrive off the main thread, so view updates are
                            // moved onto the UI thread before the lists are built.
                            mAlbumActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDots(false);
                                    ArrayList<SearchModel> searchModels = searchModelCollection.getAllModels();
                                    CrcLogger.LOG_INFO(LOG_TAG, "Searching Complete");
                                    loadSearchModelsFragment(searchModels);
                                }
                            });
                        }

                        @Override
                        public void onFetchableFailure(int statusCode) {
                            showLoadingDots(false);
                            Common.showDialogFailed(mAlbumActivity, "Error", "Unable to search nearby report. Please try again later.");
                        }
                    });

                    // The listener is registered before the search starts, so a result delivered
                    // right away is not lost.
                    mSearchManager.searchNearby(mAlbumActivity, googleMap, mLatLngBounds, mModelId);
                }
            });
        }else {
            loadSearchModelsFragment(null);
        }
    }


    /***
     * Setting up Recycler view with model objects of Search and updating.
     * @param searchModels ArrayList<SearchModel>
     */
    public void loadSearchModelsFragment(ArrayList<SearchModel> searchModels) {
        // Example: results are event A (id 7, priority 1), event B (id 9, priority 2), A again,
        // and a non-event place p1, with mModelId 9. B is skipped as the selected report and the
        // second A as a duplicate, leaving critical [A] and other [p1].
        final SearchModelCollection searchModelCollection;
        if (searchModels != null && searchModels.size() > 0) {
            searchModelCollection = new SearchModelCollection(mAlbumActivity);
            searchModelCollection.setAllModels(searchModels);
            // Sorting happens before the split, so both lists keep route, linear reference and
            // name order.
            searchModelCollection.sortByRouteLinearReferenceAndName(mAlbumActivity);
            searchModels = searchModelCollection.getAllModels();
            // Event report ids and non-event search ids share this one set, so the first model
            // with a given id wins whatever its type.
            Set<String> eventIdsAdded = new HashSet<>();
            final ArrayList<SearchModel> criticalInfoEvents = new ArrayList<>();
            final ArrayList<SearchModel> otherEvents = new ArrayList<>();

            for (SearchModel searchModel : searchModels) {
                if (searchModel.getType().equals(SearchModel.SEARCH_TYPE.EVENT)) {
                    // EVENT models are cast to ServerEvent; a model of another class under this
                    // type would throw ClassCastException.
                    EventReport eventReport = ((ServerEvent)searchModel.getModel()).getEventReport();
                    if (!eventReport.m_tgEventReport.getId().equals(mModelId) && !eventIdsAdded.contains(eventReport.m_tgEventReport.getId())) {
                        eventIdsAdded.add(eventReport.m_tgEventReport.getId());
                        // Only a priority of exactly 1 counts as critical; every other value goes
                        // to the other list.
                        if (eventReport.getPriority() == 1) {
                            criticalInfoEvents.add(searchModel);
                        } else {
                            otherEvents.add(searchModel);
                        }
                    }
                }else{
                    // Non-event models are deduplicated by their search id and are never compared
                    // with mModelId.
                    if (!eventIdsAdded.contains(searchModel.getId())) {
                            otherEvents.add(searchModel);
                            eventIdsAdded.add(searchModel.getId());
                    }
                }
            }
            // Cases: no critical and no other results are handled again below; no critical but
            // some other results hide the count text and show the other label and help icon;
            // critical plus no others shows the "no other" text; both nonempty show the "other
            // nearby" heading.
            if(criticalInfoEvents.size() == 0){
                criticalInfoLayout.setVisibility(View.GONE);
                if(otherEvents.size() == 0) {
                    otherInfoTV.setText(getString(R.string.no_other_nearby_information));
                    otherInfoHelp.setVisibility(View.GONE);
                }else{
                    total_nearby_events.setVisibility(View.GONE);
                    otherInfoTV.setVisibility(View.VISIBLE);
                    otherInfoHelp.setVisibility(View.VISIBLE);
                }
            }else{
                criticalInfoLayout.setVisibility(View.VISIBLE);
                if(otherEvents.size() == 0){
                    otherInfoTV.setText(getString(R.string.no_other_nearby_information));
                    total_nearby_events.setVisibility(View.GONE);
                }else{
                   otherInfoTV.setText(getString(R.string.other_nearby_information));
                }
            }
            // Overrides the settings above when both lists are empty, hiding both sections and
            // showing only the "No Nearby Information" text.
            if(criticalInfoEvents.size() == 0 && otherEvents.size() == 0){
                otherInfoLayout.setVisibility(View.GONE);
                criticalInfoLayout.setVisibility(View.GONE);
                total_nearby_events.setVisibility(View.VISIBLE);
                total_nearby_events.setText("No Nearby Information");
            }

            // Adapters are set even for empty lists, so an earlier result's rows are replaced
            // rather than left on screen.
            NearbyEventRecyclerViewAdapter nearbyEventRecyclerViewAdapter = new
                    NearbyEventRecyclerViewAdapter(mAlbumActivity, otherEvents);
            nearbyEventRecyclerViewAdapter.addClickListener(new NearbyEventRecyclerViewAdapter.ClickListener() {
                @Override
                public void onItemClick(SearchModel searchModel) {
                    mListener.OnItemNearbyReportsClickListener(searchModel);
                }
            });
            recyclerView.setAdapter(nearbyEventRecyclerViewAdapter);
            nearbyEventRecyclerViewAdapter = new
                    NearbyEventRecyclerViewAdapter(mAlbumActivity, criticalInfoEvents);
            nearbyEventRecyclerViewAdapter.addClickListener(new NearbyEventRecyclerViewAdapter.ClickListener() {
                @Override
                public void onItemClick(SearchModel searchModel) {
                    mListener.OnItemNearbyReportsClickListener(searchModel);
                }
            });
            criticalInfoRecyclerView.setAdapter(nearbyEventRecyclerViewAdapter);
        } else {
            otherInfoLayout.setVisibility(View.GONE);
            criticalInfoLayout.setVisibility(View.GONE);
            total_nearby_events.setVisibility(View.VISIBLE);
            total_nearby_events.setText("No Nearby Information");

        }
        // The main help icon is shown in every case, once any result has been handled.
        imgHelp.setVisibility(View.VISIBLE);
    }

    /***
     * Refresh the event icons on the map when new delay information arrives.
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object context) {
        // Work is posted to the main-thread handler because the callback may come from another
        // thread. Only EventDelayCollection updates act, and only while the shared layer
        // collection has the EVENT layer selected; other updates are just logged.
        CrcLogger.LOG_INFO(LOG_TAG, "Complete");
        mUIThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fetchable instanceof EventDelayCollection && getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                    if (mMapFragment != null) {
                        mMapFragment.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                CrcLogger.LOG_INFO(LOG_TAG, "Refreshing event icons with current delay information");
                                getEventMapFeatureOverlayManager(googleMap).refresh(mAlbumActivity, googleMap);
                            }
                        });
                    }else{
                        // With no map fragment there are no icons to refresh, so the list is reset
                        // to its empty state instead.
                        loadSearchModelsFragment(null);
                    }
                }
            }
        });
    }

    /***
     * Log or report the failure depending on what failed to load.
     */
    @Override
    public void onFetchableFailure(Fetchable fetchable, int code) {
        // Delay fetch failures are only logged; map feature and event report failures show an
        // error dialog; any other fetchable only logs "Incomplete".
        CrcLogger.LOG_INFO(LOG_TAG, "Incomplete");
        if (fetchable instanceof EventDelayCollection) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of event delay information failed. Error code is " + code);
        } else if (fetchable instanceof EventMapFeature) {
            Common.showDialogFailed(mAlbumActivity, "Error", "Unable to process event map feature");
        } else if (fetchable instanceof EventReport) {
            Common.showDialogFailed(mAlbumActivity, "Error", "Unable to process event report");
        }
    }

    /**
     * Built once with the first GoogleMap it is given; later calls return that same manager
     * whatever map they pass.
     */
    private EventMapFeatureOverlayManager getEventMapFeatureOverlayManager(GoogleMap googleMap) {
        if (mEventMapFeatureOverlayManager == null) {
            mEventMapFeatureOverlayManager = new EventMapFeatureOverlayManager(mAlbumActivity, googleMap, getEventMapFeatureCollection());
        }
        return mEventMapFeatureOverlayManager;
    }

    /**
     * Caches the app-wide shared layer collection, which holds which map layers the user has
     * selected.
     */
    private MapLayerCollection getMapLayerCollection() {
        if (mMapLayerCollection == null) {
            mMapLayerCollection = MapLayerCollection.getSharedInstance(mAlbumActivity);
        }
        return mMapLayerCollection;
    }

    /**
     * Lazily created and handed to the overlay manager when that manager is first built.
     */
    private EventMapFeatureCollection getEventMapFeatureCollection() {
        if (mEventMapFeatureCollection == null) {
            mEventMapFeatureCollection = new EventMapFeatureCollection(mAlbumActivity);
        }
        return mEventMapFeatureCollection;
    }

    /**
     * Only calls through to the superclass; the search listener is dropped in onDetach, not here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Implemented by AlbumActivity, since onAttach assigns the activity to mListener; called with
     * the SearchModel of the tapped row from either list.
     */
    public interface OnNearbyReportsClickListener {
        void OnItemNearbyReportsClickListener(SearchModel searchModel);
    }

}
