/*
 * Fills a RecyclerView with one row per Info entry. Each row shows the entry's field name beside a
 * value. The plain display value is used when it is non-empty; otherwise the secondary value is
 * rendered as HTML. Rows alternate between two background colours, and links inside the value text
 * respond to taps.
 */
package crc.oneapp.modules.scenicByways;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.scenicByways.model.Info;
import crc.uikit.TransparentWebView;

import java.util.ArrayList;

public class ScenicBywayAllDataFieldsAdapter extends RecyclerView.Adapter<ScenicBywayAllDataFieldsAdapter.ViewHolder> {
    /**
     * Held by reference, so the caller's changes to this list appear only after the adapter is
     * notified.
     */
    private ArrayList<Info> allFieldsArrayList;
    private Context context;

    public ScenicBywayAllDataFieldsAdapter(Context context, ArrayList<Info> allFieldsArrayList) {
        this.context = context;
        this.allFieldsArrayList = allFieldsArrayList;
    }

    @Override
    public ScenicBywayAllDataFieldsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.express_lanes_all_fields_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScenicBywayAllDataFieldsAdapter.ViewHolder holder, int position) {

        int currentNightMode = context.getResources().getConfiguration().uiMode;

        holder.getDisplayName().setText(allFieldsArrayList.get(position).getFieldName());

        // An empty display value falls back to the secondary value parsed as HTML, while a
        // non-empty one is shown verbatim with no HTML parsing.
        if (allFieldsArrayList.get(position).getDisplayValue().equals("")) {
            holder.getConvertValue().setText(Html.fromHtml(allFieldsArrayList.get(position).getDisplayValueSecondary()));
        } else {
            holder.getConvertValue().setText(allFieldsArrayList.get(position).getDisplayValue());
        }

        // Zero-based striping: positions 0, 2 and 4 get the gray colour and positions 1, 3 and 5
        // get the divider colour. The colour is set on every bind because recycled views keep the
        // previous row's background.
        if (position % 2 == 0) {
            holder.getLayoutItems().setBackgroundColor(context.getResources().getColor(R.color.table_fields_gray));
        } else {
            holder.getLayoutItems().setBackgroundColor(context.getResources().getColor(R.color.rowDivider));
        }


    }

    private void setValue(ViewHolder holder, int position) {
        if (allFieldsArrayList.get(position).getDisplayValue() == null || allFieldsArrayList.get(position).getDisplayValue().isEmpty()) {
            holder.getConvertValue().setText("N/A");
        } else holder.getConvertValue().setText(Html.fromHtml(allFieldsArrayList.get(position).getDisplayValue()));
    }


    @Override
    public int getItemCount() {
        return allFieldsArrayList.size();
    }

    /**
     * Looks up each child view once per inflated row so that binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView displayName, convertValue;
        private ConstraintLayout layoutItems;
        private TransparentWebView dataLinkWebView;
        private TransparentWebView standAloneWebView;

        public ViewHolder(View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.text_field_name);
            convertValue = itemView.findViewById(R.id.text_field_value);
            layoutItems = itemView.findViewById(R.id.express_lane_all_fields_item);
            dataLinkWebView = itemView.findViewById(R.id.dataLinkWebView);
            standAloneWebView = itemView.findViewById(R.id.standAloneWebView);

            // Needed so that link spans produced by Html.fromHtml open on tap; without it they
            // display but do nothing.
            convertValue.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public TransparentWebView getStandAloneWebView() {
            return standAloneWebView;
        }

        public TransparentWebView getDataLinkWebView() {
            return dataLinkWebView;
        }

        public TextView getDisplayName() {
            return displayName;
        }

        public TextView getConvertValue() {
            return convertValue;
        }

        public ConstraintLayout getLayoutItems() {
            return layoutItems;
        }
    }
}
