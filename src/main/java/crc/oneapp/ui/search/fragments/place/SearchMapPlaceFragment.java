/*
 * Runs the place search screen: typed text is debounced by 500 ms, and queries of three or more
 * characters go to an NLP service whose response classifies the search as layers, route, roadway
 * or plain place. Google place predictions are then fetched on a background thread, sorted with
 * the NLP config on the main thread, merged into uniqueItems after any custom items, and copied
 * into currentItems, which the result adapter displays. Tapping a result saves it to history and
 * acts on its type: a route resolves both endpoints and fetches directions, a roadway looks up
 * route statistics, a place returns the first autocomplete match, and layers just finish.
 * routeList, layerList and updatedRouteList are filled by the latest NLP response or by a history
 * click and read later at click time. Saved NLP history and popular roadways are also listed, and
 * each successful path ends by setting the activity result and finishing.
 */
package crc.oneapp.ui.search.fragments.place;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.database.history.HistorySearchPlace;
import crc.oneapp.database.history.NlpSearchHistory;
import crc.oneapp.googleServices.direction.GoogleDirectionCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.googleServices.nlpSearchAdapter.NlpPlaceAutoSuggestAdapter;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoComplete;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;
import crc.oneapp.helpers.DatabaseHelper;
import crc.oneapp.interfaces.OnClickItemOfHistoryPlaceListener;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.nlp.NLPConfig;
import crc.oneapp.ui.favorites.OnRouteClickListener;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.ui.search.fragments.place.adapters.CustomSpinnerAdapter;
import crc.oneapp.ui.search.fragments.place.adapters.NlpSearchHistoryAdapter;
import crc.oneapp.ui.search.fragments.roadway.adapter.PopularRoadwayAdapter;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayModel;
import crc.oneapp.ui.search.fragments.roadway.model.RouteStatistics;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nlp.NLPConfigManager;
import nlp.NLPPrediction;
import nlp.NLPResponse;
import nlp.SmartSearchPredictionSorter;
import nlp.autoComplete.NlpAutoCompleteModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for result clicks, NLP history clicks, popular roadway clicks and direction
 * fetch callbacks, so every way back to the map passes through this class.
 */
public class SearchMapPlaceFragment extends Fragment implements AdapterView.OnItemClickListener, OnClickItemOfHistoryPlaceListener, OnRouteClickListener, GoogleDirectionCollection.GoogleDirectionListener {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_SEARCH_NUMBER = "section_number";
    private static String LOG_TAG = "SearchMapPlaceFragment";

    /**
     * Holds the section number, the roadway list and the per-roadway route statistics as LiveData.
     */
    private SearchMapPlaceViewModel searchPageViewModel;
    /**
     * The most recently created statistics observer; older observers that are still attached
     * compare themselves against it and return early, so only the latest roadway request can
     * finish the activity.
     */
    private Observer<List<RouteStatistics>> currentStatisticsObserver;
    /**
     * Replaced by getListHistory before the history adapter is built, so the adapter receives the
     * database result rather than this initial empty list.
     */
    private List<NlpSearchHistory> mListHistory = new ArrayList<>();
    private RecyclerView mRecyclerHistory;
    private PlaceAutoComplete placeAutoComplete;
    private DatabaseHelper mDatabaseHelper;
    private RecyclerView popularRoadwayRecyclerView;
    private PopularRoadwayAdapter popularRoadwayAdapter;
    /**
     * The popular roadway adapter is bound to this list instance, so it is cleared and refilled in
     * place rather than reassigned.
     */
    private List<String> popularRoadwayNamesList = new ArrayList<>();
    /**
     * Kept parallel to popularRoadwayNamesList, same index for the same roadway, which lets
     * onRouteClick map an adapter position straight into this list.
     */
    private List<RoadwayModel> popularRoadwayList = new ArrayList<>();
    private SearchMapActivity mSearchMapActivity;
    private GoogleDirectionCollection mGoogleDirectionCollection;
    private NlpPlaceAutoSuggestAdapter mPlaceArrayAdapter;
    private PlaceAutoCompleteModel mPlaceAutoCompleteModel;
    /**
     * Raw origin and destination text taken from the NLP route results or from a history entry;
     * isRouteSearch swaps in a new list, while a history click clears and refills the existing
     * one.
     */
    private ArrayList<String> routeList = new ArrayList<>();
    /**
     * Origin and destination after autocomplete resolution; saved with each history entry and used
     * at click time to put the resolved endpoints in origin-first order.
     */
    private ArrayList<String> updatedRouteList = new ArrayList<>();
    /**
     * Ids of the NLP predictions from the latest successful response, refilled by isRoadwaySearch.
     */
    private ArrayList<String> roadSearchNlpList = new ArrayList<>();
    /**
     * Matched layer names from the latest NLP response or history item; attached to custom items
     * and read again when a result is clicked to switch map layers.
     */
    private ArrayList<String> layerList = new ArrayList<>();
    /**
     * The list the result adapter holds; final so the adapter's reference stays valid, and also
     * used as the lock around all result list updates.
     */
    private final ArrayList<NlpAutoCompleteModel> currentItems = new ArrayList<>();
    /**
     * Mirror of currentItems that onItemClick indexes by position.
     */
    private ArrayList<NlpAutoCompleteModel> currentItemsCopy = new ArrayList<>();
    /**
     * Accumulates custom items and sorted predictions for one query; the LinkedHashSet drops
     * duplicates by equals while keeping insertion order, so custom items added first appear above
     * the predictions.
     */
    private LinkedHashSet<NlpAutoCompleteModel> uniqueItems = new LinkedHashSet<>();
    /**
     * This and the three flags below are set from each successful NLP response and decide which
     * search branch runs.
     */
    private boolean areLayersPresent = false;
    private boolean isLayersResult = false;
    private boolean isRouteSearchResult = false;
    private boolean isRoadwaySearchResult = false;
    /**
     * This and standardResults are cleared on each successful NLP response.
     */
    private ArrayList<NlpAutoCompleteModel> predictionResults = new ArrayList<>();
    private ArrayList<NlpAutoCompleteModel> standardResults = new ArrayList<>();
    private Spinner spinner;
    private RecyclerView searchResultRecyclerView;
    private MapLayerCollection mMapLayerCollection = MapLayerCollection.getSharedInstance(getActivity());
    /**
     * Wider clickable area that opens the spinner dropdown.
     */
    private ConstraintLayout spinnerTriggerLayout;
    //handling debounce
    private Handler debounceHandler  = new Handler(Looper.getMainLooper());
    /**
     * The pending search task; replaced on every user keystroke and removed in onDetach.
     */
    private Runnable debounceRunnable;
    private static final int DEBOUNCE_DELAY_MS = 500; // 500ms delay
    /**
     * Last text the user typed; network callbacks compare their own query against it and drop
     * responses for older text.
     */
    private String latestQuery = "";

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SearchMapPlaceFragment() {
    }

    /**
     * The section number goes into the arguments Bundle, which survives recreation; onCreate reads
     * it back.
     */
    public static SearchMapPlaceFragment newInstance(int sectionNumber) {
        SearchMapPlaceFragment fragment = new SearchMapPlaceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_SEARCH_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchMapActivity) {
            mSearchMapActivity = (SearchMapActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModel scoped to this fragment, so it survives configuration changes along with the
        // section number.
        searchPageViewModel = ViewModelProviders.of(this).get(SearchMapPlaceViewModel.class);
        // onAttach runs before onCreate, so mSearchMapActivity is already set when the direction
        // collection is built; the listener routes results to onFetchableSuccess and
        // onFetchableFailure.
        mGoogleDirectionCollection = new GoogleDirectionCollection(mSearchMapActivity);
        mGoogleDirectionCollection.setListener(this);
        // Defaults to section 0 when the fragment was created without arguments.
        int index = 0;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_SEARCH_NUMBER);
        }
        searchPageViewModel.setSectionNumber(index);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search_map_place, container, false);
        // This autocomplete helper is called only from background executors in this class.
        placeAutoComplete = new PlaceAutoComplete(requireActivity());

        spinner = view.findViewById(R.id.spinner);


        spinnerTriggerLayout = view.findViewById(R.id.spinnerTriggerLayout);

        spinnerTriggerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.performClick(); // Triggers Spinner dropdown
            }
        });


        mRecyclerHistory = view.findViewById(R.id.search_map_place_list_history);
        popularRoadwayRecyclerView = view.findViewById(R.id.popularRoadWaysRecyclerView);

        searchResultRecyclerView = view.findViewById(R.id.searchRecyclerview);


        // The adapter wraps currentItems by reference, so clearing or filling that list and then
        // calling notifyDataSetChanged is how the view is updated.
        mPlaceArrayAdapter = new NlpPlaceAutoSuggestAdapter(getActivity(), currentItems);
        searchResultRecyclerView.setAdapter(mPlaceArrayAdapter);

        // A click acts on the item's type using the routeList and layerList left by the latest NLP
        // response, saves it to history, then hides the result list.
        mPlaceArrayAdapter.setOnItemClickListener(new NlpPlaceAutoSuggestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NlpAutoCompleteModel place) {
                handleSearchResultsClickEvents(place);
                saveDatabase(place);
                searchResultsVisibility(false);
            }
        });


        // This fragment is passed as the route click listener, so taps on a popular roadway arrive
        // at onRouteClick.
        popularRoadwayAdapter = new PopularRoadwayAdapter(this.getContext(), popularRoadwayNamesList, SearchMapPlaceFragment.this, R.layout.popular_roadway_list_item);
        popularRoadwayRecyclerView.setAdapter(popularRoadwayAdapter);


        final CustomAutoCompleteTextView autoCompleteTextView = view.findViewById(R.id.autocomplete);

        // Custom spinner adapter
        setupSpinner();

        autoCompleteTextView.requestFocus();

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            private boolean isProgrammaticChange = false;

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if (isProgrammaticChange) {
                    isProgrammaticChange = false; // Reset the flag and skip further actions
                    return;
                }
                searchResultsVisibility(true);

                // Stored before the delay so the runnable and the network callbacks see the newest
                // text; typing three letters quickly leaves a single pending task, which runs 500
                // ms after the last letter.
                latestQuery = cs.toString();

                // Cancel any pending debounce task
                debounceHandler.removeCallbacks(debounceRunnable);

                // Create a new debounce task
                debounceRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Read when the task runs, not when it was created, so it always searches
                        // the newest text.
                        String currentQuery = latestQuery; // Capture the latest query

                        // Queries shorter than three characters make no network call; typing "ab"
                        // simply empties the result list.
                        if (currentQuery.length() >= 3) {
                            // Clear previous results before starting a new search
                            uniqueItems.clear();
                            // Old results are cleared before the request so they do not stay
                            // visible while the new search is in flight.
                            currentItems.clear();
                            currentItemsCopy.clear();
                            mPlaceArrayAdapter.notifyDataSetChanged();

                            // Perform NLP search
                            performNlpSearch(
                                    currentQuery,
                                    new NlpSearchCallback() {
                                        @Override
                                        public void onSearchCompleted() {
                                            // Called on the main thread through the handler in
                                            // fetchAutoCompleteResults; the merged set replaces
                                            // both lists before the adapter is notified.
                                            synchronized (currentItems) {
                                                // Update the adapter after all tasks are completed
                                                currentItems.clear();
                                                currentItems.addAll(uniqueItems);
                                                currentItemsCopy.clear();
                                                currentItemsCopy.addAll(currentItems);
                                                updateSearchResultItems();
                                            }
                                        }
                                    },
                                    requireActivity().getString(R.string.state)
                            );
                        } else {
                            // Clear items if query length is less than 3
                            synchronized (currentItems) {
                                // Holding the same lock as the search callbacks keeps this clear
                                // from interleaving with a result merge.
                                currentItems.clear();
                                currentItemsCopy.clear();
                                mPlaceArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                };

                // Post the debounce task with a delay
                debounceHandler.postDelayed(debounceRunnable, DEBOUNCE_DELAY_MS);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        mDatabaseHelper = new DatabaseHelper(getActivity());
        getListHistory();

        NlpSearchHistoryAdapter adapter = new NlpSearchHistoryAdapter(getActivity(), mListHistory, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerHistory.setLayoutManager(layoutManager);
        mRecyclerHistory.setAdapter(adapter);

        return view;
    }


    /**
     * Uses the spinner as a mode switch: choosing Custom Route or Roadway moves the activity's
     * ViewPager to page 1 or 2, and the selection is set back to Place so this page keeps showing
     * Place.
     */
    private void setupSpinner() {
        // Safely accessing ViewPager from the activity
        ViewPager viewPager = (ViewPager) requireActivity().findViewById(R.id.view_pager);
        List<SpinnerItem> spinnerItems = new ArrayList<>();

        // Add the search type items
        spinnerItems.add(new SpinnerItem("✓", "Place", R.drawable.ic_icon_pin_fill));
        spinnerItems.add(new SpinnerItem("", "Custom Route", R.drawable.ic_icon_directions_fill_solid));
        spinnerItems.add(new SpinnerItem("", "Roadway", R.drawable.ic_roadway_fill));

        CustomSpinnerAdapter customAdapter = new CustomSpinnerAdapter(requireActivity(), spinnerItems);
        spinner.setAdapter(customAdapter);
        // Starts with the Place entry, which carries the check mark.
        if (customAdapter.getCount() > 0) {
            spinner.setSelection(0);
        }

        // Set listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 1 opens page 1 and position 2 opens page 2; position 0 leaves the page
                // unchanged. The selection is then reset to 0 in every case.
                if (position == 1) {
                    viewPager.setCurrentItem(1);
                } else if (position == 2) {
                    viewPager.setCurrentItem(2);
                }
                // Reset the spinner back to the "Place" entry
                spinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Hides the spinner when the selection is cleared.
                parent.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Stores the item together with whatever updatedRouteList holds at that moment; that list is
     * rewritten only when a route response arrives.
     */
    private void saveDatabase(NlpAutoCompleteModel place) {
        mDatabaseHelper.insertNlpSearchEntry(place, updatedRouteList);
    }

    /**
     * true shows the results list; false uses GONE, so the hidden list takes no layout space.
     */
    private void searchResultsVisibility(boolean operation) {
        if (operation) {
            searchResultRecyclerView.setVisibility(View.VISIBLE);
        } else {
            searchResultRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Invoked on the main thread once predictions have been merged into uniqueItems.
     */
    private interface NlpSearchCallback {
        void onSearchCompleted();
    }

    /**
     * Fetches Google predictions for googleQuery on a new single-thread executor, converts them to
     * NLPPrediction objects, then on the main thread sorts them with the NLP response and config,
     * adds them to uniqueItems and fires the callback.
     */
    private void fetchAutoCompleteResults(CharSequence query, String layersLabel, NlpSearchCallback callback, String googleQuery, NLPResponse nlpResponse) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler resultHandler = new Handler(Looper.getMainLooper());

        // Background task
        executorService.execute(() -> {
            // fetchPredictions is called on the background thread, keeping the request off the UI
            // thread.
            ArrayList<PlaceAutoCompleteModel> predictions = placeAutoComplete.fetchPredictions(googleQuery);

            // Convert PlaceAutoCompleteModel list to NLPPrediction list
            ArrayList<NLPPrediction> nlpPredictions = new ArrayList<>();
            for (PlaceAutoCompleteModel prediction : predictions) {
                // Only the place id and description are carried over; the remaining fields are
                // left empty and the source is marked "google" for the sorter.
                NLPPrediction nlpPrediction = new NLPPrediction(
                        prediction.getPlaceId(),
                        prediction.getDescription(),
                        "",
                        "",
                        "",
                        null,
                        "google"
                );
                nlpPredictions.add(nlpPrediction);
            }

            // Main thread task
            resultHandler.post(() -> {
                // Same lock used by every other writer of the result lists.
                synchronized (currentItems) {
                    // Use SmartSearchPredictionSorter to sort the predictions
                    SmartSearchPredictionSorter sorter = new SmartSearchPredictionSorter();
                    // The config is read on every search; when it is null no predictions are added
                    // and only an error is logged.
                    NLPConfig nlpConfig = NLPConfigManager.Companion.getSharedInstance(getActivity()).getNlpConfig();
                    if (nlpConfig != null) {
                        ArrayList<NlpAutoCompleteModel> sortedPredictions = sorter.buildPrediction(nlpResponse, nlpPredictions, nlpConfig);
                        uniqueItems.addAll(sortedPredictions); // Add the sorted predictions to the unique items
                    }
                    else {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Error, can't set nlp config");
                    }

                    // Notify the completion of the search
                    if (callback != null) {
                        // The callback runs even when the config was missing, so custom items such
                        // as a route or layers entry still appear.
                        callback.onSearchCompleted();
                    }
                }
            });
        });
    }

    /**
     * Clears the result lists, sends query and state to the NLP API, then on the response picks
     * one search branch; every branch ends in fetchAutoCompleteResults, which fires the callback.
     */
    private void performNlpSearch(String query, NlpSearchCallback callback, String state) {
        // Clear the current and copy lists
        synchronized (currentItems) {
            currentItems.clear();
            currentItemsCopy.clear();
            uniqueItems.clear();
        }

        (Common.getApiServiceInstance(requireActivity())

                .getNlpResponse(getResources().getString(R.string.tgnlp_api_base), query, state))
                .enqueue(new Callback<NLPResponse>() {
                    @Override
                    public void onResponse(Call<NLPResponse> call, Response<NLPResponse> response) {
                        // Responses for older text are ignored: a reply for "main" that arrives
                        // after the user typed "main st" changes nothing.
                        if (latestQuery.equals(query)) {
                            if (response.isSuccessful() && response.body() != null) {
                                NLPResponse nlpResponse = response.body();

                                // Set boolean flags based on nlp search result
                                areLayersPresent = areLayersPresent(nlpResponse);
                                // Each flag helper also fills shared state as a side effect,
                                // layerList, routeList and roadSearchNlpList, on every successful
                                // response no matter which branch runs next.
                                isLayersResult = nlpResponse.isLayerResult();
                                isRouteSearchResult = isRouteSearch(nlpResponse);
                                isRoadwaySearchResult = isRoadwaySearch(nlpResponse);

                                // Reset result containers
                                standardResults.clear();
                                predictionResults.clear();

                                // Get layers label
                                String layersLabel = nlpResponse.getLayersLabel();
                                // This text is what fetchAutoCompleteResults sends to Google for
                                // predictions.
                                String googleQuery = nlpResponse.getGooglePredictionInput();

                                // Priority order: a layers result wins over route, route over
                                // roadway, and roadway over the plain or layer-named search.
                                if (isLayersResult) {
                                    // Handle layers result
                                    if (!layersLabel.isEmpty()) {
                                        // Added before the predictions, so this entry appears at
                                        // the top of the list.
                                        createCustomItems("Turn on Map Layers", "layers", layersLabel, googleQuery, layerList);
                                    }
                                    fetchAutoCompleteResults(query, layersLabel, callback, googleQuery, nlpResponse);
                                } else if (isRouteSearchResult) {
                                    // Handle route search
                                    updatedRouteList.clear();
                                    // autoComplete is blocking work and is only ever called from
                                    // background executors in this class.
                                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                                    executorService.execute(() -> {
                                        // Reads entries 0 and 1, so the route results are expected
                                        // to hold at least an origin and a destination.
                                        ArrayList<PlaceAutoCompleteModel> autocompleteResults = placeAutoComplete.autoComplete(routeList.get(0));
                                        // Uses the first autocomplete description when one exists,
                                        // otherwise keeps the raw NLP text as the origin.
                                        String origin = autocompleteResults.isEmpty() ? routeList.get(0) : autocompleteResults.get(0).getDescription();

                                        ArrayList<PlaceAutoCompleteModel> destinationResults = placeAutoComplete.autoComplete(routeList.get(1));
                                        String destination = destinationResults.isEmpty() ? routeList.get(1) : destinationResults.get(0).getDescription();
                                        // If the first match has an empty description, the raw
                                        // destination text is used instead.
                                        if (destination.isEmpty()) {
                                            destination = routeList.get(1);
                                        }

                                        // Origin first, then destination; the click handler relies
                                        // on this order to orient its own results.
                                        updatedRouteList.add(origin);
                                        updatedRouteList.add(destination);

                                        // Builds a single route entry labelled as origin, "to",
                                        // destination.
                                        createCustomItems(origin + " to " + destination, "route", layersLabel, googleQuery, layerList);
                                        // Called from the background thread; the merge and
                                        // callback are still posted to the main thread inside
                                        // fetchAutoCompleteResults.
                                        fetchAutoCompleteResults(origin, layersLabel, callback,googleQuery, nlpResponse);
                                    });
                                } else if (isRoadwaySearchResult) {
                                    // Handle roadway search results
                                    String roadwayResult = roadSearchNlpList.get(0);
                                    // Uses the first prediction id collected by isRoadwaySearch.
                                    fetchAutoCompleteResults(roadwayResult, layersLabel, callback, googleQuery, nlpResponse);
                                } else {
                                    // Handle layers search results
                                    if (areLayersPresent) {
                                        // When layers matched, the NLP-built googleQuery, which
                                        // carries the layer names, is used as the search text.
                                        fetchAutoCompleteResults(googleQuery, layersLabel, callback, googleQuery, nlpResponse); // if layers are present, search is constructed with layer names, so do NLP search
                                    } else {
                                        fetchAutoCompleteResults(query, "", callback, googleQuery, nlpResponse); // otherwise do standard autocomplete search
                                    }
                                }
                            } else {
                                // Handle failed NLP response
                                fetchAutoCompleteResults(query, "", callback, "", null); // nlp api is down or didn't return anything, so do standard autocomplete search, pass empty string for googleQuery and null for nlpResponse
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NLPResponse> call, Throwable t) {
                        if (latestQuery.equals(query)) {
                            // A transport failure takes the same fallback as an unsuccessful
                            // response: an empty googleQuery and a null NLP response are passed to
                            // the sorter.
                            fetchAutoCompleteResults(query,"", callback, "", null); // nlp api is down or didn't return anything, so do standard autocomplete search, pass empty string for googleQuery and null for nlpResponse
                        }
                    }
                });
    }

    /**
     * Builds a synthetic entry whose label serves as both its text and its custom label, tagged
     * with a type such as "route" or "layers", and adds it to uniqueItems under the shared lock.
     */
    private void createCustomItems(String label, String type, String layersLabel, String googleQuery, ArrayList<String> layerList) {
        NlpAutoCompleteModel item = new NlpAutoCompleteModel(
                label,
                label,
                type,
                layersLabel,
                googleQuery,
                layerList);
        synchronized (currentItems) {
            uniqueItems.add(item);
        }
    }

    private void updateSearchResultItems() {
        // Notify adapter of data changes
        mPlaceArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when the response flags a possible route search and includes route
     * results; routeList then becomes a new list of those routes, otherwise it is left unchanged.
     */
    private boolean isRouteSearch(NLPResponse nlpResponse) {
        if (nlpResponse.getMaybeRouteSearch() && nlpResponse.getRouteResults() != null) {
            routeList = new ArrayList<>();
            routeList.addAll(nlpResponse.getRouteResults().getRoutes());
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever the response holds any NLP prediction, collecting each prediction id;
     * the list is cleared first, so a response without predictions leaves it empty.
     */
    private boolean isRoadwaySearch(NLPResponse nlpResponse) {
        roadSearchNlpList.clear();
        if (nlpResponse.getNlpPredictions() != null && !nlpResponse.getNlpPredictions().isEmpty()) {
            for (NLPPrediction prediction : nlpResponse.getNlpPredictions()) {
                roadSearchNlpList.add(prediction.getId());
            }
            return true; // Indicate that we have a valid roadway search result
        }
        return false; // Indicate that there's no valid roadway search result
    }

    /**
     * Copies the matched layer names into layerList, cleared first, and reports whether any were
     * found.
     */
    private boolean areLayersPresent(NLPResponse nlpResponse) {
        layerList.clear();
        if (!nlpResponse.getMatchedLayersSet().isEmpty()) {
            layerList.addAll(nlpResponse.getMatchedLayersSet());
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads popular roadways each time the page becomes visible.
        fetchAllRoadways();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes any pending search so it cannot run after the fragment has left its activity.
        debounceHandler.removeCallbacks(debounceRunnable);
    }

    /**
     * Prepares popular Roadways
     */
    private void fetchAllRoadways() {
        final Observer<List<RoadwayModel>> observer = new Observer<List<RoadwayModel>>() {
            @Override
            public void onChanged(final List<RoadwayModel> listRoadways) {
                if (listRoadways != null) {
                    createPopularRoadwayList(listRoadways);
                }
            }
        };
        // The observer is bound to the activity's lifecycle and receives the roadway list whenever
        // the LiveData emits.
        searchPageViewModel.getRoadwayList(getActivity()).observe(getActivity(), observer);
    }

    /**
     * Filters popular roadways and calls for update list
     */
    private void createPopularRoadwayList(List<RoadwayModel> allRoadways) {
        // Clearing first means repeated emissions replace the list instead of appending
        // duplicates.
        clearLists();
        for (RoadwayModel roadway : allRoadways) {
            // Keeps only roadways flagged as popular, appending the model and its name at the same
            // index in both lists.
            if (roadway.getPopular()) {
                popularRoadwayList.add(roadway);
                popularRoadwayNamesList.add(roadway.getName());
            }
        }
        popularRoadwayAdapter.notifyDataSetChanged();
    }

    /**
     * Clear all lists
     */
    private void clearLists() {
        popularRoadwayList.clear();
        popularRoadwayNamesList.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        synchronized (currentItems) {
            // Retrieve the clicked item
            NlpAutoCompleteModel item = currentItemsCopy.get(position);

            // Extract relevant details
            String placeId = item.getCustomLabel();
            item.getLayers();
            CrcLogger.LOG_DEBUG("OneApp", "placeId: " + placeId);

            // Hide the input method if needed
            Common.hideInputMethod(getActivity());

            // Save the item to the database if applicable
            saveDatabase(item);

        }
    }

    /**
     * When layerList is non-empty, all map layers are first turned off; each type then turns on
     * the listed layers and runs its own action, and any other type does nothing.
     */
    private void handleSearchResultsClickEvents(NlpAutoCompleteModel item) {

        if (!(layerList == null || layerList.isEmpty())) {
            mMapLayerCollection.turnOffAllLayer(getActivity());
        }
        if (item.getType().equals("route")) {
            for (String layer : layerList) {
                turnOnMapRequiredMapLayers(layer);
            }

            ArrayList<PlaceAutoCompleteModel> results = new ArrayList<>();
            // One latch count per route entry; with no entries await returns at once, and the size
            // check below then skips directions.
            int numThreads = routeList.size();
            CountDownLatch latch = new CountDownLatch(numThreads);

            // Each entry gets its own executor so the lookups run in parallel; countDown sits in
            // finally so await still returns if a lookup throws.
            for (String route : routeList) {
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(() -> {
                    try {
                        // Get Autocomplete results on a background thread
                        ArrayList<PlaceAutoCompleteModel> autocompleteResults = placeAutoComplete.autoComplete(route);

                        // Add the first result to the shared list
                        if (!autocompleteResults.isEmpty()) {
                            // Only the first match of each lookup is kept and empty lookups are
                            // skipped, so results may hold fewer entries than routeList, in the
                            // order the threads finished.
                            results.add(autocompleteResults.get(0));
                        }
                    } finally {
                        // Decrement the latch count when the task is complete
                        latch.countDown();
                    }
                });
                executorService.shutdown();
            }

            // The wait runs on a separate executor so latch.await never blocks the main thread.
            ExecutorService awaitExecutor = Executors.newSingleThreadExecutor();
            awaitExecutor.execute(() -> {
            try {
                // Wait for all threads to finish
                latch.await();
                // Directions are built only for exactly two route entries and at least one
                // resolved result.
                if (routeList.size() == 2 && !results.isEmpty()) {
                    // Make sure the first result is the origin, otherwise swap the results
                    if (!updatedRouteList.isEmpty()) {
                        // Use an already populated updatedRouteList for route direction
                        if (!updatedRouteList.get(0).equals(results.get(0).getDescription())) {
                            // If the origin lookup finished last, the first result's description
                            // differs from the resolved origin and the two results are swapped
                            // into origin-then-destination order; with a single result, reversing
                            // changes nothing.
                            Collections.reverse(results);
                        }
                    } else {
                        // Compare with routeList if updatedRouteList is empty
                        if (!routeList.get(0).equals(results.get(0).getDescription())) {
                            Collections.reverse(results);
                        }
                    }
                    // Posted back to the main thread before building and fetching directions; the
                    // outcome returns through onFetchableSuccess or onFetchableFailure.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        buildGoogleDirection(results);
                        startSearchRoute();
                    });
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // Restore interrupted status
            }
            });
            awaitExecutor.shutdown();
        } else if (item.getType().equals("roadway")) {
            for (String layer : layerList) {
                turnOnMapRequiredMapLayers(layer);
            }
            // Call to show roadway info
            fetchRoadStatistics(item.getCustomLabel());
        } else if (item.getType().equals("place")) {
            for (String layer : layerList) {
                turnOnMapRequiredMapLayers(layer);
            }
            // Resolves the saved label and returns its first match to the map; with no match the
            // screen stays open.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(() -> {
                ArrayList<PlaceAutoCompleteModel> autocompleteResults = placeAutoComplete.autoComplete(item.getCustomLabel());
                // Returns to the map only when autocomplete finds a result for the saved label.
                if (!autocompleteResults.isEmpty()) {
                    callBackMap(autocompleteResults.get(0));
                }
            });
        } else if (item.getType().equals("layers")) {
            for (String layer : layerList) {
                turnOnMapRequiredMapLayers(layer);
            }
            // Layers were marked selected in the collection above, so the result intent carries no
            // extras.
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            requireActivity().finish();

        }
    }

    /**
     * Marks the first map layer whose matched-layers value equals the given name as selected; with
     * no match nothing changes.
     */
    private void turnOnMapRequiredMapLayers(String layerName) {
        for (MapLayerModel mapLayer : mMapLayerCollection.getMapLayers()) {
            if (mapLayer.getMatchedLayersSet().equals(layerName)) {
                mapLayer.setSelected(true);
                break; // Exit loop once we find a match
            }
        }
    }

    /**
     * Index 0 sets the origin and index 1 the destination, and further entries are ignored; a
     * single result sets only the origin.
     */
    private void buildGoogleDirection(ArrayList<PlaceAutoCompleteModel> results) {
        for (int i = 0; i < results.size(); i++) {
            if (i == 0) {
                mGoogleDirectionCollection.setOrigin(results.get(0).getPlaceId());
            }

            if (i == 1) {
                mGoogleDirectionCollection.setDestination(results.get(1).getPlaceId());
            }

        }
    }


    private void getListHistory() {
        // Loads the history rows shown in the history list; the database helper decides how many.
        mListHistory = mDatabaseHelper.getLimitNlpSearchHistory();
    }

    /**
     * Function to save the place name and address to database
     */
    private void saveDatabase(final String placeName, final String placeAddress) {
        mDatabaseHelper.insertSearchPlace(placeName, placeAddress);
    }

    /**
     * Logs an analytics event, returns the chosen place with the section numbers in the result
     * intent, and finishes the activity.
     */
    private void callBackMap(final PlaceAutoCompleteModel item) {
        GoogleAnalytics.searchPlaceEvent(getActivity(), item.getDescription());
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SearchPlaceAutoComplete", item);
        returnIntent.putExtra("OriginalSectionSearchNumber", 0);
        // The section number set in onCreate from the fragment arguments.
        returnIntent.putExtra("SectionSearchNumber", searchPageViewModel.getSectionNumber().getValue());
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    @Override
    public void onClickItemOfHistory(HistorySearchPlace historySearchPlace) {
        // A saved place already has its place id, so it is returned directly without a new
        // autocomplete lookup.
        final PlaceAutoCompleteModel item = new PlaceAutoCompleteModel(historySearchPlace.getPlaceId(), historySearchPlace.getDestination());
        callBackMap(item);
    }

    /**
     * Turns a stored location string back into a route list: it splits on the literal "|||",
     * escaped because split takes a regex, and drops repeats while keeping order, so "A|||B|||A"
     * becomes [A, B]; null or empty gives an empty list.
     */
    private ArrayList<String> getRouteListFromDb(String storedRouteList) {
        CrcLogger.LOG_DEBUG("OneApp", "Stored Route List String: " + storedRouteList);

        // Check if the input is null or empty
        if (storedRouteList == null || storedRouteList.isEmpty()) {
            return new ArrayList<>();
        }

        // Split the input string by "|||"
        String[] routeArray = storedRouteList.split("\\|\\|\\|");

        // Convert the array to a LinkedHashSet to remove duplicates while maintaining order
        LinkedHashSet<String> uniqueRoutes = new LinkedHashSet<>(Arrays.asList(routeArray));

        // Convert the LinkedHashSet back to an ArrayList
        ArrayList<String> convertedRouteList = new ArrayList<>(uniqueRoutes);

        // Log the reconstructed list
        CrcLogger.LOG_DEBUG("OneApp", "Reconstructed Route List: " + convertedRouteList.toString());

        return convertedRouteList;
    }


    @Override
    public void onClickItemOfNlpHistory(NlpSearchHistory nlpSearchHistory) {
        NlpAutoCompleteModel nlpAutoCompleteModel = new NlpAutoCompleteModel();
        nlpAutoCompleteModel.setType(nlpSearchHistory.getLayerType());
        nlpAutoCompleteModel.setCustomLabel(nlpSearchHistory.getTitle());

        layerList.clear();
        // When getLayers is null or empty, layerList stays empty; otherwise it is filled from the
        // entry's matched layers set.
        if (nlpSearchHistory.getLayers() == null || nlpSearchHistory.getLayers().isEmpty()) {
            layerList.addAll(Collections.emptyList());
        } else {
            layerList.addAll(nlpSearchHistory.getMatchedLayersSet());
        }
        nlpAutoCompleteModel.setMatchedLayersSet(layerList);

        routeList.clear();
        // With no stored locations, routeList stays empty, so a route entry builds no directions.
        if (nlpSearchHistory.getLocationList() == null || nlpSearchHistory.getLocationList().isEmpty()) {
            routeList.addAll(Collections.emptyList());
        } else {
            routeList.addAll(getRouteListFromDb(nlpSearchHistory.getLocationList()));
        }
        handleSearchResultsClickEvents(nlpAutoCompleteModel);
    }

    @Override
    public void onRouteClick(int position) {
        // The position indexes popularRoadwayList, which is kept parallel to the names the adapter
        // shows.
        final RoadwayModel item = popularRoadwayList.get(position);
        fetchRoadStatistics(item.getName());
    }

    /**
     * Each call installs a new observer as the current one; when statistics arrive, the FIPS code
     * of the route whose designator equals the roadway name is taken, the last match winning, and
     * the result is returned to the map.
     */
    private void fetchRoadStatistics(final String roadwayName) {
        final Observer<List<RouteStatistics>> observer = new Observer<List<RouteStatistics>>() {
            @Override
            public void onChanged(final List<RouteStatistics> listRouteStatistics) {
                if (this != currentStatisticsObserver) {
                    return;
                }
                // A null or empty statistics list does nothing, and the screen stays open.
                if (listRouteStatistics != null && listRouteStatistics.size() > 0) {
                    Intent returnIntent = new Intent();
                    int fips = 0;
                    for (RouteStatistics routeStatistics : listRouteStatistics) {
                        if ((roadwayName).equals(routeStatistics.getRouteKey().getRouteDesignator())) {
                            fips = routeStatistics.getRouteKey().getFips();
                        }
                    }
                    // fips 0 means no designator matched: both extras then use the FIPS string
                    // resource in place of a number, so "FIPS" holds a String here and an int
                    // otherwise, for example "37:" plus the name when the code is 37.
                    if (fips == 0) {
                        returnIntent.putExtra("RoadwayNameWithFPS", getActivity().getString(R.string.fips) + ":" + roadwayName);
                        returnIntent.putExtra("FIPS", getActivity().getString(R.string.fips));
                    } else {
                        returnIntent.putExtra("RoadwayNameWithFPS", fips + ":" + roadwayName);
                        returnIntent.putExtra("FIPS", fips);
                    }
                    returnIntent.putExtra("RoadwayName", roadwayName);
                    returnIntent.putExtra("OriginalSectionSearchNumber", 0);
                    returnIntent.putExtra("SectionSearchNumber", Constant.SECTION_SEARCH_ROAD_WAY_NUMBER);
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            }
        };
        currentStatisticsObserver = observer;
        searchPageViewModel.getRoadwayRouteStatistics(getActivity(), roadwayName).observe(getActivity(), observer);
    }

    @Override
    public void onFetchableSuccess() {
        RouteGoogleDirectionModel routeGoogleDirectionModel = mGoogleDirectionCollection.getRouteGoogleDirectionModel();
        Intent intent = new Intent(Intent.EXTRA_STREAM);
        SharedDataWrapper.getInstance().setData(routeGoogleDirectionModel, "ShareRouteSearchResult");
        SharedDataWrapper.getInstance().setData(mGoogleDirectionCollection, GoogleDirectionCollection.class.getName());
        intent.putExtra("OriginalSectionSearchNumber", 0);
        intent.putExtra("SectionSearchNumber", Constant.SECTION_SEARCH_ROUTE_NUMBER);
        mSearchMapActivity.setResult(Activity.RESULT_OK, intent);
        mSearchMapActivity.finish();
    }

    @Override
    public void onFetchableFailure(String error) {
        // On failure a dialog shows the error and the search screen stays open.
        Common.showDialogFailed(mSearchMapActivity, "Error fetching google direction", error);
    }

    /**
     * Called only after buildGoogleDirection has set the origin and destination.
     */
    private void startSearchRoute() {
        mGoogleDirectionCollection.fetchData(true);
    }
}
