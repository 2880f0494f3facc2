package crc.oneapp.ui.search.fragments.roadway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.ui.search.fragments.roadway.SearchMapRoadWayFragment;

import java.util.List;

/**
 * Supplies the search map roadway view and title to the
 * calling activity/fragment
 */
public class RoadWaySearchResultAdapter extends RecyclerView.Adapter<RoadWaySearchResultAdapter.ViewHolder> {
    /**
     * Held by reference; the clicked row's text is read from this same list at click time.
     */
    private List<String> routeList;
    private Context context;

    /**
     * SearchMapRoadWayFragment object
     *
     * @see SearchMapRoadWayFragment
     */
    private SearchMapRoadWayFragment searchMapRoadWayFragment;

    /**
     * Constructor for RoadWaySearchResultAdapter
     *
     * @param context              for RoadwaySearchResultAdapter Context
     * @param list                 of routes assigned to routeList
     * @param searchMapRoadWayFragment the SearchMapRoadWayFragment that
     *                                 handles clicks on a route.
     */
    public RoadWaySearchResultAdapter(Context context, List<String> list, SearchMapRoadWayFragment searchMapRoadWayFragment) {
        this.context = context;
        routeList = list;
        this.searchMapRoadWayFragment = searchMapRoadWayFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.roadway_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int index) {
        // Uses the holder's adapter position, which may be NO_POSITION while a change is pending.
        holder.getRouteTextView().setText(routeList.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return routeList.size();
    }

    /**
     * Provide a reference to the views for each data item
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView routeTextView;

        public ViewHolder(final View v) {
            super(v);
            routeTextView = (TextView) v.findViewById(R.id.routeName);
            // The click listener is set once per holder at creation, not on every bind.
            v.setOnClickListener(this);
        }
        public TextView getRouteTextView() {
            return routeTextView;
        }

        @Override
        public void onClick(View v) {
             // Passes both position and name, each read at click time; a click during a pending
             // update can give NO_POSITION and is ignored.
             int position = getAdapterPosition();
             if (position == RecyclerView.NO_POSITION) {
                 return;
             }
             searchMapRoadWayFragment.performRouteSearchFromResultAdapter(position, routeList.get(position));
        }
    }
}
