/*
 * Shows the signed-in user's favorite routes and places in one list, lets a row be removed or
 * edited, and hands a chosen entry back to the calling activity. A fetch runs on activity
 * creation, on every resume, on swipe refresh and after a successful removal. Each fetch asks the
 * view model for trips and for places separately. Each observer replaces its own cached list and
 * calls mergeFavoriteResults, which rebuilds the shared adapter list from both caches, routes
 * first and then places. When no account id is stored, fetching shows a loading text and retries
 * every two seconds. A chosen place sets the activity result at once; a chosen route first
 * requests directions, and onFetchableSuccess finishes the activity.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.googleServices.direction.GoogleDirectionCollection;
import crc.oneapp.googleServices.direction.models.Location;
import crc.oneapp.googleServices.direction.models.ViaWaypoint;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.models.searchResult.LocalFavoriteLocationModel;
import crc.oneapp.ui.favorites.MyFavoritesActivity;
import crc.oneapp.ui.favorites.fragments.adapters.FavLocationAdapter;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.favorites.fragments.model.FavoriteLocation;
import crc.oneapp.ui.favorites.fragments.model.Leg;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.publicaccountskit.CalneTecController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for favorite locations tab data
 * */

public class FavoriteLocationsFragment extends Fragment implements GoogleDirectionCollection.GoogleDirectionListener {

    private FavoriteLocationsViewModel mViewModel;
    /**
     * Latest trips from the view model, replaced on each trips callback and read by both
     * mergeFavoriteResults and finishActivity.
     */
    private ArrayList<UserTrip> userTripList =  new ArrayList<>();
    private ArrayList<UserPlaces> userPlacesList = new ArrayList<>();
    /**
     * The single list instance given to FavLocationAdapter; it is cleared and refilled in place so
     * the adapter's reference stays valid.
     */
    private ArrayList<FavoriteLocation> commonFavoriteLocationsList = new ArrayList<>();
    public FavLocationAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ConstraintLayout emptyView;
    private Button addButton;
    private TextView title,subText;
    /**
     * Schedules the two-second retry in fetchResult; it is created in onViewCreated, so
     * fetchResult must not run before the view exists.
     */
    private Handler handler;
    private static final String PLACE_LOCATION_TYPE = "places";
    /**
     * Shape-source value that marks a place the user drew, as opposed to one found by search; it
     * selects the draw/area icon and the custom-drawn section number.
     */
    private static final String CUSTOM_AREA_DRAWN_PATH_ONE = "USER_DRAWN";
    /**
     * Set in onAttach only when the host is MyFavoritesActivity; used as the lifecycle owner for
     * trip updates and as the target for route results.
     */
    private MyFavoritesActivity mMyFavoritesActivity;
    private GoogleDirectionCollection mGoogleDirectionCollection;
    /**
     * Start and end addresses of the route chosen in finishActivity.
     */
    private String mStartAutoComplete, mEndAutoComplete;

    private CalneTecController controller;

    public static FavoriteLocationsFragment newInstance() {
        return new FavoriteLocationsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One direction client per fragment. Registering this fragment as its listener routes the
        // outcome of finishActivity's route requests to onFetchableSuccess or onFetchableFailure.
        mGoogleDirectionCollection = new GoogleDirectionCollection(requireActivity());
        mGoogleDirectionCollection.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_locations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        // The cast requires the host activity to be MyFavoritesActivity; any other host throws
        // ClassCastException here.
        controller = ((MyFavoritesActivity) requireActivity()).getPublicAccountController();
        emptyView = view.findViewById(R.id.emptyView);
        addButton = view.findViewById(R.id.addButton);
        title = view.findViewById(R.id.title);
        subText = view.findViewById(R.id.subText);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.locationList);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAdded()) {
                    // An account id of 0 means no signed-in account, so the button opens
                    // login/registration and closes this activity. When an account exists, the
                    // click does nothing here.
                    if (LoginHelper.readAccountId(requireActivity()) == 0) {
                        Intent intent = new Intent(requireActivity(), AccountLoginAndRegistration.class);
                        intent.putExtra("activity", "RootActivity");
                        startActivity(intent);
                        requireActivity().finish();
                    }
                }
            }
        });
        // The adapter holds the same list that mergeFavoriteResults refills, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new FavLocationAdapter(requireActivity(), commonFavoriteLocationsList, FavoriteLocationsFragment.this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchResult();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment and must exist before the first fetchResult,
        // because both loads call it.
        mViewModel = new ViewModelProvider(this).get(FavoriteLocationsViewModel.class);
        fetchResult();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MyFavoritesActivity) {
            mMyFavoritesActivity = (MyFavoritesActivity) context;
        }
    }

    private void fetchResult(){
        // The isAdded guard matters because this method also runs from delayed retries and removal
        // observers that can fire after the fragment is detached.
        if(isAdded()) {
            if (LoginHelper.readAccountId(requireActivity()) != 0) {
                // Cancelling any pending retry first keeps a queued two-second callback from
                // starting a second, duplicate fetch.
                handler.removeCallbacksAndMessages(null);
                fetchFavoriteRoutes(controller);
                fetchFavoritePlaces(controller);
            } else {
                // Without an account, the loading text replaces the empty-state text, and this
                // method reposts itself every 2000 ms until an account id appears or the fragment
                // detaches.
                showLoadingTexts();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        fetchResult();
                    }
                }, 2000);
            }
        }
    }

    private void showLoadingTexts(){
        title.setText(R.string.loading_favorite_locations);
        subText.setVisibility(View.GONE);
    }

    private void showOriginalTexts(){
        title.setText(R.string.no_favorite_locations);
        subText.setVisibility(View.VISIBLE);
    }

    /**
     * Called after either load finishes, so it combines whichever trip and place lists are
     * current, even if the other load has not returned yet. For example, with 2 trips and 3 places
     * the list gets 5 rows: positions 0–1 are routes and 2–4 are places. If both sources are
     * empty, the empty view is shown again at the end.
     */
    private void mergeFavoriteResults(){
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        commonFavoriteLocationsList.clear();
        adapter.notifyDataSetChanged();
        if(userTripList.size() >0) {
            for (UserTrip objtrip : userTripList){
                FavoriteLocation favoriteLocation = new FavoriteLocation();
                favoriteLocation.setId(objtrip.getId());
                favoriteLocation.setLocationName(objtrip.getName());
                // Trip icon choice: MassDOT and Iowa builds use the road icon, with or without the
                // notification variant. Other builds use the car-notification icon when an alert
                // is active and the plain road icon otherwise. For example, an active schedule
                // with SMS on, in a non-MassDOT, non-Iowa build, gives
                // "/icon-car-notification-fill-solid.svg".
                if(isThisIndiana()){
                    if (isAlertAvailableForTrips(objtrip)) {
                        favoriteLocation.setIconUrl("/icon-car-notification-fill-solid.svg");
                    } else {
                        favoriteLocation.setIconUrl("/icon-car-fill-solid.svg");
                    }
                }else if(Common.isThisMassDOT() || Common.isThisIowa()) {
                    if (isAlertAvailableForTrips(objtrip)) {
                        favoriteLocation.setIconUrl("/icon-road-notification-fill-solid.svg");
                    } else {
                        favoriteLocation.setIconUrl("/icon-road-fill-solid.svg");
                    }
                } else {
                    if (isAlertAvailableForTrips(objtrip)) {
                        favoriteLocation.setIconUrl("/icon-car-notification-fill-solid.svg");
                    } else {
                        favoriteLocation.setIconUrl("/icon-road-fill-solid.svg");
                    }
                }

                // The type string is what tells a route row apart from a place row, which uses
                // PLACE_LOCATION_TYPE.
                favoriteLocation.setLocationType("routes");
                // The alert schedule is copied only when embedded data is present; otherwise it
                // stays unset on the row.
                if(objtrip.getEmbedded() != null){
                    favoriteLocation.setAlertSchedule(objtrip.getEmbedded().getAlertSchedule());
                }
                commonFavoriteLocationsList.add(favoriteLocation);
            }
        }


        if(userPlacesList.size() > 0) {
            for (UserPlaces objPlace : userPlacesList){
                FavoriteLocation favoriteLocation = new FavoriteLocation();
                favoriteLocation.setId(objPlace.getId());
                favoriteLocation.setLocationName(objPlace.getName());
                if(isThisIndiana()){
                    if(objPlace.getCustomAreaShapeSource().equals(CUSTOM_AREA_DRAWN_PATH_ONE)){
                        if (isAlertAvailableForPlaces(objPlace)) {
                            favoriteLocation.setIconUrl("/icon-area-notification-fill-solid.svg");
                        } else {
                            favoriteLocation.setIconUrl("/icon-area-fill-solid.svg");
                        }
                    }else{
                        if (isAlertAvailableForPlaces(objPlace)) {
                            favoriteLocation.setIconUrl("/icon-pin-notification-fill-solid.svg");
                        } else {
                            favoriteLocation.setIconUrl("/icon-pin-fill-solid.svg");
                        }
                    }
                }else if(Common.isThisMassDOT() || Common.isThisIowa()) {
                    // On MassDOT and Iowa builds, a drawn area (shape source USER_DRAWN) gets the
                    // draw icon and any other place gets a pin; the shape source must be non-null
                    // for this equals call.
                    if(objPlace.getCustomAreaShapeSource().equals(CUSTOM_AREA_DRAWN_PATH_ONE)){
                        if (isAlertAvailableForPlaces(objPlace)) {
                            favoriteLocation.setIconUrl("/icon-draw-notification-fill-solid.svg");
                        } else {
                            favoriteLocation.setIconUrl("/icon-draw-fill-solid.svg");
                        }
                    }else{
                        if (isAlertAvailableForPlaces(objPlace)) {
                            favoriteLocation.setIconUrl("/icon-pin-notification-fill-solid.svg");
                        } else {
                            favoriteLocation.setIconUrl("/icon-pin-fill-solid.svg");
                        }
                    }
                } else {
                    // All other builds show a pin for every place, whatever its shape source.
                    if (isAlertAvailableForPlaces(objPlace)) {
                        favoriteLocation.setIconUrl("/icon-pin-notification-fill-solid.svg");
                    } else {
                        favoriteLocation.setIconUrl("/icon-pin-fill-solid.svg");
                    }
                }

                favoriteLocation.setLocationType(PLACE_LOCATION_TYPE);
                if(objPlace.getEmbedded() != null){
                    favoriteLocation.setAlertSchedule(objPlace.getEmbedded().getAlertSchedule());
                }
                commonFavoriteLocationsList.add(favoriteLocation);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty view returns only when both trips and places came back empty.
        if(commonFavoriteLocationsList.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * True only when embedded data and a schedule both exist, the schedule is active, and at least
     * one of email, SMS or notifications is enabled. For example, an active schedule with all
     * three channels off gives false.
     */
    private boolean isAlertAvailableForPlaces(UserPlaces objPlace){
        if(objPlace.getEmbedded() != null){
            return objPlace.getEmbedded().getAlertSchedule() != null && objPlace.getEmbedded().getAlertSchedule().getActive() &&
                    (objPlace.getEmbedded().getAlertSchedule().getSendEmail() || objPlace.getEmbedded().getAlertSchedule().getSendSms() ||
                            objPlace.getEmbedded().getAlertSchedule().getSendNotifications());
        }
        return false;
    }

    /**
     * Same rule as for places: an active schedule plus at least one enabled channel.
     */
    private boolean isAlertAvailableForTrips(UserTrip userTrip){
        if(userTrip.getEmbedded() != null){
            return userTrip.getEmbedded().getAlertSchedule() != null && userTrip.getEmbedded().getAlertSchedule().getActive() &&
                    (userTrip.getEmbedded().getAlertSchedule().getSendEmail() || userTrip.getEmbedded().getAlertSchedule().getSendSms() ||
                            userTrip.getEmbedded().getAlertSchedule().getSendNotifications());
        }
        return false;
    }

    private boolean isThisIndiana(){
        return false;
    }

    /*
     * Fetching Favorite Routes
     * */
    private void fetchFavoriteRoutes(CalneTecController controller) {
        // Each callback first restores the empty-state text, which a retry may have replaced with
        // the loading text. A null result leaves the refresh spinner running and the cached trips
        // unchanged.
        Observer<List<UserTrip>> observer = new Observer<List<UserTrip>>() {
            @Override
            public void onChanged(List<UserTrip> userTripResults) {
                showOriginalTexts();
                if (userTripResults != null) {
                    refreshLayout.setRefreshing(false);
                    userTripList.clear();
                    // An empty result still clears the cache, so every route row disappears on the
                    // next merge.
                    if(userTripResults.size() >0)
                        userTripList.addAll(userTripResults);

                    mergeFavoriteResults();

                }
            }
        };

        // The request is made only after the Firebase token future completes, and the value it
        // completes with is passed as the last argument. The LiveData is observed with the
        // activity as owner, so updates keep arriving for as long as the activity lives, not only
        // while this fragment's view exists.
        Common.collectFirebaseToken()
                .thenApply(userId -> {
                    mViewModel.getFavoriteLocationList(mMyFavoritesActivity, LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), userId)
                            .observe(mMyFavoritesActivity, observer);
                    return userId;
                }).thenAccept(userID -> {
        });

    }

    /*
     * Fetching Favorite Places
     * */
    private void fetchFavoritePlaces(CalneTecController controller) {
        // Mirrors the trips observer: a null result is ignored, and a non-null result replaces the
        // cached places and re-merges.
        Observer<List<UserPlaces>> observer = new Observer<List<UserPlaces>>() {
            @Override
            public void onChanged(List<UserPlaces> favoritePlaces) {
                showOriginalTexts();
                if (favoritePlaces != null) {
                    refreshLayout.setRefreshing(false);
                    userPlacesList.clear();
                    if(favoritePlaces.size() >0)
                        userPlacesList.addAll(favoritePlaces);

                    mergeFavoriteResults();
                }
            }
        };

        // Same token-then-request sequence as for trips; here the owner is taken from
        // requireActivity.
        Common.collectFirebaseToken()
                .thenApply(userId -> {
                    mViewModel.getFavoritePlacesList(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), userId)
                            .observe(requireActivity(), observer);
                    return userId;
                }).thenAccept(userID -> {
        });
    }

    /*
    * Un-Favorite Place
    * */

    public void removeFavoritePlace(int FavPlaceId, int position) {
        // Refetches both lists only when the removal reports true; false leaves the shown list as
        // it is.
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean unFavoritePlaceResult) {
                if (unFavoritePlaceResult) {
                    fetchResult();
                }
            }
        };
        // The request is sent only while the fragment is attached, but the analytics event below
        // is logged either way.
        if(isAdded()) {
            mViewModel.unFavoritePlace(requireActivity(), requireActivity(), LoginHelper.readAccountId(requireActivity()), FavPlaceId,
                    LoginHelper.readAuthId(requireActivity()))
                    .observe(requireActivity(), observer);
        }
        GoogleAnalytics.favoriteEventTypePlaceDelete(getActivity());
    }

    /*
    * Delete Favorite Route
    * */

    public void removeFavoriteRoute(int FavRouteId, int position) {
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean unFavoriteRouteResult) {
                if (unFavoriteRouteResult) {
                    fetchResult();
                }
            }
        };
        // There is no attachment check here; each requireActivity call throws
        // IllegalStateException if the fragment is detached.
        mViewModel.unFavoriteRoute(requireActivity(), requireActivity(),LoginHelper.readAccountId(requireActivity()), FavRouteId,
                LoginHelper.readAuthId(requireActivity()))
                .observe(requireActivity(), observer);
        GoogleAnalytics.favoriteEventTypeTripDelete(getActivity());
    }

    /*
     * Requests directions for the selected favorite route, or returns the selected favorite place to the caller
     * */
    public void finishActivity(int ID, boolean isPlace) {
        // Routes are resolved through the directions service, and the activity finishes later in
        // onFetchableSuccess. Places finish immediately below.
        if(!isPlace){
            if(userTripList != null){
                for(UserTrip objTrip : userTripList){
                    if(objTrip.getId().equals(ID)){
                        List<Leg> legList = objTrip.getLegs();
                        // A single leg supplies the origin and destination from its own start and
                        // end waypoint addresses.
                        if(legList.size() == 1){
                            mStartAutoComplete = objTrip.getLegs().get(0).getStartWayPoint().getAddress();
                            mEndAutoComplete = objTrip.getLegs().get(0).getEndWayPoint().getAddress();
                            mGoogleDirectionCollection.setOrigin(objTrip.getLegs().get(0).getStartWayPoint().getAddress());
                            mGoogleDirectionCollection.setDestination(objTrip.getLegs().get(0).getEndWayPoint().getAddress());
                        }else if(legList.size() > 1){
                            mStartAutoComplete = legList.get(0).getStartWayPoint().getAddress();
                            mGoogleDirectionCollection.setOrigin(legList.get(0).getStartWayPoint().getAddress());

                            mEndAutoComplete = legList.get(legList.size() - 1).getEndWayPoint().getAddress();
                            mGoogleDirectionCollection.setDestination(legList.get(legList.size() - 1).getEndWayPoint().getAddress());

                            ArrayList<ViaWaypoint> viaWaypoints = new ArrayList<>();
                            for (int legNumber = 0; legNumber < legList.size(); legNumber++) {
                                // Skipping the last leg keeps the destination out of the via list.
                                if(legNumber < legList.size() -1) {
                                    Leg leg = legList.get(legNumber);
                                    ViaWaypoint viaWaypoint = new ViaWaypoint();
                                    Location location = new Location();
                                    location.setLat(leg.getEndWayPoint().getLat());
                                    location.setLng(leg.getEndWayPoint().getLon());
                                    viaWaypoint.setLocation(location);
                                    viaWaypoints.add(viaWaypoint);
                                }
                            }
                            mGoogleDirectionCollection.setViaWaypoints(viaWaypoints);
                        }
                        // The request is made by location. With zero legs, neither branch above
                        // runs, so no origin or destination is set before it.
                        mGoogleDirectionCollection.mRequestByLocation = true;
                        mGoogleDirectionCollection.fetchDataForLocation(false);
                        LocalFavoriteLocationModel.getInstance().changeState(false,ID);
                    }
                }
            }
        }else {
            if(userPlacesList != null) {
                for(UserPlaces objPlaces : userPlacesList){
                    if (objPlaces.getId().equals(ID)) {
                        Intent intent = new Intent();
                        // The bounds are built from the place's minimum corner (southwest) and
                        // maximum corner (northeast).
                        intent.putExtra("FavoritePlaceBounds",
                                new LatLngBounds(
                                        new LatLng(objPlaces.getBounds().getMinLat(), objPlaces.getBounds().getMinLon()),
                                        new LatLng(objPlaces.getBounds().getMaxLat(), objPlaces.getBounds().getMaxLon())));
                        // The section number tells the caller whether this is a user-drawn area or
                        // a searched place, matching the USER_DRAWN test used for icons.
                        if (objPlaces.getCustomAreaShapeSource().equals(CUSTOM_AREA_DRAWN_PATH_ONE)) {
                            intent.putExtra("SectionSearchNumber", Constant.SECTION_CUSTOM_DRAWN_PLACE_NUMBER);
                        } else {
                            intent.putExtra("SectionSearchNumber", Constant.SECTION_SEARCH_LOCATION_PLACE_NUMBER);
                        }
                        getLocationShadedCoordinates(objPlaces,intent);
                        intent.putExtra("PlaceName", objPlaces.getName());
                        intent.putExtra("PlaceID", objPlaces.getId());
                        // The result is set on the host and the activity is closed inside the
                        // loop, as soon as the matching id is found.
                        requireActivity().setResult(Activity.RESULT_OK, intent);
                        LocalFavoriteLocationModel.getInstance().changeState(true,ID);
                        requireActivity().finish();
                    }
                }
            }
        }
    }

    /*
     * Creating coordinates for placebounds for Custom drawn
     * */
    private void getLocationShadedCoordinates(UserPlaces userPlaces, Intent intent) {
        // Polygon coordinates are read as rings of [lon, lat] pairs: index 1 becomes latitude and
        // index 0 becomes longitude. For example, [-93.6, 41.6] becomes LatLng(41.6, -93.6). All
        // rings are flattened into one list, so ring boundaries are not kept. The list is attached
        // for every chosen place, drawn or not.
        ArrayList<LatLng> optionalArrayCoordinates = new ArrayList<>();
        for (int k = 0; k < userPlaces.getPolygon().getCoordinates().size(); k++) {
            for (int i = 0; i < userPlaces.getPolygon().getCoordinates().get(k).size(); i++) {
                optionalArrayCoordinates.add(new LatLng(
                        userPlaces.getPolygon().getCoordinates().get(k).get(i).get(1),
                        userPlaces.getPolygon().getCoordinates().get(k).get(i).get(0)));
            }
        }
        intent.putParcelableArrayListExtra("CustomDrawnPayload", optionalArrayCoordinates);
    }

    /**
     * Reverse-geocodes to the first address line of a single match. It returns null when there is
     * no match or when the Geocoder throws IOException.
     */
    public static String getAddress(Context context, double lat, double lng) {
        String fullAddress = null;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                fullAddress = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return fullAddress;
    }

    public void startEditFavoriteActivity(Integer id, boolean isPlace){
        // Opens the editor with the entry id, whether it is a place, and the caller's name;
        // startActivity is used, so no result comes back here.
        Intent intent = new Intent(requireActivity(), SettingsActivity.class);
        intent.putExtra("ID",id);
        intent.putExtra("isPlace",isPlace);
        intent.putExtra("activity","MyFavoritesActivity");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Every resume triggers a refetch, including the first, which follows the fetch already
        // started in onActivityCreated.
        super.onResume();
        fetchResult();
    }

    @Override
    public void onFetchableSuccess() {
        // The route result travels through the SharedDataWrapper singleton under two keys, not
        // inside the intent. The intent carries only the route section number.
        Intent intent = new Intent();
        SharedDataWrapper.getInstance().setData(mGoogleDirectionCollection.getRouteGoogleDirectionModel(), "ShareRouteSearchResult");
        SharedDataWrapper.getInstance().setData(mGoogleDirectionCollection, GoogleDirectionCollection.class.getName());
        intent.putExtra("SectionSearchNumber", Constant.SECTION_SEARCH_ROUTE_NUMBER);
        mMyFavoritesActivity.setResult(Activity.RESULT_OK, intent);
        mMyFavoritesActivity.finish();
    }

    @Override
    public void onFetchableFailure(String reason) {
        // On failure the activity stays open, so the user can pick a route again after dismissing
        // the dialog.
        Common.showDialogFailed(mMyFavoritesActivity, "Error", "Unable to get the route search result. Please try again later.");
    }
}
