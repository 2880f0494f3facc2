package crc.oneapp.ui.search.fragments.roadway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.ui.search.fragments.roadway.RoadwayListActivity;

import java.util.List;

/**
 * RoadwayListAdapter supplies the roadways as a suggestion
 * view to the calling activity/fragment
 */
public class RoadwayListAdapter extends RecyclerView.Adapter<RoadwayListAdapter.ViewHolder> {
    /**
     * RoadwayListActivity instance that handles clicks on a route
     *
     * @see RoadwayListActivity
     */
    private RoadwayListActivity activityInstance;

    /**
     * Application context that may be used for a variety of purposes
     */
    private final Context context;

    /**
     * List of names from each roadway
     */
    private final List<String> routeList;

    /**
     * Pass in context, routeList, and RoadwayListActivity to RoadwayListAdapter
     *
     * @param context      Application context that may be used for a variety of purposes
     * @param list         List of Names from each roadway
     * @param readroadList RoadwayListActivity
     */
    public RoadwayListAdapter(Context context, List<String> list, RoadwayListActivity readroadList) {
        // The list is kept by reference, so later edits by the caller need a notify call before
        // they show.
        this.context = context;
        routeList = list;
        activityInstance = readroadList;
    }

    /**
     * The method that creates your ViewHolder
     *
     * @param parent   The parent ViewGroup
     * @param viewType The type argument can be used if we have multiple types of ViewHolders.
     * @return ViewHolder new object of RoadwayListAdapter
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, which would otherwise fail with
        // the view already having a parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.roadway_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Sets the route
     *
     * @param holder A generic RecyclerView.ViewHolder to bind the view with.
     * @param index  the index of the specific View object to use
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int index) {
        // Binds by the holder's adapter position instead of index; during a pending update this
        // can be NO_POSITION and get would throw.
        holder.getRouteTextView().setText(routeList.get(holder.getAdapterPosition()));
    }

    /**
     * Get the number of routes
     *
     * @return integer number of routes
     */
    @Override
    public int getItemCount() {
        return routeList.size();
    }

    /**
     * Provides a reference to the views for each data item
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView routeTextView;

        /**
         * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
         * <p>
         * ViewHolder implements View.OnClickListener
         *
         * @param view checked from the ViewHolder
         */
        public ViewHolder(final View view) {
            super(view);
            // gets the route name view
            routeTextView = (TextView) view.findViewById(R.id.routeName);
            // Registered once in the constructor, so rebinding the holder needs no new listener.
            view.setOnClickListener(this);
        }
        /**
         * Gets the route and returns the name
         *
         * @return String TextView of route
         */
        public TextView getRouteTextView() {
            return routeTextView;
        }

        /**
         * Performs a route search for the clicked position
         *
         * @param view the view that was clicked on
         */
        @Override
        public void onClick(View view) {
            // Sends only the position read at click time; the activity must map it to its own copy
            // of the list. A click during a pending update can give NO_POSITION and is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            activityInstance.performRouteSearch(position);
        }
    }
}
