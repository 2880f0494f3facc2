/*
 * Binds each RestAreaTopFields entry to one rwis_all_data_fields_item row. The name is shown as
 * plain text and the value is parsed from HTML. Each row is tinted by its position, so the stripes
 * follow list order and not the data.
 */
package crc.oneapp.ui.restAreaAlbum.adapters;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;

import java.util.ArrayList;

/**
 * Lists every field of a detail screen (rest area, truck stop, weigh station…) as a name and value
 * row, in striped rows. Values may hold HTML, whose links can be tapped; a missing value shows
 * "N/A". The adapter keeps the list it was given, so callers add to it and notify.
 */
public class AllFieldsAdapter extends RecyclerView.Adapter<AllFieldsAdapter.ViewHolder> {

    private final Context context;
    /**
     * This list is never copied, and getItemCount and onBindViewHolder both read it. Any change to
     * it needs a notify call before the next layout, or the RecyclerView's positions stop matching
     * the list.
     */
    private final ArrayList<RestAreaTopFields> allFieldsList;

    public AllFieldsAdapter(Context context, ArrayList<RestAreaTopFields> allFieldsList) {
        this.context = context;
        this.allFieldsList = allFieldsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwis_all_data_fields_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RestAreaTopFields field = allFieldsList.get(position);
        holder.displayName.setText(field.getTopField());
        // Null and empty values both take the else branch. Whitespace-only text is not empty, so
        // it goes through fromHtml and shows as blank.
        if (field.getTopFieldValue() != null && !field.getTopFieldValue().isEmpty()) {
            // Legacy mode turns anchor tags into URL spans. The LinkMovementMethod set in the
            // ViewHolder is what makes those spans respond to taps.
            holder.convertValue.setText(HtmlCompat.fromHtml(field.getTopFieldValue(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            holder.convertValue.setText("N/A");
        }
        // Even rows are gray, odd rows take the divider colour.
        if (position % 2 == 0) {
            // Both branches set a colour on every bind, because a recycled holder keeps its last
            // tint. For example, a holder moved from position 3 to 4 changes from rowDivider to
            // table_fields_gray here.
            holder.layoutItems.setBackgroundColor(context.getResources().getColor(R.color.table_fields_gray));
        } else {
            holder.layoutItems.setBackgroundColor(context.getResources().getColor(R.color.rowDivider));
        }
    }

    @Override
    public int getItemCount() {
        return allFieldsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView displayName;
        private final TextView convertValue;
        private final ConstraintLayout layoutItems;

        public ViewHolder(View view) {
            super(view);
            layoutItems = view.findViewById(R.id.relative_all_fields_item);
            displayName = view.findViewById(R.id.text_field_name);
            convertValue = view.findViewById(R.id.text_field_value);
            // This is set once per holder rather than on every bind. Without it, links from
            // fromHtml are drawn but ignore taps.
            convertValue.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
