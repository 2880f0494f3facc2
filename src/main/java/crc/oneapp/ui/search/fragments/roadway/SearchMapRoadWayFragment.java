/*
 * Roadway search screen: each resume loads all roadways through the view model and splits them
 * into a popular list and a full list, and typing filters the full name list by case-insensitive
 * substring. Tapping a popular roadway, tapping a search result, or getting a roadway back from
 * RoadwayListActivity all go through fetchRoadStatistics. When statistics arrive, that path
 * finishes the host activity with a result intent holding the roadway name, a fips value and the
 * section number. The adapters keep references to this fragment's name lists, so the lists are
 * always changed in place and the adapter is notified afterwards. The spinner is used only to jump
 * to other pages of the host's view pager.
 */
package crc.oneapp.ui.search.fragments.roadway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.ui.favorites.OnRouteClickListener;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.ui.search.fragments.place.SpinnerItem;
import crc.oneapp.ui.search.fragments.place.adapters.CustomSpinnerAdapter;
import crc.oneapp.ui.search.fragments.roadway.adapter.PopularRoadwayAdapter;
import crc.oneapp.ui.search.fragments.roadway.adapter.RoadWaySearchResultAdapter;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayModel;
import crc.oneapp.ui.search.fragments.roadway.model.RouteStatistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SearchMapRoadWayFragment extends Fragment implements OnRouteClickListener {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_SEARCH_NUMBER = "section_number";

    private Spinner spinner;
    private SearchMapActivity mSearchMapActivity;
    private SearchMapRoadWayViewModel searchPageViewModel;
    private TextView searchType;
    private AutoCompleteTextView searchText;
    private ConstraintLayout resultsLayout;
    private Button roadwayListButton;
    private ActivityResultLauncher<Intent> openRoadWayListActivity;

    private RecyclerView popularRoadwayRecyclerView;
    private PopularRoadwayAdapter popularRoadwayAdapter;

    private RecyclerView roadwaySearchResultRecyclerView;
    private RoadWaySearchResultAdapter roadWaySearchResultAdapter;

    /**
     * The four lists below are cleared and refilled in place rather than reassigned, because the
     * adapters created in onCreateView hold these same instances.
     */
    private List<RoadwayModel> popularRoadwayList = new ArrayList<>();
    private List<RoadwayModel> roadwayList = new ArrayList<>();
    private List<String> popularRoadwayNamesList = new ArrayList<>();
    private List<String> roadwayNamesList = new ArrayList<>();
    private List<String> roadwayNamesListForRecyclerView = new ArrayList<>();
    /**
     * Marks the observer from the latest fetchRoadStatistics call; older observers stay registered
     * but return early when this no longer points at them.
     */
    private Observer<List<RouteStatistics>> currentStatisticsObserver;


    public SearchMapRoadWayFragment() {
    }

    /**
     * The section number stored here is read back in onCreate and kept in the view model, which
     * later returns it in the result intent.
     */
    public static SearchMapRoadWayFragment newInstance(int sectionNumber) {
        SearchMapRoadWayFragment fragment = new SearchMapRoadWayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_SEARCH_NUMBER, sectionNumber);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The field stays null when the host is any other activity.
        if (context instanceof SearchMapActivity) {
            mSearchMapActivity = (SearchMapActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPageViewModel = ViewModelProviders.of(this).get(SearchMapRoadWayViewModel.class);
        // Used as the section number when the fragment is created without arguments, for example
        // by the empty constructor rather than newInstance.
        int index = 2;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_SEARCH_NUMBER);
        }
        searchPageViewModel.setSectionNumber(index);

        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment reaches the started state.
        this.openRoadWayListActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),(new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                // Cancelled or other result codes are ignored, and the search screen stays open.
                if (result.getResultCode() == Activity.RESULT_OK) {

                    Intent intent = result.getData();
                    // The name returned by the list screen takes the same route as a tapped
                    // roadway.
                    String roadway = intent.getStringExtra("Roadway");
                    fetchRoadStatistics(roadway);

                }
            }
        }));

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_map_road_way, container, false);

        spinner = (Spinner)root.findViewById(R.id.spinner);
        setupSpinner();

        searchText = root.findViewById(R.id.autocomplete);
        resultsLayout = root.findViewById(R.id.results_layout);
        popularRoadwayRecyclerView = root.findViewById(R.id.popularRoadWaysRecyclerView);
        roadwaySearchResultRecyclerView = root.findViewById(R.id.resultsRoadWaysRecyclerView);
        // Results stay hidden until the user types something.
        resultsLayout.setVisibility(View.GONE);

        roadwayListButton = root.findViewById(R.id.roadwayListButton);
        roadwayListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // launch activity
                Intent intent = new Intent(getActivity(), RoadwayListActivity.class);
                openRoadWayListActivity.launch(intent);
            }
        });

        popularRoadwayAdapter = new PopularRoadwayAdapter(getContext(), popularRoadwayNamesList,this,R.layout.roadway_item);
        popularRoadwayRecyclerView.setAdapter(popularRoadwayAdapter);

        roadWaySearchResultAdapter = new RoadWaySearchResultAdapter(getContext(), roadwayNamesListForRecyclerView,this);
        roadwaySearchResultRecyclerView.setAdapter(roadWaySearchResultAdapter);

        // filter roadway names as the search text changes
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change first hides and empties the results, so a shortened or deleted query
                // never leaves stale matches on screen.
                resultsLayout.setVisibility(View.GONE);
                roadwayNamesListForRecyclerView.clear();

                if (charSequence.length() > 0) {
                    // Works on a copy so that removeIf below never shrinks the master name list,
                    // and a null master list becomes an empty copy.
                    List<String> filteredRoadwayNamesList =  Optional.ofNullable(roadwayNamesList).map(Collection::stream).orElseGet(Stream::empty).collect(Collectors.toList());

                    //comparing and searching result from roadway name list
                    filteredRoadwayNamesList.removeIf(name -> !name.toLowerCase().contains(charSequence.toString().toLowerCase()));

                    // The layout is shown even when nothing matched, in which case the list is
                    // empty.
                    roadwayNamesListForRecyclerView.addAll(filteredRoadwayNamesList);
                    //show result layout
                    resultsLayout.setVisibility(View.VISIBLE);
                } else {
                    //hide layout when the search text is empty
                    resultsLayout.setVisibility(View.GONE);

                }
                // Runs for both branches, so the empty list from the cleared branch is also drawn.
                roadWaySearchResultAdapter.notifyDataSetChanged();
            }



            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        return root;
    }


    private void setupSpinner() {
        // The pager is looked up in the host activity's layout, not in this fragment's view.
        ViewPager mTabLayoutviewPager = requireActivity().findViewById(R.id.view_pager);
        List<SpinnerItem> items = new ArrayList<>();
        // The check mark marks the first entry as the current page.
        SpinnerItem item = new SpinnerItem("\u2713", "Roadway", R.drawable.ic_roadway_fill);
        items.add(item);
        SpinnerItem item1 = new SpinnerItem("", "Place", R.drawable.ic_icon_pin_fill);
        items.add(item1);
        SpinnerItem item2 = new SpinnerItem("", "Custom Route",R.drawable.ic_icon_directions_fill_solid);
        items.add(item2);

        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(requireActivity(), items);
        spinner.setAdapter(spinnerAdapter);

        //set  default selection
        if (spinnerAdapter.getCount() > 0)
            spinner.setSelection(0);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long lng) {
                // Position 1 maps to pager page 0 and position 2 to page 1; position 0 only falls
                // through to the reset.
                if (i == 1)
                    mTabLayoutviewPager.setCurrentItem(0);
                else if (i == 2)
                    mTabLayoutviewPager.setCurrentItem(1);

                // Resetting to 0 makes the spinner always show the roadway entry, so picking
                // another entry only switches pages.
                spinner.setSelection(0);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                // When the selection is cleared, the spinner is hidden.
                adapterView.setVisibility(View.INVISIBLE);
            }


        });

    }


    @Override
    public void onResume() {
        super.onResume();

        // fetch all roadways
        fetchAllRoadways();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void fetchAllRoadways() {
        final Observer<List<RoadwayModel>> observer = new Observer<List<RoadwayModel>>() {
            @Override
            public void onChanged(List<RoadwayModel> allRoadwayList) {
                // A null list leaves the current lists and adapters unchanged.
                if (allRoadwayList != null) {
                    createPopularRoadwayList(allRoadwayList);
                }
            }
        };
        // The activity is the lifecycle owner, so the observer follows the activity's lifecycle
        // rather than this fragment's view.
        searchPageViewModel.getRoadwayList(getActivity()).observe(getActivity(), observer);
    }

    private void createPopularRoadwayList(List<RoadwayModel> allRoadwayList) {

        // Clearing first stops repeated loads from appending duplicates.
        clearLists();

        // Each roadway goes into both full lists, and popular ones also go into both popular lists
        // in the same order, so one index means the same roadway in popularRoadwayList and
        // popularRoadwayNamesList.
        for (RoadwayModel roadwayModel : allRoadwayList) {
            if (roadwayModel.getPopular()) {
                popularRoadwayList.add(roadwayModel);
                popularRoadwayNamesList.add(roadwayModel.getName());
            }
            roadwayNamesList.add(roadwayModel.getName());
            roadwayList.add(roadwayModel);
        }
        // Only the popular adapter is refreshed here; search results are rebuilt on the next text
        // change.
        popularRoadwayAdapter.notifyDataSetChanged();
    }


    private void clearLists() {
        popularRoadwayList.clear();
        popularRoadwayNamesList.clear();
        roadwayNamesList.clear();
        roadwayList.clear();
    }



    /**
     * The position is not used; the roadway name alone drives the lookup.
     */
    public void performRouteSearchFromResultAdapter(int pos,String roadwayname) {
        fetchRoadStatistics(roadwayname);
    }






    /**
     * Finishes the host activity with the result once statistics arrive. Each call adds another
     * observer to the same shared LiveData, but only the observer from the latest call acts on
     * new statistics.
     */
    private void fetchRoadStatistics(String roadwayname) {
        final Observer<List<RouteStatistics>> observer = new Observer<List<RouteStatistics>>() {
            @Override
            public void onChanged(List<RouteStatistics> allRouteStatisticsList) {
                // Drops deliveries to observers from earlier calls, which remain attached to the
                // same LiveData.
                if (this != currentStatisticsObserver) {
                    return;
                }
                // A null or empty list leaves the screen open with no result set.
                if (allRouteStatisticsList != null && allRouteStatisticsList.size() > 0) {
                    Intent intent = new Intent();
                    // Keeps the fips of the last entry whose route designator equals the name, or
                    // 0 if none match. Example: entries ("US 36", 8) and ("I-25", 5) with name
                    // "I-25" give 5, so RoadwayNameWithFPS becomes "5:I-25".
                    int fips=0;
                    for (RouteStatistics rs: allRouteStatisticsList) {
                        if(roadwayname.equals(rs.getRouteKey().getRouteDesignator())) {
                            fips = rs.getRouteKey().getFips();
                        }
                    }
                    // With no match, the R.string.fips text takes the place of the number, so the
                    // FIPS extra is a String here but an int in the other branch, and readers must
                    // handle both.
                    if(fips == 0) {
                        intent.putExtra("RoadwayNameWithFPS",getActivity().getString(R.string.fips)+":" + roadwayname);
                        intent.putExtra("FIPS",getActivity().getString(R.string.fips));
                    }
                    else {

                        intent.putExtra("RoadwayNameWithFPS",fips + ":" +roadwayname);
                        intent.putExtra("FIPS",fips);
                    }
                    GoogleAnalytics.searchRoadwayEvent(getActivity(),roadwayname);

                    intent.putExtra("RoadwayName", roadwayname);
                    // OriginalSectionSearchNumber is always 0, while SectionSearchNumber is the
                    // value set in onCreate.
                    intent.putExtra("OriginalSectionSearchNumber", 0);
                    intent.putExtra("SectionSearchNumber", searchPageViewModel.getSectionNumber().getValue());
                    // Finishing the host delivers this intent to whichever activity launched it
                    // for a result.
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            }
        };
        // Assigned before observe, so a value delivered synchronously during registration already
        // passes the check above.
        currentStatisticsObserver = observer;
        searchPageViewModel.getRoadwayRouteStatistics(getActivity(), roadwayname).observe(getActivity(), observer);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button goes back without setting a result.
            case android.R.id.home:
                //ADDED TO CANCEL SEARCH
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRouteClick(int roadwayIndex) {
        // The index is used directly on popularRoadwayList, which depends on that list staying in
        // step with the names given to the popular adapter.
        RoadwayModel roadway = popularRoadwayList.get(roadwayIndex);
        String roadwayname = roadway.getName();

        fetchRoadStatistics(roadwayname);
    }
}
