/*
 * Fills list rows with charging connector names, and for known connector codes also loads an icon
 * with Glide. Each known code maps to an SVG file name, which is appended to a base URL read from
 * string resources. Any other name shows its text only, with the icon view cleared.
 */
package crc.oneapp.ui.electricVehicleAlbum.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import crc.oneapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ElectricConnectorAdapter extends RecyclerView.Adapter<ElectricConnectorAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> mNameOfConnector;

    /**
     * Maps a connector code to its icon file name. Lookups are exact and case-sensitive, so
     * "chademo" finds nothing.
     */
    private HashMap<String, String> mConnectors = new HashMap<String, String>() {{
        put("J1772COMBO", "icon-ev-ccs-fill.svg");
        put("CHADEMO", "icon-ev-chademo-fill.svg");
        put("J1772", "icon-ev-j1772-fill.svg");
        put("TESLA", "icon-ev-tesla-fill.svg");
    }};

    public ElectricConnectorAdapter(Context context, ArrayList<String> nameOfConnector) {
        mContext = context;
        mNameOfConnector = nameOfConnector;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.electric_connector_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ElectricConnectorAdapter.ViewHolder holder, int position) {
        String connectorName = mNameOfConnector.get(position);
        String nameIcon = findNameIconOfConnector(connectorName);
        // Unknown connectors show their name with no icon.
        holder.name.setText(connectorName);
        if (nameIcon != null) {
            // For example, "CHADEMO" loads <base>/fueling-stations/icon-ev-chademo-fill.svg, where
            // <base> is the tg_event_icon_api_base string.
            String iconUrl = mContext.getResources().getString(R.string.tg_event_icon_api_base) + "/fueling-stations/" + nameIcon;
            Glide.with(mContext)
                    .load(iconUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its normal failure
                            // handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The tint is applied only after a successful load. Returning false
                            // lets Glide still put the drawable into the view.
                            holder.icon.setColorFilter(ContextCompat.getColor(mContext, R.color.quick_button_tint), PorterDuff.Mode.MULTIPLY);
                            return false;
                        }
                    }).into(holder.icon);
        } else {
            // Clearing cancels any load still pending for a recycled holder, so an earlier row's
            // icon cannot land in this row.
            Glide.with(mContext).clear(holder.icon);
            holder.icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mNameOfConnector.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Scans the four entries in a loop. It returns null for an unknown or null name, which
     * onBindViewHolder treats as no icon.
     */
    private String findNameIconOfConnector(String nameOfConnector) {
        for(Map.Entry<String, String> entry : mConnectors.entrySet()){
            if (entry.getKey().equals(nameOfConnector)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
