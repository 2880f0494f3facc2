/*
 * Fills a RecyclerView with one tile per Info entry from the top_scenic_tiles layout, where each
 * tile shows either a text layout or an image layout. A top field with a non-empty display value
 * shows the text layout, with the display value as the title and the field name beneath it. A top
 * field with an empty display value shows the image layout and loads its icon into it, bypassing
 * every cache. Rows that are not top fields are cleared so recycled views carry nothing over.
 */
package crc.oneapp.modules.scenicByways;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import crc.oneapp.R;
import crc.oneapp.modules.scenicByways.model.Info;

import java.util.ArrayList;

public class ScenicBywaysTopFieldsAdapter
    extends RecyclerView.Adapter<ScenicBywaysTopFieldsAdapter.ViewHolder> {

    /**
     * The adapter reads this list directly, so the item count and binding follow whatever the list
     * holds when the RecyclerView asks.
     */
    private ArrayList<Info> topFieldsArrayList;
    private Context context;

    public ScenicBywaysTopFieldsAdapter(Context context,
                                        ArrayList<Info> topFieldsArrayList) {

        this.topFieldsArrayList = topFieldsArrayList;
        this.context = context;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.top_scenic_tiles, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        int nightModeFlags = context.getResources().getConfiguration().uiMode;

        // A row whose field is not a top field has its text and image cleared, so a recycled view
        // does not keep its previous content.
        if (topFieldsArrayList.get(position).getIsTopField()) {
            // The display value must be non-null, because equals is called on it.
            if (!topFieldsArrayList.get(position).getDisplayValue().equals("")) {

                // Called only to switch the tile to the text layout; the returned layout is not
                // used.
                holder.getFirstLayout();

                if (topFieldsArrayList.get(position).getFieldName().equals("Length")) {
                    holder.topFieldValueTitle.setText(topFieldsArrayList.get(position)
                        .getDisplayValue());
                } else {
                    holder.topFieldValueTitle.setText(topFieldsArrayList.get(position)
                        .getDisplayValue());
                }
                if (topFieldsArrayList.get(position).getDisplayValue() == null || topFieldsArrayList
                    .get(position).getDisplayValue().isEmpty()) {
                    holder.topFieldValue.setText("N/A");
                } else {
                    holder.topFieldValue.setText(topFieldsArrayList.get(position)
                        .getFieldName());
                }

            }

            // An empty display value means the tile is an image, and the field's icon is used as
            // the image source.
            if (topFieldsArrayList.get(position).getDisplayValue().equals("")) {

                holder.getSecondLayout();

                // No disk cache, a skipped memory cache and a signature from the current time make
                // each bind fetch the image again, while the placeholder shows until it arrives.
                Glide.with(context)
                    .load(topFieldsArrayList.get(position).getIcon())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_icon_camera_broken)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .skipMemoryCache(true)
                    .into(holder.scenicImage);
            }

        } else {
            holder.topFieldValueTitle.setText("");
            holder.topFieldValue.setText("");
            // Clearing cancels any image load still pending for this view.
            Glide.with(context).clear(holder.scenicImage);
        }
    }

    @Override
    public int getItemCount() {

        return topFieldsArrayList.size();
    }

    /**
     * Holds both layouts of a tile, and the two getters switch which one is visible.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView topFieldValueTitle, topFieldValue;
        private ImageView scenicImage;
        private ConstraintLayout firstLayout, secondLayout;

        public ViewHolder(View v) {
            super(v);
            firstLayout = v.findViewById(R.id.firstLayout);
            secondLayout = v.findViewById(R.id.secondLayout);
            topFieldValueTitle = v.findViewById(R.id.topFieldValueTitle);
            topFieldValue = v.findViewById(R.id.topFieldValue);
            scenicImage = v.findViewById(R.id.scenicImage);
        }

        /**
         * Shows the text layout and removes the image layout from the tile's measurement.
         */
        public ConstraintLayout getFirstLayout() {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.GONE);
            return firstLayout;
        }

        public ConstraintLayout getSecondLayout() {
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            return secondLayout;
        }
    }

}
