/*
 * Lists map layers as rows of a title and a checkbox, each row's check state taken from its
 * MapLayerRow when bound. A tap anywhere on a row's cover view flips the checkbox first. It then
 * reports the row position and new state to the LayerFilterFragment and logs the change with
 * GoogleAnalytics. The adapter does not write the new state back into mapLayerRows, so a later
 * rebind shows the stored state unless the fragment's checkToggleState updates that row.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.models.mapLayer.MapLayerRow;
import crc.oneapp.ui.layer.LayerFilterFragment;

import java.util.ArrayList;

public class LayerFilterAdapter extends RecyclerView.Adapter<LayerFilterAdapter.ViewHolder> {

    private ArrayList<MapLayerRow> mapLayerRows;
    private Context mContext;
    /**
     * The fragment that receives toggle events from this adapter's rows.
     */
    private LayerFilterFragment layerFilterFragment;

    public LayerFilterAdapter(Context context, ArrayList<MapLayerRow> mapLayerRows, LayerFilterFragment layerFilterFragment) {
        mContext = context;
        this.mapLayerRows = mapLayerRows;
        this.layerFilterFragment = layerFilterFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_layer_filter_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LayerFilterAdapter.ViewHolder holder, int position) {
        holder.getLayerText().setText(mapLayerRows.get(position).getTitle());
        // The check state comes from the row each time, so a recycled holder never keeps the
        // previous row's tick.
        holder.getCheckBox().setChecked(mapLayerRows.get(position).isChecked());
    }

    @Override
    public int getItemCount() {
        return mapLayerRows.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView layerText;
        private final CheckBox checkBox;
        private final View rowCover;

        public ViewHolder(View itemView) {
            super(itemView);
            layerText = itemView.findViewById(R.id.layer_item_text);
            checkBox = itemView.findViewById(R.id.checkBox);
            rowCover = itemView.findViewById(R.id.rowCover);

            // Clicks land on the cover view rather than the checkbox itself. The checkbox is
            // flipped first so both calls below receive the new state; for example, tapping an
            // unchecked row sends true.
            rowCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCheckBox().setChecked(!getCheckBox().isChecked());
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the holder
                    // is not bound, and that value is passed on.
                    layerFilterFragment.checkToggleState(getAdapterPosition(), getCheckBox().isChecked());
                    // The event uses the text currently shown in the row, which onBindViewHolder
                    // set from the row title.
                    GoogleAnalytics.layerEvent(mContext, layerText.getText().toString(), getCheckBox().isChecked());
                }
            });
        }

        public TextView getLayerText() {
            return layerText;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public View getRowCover() {
            return rowCover;
        }
    }
}
