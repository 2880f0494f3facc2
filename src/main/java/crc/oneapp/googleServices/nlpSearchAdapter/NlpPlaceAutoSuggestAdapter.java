/*
 * Shows place-search suggestions as rows in a RecyclerView and passes row taps to a listener. Each
 * row gets an icon chosen by the suggestion's type. Its label has every case-insensitive match of
 * each search keyword in bold. A layers line is shown in blue when layer text exists and hidden
 * when it is empty. The listener is looked up only when a row is tapped, so setOnItemClickListener
 * can be called before or after rows are bound.
 */
package crc.oneapp.googleServices.nlpSearchAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;

import java.util.ArrayList;

import nlp.autoComplete.NlpAutoCompleteModel;

public class NlpPlaceAutoSuggestAdapter extends RecyclerView.Adapter<NlpPlaceAutoSuggestAdapter.ViewHolder>{

    /**
     * Indexed by position in onBindViewHolder and sized in getItemCount, so its size must match
     * the positions the RecyclerView asks for.
     */
    private ArrayList<NlpAutoCompleteModel> results;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called; taps made while it is null do nothing.
     */
    private OnItemClickListener listener;

    public NlpPlaceAutoSuggestAdapter(Context context, ArrayList<NlpAutoCompleteModel> list){
        this.context = context;
        this.results = list;
    }

    public interface OnItemClickListener {
        void onItemClick(NlpAutoCompleteModel itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public NlpPlaceAutoSuggestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.search_auto_complete_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NlpPlaceAutoSuggestAdapter.ViewHolder holder, int position) {
        NlpAutoCompleteModel model = results.get(position);
        // The lambda captures the model for this bind, so a recycled row reports whichever
        // suggestion was bound to it last.
        holder.itemView.setOnClickListener(e -> {
            if (listener != null) {
                listener.onItemClick(model);
            }
        });
       holder.bind(model);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Declared as a non-static inner class so that bind can reach the adapter's context for
     * drawables and colors.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView layersTextView;
        ImageView iconImage;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.auto_complete_location_item);
            layersTextView = itemView.findViewById(R.id.layersTextView);
            iconImage = itemView.findViewById(R.id.icon);
        }

        public void bind(NlpAutoCompleteModel model){
            // Only these four type strings change the icon; any other type leaves the drawable the
            // view already holds.
            if(model.getType().equals("place"))
                iconImage.setImageDrawable(context.getDrawable(R.drawable.ic_icon_pin_fill));
            else if(model.getType().equals("route"))
                iconImage.setImageDrawable(context.getDrawable(R.drawable.ic_icon_directions_fill_solid));
            else if(model.getType().equals("roadway"))
                iconImage.setImageDrawable(context.getDrawable(R.drawable.ic_roadway_fill));
            else if(model.getType().equals("layers"))
                iconImage.setImageDrawable(context.getDrawable(R.drawable.icon_layers_fill));
            String description = model.getCustomLabel();
            String layerText = model.getLayers();
            String textToBold = model.getSearchKeywords();
            // Example: description "Main Street Park" with keywords "main park" bolds characters 0
            // to 4 ("Main") and 12 to 16 ("Park").
            SpannableStringBuilder sb = new SpannableStringBuilder(description);
            if (!textToBold.isEmpty()) {
                String [] keywordsArray = textToBold.split(" ");
                for(String keyword:keywordsArray) {
                    // an empty keyword would match at the same index forever
                    if (keyword.isEmpty()) {
                        continue;
                    }
                    // Both strings are lowercased, so "MAIN" in the keywords still matches "Main"
                    // in the label.
                    int index = description.toLowerCase().indexOf(keyword.toLowerCase());
                    while (index >= 0) {
                        sb.setSpan(new StyleSpan(Typeface.BOLD), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The search resumes after the end of the last match, so matches never
                        // overlap; "aa" in "aaa" is bolded once, at index 0.
                        index = description.toLowerCase().indexOf(keyword.toLowerCase(), index + keyword.length());
                    }
                }
            }
            textView.setText(sb);
            // Empty layer text uses GONE rather than INVISIBLE, so the hidden line takes up no
            // space in the row.
            if (!layerText.isEmpty()) {
                layersTextView.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(layerText);
                int start = 0;
                int end =  layerText.length();
                if (start >= 0 && end <= layerText.length()) {
                    // The span covers the whole layer string, from 0 to its length.
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.light_blue_600));
                    spannableString.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                layersTextView.setText(spannableString);
            }else{
                layersTextView.setVisibility(View.GONE);
            }
        }
    }
}
