/*
 * Lists report search results in two sections, critical information and other information.
 * newInstance puts the search type, the report models and the map features into the arguments as
 * Serializables. onCreate sorts the reports in a way chosen by the search type. onCreateView
 * removes repeated ids and sends Event reports with priority 1 to the critical list and everything
 * else to the other list, each shown through its own adapter. The host activity must implement the
 * adapter's item click listener, which onAttach checks.
 */
package crc.oneapp.ui.root.view.searchResults;

import static crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE.SEARCH_CUSTOM_DRAWN;
import static crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE.SEARCH_PLACE;
import static crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE.SEARCH_ROAD_WAY;
import static crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE.SEARCH_ROUTE;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.managers.EventAndDeviceReportManager;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.modules.searchNew.OverLaySearchResult.SEARCH_TYPE;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;
import crc.oneapp.ui.root.view.searchResults.adapters.SearchEventRecyclerViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchReportsFragment extends Fragment {

    /**
     * Taken from the host context in onAttach, passed to every adapter built here, and released in
     * onDetach.
     */
    private SearchEventRecyclerViewAdapter.onItemClickListener mListener;
    private EventAndDeviceReportManager mEventReportManager;
    private List<EventMapFeature> mEventMapFeatures;

    public static String LOG_TAG = "EventListFragment";
    public static String ARG_PARAM_SEARCH_TYPE = "SearchType";
    public static String ARG_PARAM_LIST_EVENT_REPORTS = "ListEventReports";
    public static String ARG_PARAM_LIST_EVENT_MAP_FEATURES = "ListEventMapFeatures";
    private ArrayList<SearchReportModel> mSearchReportModels;

    private TextView otherInfoTV;


    public static SearchReportsFragment newInstance(SEARCH_TYPE searchTypeSerializable,
                                                    List<EventMapFeature> eventMapFeatures,
                                                    List<SearchReportModel> searchReportModels) {
        SearchReportsFragment fragment = new SearchReportsFragment();
        Bundle args = new Bundle();

        args.putSerializable(ARG_PARAM_SEARCH_TYPE, searchTypeSerializable);
        // Each list is cast to Serializable, so the caller's List must implement it. onCreate
        // casts the report list back to ArrayList, so the caller should pass an ArrayList.
        args.putSerializable(ARG_PARAM_LIST_EVENT_REPORTS, (Serializable) searchReportModels);
        args.putSerializable(ARG_PARAM_LIST_EVENT_MAP_FEATURES, (Serializable) eventMapFeatures);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the click listener fails at once with a
        // RuntimeException, rather than failing later on a click.
        if (context instanceof SearchEventRecyclerViewAdapter.onItemClickListener) {
            mListener = (SearchEventRecyclerViewAdapter.onItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ArrayList<SearchReportModel> searchReportModels = (ArrayList<SearchReportModel>) getArguments().getSerializable(ARG_PARAM_LIST_EVENT_REPORTS);
            mEventReportManager = new EventAndDeviceReportManager();
            SEARCH_TYPE searchType = (SEARCH_TYPE) getArguments().getSerializable(ARG_PARAM_SEARCH_TYPE);

            // Place and custom-drawn searches use the same sort by route linear reference and
            // name, and road-way searches sort by linear reference. Any other or missing search
            // type leaves mSearchReportModels null, which onCreateView shows as no events.
            if (searchType == SEARCH_PLACE) {

                mSearchReportModels = mEventReportManager.sortByRouteLinearReferenceAndName(searchReportModels);

            } else if (searchType == SEARCH_ROUTE) {

                // Route results are sorted twice: first by nearest linear reference, then that
                // order is sorted again by distance weight.
                ArrayList<SearchReportModel> sortedNearestLinearRef = mEventReportManager.sortByNearestLinearReference(searchReportModels);

                //Sorting the sorted events by distance weight
                mSearchReportModels = mEventReportManager.sortByDistanceWeight(sortedNearestLinearRef);

            } else if (searchType == SEARCH_ROAD_WAY) {

                mSearchReportModels = mEventReportManager.sortByLinearReference(searchReportModels);

            } else if (searchType == SEARCH_CUSTOM_DRAWN) {
                mSearchReportModels = mEventReportManager.sortByRouteLinearReferenceAndName(searchReportModels);
            }


            mEventMapFeatures = (List<EventMapFeature>) getArguments().getSerializable(ARG_PARAM_LIST_EVENT_MAP_FEATURES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_event_item_list, container, false);
        TextView tvNoEvents = view.findViewById(R.id.tv_no_events);
        // Only otherInfoRecyclerView is assigned in this declaration; criticalInfoRecyclerView is
        // assigned a few lines below.
        RecyclerView criticalInfoRecyclerView,otherInfoRecyclerView=view.findViewById(R.id.other_info_recyclerview);
        ConstraintLayout criticalInformationLayout=view.findViewById(R.id.criticalInformationLayout);
        criticalInfoRecyclerView=view.findViewById(R.id.criticalInfoRecyclerView);
        otherInfoTV=view.findViewById(R.id.otherInfoTV);
        ConstraintLayout otherInfoLayout=view.findViewById(R.id.otherInfoLayout);

        if (mSearchReportModels != null && mSearchReportModels.size() > 0) {

            Context context = view.getContext();
            otherInfoRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // This adapter over the full list is replaced at the end of this branch by one over
            // only the other-information items.
            otherInfoRecyclerView.setAdapter(new SearchEventRecyclerViewAdapter(getActivity(), mSearchReportModels, mEventMapFeatures, mListener));
            otherInfoRecyclerView.setVisibility(View.VISIBLE);
            criticalInformationLayout.setVisibility(View.VISIBLE);
            tvNoEvents.setVisibility(View.GONE);

            // One id set is shared by Event and non-Event reports, so the first report with a
            // given id wins and later ones are dropped whatever their type. Example: A (Event,
            // priority 1), A (Event, priority 2), B (non-Event) gives critical [A] and other [B].
            HashSet<String> uniqueIds = new HashSet<>();
            ArrayList<SearchReportModel> criticalList=new ArrayList<>();
            ArrayList<SearchReportModel> otherInfoList=new ArrayList<>();

            for (SearchReportModel reportModel : mSearchReportModels) {

                // The type is compared by calling equals on it, so every report must have a
                // non-null type.
                if (reportModel.getType().equals("Event")) {
                    // Check if the ID is unique
                    if (uniqueIds.contains(reportModel.getId())) {
                        continue;  // Skip this event as it's not unique
                    }
                    // Add the ID to uniqueIds to track uniqueness
                    uniqueIds.add(reportModel.getId());
                    // For Event reports the wrapped model is cast to EventReport; priority 1 marks
                    // a report as critical and any other priority sends it to the other list.
                    if (((EventReport) reportModel.getModel()).getPriority() == 1) {
                        criticalList.add(reportModel);
                    } else {
                        otherInfoList.add(reportModel);
                    }
                } else {
                    // Non-event types skip duplicates and always go to the other info list
                    if (uniqueIds.contains(reportModel.getId())) {
                        continue;
                    }
                    uniqueIds.add(reportModel.getId());
                    otherInfoList.add(reportModel);
                }
            }

            ImageView criticalImageContextHelp=view.findViewById(R.id.critical_img_context_help);
            criticalImageContextHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String helpMsg = getActivity()
                            .getResources()
                            .getString(R.string.help_critical_reports_list);
                    new ContextSensitiveHelp(getActivity(), helpMsg)
                            .createQuickAction("AlignBottom",criticalImageContextHelp,"critical_reports");
                }
            });
            ImageView otherImgContextHelp=view.findViewById(R.id.other_info_img_context_help);
            otherImgContextHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String helpMsg = getActivity()
                            .getResources()
                            .getString(R.string.help_other_info_reports_list);
                    new ContextSensitiveHelp(getActivity(), helpMsg)
                            .createQuickAction("AlignTop",otherImgContextHelp,"other_nearby_reports");
                }
            });
            //checks whether critical list is empty
            if(criticalList.size()==0){
                criticalInformationLayout.setVisibility(View.GONE);
                if(otherInfoList.size()==0){
                    otherInfoTV.setText(getString(R.string.no_other_information));
                    otherImgContextHelp.setVisibility(View.GONE);
                }else{
                    tvNoEvents.setVisibility(View.GONE);
                    otherInfoTV.setVisibility(View.GONE);
                    otherImgContextHelp.setVisibility(View.GONE);
                }
            }else{
                criticalInformationLayout.setVisibility(View.VISIBLE);
                if(otherInfoList.size()==0){
                    otherInfoTV.setText(getString(R.string.no_other_information));
                    tvNoEvents.setVisibility(View.GONE);
                }else{
                    otherInfoTV.setText(getString(R.string.other_information));
                }
            }
            // If both critical and other info lists are empty
            if (criticalList.size() == 0 && otherInfoList.size() == 0) {
                otherInfoLayout.setVisibility(View.GONE);
                criticalInformationLayout.setVisibility(View.GONE);
                tvNoEvents.setVisibility(View.VISIBLE);
            }
            // Both sections share the same map features and click listener; only the list of
            // reports differs.
            criticalInfoRecyclerView.setAdapter(new SearchEventRecyclerViewAdapter(getActivity(), criticalList, mEventMapFeatures, mListener));
            otherInfoRecyclerView.setAdapter(new SearchEventRecyclerViewAdapter(getActivity(),otherInfoList, mEventMapFeatures, mListener));

        } else {
            // Reached when there were no reports or the search type matched no sort, so both
            // sections are hidden.
            tvNoEvents.setVisibility(View.VISIBLE);
            otherInfoLayout.setVisibility(View.GONE);
            criticalInformationLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onPause() {

        // Arguments are cleared on pause only when the host activity is finishing, so a recreated
        // instance still finds its lists and search type.
        if (getActivity() != null && getActivity().isFinishing()) {
            getArguments().clear();
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps the fragment from holding on to the host activity after it
        // is detached.
        mListener = null;
    }
}
