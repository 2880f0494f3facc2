/*
 * Lets the user build a route from an ordered list of places and asks the direction collection for
 * it. The first row is the origin, the last row is the destination, and any rows in between are
 * stops. The row list and the place resolved from the device location are static, so they are kept
 * across fragment instances, and the list is shared with the adapter that shows the rows. Picking
 * a row opens a search screen. Its result comes back through the registered launcher and is
 * written into the list, and rows can be dragged to reorder them. On search, buildGoogleDirection
 * copies the rows into the request, startSearchRoute checks the fields and fetches, and the
 * success callback stores the route in SharedDataWrapper and closes the host activity.
 */
package crc.oneapp.ui.search.fragments.route.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.googleServices.direction.GoogleDirectionCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.geocoding.GoogleGeocodingCollection;
import crc.oneapp.googleServices.geocoding.models.GoogleGeocoding;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.googleServices.placeDetailsBySdk.PlaceDetail;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.modules.permission.LocationPermission;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.ui.search.fragments.adapter.DestinationAdapter;
import crc.oneapp.ui.search.fragments.place.SpinnerItem;
import crc.oneapp.ui.search.fragments.place.adapters.CustomSpinnerAdapter;
import crc.oneapp.ui.search.fragments.route.activity.SearchLocationActivity;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Registered as the listener of mGoogleDirectionCollection, so the route fetch reports back
 * through onFetchableSuccess and onFetchableFailure further down.
 */
public class SearchMapRouteFragment extends Fragment implements GoogleDirectionCollection.GoogleDirectionListener {
    private static final String LOG_TAG = "SearchMapRouteFragment";
    /**
     * Singleton handed out by newInstance; onDestroy clears it only when it still points at the
     * fragment being destroyed.
     */
    private static SearchMapRouteFragment instance;
    private Button mSearchButton;
    private RecyclerView mRecyclerDestination;

    private Spinner spinner;

    private ProgressBar mProgressBar;

    private GoogleDirectionCollection mGoogleDirectionCollection;
    private GoogleGeocodingCollection mGoogleGeocodingCollection;
    private PlaceDetail mPlaceDetail;

    private DestinationAdapter mDestinationAdapter;
    private SearchMapActivity mSearchMapActivity;
    /**
     * Place built from the device location. The layout listener compares rows to it by reference,
     * so the matching row shows the current-location label instead of an address.
     */
    private static Place mCurrentPlace;

    /**
     * Row list passed to DestinationAdapter. Index 0 is the origin and the last index is the
     * destination, and a null entry is a row with no place chosen yet. Because it is static, it
     * survives the fragment being rebuilt.
     */
    private static ArrayList<Place> mDestinationPlaces;

    //Current Location variables
    private Location mLastKnownLocation;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private PermissionManager mPermissionManager;

    private SearchMapRouteViewModel searchPageViewModel;

    /**
     * Returns the same fragment on every call once one exists and until it is destroyed. The stop
     * list is static, so it lives on across search screens. The empty Bundle is set only on creation.
     */
    public static SearchMapRouteFragment newInstance() {
        if (instance == null) {
            SearchMapRouteFragment fragment = new SearchMapRouteFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            instance = fragment;
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchPageViewModel = ViewModelProviders.of(this).get(SearchMapRouteViewModel.class);

        // mSearchMapActivity is set in onAttach, which the framework runs before onCreate, so it
        // can be used here; it stays null if the host is not a SearchMapActivity.
        mGoogleDirectionCollection = new GoogleDirectionCollection(mSearchMapActivity);
        mGoogleDirectionCollection.setListener(this);

        //Current Location
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mSearchMapActivity);
        mPermissionManager = PermissionManager.getInstance();
        
        // When the host asks for a fresh start, the old rows are cleared. If location permission
        // is granted, the device location is then fetched asynchronously and later put into row 0
        // by setCurrentLocation.
        if (mSearchMapActivity.isDeleteParam()){

            if (mDestinationPlaces != null)
                mDestinationPlaces.clear();
            if (mPermissionManager.getLocationPermission().hasLocationPermission(mSearchMapActivity)){
                mPermissionManager.getLocationPermission().getCurrentLocation(mSearchMapActivity, new LocationPermission.CurrentLocationListener() {
                    @Override
                    public void onCurrentLocationReceived(LatLng currentLocation) {
                        if (currentLocation != null)
                            setCurrentLocation(currentLocation);
                    }
                });
            }
        }
        // A missing or empty list is reset to two null rows, origin and destination, so the
        // adapter always has those two to show. A fresh start clears the list above and so also
        // ends here with two empty rows.
        if (mDestinationPlaces == null || mDestinationPlaces.size() == 0){
            mDestinationPlaces = new ArrayList<>();
            mDestinationPlaces.add(null);
            mDestinationPlaces.add(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The fragment expects to be hosted by SearchMapActivity; with any other host the field
        // stays null.
        if (context instanceof SearchMapActivity){
            mSearchMapActivity = (SearchMapActivity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_map_route, container, false);

        mRecyclerDestination = view.findViewById(R.id.recycler_destination);

        spinner = view.findViewById(R.id.spinner);
        
        // setupSpinner looks up the view pager in the host activity, so the activity layout must
        // already contain it when this view is built.
        setupSpinner();

        // using a linear layout manager;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mSearchMapActivity);
        mRecyclerDestination.setLayoutManager(linearLayoutManager);
        // Place list adapter;
        mDestinationAdapter = new DestinationAdapter(mSearchMapActivity, searchLocationActivityResultLauncher(), mDestinationPlaces);
        mRecyclerDestination.setAdapter(mDestinationAdapter);

        //I need this to set the get the current location in the first destination in case it's clicked the Use" Current Location" option
        mRecyclerDestination.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try{
                    for (int i = 0; i < mDestinationPlaces.size(); i++) {
                        Place aPlace = mDestinationPlaces.get(i);

                        // Reference equality is used, so only the object returned by the
                        // current-location lookup matches, not an equal place picked through
                        // search.
                        if (mCurrentPlace != null && aPlace != null) {
                            if (aPlace == mCurrentPlace) {
                                EditText et = Objects.requireNonNull(mRecyclerDestination.getLayoutManager()).getChildAt(i).findViewById(R.id.editor_destination_location);
                                et.setText(mSearchMapActivity.getResources().getText(R.string.current_location));
                            }
                        }
                    }
                }catch (NullPointerException e){
                    Common.showDialogFailed(mSearchMapActivity, "Unable to set Current Location", "An error occurred while retrieving Current Location");
                }
            }
        });


        // Drag flags allow moves in any direction to reorder rows; the swipe flags are 0, so
        // swiping is disabled.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0) {
                    // Remembers the dragged row's view so its highlight can be removed when the
                    // drag ends.
                    private View selectedView = null;
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        try {
                            int fromPosition = source.getAbsoluteAdapterPosition();
                            int toPosition = target.getAbsoluteAdapterPosition();

                            if (mRecyclerDestination != null && mRecyclerDestination.getLayoutManager() != null) {
                                View fromView = mRecyclerDestination.getLayoutManager().findViewByPosition(fromPosition);
                                View toView = mRecyclerDestination.getLayoutManager().findViewByPosition(toPosition);
                                if (fromView != null && toView != null){

                                    EditText fromEdit = fromView.findViewById(R.id.editor_destination_location);
                                    EditText toEdit = toView.findViewById(R.id.editor_destination_location);

                                    //swithc the icons
                                    Drawable fromIcon = fromEdit.getCompoundDrawables()[0];
                                    // Each leading icon belongs to a row position, not to a place,
                                    // so the icons are exchanged before the data moves. Index 0 of
                                    // getCompoundDrawables is the start drawable, and the from
                                    // icon is saved first because the from field is overwritten
                                    // before the to field.
                                    fromEdit.setCompoundDrawablesWithIntrinsicBounds(toEdit.getCompoundDrawables()[0], null, null, null);
                                    toEdit.setCompoundDrawablesWithIntrinsicBounds(fromIcon, null, null, null);

                                    // switch the list items
                                    Collections.swap(mDestinationPlaces, fromPosition, toPosition);
                                    // A drag arrives as adjacent swaps. Moving row 0 to row 2 in
                                    // A, B, C comes as 0↔1 giving B, A, C, then 1↔2 giving B, C,
                                    // A.
                                    if (mDestinationAdapter != null) {
                                        mDestinationAdapter.notifyItemMoved(fromPosition, toPosition);
                                        // Returning true tells ItemTouchHelper the move was
                                        // applied; every other path returns false and the item
                                        // stays where it was.
                                        return true;
                                    }
                                }
                            }
                        }catch (NullPointerException e){
                            Common.showDialogFailed(mSearchMapActivity, "Unable to swap places", "");
                        }
                        return false;
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        super.onSelectedChanged(viewHolder, actionState);
                        // When a drag starts, the row being dragged gets the drag highlight
                        // colour; the idle branch below restores white.
                        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                            int position = viewHolder.getAbsoluteAdapterPosition();

                            if (mRecyclerDestination != null && mRecyclerDestination.getLayoutManager() != null) {
                                selectedView = mRecyclerDestination.getLayoutManager().findViewByPosition(position);
                                if (selectedView != null)
                                    selectedView.setBackgroundColor(ContextCompat.getColor(mSearchMapActivity,R.color.drag_item_color)); // Cambia el color de fondo de la vista seleccionada
                            }
                        }
                        // Cuando se suelta, vuelve al color original
                        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && selectedView != null) {
                            selectedView.setBackgroundColor(ContextCompat.getColor(mSearchMapActivity,R.color.white)); // Color original
                        }
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    }
                };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerDestination);

        Button mButtonAddStop = view.findViewById(R.id.btn_add_stop);
        mButtonAddStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDestinationAdapter.addPlace();
            }
        });

        mSearchButton = view.findViewById(R.id.btn_search);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildGoogleDirection();
                startSearchRoute();
            }
        });
        mProgressBar = view.findViewById(R.id.progressBar);
        showProgressBar(false);
        return view;
    }

    /**
     * The spinner works as a mode switch. Choosing Place or Roadway moves the host's view pager to
     * another page, and the selection is then reset to Custom Route.
     */
    private void setupSpinner(){
        ViewPager viewPager = requireActivity().findViewById(R.id.view_pager);
        List<SpinnerItem> spinnerItemList = new ArrayList<>();
        // List order matters: index 0 is this route page, and indexes 1 and 2 are the entries
        // handled in the listener below.
        spinnerItemList.add(new SpinnerItem("\u2713", "Custom Route", R.drawable.ic_icon_directions_fill_solid));
        spinnerItemList.add(new SpinnerItem("", "Place", R.drawable.ic_icon_pin_fill));
        spinnerItemList.add(new SpinnerItem("", "Roadway", R.drawable.ic_roadway_fill));

        // Crear un adaptador personalizado
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(requireActivity(), spinnerItemList);
        spinner.setAdapter(adapter);

        // Establecer la selección predeterminada si la lista no está vacía
        if (adapter.getCount() > 0) {
            spinner.setSelection(0);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 goes to pager page 0 and position 2 to pager page 2.
                if (position == 1){
                    viewPager.setCurrentItem(0);
                }else if (position == 2){
                    viewPager.setCurrentItem(2);
                }
                // Position 0 matches neither branch, so resetting to it moves no page.
                spinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Acción cuando no hay ningún item seleccionado
                parent.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Registers the callback for the location search screen. Its result carries the chosen Place
     * and the index of the row that started the search, and -1 means the index was not sent.
     */
    private ActivityResultLauncher<Intent> searchLocationActivityResultLauncher(){
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK){
                    Intent data = result.getData();
                    if (data != null){
                        Place resultPlace = data.getParcelableExtra(SearchLocationActivity.PLACE_KEY);
                        int editTextreferencePos = data.getIntExtra(SearchLocationActivity.POSITION_EDIT_TEXT_KEY, -1);
                        if (editTextreferencePos != -1){
                            if (mRecyclerDestination != null && mRecyclerDestination.getLayoutManager() != null) {
                                View view = mRecyclerDestination.getLayoutManager().findViewByPosition(editTextreferencePos);
                                if (view != null){
                                    EditText et = view.findViewById(R.id.editor_destination_location);

                                    // Set the returned place address to the position ref
                                    if (editTextreferencePos == 0){  // destination 1 and only one destination
                                        et.setText(resultPlace.getAddress());
                                    }
                                    else if (editTextreferencePos == mDestinationAdapter.getItemCount() -1){
                                        et.setText(resultPlace.getAddress());
                                    }
                                    else if (!mGoogleDirectionCollection.isWaypointAdded(resultPlace.getId())){
                                        et.setText(resultPlace.getAddress());
                                    }else{
                                        Common.showDialogFailed(mSearchMapActivity, "Unable to add stop place", "The stop place already exists." );
                                        return;
                                    }
                                }else{
                                    Common.showDialogFailed(mSearchMapActivity, "", "Unable to add place." );
                                    return;
                                }
                            }

                            // Also reached when the layout manager is missing; the place is then
                            // stored without the field text being updated.
                            mDestinationAdapter.addPlace(resultPlace, editTextreferencePos);

                        }else{
                            CrcLogger.LOG_ERROR(LOG_TAG, "Error: Can't determine editor to search location");
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps list slots to the request: index 0 is the origin, the last index is the destination,
     * and everything between is a waypoint. Null slots are skipped, so an unfilled origin or
     * destination keeps whatever value the collection already had. The waypoints are built afresh
     * on every search, so a failed or repeated search leaves none behind.
     */
    private void buildGoogleDirection(){
        ArrayList<Place> destinationPlaces = mDestinationAdapter.getPlaces();
        mGoogleDirectionCollection.getWaypoints().clear();

        // With two rows, index 0 becomes the origin, index 1 the destination, and no waypoints are
        // added. With four rows, indexes 1 and 2 become waypoints in that order.
        for (int i = 0; i < destinationPlaces.size(); i++){
            if (i == 0 && destinationPlaces.get(0) != null){
                mGoogleDirectionCollection.setOrigin(destinationPlaces.get(0).getId());
            }
            if (i == destinationPlaces.size() -1 && destinationPlaces.get(destinationPlaces.size() -1) != null){
                mGoogleDirectionCollection.setDestination(destinationPlaces.get(destinationPlaces.size() -1).getId());
            }
            if (i > 0 && i < destinationPlaces.size() -1 && destinationPlaces.get(i) != null){
                mGoogleDirectionCollection.setWaypoint(destinationPlaces.get(i).getId());
            }
        }

    }

    /**
     * Checks the rows before fetching. A missing origin or destination in the collection marks the
     * first or last field, and some empty middle fields are marked too. The fetch starts only when
     * nothing was marked, and the progress bar then blocks further taps until a callback hides it.
     */
    private void startSearchRoute(){
        if (mRecyclerDestination != null && mRecyclerDestination.getLayoutManager() != null) {
            View view = mRecyclerDestination.getLayoutManager().getChildAt(0);
            if (view != null){
                boolean hasError = false;

                EditText et = view.findViewById(R.id.editor_destination_location);
                if (mGoogleDirectionCollection.getOrigin() == null){
                    setEditTextError(et, true);
                    hasError = true;
                }else {
                    setEditTextError(et, false);
                }

                // The destination row is looked up by adapter position, so if the last row has no
                // view, it is not marked.
                int lastAdressEditTextPostion = mDestinationAdapter.getItemCount() -1;
                view = mRecyclerDestination.getLayoutManager().findViewByPosition(lastAdressEditTextPostion);
                if (view != null){
                    et = view.findViewById(R.id.editor_destination_location);
                    if (mGoogleDirectionCollection.getDestination() == null){
                        setEditTextError(et, true);
                        hasError = true;
                    }else {
                        setEditTextError(et, false);
                    }
                }
                for (int i = 1; i < mDestinationAdapter.getItemCount() -2; i++){
                    view = mRecyclerDestination.getLayoutManager().findViewByPosition(i);
                    if (view != null){
                        EditText editText = view.findViewById(R.id.editor_destination_location);
                        if (TextUtils.isEmpty(editText.getText().toString())){
                            setEditTextError(editText, true);
                            hasError = true;
                        }else {
                            setEditTextError(editText, false);
                        }

                    }
                }

                if (!hasError){
                    showProgressBar(true);
                    // The answer arrives through this fragment's onFetchableSuccess or
                    // onFetchableFailure.
                    mGoogleDirectionCollection.fetchData(false);
                }
            }
        }
    }

    /**
     * Passing null to setError removes both the message and the error icon.
     */
    private void setEditTextError(EditText et, boolean setError){
        if (setError){
            et.setError("This field cannot be blank");
        }else{
            et.setError(null);
        }
    }

    /**
     * Current location goes through reverse geocoding to a place id, then through PlaceDetail to a
     * Place. That Place is put into row 0 and kept as mCurrentPlace for the layout listener. A new
     * geocoding collection is built for each location passed in.
     */
    private void setCurrentLocation(LatLng currentLocation){
        if (mGoogleGeocodingCollection != null){
            mGoogleGeocodingCollection.removeListener();
        }
        mGoogleGeocodingCollection = new GoogleGeocodingCollection(mSearchMapActivity, currentLocation);
        mGoogleGeocodingCollection.fetchData();
        mGoogleGeocodingCollection.setListener(new GoogleGeocodingCollection.GoogleGeocodingListener() {
            @Override
            public void onFetchableSuccess() {
                GoogleGeocoding mGoogleGeocoding = mGoogleGeocodingCollection.getGoogleGeocoding();
                if (mGoogleGeocoding != null && mSearchMapActivity != null
                        && mGoogleGeocoding.getResults() != null && !mGoogleGeocoding.getResults().isEmpty()){
                    // Only the first geocoding result is used; PlaceDetail then turns its place id
                    // into a full Place.
                    String placeId = mGoogleGeocoding.getResults().get(0).getPlaceId();
                    mPlaceDetail = new PlaceDetail(mSearchMapActivity, new PlaceDetail.PlaceDetailListener() {
                        @Override
                        public void onFetchableSuccess(Place place) {
                            if (place != null){
                                // Row 0 is the origin, so the current location becomes the
                                // starting point. notifyDataSetChanged causes the layout pass in
                                // which the listener labels that row.
                                mDestinationAdapter.addPlace(place, 0);
                                mCurrentPlace = place;
                                mDestinationAdapter.notifyDataSetChanged();
                            }else{
                                Common.showDialogFailed(mSearchMapActivity, "Can't get place detail", "Unable to get place from current location");
                            }
                        }
                        @Override
                        public void onFetchableFailure(String error) {
                            if (mSearchMapActivity != null){
                                Common.showDialogFailed(mSearchMapActivity,"Can't get point location", error);
                            }
                        }
                    });
                    mPlaceDetail.getSelectedPlace(placeId);
                }else {
                    CrcLogger.LOG_ERROR(LOG_TAG, "The Geocoding Collection is null or the activity was destroy");
                }
            }

            @Override
            public void onFetchableFailure(String error) {
                if (mSearchMapActivity != null){
                    Common.showDialogFailed(mSearchMapActivity,"Error: Can't get point location", error);
                }
            }
        });
    }

    /**
     * Called by the direction collection when the route arrives. The route and the collection go
     * into SharedDataWrapper under fixed keys, and the host is closed with RESULT_OK and section
     * numbers so its caller can read them.
     */
    @Override
    public void onFetchableSuccess() {
        showProgressBar(false);
        RouteGoogleDirectionModel mRouteGoogleDirectionModel = mGoogleDirectionCollection.getRouteGoogleDirectionModel();

        Intent returnIntent = new Intent(Intent.EXTRA_STREAM);

        //  Google Analytics
        GoogleAnalytics.searchRouteEvent(getActivity(), mRouteGoogleDirectionModel.getStartAddress(), mRouteGoogleDirectionModel.getFinalDefinitions());

        SharedDataWrapper.getInstance().setData(mRouteGoogleDirectionModel, "ShareRouteSearchResult");
        SharedDataWrapper.getInstance().setData(mGoogleDirectionCollection, GoogleDirectionCollection.class.getName());

        returnIntent.putExtra("OriginalSectionSearchNumber", 0);
        returnIntent.putExtra("SectionSearchNumber", Constant.SECTION_SEARCH_ROUTE_NUMBER);
        mSearchMapActivity.setResult(Activity.RESULT_OK, returnIntent);
        mSearchMapActivity.finish();
    }

    /**
     * Hides the progress bar, which makes the search button clickable again, and shows the error;
     * the rows are kept, so the user can search again.
     */
    @Override
    public void onFetchableFailure(String error) {
        showProgressBar(false);
        Common.showDialogFailed(mSearchMapActivity,"Error fetching google direction",error);

    }

    /**
     * Needs onCreateView to have run, since both views are looked up there. The search button
     * stays unclickable while the bar is shown, so a second search cannot start during a fetch.
     */
    public void showProgressBar(Boolean isVisible){
        if (isVisible){
            mProgressBar.setVisibility(View.VISIBLE);
            mSearchButton.setClickable(false);
        }else{
            mProgressBar.setVisibility(View.INVISIBLE);
            mSearchButton.setClickable(true);
        }
    }

    /**
     * The singleton is cleared only if it is this object, so destroying an older fragment does not
     * drop a newer one. The static row list and mCurrentPlace are not reset here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
    }

    /**
     * Counterpart of onAttach. Helpers that were never created are skipped.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mGoogleDirectionCollection != null)
            mGoogleDirectionCollection.removeListener();

        if (mGoogleGeocodingCollection != null)
            mGoogleGeocodingCollection.removeListener();

        if (mPlaceDetail != null)
            mPlaceDetail.removeListener();
    }
}
