package crc.oneapp.ui.search.fragments.roadway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.ui.favorites.OnRouteClickListener;

import java.util.List;

/**
 * PopularRoadwayAdapter supplies the popular roadway view and title
 * to the calling activity/fragment
 */
public class PopularRoadwayAdapter extends RecyclerView.Adapter<PopularRoadwayAdapter.ViewHolder> {
    /**
     * Held by reference, so changes made to the caller's list show only after the caller notifies
     * this adapter; a null list throws in getItemCount.
     */
    private List<String> routeList;
    private Context context;
    private OnRouteClickListener onRouteClickListener;
    /**
     * Any layout passed here must contain a TextView with id routeName, or the holder's text view
     * is null and binding throws.
     */
    private int itemLayoutId;

    /**
     * Constructor for PopularRoadwayAdapter
     * @param context
     * @param list
     * @param onRouteClickListener
     * @param layout
     */
    public PopularRoadwayAdapter(Context context, List<String> list, OnRouteClickListener onRouteClickListener, int layout) {
        this.context = context;
        routeList = list;
        this.onRouteClickListener = onRouteClickListener;
        itemLayoutId = layout;
    }

    /**
     * onCreateViewHolder inflates layout
     * @param parent
     * @param viewType
     * @return new PopularRoadwayAdapter.ViewHolder object
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself; attaching here would add it
        // twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new ViewHolder(view);
    }

    /**
     * onBindViewHolder sets roadway views and adds listeners to roadways
     * @param holder
     * @param index
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int index) {
        // Reads the holder's current adapter position rather than index, so after a pending change
        // it may be NO_POSITION and get would throw.
        holder.getRouteTextView().setText(routeList.get(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> {
            // Position is read when the click happens, not at bind time, so the listener reports
            // the row's current place after inserts or moves; a click during a pending update can
            // give NO_POSITION and is ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            onRouteClickListener.onRouteClick(position);
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return routeList.size();
    }

    /**
     * Provides a reference to the views for each data item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        private TextView routeTextView;

        /**
         * Constructor sets routeTextView to the new root view
         * found in view
         * @param v
         */
        public ViewHolder(final View v) {
            super(v);
            routeTextView = (TextView) v.findViewById(R.id.routeName);
        }

        /**
         * Getter for the roadway name
         * @return The roadway name
         */
        public TextView getRouteTextView() {
            return routeTextView;
        }
    }
}
