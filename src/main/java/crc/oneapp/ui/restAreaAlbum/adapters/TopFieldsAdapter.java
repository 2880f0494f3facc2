/*
 * Binds each RestAreaTopFields entry to a rest_area_tiles tile, choosing one of three modes in
 * order. The TPIMS entry's value is parsed by Gson into a RestArea and shown as parking text. An
 * entry whose hasIcon is TRUE loads an SVG icon. Any other entry shows its value, or N/A. Every
 * branch calls showIcon, so a recycled tile never keeps its previous mode.
 */
package crc.oneapp.ui.restAreaAlbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import crc.oneapp.R;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;

import java.util.ArrayList;

/**
 * The top tiles of a detail screen. A tile shows its name and either its value or, when the field
 * has an icon, the icon whose file name is its value. The "TPIMS" tile carries a whole rest area as
 * JSON and shows its truck parking: the spaces available out of its capacity.
 */
public class TopFieldsAdapter extends RecyclerView.Adapter<TopFieldsAdapter.ViewHolder> {

    /**
     * Matched exactly, case included, against the field name. Only that entry holds JSON instead
     * of a display value.
     */
    private static final String TPIMS_FIELD = "TPIMS";

    private final Context context;
    private final ArrayList<RestAreaTopFields> topFieldsList;

    public TopFieldsAdapter(Context context, ArrayList<RestAreaTopFields> topFieldsList) {
        this.context = context;
        this.topFieldsList = topFieldsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rest_area_tiles, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RestAreaTopFields field = topFieldsList.get(position);
        // The TPIMS check comes first, so a TPIMS entry is parsed even if it also has an icon. The
        // constant sits on the left, so a null name simply fails the test.
        if (TPIMS_FIELD.equals(field.getTopField())) {
            // A null value makes Gson return null, which truckParkingText handles. Otherwise the
            // value must be RestArea JSON, because Gson throws JsonSyntaxException on malformed
            // text.
            RestArea restArea = new Gson().fromJson(field.getTopFieldValue(), RestArea.class);
            holder.name.setText(R.string.tpims_truck_parking);
            holder.value.setText(truckParkingText(restArea));
            showIcon(holder, false);
        } else if (Boolean.TRUE.equals(field.getHasIcon())) {
            // This branch runs only when hasIcon is exactly TRUE. Boolean.TRUE.equals lets a null
            // hasIcon fall through to the plain-value branch.
            holder.name.setText(field.getTopField());
            showIcon(holder, true);
            // Unlike AmenitiesAdapter, a slash is added here, so the value must be a bare file
            // name. For example, "parking.svg" becomes the base string followed by "/parking.svg".
            new LoadIconSVGImageView(context, 40, 40, holder.icon)
                    .execute(context.getString(R.string.tg_event_icon_api_base) + "/" + field.getTopFieldValue());
        } else {
            holder.name.setText(field.getTopField());
            String value = field.getTopFieldValue();
            // Uses the same null-or-empty rule as AllFieldsAdapter, but the value is shown as
            // plain text, not parsed as HTML.
            holder.value.setText(value != null && !value.isEmpty() ? value : "N/A");
            showIcon(holder, false);
        }
    }

    /**
     * Picks one of three strings. It returns "unknown" when there is no rest area or no available
     * count, the count alone when capacity is missing, and the count with capacity otherwise. For
     * example, 12 available and a capacity of 40 fill tpims_spaces_available_of_capacity with 12
     * and 40.
     */
    private String truckParkingText(RestArea restArea) {
        if (restArea == null || restArea.getAvailableSpots() == null) {
            return context.getString(R.string.tpims_spaces_unknown);
        }
        if (restArea.getCapacity() == null) {
            return context.getString(R.string.tpims_spaces_available, restArea.getAvailableSpots());
        }
        return context.getString(R.string.tpims_spaces_available_of_capacity, restArea.getAvailableSpots(), restArea.getCapacity());
    }

    /**
     * Both views are set on every call, so exactly one of icon and value is visible whichever mode
     * the tile had before.
     */
    private void showIcon(ViewHolder holder, boolean icon) {
        holder.icon.setVisibility(icon ? View.VISIBLE : View.GONE);
        holder.value.setVisibility(icon ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return topFieldsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView value;
        private final ImageView icon;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.text_field_name);
            value = view.findViewById(R.id.text_field_value);
            icon = view.findViewById(R.id.image_icon);
        }
    }
}
