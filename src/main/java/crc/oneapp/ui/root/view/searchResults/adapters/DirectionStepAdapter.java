package crc.oneapp.ui.root.view.searchResults.adapters;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.googleServices.direction.models.DirectionStep;

import java.util.ArrayList;

/**
 * Binds an ordered list of route steps to numbered rows whose backgrounds alternate between two
 * colors. The list is held by reference, so the caller must call a notify method after changing
 * it.
 */
public class DirectionStepAdapter extends RecyclerView.Adapter<DirectionStepAdapter.ViewHolder> {
    private ArrayList<DirectionStep> mDirectionSteps;
    private Context mContext;

    public DirectionStepAdapter(Context context, ArrayList<DirectionStep> directionSteps){
        mDirectionSteps = directionSteps;
        mContext =context;
    }

    /*
     * Creates a new view for a viewholder when there are no existing views to reuse.
     */
    @Override
    public DirectionStepAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.direction_step_item, parent,false);

        return new ViewHolder(view);
    }

    /*
     * Replaces the contents of a view.
     */
    @Override
    public void onBindViewHolder(@NonNull DirectionStepAdapter.ViewHolder holder, int position) {

        DirectionStep item =  mDirectionSteps.get(position);
        // Numbering is one-based and follows the adapter position, so the first step shows "1."
        // and the tenth shows "10.".
        holder.tvNumber.setText((Integer.toString(position + 1)) + ".");
        // Step instructions arrive as HTML markup; legacy mode turns the tags into styled spans
        // instead of showing them as literal text.
        Spanned spanned = HtmlCompat.fromHtml(item.getHtmlInstructions(), HtmlCompat.FROM_HTML_MODE_LEGACY);
        holder.tvTitle.setText(spanned);

        holder.tvTime.setText(item.getDuration());
        holder.tvFeet.setText(item.getDistance());

        // Even positions (0, 2, 4) get the gray background and odd ones get the divider color.
        // Both branches set a color, so a recycled row never keeps the previous one.
        if (position % 2 == 0) {
            holder.layoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.direction_step_gray));
        } else {
            holder.layoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.rowDivider));
        }

    }
    /*
     * This is used to reveal the total data set size
     */
    @Override
    public int getItemCount() {
        return mDirectionSteps.size();
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items will require more than one view per item and
     * provide a reference to each of the views per data item
     * Each data item will be a group of views, so each data item is in a ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvNumber;
        private final TextView tvTime;
        private final TextView tvTitle;
        private final TextView tvFeet;
        private final ConstraintLayout layoutItem;

        public ViewHolder(View view) {
            super(view);
            tvNumber = (TextView) view.findViewById(R.id.tv_number_step);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvFeet = (TextView) view.findViewById(R.id.tv_feet);
            layoutItem = (ConstraintLayout) view.findViewById(R.id.layout_direction_step);
        }
    }
}
