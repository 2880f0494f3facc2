/*
 * Drives the search-result overlay of the root activity: a bar of tab buttons for events,
 * directions and EV charging, and the fragment shown for the chosen tab in the
 * R.id.fragment_event_report container. Callers first store the search type, event features and
 * report models through the setters. A tab click, from the bar or from defaultTabButton, then
 * switches the map layers and builds or reshows the matching fragment. Direction and EV data come
 * from network-backed collections, so those fragments are committed from fetch listeners once data
 * arrives. Route state is exchanged with other screens through SharedDataWrapper keys, and an
 * IllegalStateException while changing fragments closes the whole result layout.
 */
package crc.oneapp.modules.searchNew;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.appbar.AppBarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.direction.GoogleDirectionCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.geocoding.GoogleGeocodingCollection;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.SearchReportModelCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationGeometryCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationRoadwayCollection;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.apikit.GeometryCollection;
import crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE;
import crc.oneapp.ui.electricVehicleAlbum.ElectricVehicleActivity;
import crc.oneapp.ui.root.view.MapManagerFragment;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.ui.root.view.searchResults.DirectionsFragment;
import crc.oneapp.ui.root.view.searchResults.EVChargingFragment;
import crc.oneapp.ui.root.view.searchResults.SearchReportsFragment;
import crc.oneapp.ui.root.view.searchResults.adapters.EVChargingAdapter;
import crc.oneapp.ui.root.view.searchResults.tabButtons.TabButtonsSearchReport;
import crc.oneapp.util.AppModuleConfigurator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE.SEARCH_AREA;
import static crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE.SEARCH_CUSTOM_DRAWN;
import static crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE.SEARCH_NEARBY;
import static crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE.SEARCH_PLACE;
import static crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE.SEARCH_ROAD_WAY;
import static crc.oneapp.ui.root.view.searchResults.tabButtons.TabButtonsSearchReport.TAB_BUTTON_NAVIGATION.DIRECTION;
import static crc.oneapp.ui.root.view.searchResults.tabButtons.TabButtonsSearchReport.TAB_BUTTON_NAVIGATION.EVENT;
import static crc.oneapp.ui.root.view.searchResults.tabButtons.TabButtonsSearchReport.TAB_BUTTON_NAVIGATION.EV_CHARGING;

public class SearchReportOverlayManager {
    /**
     * Tag passed to CrcLogger for errors raised here, such as a failed direction fetch.
     */
    private static String LOG_TAG = "SearchReportOverlayManager";

    /**
     * Host activity. It supplies the fragment manager, the map manager fragment, the app bar view
     * and the UI thread that the listeners below post to.
     */
    private RootActivity mRootActivity;
    /**
     * Given to a new events fragment only when it is created. Set these before the events tab is
     * first shown: a fragment already registered under the tag is only reshown and never receives
     * later values from here.
     */
    private List<EventMapFeature> mEventMapFeatures;
    private List<SearchReportModel> mSearchReportModels;

    /**
     * Tags under which the tab fragments are registered, so later calls can find them to reshow or
     * remove them. Every tab puts its content into the same container.
     */
    private final String EVENT_FRAGMENT_TAG = "EVENT_FRAGMENT";
    private final String EV_CHARGING_FRAGMENT_TAG = "EV_CHARGING_FRAGMENT";
    private final String DIRECTION_FRAGMENT_TAG = "DIRECTION_FRAGMENT";

    // current type of search executed by user
    private OverLaySearchResult.SEARCH_TYPE mType;

    // Tab buttons of the search report
    private TabButtonsSearchReport mTabButtonSearchReport;

    // The geometry collection holds its listener only weakly, so the route's EV listener is kept here until it reports.
    private GeometryCollection.GeometryCollectionListener mFuelingStationRouteListener;

    public SearchReportOverlayManager(RootActivity rootActivity)
    {
        mRootActivity = rootActivity;
        // The bar reports clicks back into tabButtonClicked, the same entry point defaultTabButton
        // uses, so user clicks and the programmatic default follow one path.
        mTabButtonSearchReport = new TabButtonsSearchReport(rootActivity, new TabButtonsSearchReport.TabButtonClickListener() {
            @Override
            public void onTabButtonClicked(TabButtonsSearchReport.TAB_BUTTON_NAVIGATION tab) {
                tabButtonClicked(tab);
            }
        });
    }

    /**
     * The type decides which station source handleEVChargingFragmentDisplay queries and is passed
     * to new events and EV fragments. With a null type the EV tab never shows a fragment.
     */
    public void setType(OverLaySearchResult.SEARCH_TYPE type)
    {
        mType = type;
    }

    public void setEventMapFeatures(List<EventMapFeature> eventMapFeatures)
    {
        mEventMapFeatures = eventMapFeatures;
    }

    public void setSearchReportModels(List<SearchReportModel> searchReportModels)
    {
        mSearchReportModels = searchReportModels;
    }


    /**
     * Removes whichever of the three tagged fragments are present, each in its own transaction. A
     * tag with no fragment is skipped, so calling this with nothing shown does nothing.
     */
    public void cleanAllFragments(){
        // clean event fragment
        FragmentManager fragmentManager = mRootActivity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(EVENT_FRAGMENT_TAG);
        if(fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

        fragment = fragmentManager.findFragmentByTag(DIRECTION_FRAGMENT_TAG);
        if(fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

        fragment = fragmentManager.findFragmentByTag(EV_CHARGING_FRAGMENT_TAG);
        if(fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Map layers are switched to match the tab before its content is shown. EVENT responds at
     * once, DIRECTION only after its fetch succeeds, and EV_CHARGING either at once or after a
     * station fetch, depending on the search type and on what the map already holds.
     */
    public void tabButtonClicked(TabButtonsSearchReport.TAB_BUTTON_NAVIGATION tab) {

        MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(mRootActivity);

        switch (tab) {
            case EVENT:
                mapLayerCollection.setLayersForSearchTabClick(EVENT);
                displayEventFragment();

                break;
            case DIRECTION:
                mapLayerCollection.setLayersForSearchTabClick(DIRECTION);
                displayDirectionFragment();
                break;
            case EV_CHARGING:
                mapLayerCollection.setLayersForSearchTabClick(EV_CHARGING);
                handleEVChargingFragmentDisplay();
                break;
        }
    }

    /**
     * Shows the events list using only the report models that exceptFuelingStation returns from
     * the stored list.
     */
    private void displayEventFragment(){
        try {
            FragmentManager fragmentManager = mRootActivity.getSupportFragmentManager();
            // Registered event fragment
            Fragment fragment = fragmentManager.findFragmentByTag(EVENT_FRAGMENT_TAG);
            SearchReportModelCollection collection = new SearchReportModelCollection(mSearchReportModels);
            List<SearchReportModel> listModels = collection.exceptFuelingStation();

            // Add event fragment if not present
            if(fragment == null) {
                // Created only once per tag, so the current type, features and filtered models are
                // captured at this moment.
                SearchReportsFragment searchReportsFragment = SearchReportsFragment.newInstance(mType, mEventMapFeatures, listModels);
                fragmentManager.beginTransaction()
                            .replace(R.id.fragment_event_report, searchReportsFragment, EVENT_FRAGMENT_TAG)
                            .commitAllowingStateLoss();
            } else { // Display previous fragment if present instead of creating new one
                // Reuse keeps the existing fragment and its state. commitAllowingStateLoss lets
                // the change go through even after the activity has saved its state, at the cost
                // of losing it on restore.
                fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            }

            // Marks the events button as selected in the bar.
            mTabButtonSearchReport.tabButtonClicked(EVENT);

            // A null or empty list drops the app bar elevation to 0. A list with items, say three
            // models, keeps it raised at 10.
            if (listModels != null) {
                if (listModels.size() != 0) {
                    removeBorderAroundAppBarLayout(false);
                }
                else {
                    removeBorderAroundAppBarLayout(true);
                }
            }
            else {
                removeBorderAroundAppBarLayout(true);
            }
        } catch (IllegalStateException e) {
            // Cancel method if application for any reason close the activity
            mRootActivity.closeSearchResultLayout();
        }
    }

    /*
     * Display direction fragment
     *
     * Make server call to make http request and receive data from server and change UI right away inside fetch listener so
     * there is no delay between getting/ receiving data and displaying them on the screen
     */
    private void displayDirectionFragment() {

        try {
            // Reads the direction collection stored under its class name. If none was stored, the
            // setListener call on null throws NullPointerException, which is caught below and
            // closes the layout.
            GoogleDirectionCollection googleDirectionCollection = (GoogleDirectionCollection) SharedDataWrapper.getInstance().getData(GoogleDirectionCollection.class.getName());

            // Set before the fetch starts, so a reply is handled even when it arrives quickly.
            googleDirectionCollection.setListener(new GoogleDirectionCollection.GoogleDirectionListener() {
                @Override
                public void onFetchableSuccess() {
                    // Get results from direction google api
                    RouteGoogleDirectionModel routeGoogleDirectionModel =  googleDirectionCollection.getRouteGoogleDirectionModel();

                    // A null route model skips the fragment, but the direction tab is still
                    // selected and the app bar is still raised.
                    if (routeGoogleDirectionModel != null) {
                        // Successful request, parameters returned successfully
                        DirectionsFragment fragment = DirectionsFragment.newInstance(routeGoogleDirectionModel);
                        mRootActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_event_report, fragment)
                                .commitAllowingStateLoss();
                    }

                    mTabButtonSearchReport.tabButtonClicked(DIRECTION);
                    removeBorderAroundAppBarLayout(false);
                }

                @Override
                public void onFetchableFailure(String errorMessage) {

                    // The failure is only logged. The current fragment and tab selection stay as
                    // they were.
                    CrcLogger.LOG_ERROR(LOG_TAG, "Error to fetch data direction");

                }
            });

            // The mRequestByLocation flag picks which fetch method builds the request; both are
            // called with true.
            if (googleDirectionCollection.mRequestByLocation)
                googleDirectionCollection.fetchDataForLocation(true);
            else
                googleDirectionCollection.fetchData(true);
        } catch (IllegalStateException | NullPointerException e) {
            // Cancel method if application for any reason close the activity
            mRootActivity.closeSearchResultLayout();
        }
    }

    /**
     * Open new fragment to show the list of all the electric vehicle stations
     *
     * @param collection - list of electric vehicle station data models to display
     */
    private void displayFuelingStationFragment(FuelingStationCollection collection) {

        // The collection must be non-null, because getFuelingStationCards is called on it before
        // any check.
        try {
            FragmentManager fragmentManager = mRootActivity.getSupportFragmentManager();
            // Registered EV charging fragment
            Fragment fragment = fragmentManager.findFragmentByTag(EV_CHARGING_FRAGMENT_TAG);

            ArrayList<FuelingStationCard> list = collection.getFuelingStationCards();

            // The app bar is raised even when the card list is empty or the type is null.
            removeBorderAroundAppBarLayout(false);

            // Add EV Charting fragment if not present
            if(mType != null){
                // A new EV fragment gets the add-to-route and item-click handlers. A reshown one
                // keeps whatever handlers it was given when it was created.
                if(fragment == null) {
                    EVChargingFragment evChartingFragment = EVChargingFragment.newInstance(mType);
                    evChartingFragment.setAddToRouteListener(new EVChargingAdapter.EVChargingAddToRouteListener() {
                        @Override
                        public void onAddToRoute(FuelingStationCard fuelingStation) {
                            // Adds the station as a waypoint of the stored route. Nothing happens
                            // if no route is stored.
                            addEVChargingToRouteSearch(fuelingStation);
                        }
                    });
                    evChartingFragment.setItemClickListener(new EVChargingAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(String id) {
                            // Open electric vehicle activity anc focus on clicked station
                            Intent intent = new Intent(mRootActivity, ElectricVehicleActivity.class);
                            // The station id is passed under ElectricVehicleActivity's selected-id
                            // key.
                            intent.putExtra(ElectricVehicleActivity.FUELING_STATIONS_SELECTED_ID, id);//pass data to next activity
                            mRootActivity.startActivity(intent);
                        }
                    });

                    fragmentManager.beginTransaction()
                            .replace(R.id.fragment_event_report, evChartingFragment, EV_CHARGING_FRAGMENT_TAG)
                            .commitAllowingStateLoss();
                } else { // Display previous fragment if present instead of creating new one
                    fragmentManager.beginTransaction()
                            .show(fragment)
                            .commitAllowingStateLoss();


                }

                // Share data to be able to populate fragment
                SharedDataWrapper.getInstance().setData(list, EVChargingFragment.SHARE_FUELING_STATION_CARDS_KEY);

                // Selects the EV button only when a type is set, matching the fragment display
                // above.
                mTabButtonSearchReport.tabButtonClicked(TabButtonsSearchReport.TAB_BUTTON_NAVIGATION.EV_CHARGING);
            }
        } catch (IllegalStateException e) {
            // Cancel method if application for any reason close the activity
            mRootActivity.closeSearchResultLayout();
        }
    }

    // Build new EVChartingFragment
    private void handleEVChargingFragmentDisplay() {

        try {

            // Without a map manager there is no station source, so the tab shows nothing new.
            MapManagerFragment mapManagerFragment = mRootActivity.getMapManagerFragment();

            if (mapManagerFragment != null) {
                // Take fueling station collection from map for current displayed area
                if (mType == SEARCH_TYPE.SEARCH_PLACE) {

                    // A place search uses the stations the map already holds, cut down to the
                    // current viewport.
                    FuelingStationCollection mapFuelingCollection = mapManagerFragment.getFuelingStationCollection();

                    // If fueling station not available on the map fetch it
                    if (mapFuelingCollection.getAllModels().isEmpty()) {

                        // An empty collection triggers one fetch. The listener added next runs the
                        // same display and marker steps as the non-empty branch, then removes
                        // itself on success or failure, so later updates of the shared map
                        // collection don't reopen the tab.
                        mapFuelingCollection.fetch(mRootActivity);

                        mapFuelingCollection.addListener(new Fetchable.FetchableListener() {
                            @Override
                            public void onFetchableUpdate(Fetchable object, Object update) {
                                // The viewport is read at callback time, so the filter uses the
                                // area on screen when the data arrives, not when the tab was
                                // clicked.
                                displayFuelingStationFragment(mapFuelingCollection.filterCollectionBounds(mRootActivity.getMapManagerFragment().viewPort));
                                mapManagerFragment.getFuelingStationsMarkerManager().searchPlaceDisplayEVMarker(mRootActivity.getMapManagerFragment().viewPort);
                                mapFuelingCollection.removeListener(this);
                            }

                            @Override
                            public void onFetchableFailure(Fetchable object, int failureStatusCode) {
                                mapFuelingCollection.removeListener(this);
                            }
                        });

                    } else  {
                        displayFuelingStationFragment(mapFuelingCollection.filterCollectionBounds(mRootActivity.getMapManagerFragment().viewPort));
                        mapManagerFragment.getFuelingStationsMarkerManager().searchPlaceDisplayEVMarker(mRootActivity.getMapManagerFragment().viewPort);
                    }

                } // Take fueling station collection from direction search
                else if (mType == SEARCH_TYPE.SEARCH_ROUTE) {
                    // A route search needs the route held by the shared direction collection.
                    // Without a collection or a route model, no fetch starts and the tab stays
                    // unchanged.
                    GoogleDirectionCollection googleDirections = (GoogleDirectionCollection) SharedDataWrapper.getInstance().getData(GoogleDirectionCollection.class.getName());

                    if (googleDirections != null) {
                        RouteGoogleDirectionModel routeGoogleDirection = googleDirections.getRouteGoogleDirectionModel();

                        if (routeGoogleDirection != null) {
                            // A fresh geometry collection is made on each click and queried with a
                            // filter built from the route geometry.
                            FuelingStationGeometryCollection fuelingStationCollection = new FuelingStationGeometryCollection(mRootActivity);
                            final ObjectNode geometryFilter = fuelingStationCollection.createGeometryFilter(routeGoogleDirection);
                            // Each click overwrites the field, so only the listener of the latest
                            // route request is held there.
                            fuelingStationCollection.setListener(mFuelingStationRouteListener = new GeometryCollection.GeometryCollectionListener() {
                                @Override
                                public void onFetchComplete(GeometryCollection collection) {
                                    // Stations are copied into a plain FuelingStationCollection
                                    // because displayFuelingStationFragment takes that type.
                                    final FuelingStationCollection stationCollection = new FuelingStationCollection();
                                    stationCollection.setAllModels(fuelingStationCollection.getAllModels());
                                    // The fragment work and the marker drawing are both posted to
                                    // the UI thread rather than run on the callback's thread.
                                    mRootActivity.runOnUiThread(() -> displayFuelingStationFragment(stationCollection));
                                    fuelingStationCollection.removeListener(this);

                                    mRootActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mapManagerFragment.getFuelingStationsMarkerManager().searchRouteDisplayEVMarker(stationCollection);
                                        }
                                    });

                                }

                                @Override
                                public void onFetchFailed(GeometryCollection collection, String errorMessage) {
                                    // On failure the listener is removed through the collection
                                    // passed in, and no message reaches the user.
                                    collection.removeListener(this);
                                }
                            });
                            fuelingStationCollection.fetchAlongGeometry(geometryFilter);
                        }
                    }
                } // Take fueling station collection from roadway search
                else if (mType == SEARCH_TYPE.SEARCH_ROAD_WAY) {

                    // Both filter values come from map manager fields set by the roadway search.
                    // roadwayFPS is turned into a decimal string, so 12 becomes "12".
                    Map<String, String> filters = new HashMap<>();
                    filters.put("fips", Integer.toString(mapManagerFragment.roadwayFPS));
                    filters.put("routeDesignator", mapManagerFragment.roadwayName);
                    final FuelingStationRoadwayCollection collection = new FuelingStationRoadwayCollection();
                    collection.fetch(mRootActivity, filters);
                    // One-shot listener. It copies the models into a FuelingStationCollection,
                    // shows them, removes itself, and then draws markers from the roadway
                    // collection on the UI thread.
                    collection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable object, Object update) {

                            FuelingStationCollection stationCollection = new FuelingStationCollection();
                            stationCollection.setAllModels(collection.getAllModels());

                            displayFuelingStationFragment(stationCollection);
                            collection.removeListener(this);

                            mRootActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mapManagerFragment.getFuelingStationsMarkerManager().searchRoadWayDisplayEVMarker(collection);
                                }
                            });
                        }

                        @Override
                        public void onFetchableFailure(Fetchable object, int failureStatusCode) {
                            collection.removeListener(this);
                        }
                    });
                }
            }

        } catch (IllegalStateException e) {
            // Cancel method if application for any reason close the activity
            mRootActivity.closeSearchResultLayout();
        }
    }

    /**
     * Add EVCharging (meaning waypoint) to routeSearch step. It is working only
     * if route search
     */
    public void addEVChargingToRouteSearch(final FuelingStationCard fuelingStation)
    {
        // Can add evCharging to route direction only if user has performed or has a route saved

        // we have route to add our direction to
        final GoogleDirectionCollection routeSearch = (GoogleDirectionCollection) SharedDataWrapper.getInstance().getData(GoogleDirectionCollection.class.getName());

        // Without a stored route the station is ignored. With one, a copy is edited, so the shared
        // route stays as it is until the new route has been fetched.
        if (routeSearch != null) {
            // Create a new route direction collection copy of route Search googleDirection
            final GoogleDirectionCollection copyGoogleDirectionCollection = new GoogleDirectionCollection(mRootActivity, routeSearch);

            // Perform webServer request to collect place_id
            final GoogleGeocodingCollection googleGeocodingCollection = new GoogleGeocodingCollection(mRootActivity, fuelingStation.getLatLng());
            // Geocodes the station's position to get the place id that the waypoint takes.
            googleGeocodingCollection.fetchData();
            googleGeocodingCollection.setListener(new GoogleGeocodingCollection.GoogleGeocodingListener() {
                @Override
                public void onFetchableSuccess() {

                    String place_id = googleGeocodingCollection.getPlaceID();

                    // Add address as waypoint in middle of route Search
                    copyGoogleDirectionCollection.setWaypoint(place_id);
                    copyGoogleDirectionCollection.fetchData(false);
                    copyGoogleDirectionCollection.setListener(new GoogleDirectionCollection.GoogleDirectionListener() {
                        @Override
                        public void onFetchableSuccess() {

                            // Share data and redraw geometry in map fragment
                            SharedDataWrapper.getInstance().setData(copyGoogleDirectionCollection.getRouteGoogleDirectionModel(), "ShareRouteSearchResult");
                            SharedDataWrapper.getInstance().setData(copyGoogleDirectionCollection, GoogleDirectionCollection.class.getName());

                            final MapManagerFragment mapManagerFragment = mRootActivity.getMapManagerFragment();

                            if (mapManagerFragment != null) {
                                mRootActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The result layout is closed before the redraw, so the
                                        // map with the rerouted path is what remains on screen.
                                        mRootActivity.closeSearchResultLayout();
                                        mapManagerFragment.refreshSearchRoute();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFetchableFailure(String errorMessage) {
                        }
                    });
                }

                // A failed geocode or route request leaves the stored route and the screen
                // unchanged.
                @Override
                public void onFetchableFailure(String errorMessage) {
                }
            });
        }
    }

    /**
     * Any type other than place, area, custom drawn, nearby and roadway (SEARCH_ROUTE, for
     * example) shows the bar with events and directions, plus EV charging when the app config
     * enables it. The five listed types never show directions, and when EV charging is disabled
     * their whole bar is hidden.
     */
    public void showTabButtons(SEARCH_TYPE type) {
        boolean evChargingEnabled = AppModuleConfigurator.getSharedInstance().isEVChargingStationEnabled(mRootActivity);
        if (type != SEARCH_PLACE && type != SEARCH_AREA && type != SEARCH_CUSTOM_DRAWN && type != SEARCH_NEARBY && type != SEARCH_ROAD_WAY) {
            mTabButtonSearchReport.showTabButtons(true);
            if (evChargingEnabled) {
                mTabButtonSearchReport.showTabButton(EV_CHARGING);
                mTabButtonSearchReport.showTabButton(EVENT);
                mTabButtonSearchReport.showTabButton(DIRECTION);
            } else {
                mTabButtonSearchReport.hideTabButton(EV_CHARGING);
                mTabButtonSearchReport.showTabButton(EVENT);
                mTabButtonSearchReport.showTabButton(DIRECTION);
            }
        } else {
            if (evChargingEnabled) {
                mTabButtonSearchReport.showTabButtons(true);
                mTabButtonSearchReport.showTabButton(EV_CHARGING);
                mTabButtonSearchReport.showTabButton(EVENT);
                mTabButtonSearchReport.hideTabButton(DIRECTION);
            } else
            {
                mTabButtonSearchReport.showTabButtons(false);
            }
        }
    }

    /**
     * Opens EV charging first when MapLayerCollection's isOnlyEVChargingStationEnabled check
     * holds, and events otherwise. Both go through tabButtonClicked, so the map layers are
     * switched too.
     */
    public void defaultTabButton(){
        if(MapLayerCollection.getSharedInstance(mRootActivity).isOnlyEVChargingStationEnabled()){
            tabButtonClicked(EV_CHARGING);
        } else {
            tabButtonClicked(EVENT);
        }
    }

    /**
     * Method removes the elevation around app bar Layout in search result
     */
    public void removeBorderAroundAppBarLayout(boolean remove) {
        // The view is looked up on every call, so the activity layout must contain
        // R.id.appBarLayout. setElevation takes pixels: passing true gives 0 and passing false
        // gives 10.
        AppBarLayout appBarLayout = mRootActivity.findViewById(R.id.appBarLayout);

        if(remove)
            appBarLayout.setElevation(0);
        else
            appBarLayout.setElevation(10);
    }
}
