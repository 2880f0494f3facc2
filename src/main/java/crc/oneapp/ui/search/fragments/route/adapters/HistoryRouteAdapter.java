/*
 * RecyclerView adapter that shows saved route searches as a list of destination texts and hands
 * the tapped entry to the supplied listener. The list is kept by reference, so its size drives
 * getItemCount, and a change made to it elsewhere needs a notify call before the rows show it.
 */
package crc.oneapp.ui.search.fragments.route.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.database.history.HistorySearchRoute;
import crc.oneapp.interfaces.OnClickItemOfHistoryRouteListener;

import java.util.List;

public class HistoryRouteAdapter extends RecyclerView.Adapter<HistoryRouteAdapter.SearchRouteHolder> {
    private List<HistorySearchRoute> listHistory ;
    private Context context ;
    /**
     * May be null, in which case taps on rows do nothing.
     */
    private OnClickItemOfHistoryRouteListener routeListener ;

    public HistoryRouteAdapter(Context context, List<HistorySearchRoute> listHistory, OnClickItemOfHistoryRouteListener routeListener) {
        this.context = context ;
        this.listHistory = listHistory ;
        this.routeListener = routeListener ;
    }

    @NonNull
    @Override
    public SearchRouteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_search_route_list_row, parent, false);
        return new SearchRouteHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchRouteHolder holder, int position) {
        HistorySearchRoute historySearchRoute = listHistory.get(position);
        holder.destinations.setText(historySearchRoute.getDestination());
        // The listener is set again on every bind so a recycled row reports the entry now bound to
        // it, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (routeListener != null) {
                    routeListener.onClickItemOfHistoryRoute(historySearchRoute);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listHistory.size();
    }

    public class SearchRouteHolder extends RecyclerView.ViewHolder {
        private TextView destinations ;
        private View itemView ;

        public SearchRouteHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView ;
            // Rows come from history_search_route_list_row, which must contain a TextView with id
            // text_direction.
            destinations = (TextView) itemView.findViewById(R.id.text_direction) ;
        }
    }
}
