/*
 * Shows plow status fields as rows in a RecyclerView, each with a name and a value text. The
 * adapter keeps the same list object the caller passes in rather than a copy. So when the owner
 * clears and refills that list and then calls notifyDataSetChanged, the rows show the new contents
 * without a new adapter.
 */
package crc.oneapp.ui.plow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * This class create custom adapter to display grid item for plow top fields
 */
public class PlowTopFieldAdapter extends RecyclerView.Adapter<PlowTopFieldAdapter.PlowTopFieldsViewHolder> {
    private Context mContext;
    private ArrayList<PlowTopField> mDataFields;

    public PlowTopFieldAdapter(Context context, ArrayList<PlowTopField> data) {
        mContext = context;
        mDataFields = data;
    }

    @Override
    public PlowTopFieldAdapter.PlowTopFieldsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(crc.oneapp.R.layout.plow_top_fields_item, parent, false);
        return new PlowTopFieldAdapter.PlowTopFieldsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlowTopFieldsViewHolder holder, int position) {
        // Guards against a null or empty list; getItemCount already reports zero in that case, so
        // this is only a fallback.
        if (mDataFields != null && mDataFields.size() > 0) {
            PlowTopField dataItem = mDataFields.get(position);

            holder.displayName.setText(dataItem.getName());
            holder.fieldValue.setText(dataItem.getFieldValues());
        }
    }

    // getter method for the field at the given position
    public PlowTopField getItem(int position) {
        PlowTopField dataItem = null;
        if (mDataFields != null && position < mDataFields.size()) {
            dataItem = mDataFields.get(position);
        }
        return dataItem;
    }

    // getter method for the field count
    @Override
    public int getItemCount() {
        return (mDataFields != null) ? mDataFields.size() : 0;
    }

    /**
     * Finds both text views once per inflated row so that binding only sets their text.
     */
    public static class PlowTopFieldsViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public final TextView displayName;
        public final TextView fieldValue;


        public PlowTopFieldsViewHolder(View view) {

            super(view);
            this.view = view;
            displayName = view.findViewById(crc.oneapp.R.id.text_field_name);
            fieldValue = view.findViewById(crc.oneapp.R.id.text_field_value);

        }
    }
}
