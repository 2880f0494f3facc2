/*
 * Shows EV charging stations as cards, each with a station name, an address, an SVG icon loaded
 * through Glide and a nested flexbox list of its connectors. In route searches each card also has
 * an add-to-route button. Pressing it passes the station to the route listener and records the
 * station id in a set the adapter keeps, so later binds of that station show the button disabled.
 * Tapping a card passes the station id to the optional item listener. The search type is read when
 * each holder is created, and that decides which controls the card shows.
 */
package crc.oneapp.ui.root.view.searchResults.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import crc.oneapp.R;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.modules.fuelingStation.model.StationConnectorCard;
import crc.oneapp.modules.searchNew.OverLaySearchResult;

import java.util.ArrayList;
import java.util.HashSet;

public class EVChargingAdapter extends RecyclerView.Adapter<EVChargingAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<FuelingStationCard> mFuelingStationCards;
    private OverLaySearchResult.SEARCH_TYPE mSearchType;
    private EVChargingAddToRouteListener mAddToRouteListener;
    private OnItemClickListener mItemClickListener;
    /**
     * Ids of stations already added to the route. The set is shared by every holder and is never
     * cleared, so an added station stays marked for the adapter's lifetime; adding the same id
     * twice changes nothing.
     */
    private final HashSet<String> mAddedStationIds = new HashSet<>();

    public EVChargingAdapter(Context context, ArrayList<FuelingStationCard> cards, OverLaySearchResult.SEARCH_TYPE type, EVChargingAddToRouteListener listener, OnItemClickListener onItemClickListener){
        mContext = context;
        mFuelingStationCards = cards;
        mAddToRouteListener = listener;
        mSearchType = type;
        mItemClickListener = onItemClickListener;
    }

    public interface EVChargingAddToRouteListener {
        void onAddToRoute(FuelingStationCard card);
    }
    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    @NonNull
    @Override
    public EVChargingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ev_charging_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EVChargingAdapter.ViewHolder holder, int position) {
        FuelingStationCard current = mFuelingStationCards.get(position);

        // Every card asks for the same icon URL: the icon API base resource followed by a fixed
        // fueling-station path.
        String iconUrl = mContext.getResources().getString(R.string.tg_event_icon_api_base)+ "/fueling-stations/icon-ev-fill.svg";
        Glide.with(mContext).load(iconUrl).into(holder.imgIcon);

        holder.tvTitle.setText(current.getStationName());
        holder.tvAddress.setText(current.getFullAddress());

        // The button state comes from the set on every bind. For example, once station "7" has
        // been added, any card bound to it is disabled and drawn at half opacity, and a recycled
        // card bound to another station is enabled again at full opacity.
        boolean added = mAddedStationIds.contains(current.getId());
        holder.btnAddToRoute.setEnabled(!added);
        holder.btnAddToRoute.setAlpha(added ? 0.5f : 1f);

        // A new layout manager and connector adapter are built on each bind, so the nested list
        // always shows this station's connectors.
        holder.buildStationConnectors(current.getStationConnectorCard());

        holder.tvMiles.setText(Float.toString(current.getMiles()));
    }

    @Override
    public int getItemCount() {
        return mFuelingStationCards.size();
    }

    /**
     * Declared as an inner class so the click listeners can reach the adapter's list, its
     * listeners and its added-station set.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgIcon;
        private final TextView tvTitle;
        private final TextView tvAddress;
        private final RecyclerView recyclerStationConnector;
        private final Button btnAddToRoute;
        private final TextView tvMiles;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvAddress = itemView.findViewById(R.id.tv_address);
            recyclerStationConnector = itemView.findViewById(R.id.recycler_station_connectors);
            btnAddToRoute = itemView.findViewById(R.id.btn_add_to_route);
            tvMiles = itemView.findViewById(R.id.tv_miles);

            btnAddToRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up at click time, so the card read from the list
                    // matches the row's current place, not the place it had when it was bound.
                    FuelingStationCard card = mFuelingStationCards.get(getAbsoluteAdapterPosition());
                    mAddToRouteListener.onAddToRoute(card);
                    // The id is recorded after the listener runs, so later binds of this station
                    // keep the button disabled.
                    mAddedStationIds.add(card.getId());
                    // The button is dimmed and disabled here; each bind sets it again from the
                    // stations already added, so a recycled card shows its own station's state.
                    btnAddToRoute.setEnabled(false);
                    btnAddToRoute.setAlpha(0.5f);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item listener is optional; a null listener makes a card tap do nothing.
                    if(mItemClickListener!=null){
                        String id = mFuelingStationCards.get(getAbsoluteAdapterPosition()).getId();
                        mItemClickListener.onItemClick(id);
                    }
                }
            });

            // Visibility is set once per holder, not on bind, because the search type is fixed for
            // the adapter.
            if (mSearchType != OverLaySearchResult.SEARCH_TYPE.SEARCH_ROUTE) {
                btnAddToRoute.setVisibility(View.GONE);
                tvMiles.setVisibility(View.GONE);

            } else {
                btnAddToRoute.setVisibility(View.VISIBLE);
                tvMiles.setVisibility(View.GONE);
            }

        }

        /**
         * Lays the connector cards out in rows from the start edge, wrapping onto new lines when a
         * row is full.
         */
        public void buildStationConnectors(ArrayList<StationConnectorCard> stationConnectorCards){
            FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setJustifyContent(JustifyContent.FLEX_START);
            manager.setAlignItems(AlignItems.FLEX_START);
            manager.setFlexWrap(FlexWrap.WRAP);

            recyclerStationConnector.setLayoutManager(manager);

            StationConnectorAdapter stationConnectorAdapter = new StationConnectorAdapter(mContext, stationConnectorCards);

            recyclerStationConnector.setAdapter(stationConnectorAdapter);
        }

    }
}
