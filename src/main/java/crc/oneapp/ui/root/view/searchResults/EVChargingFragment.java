/*
 * Shows EV charging search results as a divided list. The search type comes through the arguments
 * bundle, but the station cards are read in onCreate from the shared data store under
 * SHARE_FUELING_STATION_CARDS_KEY, so the caller must put them there first. The two listeners are
 * set through setters rather than arguments and must be in place before onCreateView, or the list
 * is left without an adapter. onDestroy removes the shared cards unless the activity is only
 * changing configuration.
 */
package crc.oneapp.ui.root.view.searchResults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.modules.searchNew.OverLaySearchResult;
import crc.oneapp.ui.root.view.searchResults.adapters.EVChargingAdapter;

import java.util.ArrayList;

/**
 * This Fragment will be used for the display of the search results of the search feature of EV charging.
 */
public class EVChargingFragment extends Fragment {

    /**
     * These listeners are not saved in the bundle. A recreated fragment has them as null until the
     * caller sets them again.
     */
    private EVChargingAdapter.EVChargingAddToRouteListener mAddToRouteListener;
    private EVChargingAdapter.OnItemClickListener mItemClickListener;
    private ArrayList<FuelingStationCard> mFuelingStationCards;
    private static final String FUELING_STATION_COLLECTION_PARAM = "FuelingStationCollectionParam";
    private OverLaySearchResult.SEARCH_TYPE mSearchType;

    /**
     * The public keys are shared with callers: the cards key is where the caller must store the
     * list before this fragment is created.
     */
    public static String ARG_PARAM_SEARCH_TYPE_KEY = "SearchTypeKey";
    public static String SHARE_FUELING_STATION_CARDS_KEY = "ShareFuelingStationCardsKey";

    public EVChargingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EVChargingFragment.
     */
    public static EVChargingFragment newInstance(OverLaySearchResult.SEARCH_TYPE searchType) {
        EVChargingFragment fragment = new EVChargingFragment();
        Bundle args = new Bundle();
        // The enum is stored as a Serializable and cast back to the same enum type in onCreate.
        args.putSerializable(ARG_PARAM_SEARCH_TYPE_KEY, searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSearchType = (OverLaySearchResult.SEARCH_TYPE) getArguments().getSerializable(ARG_PARAM_SEARCH_TYPE_KEY);
        }
        // The cast is unchecked, so the shared store must hold an ArrayList of FuelingStationCard
        // under this key, or null. Null or an empty list leaves the recycler unset.
        mFuelingStationCards = (ArrayList<FuelingStationCard>) SharedDataWrapper.getInstance().getData(SHARE_FUELING_STATION_CARDS_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ev_charging, container, false);
        // The adapter needs the cards, the search type and both listeners. If the cards are
        // missing or empty, or either listener is missing, the inflated layout is returned with no
        // adapter attached.
        if (mFuelingStationCards != null && mFuelingStationCards.size() > 0 && mAddToRouteListener != null && mItemClickListener != null) {
            RecyclerView recyclerViewEVCharging = view.findViewById(R.id.recycler_ev_charging);
            recyclerViewEVCharging.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The vertical divider draws a separator line between station rows.
            recyclerViewEVCharging.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            recyclerViewEVCharging.setAdapter(new EVChargingAdapter(getActivity(), mFuelingStationCards, mSearchType, mAddToRouteListener, mItemClickListener));
        }
        return view;
    }

    public void setAddToRouteListener(EVChargingAdapter.EVChargingAddToRouteListener addToRouteListener) {
        this.mAddToRouteListener = addToRouteListener;
    }

    public void setItemClickListener(EVChargingAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared cards are removed when the fragment is destroyed, except across a
        // configuration change, so the recreated fragment can read them again.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            SharedDataWrapper.getInstance().clearData(SHARE_FUELING_STATION_CARDS_KEY);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the add-to-route listener is released here; the item click listener keeps its
        // reference.
        mAddToRouteListener = null;
    }
}
