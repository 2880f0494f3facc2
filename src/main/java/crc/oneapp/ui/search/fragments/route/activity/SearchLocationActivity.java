/*
 * Lets the user pick one route point (start, middle or end) and returns it as a Place to the
 * caller that opened this screen for a result. A choice can come from three sources: a typed-ahead
 * suggestion, a row of saved search history, or a point chosen on a map in SetDestinationActivity.
 * Suggestions and history rows are turned into a full Place through PlaceDetail. Each success path
 * saves the place to history, sends it back with the edit position received on launch, and closes
 * the screen.
 */
package crc.oneapp.ui.search.fragments.route.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.Place;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.database.history.HistorySearchRoute;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;
import crc.oneapp.googleServices.placeDetailsBySdk.PlaceDetail;
import crc.oneapp.helpers.DatabaseHelper;
import crc.oneapp.interfaces.OnClickItemOfHistoryRouteListener;
import crc.oneapp.ui.rwis.SetDestinationActivity;
import crc.oneapp.ui.search.fragments.route.adapters.HistoryRouteAdapter;
import crc.oneapp.ui.search.fragments.route.adapters.RouteAutoSuggestAdapter;
import crc.oneapp.util.Common;

import java.util.List;

public class SearchLocationActivity extends AppCompatActivity {
    private static String LOG_TAG = SearchLocationActivity.class.getSimpleName();
    /**
     * Intent extra keys shared with callers: POSITION_EDIT_TEXT_KEY and PLACE_KEY are read from
     * the result, and POSITION_EDIT_TEXT_KEY, SEARCH_PLACE_KEY and DESTINATION_KEY are expected on
     * the launching intent.
     */
    public static String POSITION_EDIT_TEXT_KEY = "PositionEditTextKey";
    public static String PLACE_KEY = "PlaceKey" ;
    public static String SEARCH_PLACE_KEY = "SearchPlaceKey" ;
    public static String DESTINATION_KEY = "DestinationKey" ;

    /**
     * Index of the field being edited, copied from the launching intent and echoed back unchanged
     * in every OK result so the caller can tell which field to fill; it is -1 when the caller sent
     * none.
     */
    private int mEditPosition ;
    private DatabaseHelper mDatabaseHelper ;
    /**
     * Place already shown in the field when the screen opens, or null; it prefills the text box
     * and is passed on to the map picker.
     */
    private Place mSearchPlace ;

    /**
     * Chooses the pin icon, label and hint set up in onCreate; DESTINATION_KEY carries one of
     * these values in, and the value is passed on to the map picker.
     */
    public enum DESTINATION_TYPE {
        START_PLACE,
        MID_PLACE,
        END_PLACE,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        Intent intent = getIntent();
        mEditPosition = intent.getIntExtra(POSITION_EDIT_TEXT_KEY, -1) ;
        // A missing DESTINATION_KEY gives null, which matches neither START_PLACE nor END_PLACE
        // and so falls to the midpoint styling below.
        DESTINATION_TYPE destinationType = (DESTINATION_TYPE) intent.getSerializableExtra(DESTINATION_KEY);
        mSearchPlace = intent.getParcelableExtra(SEARCH_PLACE_KEY);
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.auto_text_destination_location);

        if (mSearchPlace != null) {
            autoCompleteTextView.setText(mSearchPlace.getAddress());
        }
        RouteAutoSuggestAdapter adapter = new RouteAutoSuggestAdapter(this, R.layout.search_auto_complete_item);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's latest filtered results, so this is the
                // suggestion row the user tapped.
                PlaceAutoCompleteModel item = adapter.getItem(position);
                String placeId = null;
                if(item.getPlaceId() != null) {
                    placeId = String.valueOf(item.getPlaceId());
                    // PlaceDetail looks up the full Place for the id and reports back through this
                    // listener.
                    PlaceDetail placeDetail = new PlaceDetail(SearchLocationActivity.this, new PlaceDetail.PlaceDetailListener() {
                        @Override
                        public void onFetchableSuccess(Place place) {
                            // History is written before the result is sent so the place appears in
                            // later history lists; saveDatabase catches its own errors, so a
                            // failed save does not stop the place from being returned.
                            saveDatabase(place);
                            Intent intent = new Intent();
                            intent.putExtra(PLACE_KEY, (Parcelable) place);
                            intent.putExtra(POSITION_EDIT_TEXT_KEY, mEditPosition);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFetchableFailure(String error) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Error: Failure to get place");

                            Intent intent = new Intent();
                            // setResult only records the outcome; the screen stays open, so the
                            // user can pick again and a later success replaces this CANCELED
                            // result.
                            setResult(RESULT_CANCELED, intent);
                        }
                    });

                    placeDetail.getSelectedPlace(placeId);
                } else {
                    // With no id there is nothing to look up, so the tap has no effect apart from
                    // the log entry.
                    CrcLogger.LOG_ERROR(LOG_TAG, "Error: PlaceId is null, so can't get location");
                }
            }
        });

        ImageView imgSetPointIcon = findViewById(R.id.icon_set_point) ;
        TextView textSetPoint = findViewById(R.id.text_set_destination) ;
        // Icon, map-link label and hint follow the point type, for example START_PLACE gives the A
        // pin and the start hint, END_PLACE the B pin, and any other value, null included, the
        // midpoint icon.
        if (destinationType == DESTINATION_TYPE.START_PLACE) {
            autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_icon_small_pin_a_fill), null, null, null);
            imgSetPointIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_small_pin_a_fill));
            textSetPoint.setText(getString(R.string.set_starting_on_map));
            autoCompleteTextView.setHint(getResources().getString(R.string.start_route_search_input));
        } else if (destinationType == DESTINATION_TYPE.END_PLACE) {
            autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_icon_small_pin_b_fill), null, null, null);
            imgSetPointIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_small_pin_b_fill));
            textSetPoint.setText(getString(R.string.set_ending_point_on_map));
            autoCompleteTextView.setHint(getResources().getString(R.string.end_route_search_input));
        } else {
            autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_route_midpoint), null, null, null);
            imgSetPointIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_route_midpoint));
            textSetPoint.setText(getString(R.string.set_point_on_map));
            autoCompleteTextView.setHint(getResources().getString(R.string.mid_route_search_input));
        }

        ImageView imgBack = findViewById(R.id.img_back) ;
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout linearLayout = findViewById(R.id.set_point_layout) ;
        // registerForActivityResult has to be called before the activity reaches the started
        // state, which is why the launcher is created here in onCreate and not inside the click
        // handler.
        final ActivityResultLauncher<Intent> activityResultLauncher = setDestinationResultLauncher();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard before the map screen opens.
                Common.hideInputMethod(SearchLocationActivity.this);
                Intent intent = new Intent(SearchLocationActivity.this, SetDestinationActivity.class);
                // The map screen receives the current place under "SearchLocationKey" and sends
                // the chosen one back under the same key, which setDestinationResultLauncher
                // reads.
                intent.putExtra("SearchLocationKey", mSearchPlace);
                intent.putExtra(DESTINATION_KEY, destinationType);
                activityResultLauncher.launch(intent);
            }
        });

        mDatabaseHelper = new DatabaseHelper(this);
        // History rows are read once, when the screen is created.
        List<HistorySearchRoute> listRoutes = mDatabaseHelper.getLimitHistorySearchRoute();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_map_route_list_history) ;
        HistoryRouteAdapter historyRouteAdapter = new HistoryRouteAdapter(this, listRoutes, new OnClickItemOfHistoryRouteListener() {
            @Override
            public void onClickItemOfHistoryRoute(HistorySearchRoute historySearchRoute) {
                // History entries are saved from just an id and an address, so the full Place is
                // fetched again from the stored id before it is returned.
                PlaceDetail placeDetail = new PlaceDetail(SearchLocationActivity.this, new PlaceDetail.PlaceDetailListener() {
                    @Override
                    public void onFetchableSuccess(Place place) {
                        saveDatabase(place);
                        Intent intent = new Intent();
                        intent.putExtra(PLACE_KEY, (Parcelable) place);
                        intent.putExtra(POSITION_EDIT_TEXT_KEY, mEditPosition);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFetchableFailure(String error) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Error: Failure to get place");

                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                    }
                });

                placeDetail.getSelectedPlace(historySearchRoute.getPlaceId());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(historyRouteAdapter);
    }

    /**
     * Adds the place to search history unless it has no id or its id is already stored, so picking
     * the same place twice leaves a single row. Any exception, including one from a null place, is
     * logged and dropped so the caller goes on to return its result.
     */
    private void saveDatabase(Place place) {
        try {
            String placeId = place.getId();
            String destination = place.getAddress() ;
            if (placeId != null && !mDatabaseHelper.isPlaceOfSearchRouteSaved(placeId)) {
                mDatabaseHelper.insertSearchRoute(placeId, destination);
            }
        } catch (Exception e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error to save database");
        }
    }

    /**
     * Registers the callback for the map picker. On RESULT_OK it reads the picked place, saves it
     * to history, passes it back with mEditPosition and closes; any other result code leaves this
     * screen open and unchanged.
     */
    private ActivityResultLauncher<Intent> setDestinationResultLauncher() {
        ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent intent = result.getData();
                            Place place = intent.getParcelableExtra("SearchLocationKey");
                            saveDatabase(place);
                            Intent data = new Intent();
                            data.putExtra(PLACE_KEY, (Parcelable) place);
                            data.putExtra(POSITION_EDIT_TEXT_KEY, mEditPosition);
                            setResult(RESULT_OK, data);
                            finish();
                        }

                    }
                });
        return activityResultLauncher ;
    }
}
