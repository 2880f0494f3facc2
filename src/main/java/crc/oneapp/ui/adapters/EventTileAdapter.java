/*
 * Fills a list of tiles from TileRow objects, each either a delay row (route, direction and
 * minutes) or a restriction row (label, value and a remote icon). Each tile layout holds both a
 * delay section and a restrictions section. Binding shows one and hides the other, so a recycled
 * holder never keeps the wrong section visible. Restriction rows are shown only when the
 * always_show_commercial_vehicle_icons boolean resource is true; otherwise both sections are
 * hidden. The delay colour given to the constructor applies to the time text of every delay row.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import crc.oneapp.R;
import crc.oneapp.models.eventTile.TileRow;

import java.util.ArrayList;

public class EventTileAdapter extends RecyclerView.Adapter<EventTileAdapter.ViewHolder> {

    private ArrayList<TileRow> tileRows;
    /**
     * A colour int where 0 counts as unset and leaves the layout's own text colour in place.
     */
    private int delayColor;
    private Context context;

    public EventTileAdapter(Context context, ArrayList<TileRow> tileRows, int delayColor) {
        this.tileRows = tileRows;
        this.delayColor = delayColor;
        this.context = context;
    }

    @NonNull
    @Override
    public EventTileAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.delay_tile, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull EventTileAdapter.ViewHolder holder, int position) {

        TileRow row = tileRows.get(position);

        if (row.isDelayItem()) {
            holder.getDelayLayout().setVisibility(View.VISIBLE);
            holder.getRestrictionsLayout().setVisibility(View.GONE);

            holder.getRouteId().setText(tileRows.get(position).getRouteId());
            // The time is shown with a " min" suffix; for example, a row time of 12 becomes "12
            // min".
            holder.getTime().setText(tileRows.get(position).getTime() + " min");
            // Every delay row uses the same delayColor, so skipping this call when it is 0 cannot
            // leave another row's colour on a recycled holder.
            if (delayColor != 0) {
                holder.getTime().setTextColor(delayColor);
            }
            holder.getDirection().setText(tileRows.get(position).getDirection());
        } else {
            // When this flag is false, restriction rows hide both layouts, so a recycled holder
            // does not show the content of its previous row.
            if (context.getResources().getBoolean(R.bool.always_show_commercial_vehicle_icons)) {
                holder.getDelayLayout().setVisibility(View.GONE);
                holder.getRestrictionsLayout().setVisibility(View.VISIBLE);

                // The font is read from the OpenSans_Bold.ttf asset on every bind of a restriction
                // row and applied to both label and value.
                Typeface face = Typeface.createFromAsset(context.getAssets(), "OpenSans_Bold.ttf");
                holder.getLabel().setTypeface(face);
                holder.getValue().setTypeface(face);
                holder.getLabel().setText(row.getLabel());
                holder.getValue().setText(row.getValue());

                // The base URL string and the row's icon path are joined with no separator, so any
                // slash must already be in one of them.
                String imgPath = context.getResources().getString(R.string.tg_event_icon_api_base_url) + row.getRestrictionIconUrl();
                loadImage(imgPath, holder.getImgIcon());
            } else {
                holder.getDelayLayout().setVisibility(View.GONE);
                holder.getRestrictionsLayout().setVisibility(View.GONE);
            }
        }
    }

    private void loadImage(String imgPath, ImageView imageView) {
        // Load the restriction icon, bypassing the memory cache.
        Glide.with(context).load(imgPath).skipMemoryCache(true).signature(new ObjectKey(System.currentTimeMillis())).centerCrop().into(imageView);
    }

    @Override
    public int getItemCount() {
        return tileRows.size();
    }

    /**
     * Static, so it holds no reference to the adapter; every view is looked up once here and read
     * through the getters.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView routeId;
        private final TextView direction;
        private final TextView time;
        private final TextView tvLabel;
        private final TextView tvValue;
        private final ImageView imgIcon;
        private final ConstraintLayout delayLayout;
        private final ConstraintLayout restrictionsLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            routeId = itemView.findViewById(R.id.route_id);
            direction = itemView.findViewById(R.id.direction);
            time = itemView.findViewById(R.id.time);
            tvLabel = itemView.findViewById(R.id.tv_label);
            tvValue = itemView.findViewById(R.id.tv_value);
            imgIcon = itemView.findViewById(R.id.restriction_icon);
            delayLayout = itemView.findViewById(R.id.delay_layout);
            restrictionsLayout = itemView.findViewById(R.id.restrictions_layout);
        }

        public TextView getRouteId() {
            return routeId;
        }

        public TextView getDirection() {
            return direction;
        }

        public TextView getTime() {
            return time;
        }

        public ImageView getImgIcon() {
            return imgIcon;
        }

        public TextView getLabel() {
            return tvLabel;
        }

        public TextView getValue() {
            return tvValue;
        }

        public ConstraintLayout getDelayLayout() {
            return delayLayout;
        }

        public ConstraintLayout getRestrictionsLayout() {
            return restrictionsLayout;
        }
    }
}
