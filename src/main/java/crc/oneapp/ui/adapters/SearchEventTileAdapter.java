/*
 * Binds one TileRow per row. Each bind shows one of the two layouts and hides the other, so a
 * recycled holder never shows both a delay and a restriction. Restriction icons are loaded with
 * Glide from the event icon base URL.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import crc.oneapp.R;
import crc.oneapp.databinding.SearchEventTileBinding;
import crc.oneapp.models.eventTile.TileRow;

import java.util.ArrayList;

/**
 * The commercial-vehicle tiles of an event in the search and nearby lists: a delay tile shows
 * the route and direction with the delay in minutes (in delayColor when that is not 0), a
 * restriction tile shows its icon and value.
 */
public class SearchEventTileAdapter extends RecyclerView.Adapter<SearchEventTileAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<TileRow> tileRows;
    /**
     * 0 means the time keeps the layout's own color. Because a color int of 0 is fully
     * transparent, transparency itself cannot be chosen here.
     */
    private final int delayColor;

    public SearchEventTileAdapter(Context context, ArrayList<TileRow> tileRows, int delayColor) {
        this.context = context;
        this.tileRows = tileRows;
        this.delayColor = delayColor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(SearchEventTileBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TileRow row = tileRows.get(position);
        SearchEventTileBinding binding = holder.binding;
        if (row.isDelayItem()) {
            binding.delayLayout.setVisibility(View.VISIBLE);
            binding.restrictionsLayout.setVisibility(View.GONE);
            // Plain concatenation: route "I-70" and direction "East" give "I-70 East". A null part
            // shows up as the text "null".
            binding.direction.setText(row.getRouteId() + " " + row.getDirection());
            // A time of 12 gives "12 min". The suffix is a literal string, not a resource.
            binding.time.setText(row.getTime() + " min");
            // The color is the same for every delay row of this adapter, so a recycled holder
            // never needs it reset.
            if (delayColor != 0) {
                binding.time.setTextColor(delayColor);
            }
        } else {
            binding.delayLayout.setVisibility(View.GONE);
            binding.restrictionsLayout.setVisibility(View.VISIBLE);
            binding.tvValue.setText(row.getValue());
            // The label becomes the icon's content description, so screen readers announce the
            // restriction.
            binding.restrictionIcon.setContentDescription(row.getLabel());
            // The icon path is relative to the event icon base URL.
            Glide.with(context)
                    .load(context.getString(R.string.tg_event_icon_api_base_url) + row.getRestrictionIconUrl())
                    .into(binding.restrictionIcon);
        }
    }

    @Override
    public int getItemCount() {
        return tileRows.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SearchEventTileBinding binding;

        public ViewHolder(SearchEventTileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
