/*
 * Binds RestAreaImage items to camera_view_item cells. Glide loads each URL into the image view,
 * and a null URL gets the broken-camera drawable instead. The caption carries the last-update text
 * and is shown or hidden for the whole list by showLastUpdate, which is fixed at construction.
 * Taps are caught on the image view only and reported through RecyclerCameraViewListAdapter's
 * OnItemClicked interface.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import crc.oneapp.R;
import crc.oneapp.modules.restAreas.model.RestAreaImage;
import crc.oneapp.ui.adapters.RecyclerCameraViewListAdapter;

import java.util.List;

/**
 * The images of a rest area in a horizontal carousel. With showLastUpdate, each image has the
 * time it was taken under it. A tap on an image goes to the listener with its position.
 */
public class RecyclerRestAreaCameraViewAdapter extends RecyclerView.Adapter<RecyclerRestAreaCameraViewAdapter.ViewHolder> {

    private final List<RestAreaImage> restAreaImages;
    private final Context context;
    private final boolean showLastUpdate;
    private final RecyclerCameraViewListAdapter.OnItemClicked listener;

    public RecyclerRestAreaCameraViewAdapter(List<RestAreaImage> restAreaImages, Context context, boolean showLastUpdate, RecyclerCameraViewListAdapter.OnItemClicked listener) {
        this.restAreaImages = restAreaImages;
        this.context = context;
        this.showLastUpdate = showLastUpdate;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RestAreaImage image = restAreaImages.get(position);
        // Only a non-null URL goes to Glide. The request skips both caches and uses a signature
        // that changes on every bind. As a result, each bind downloads the image again, including
        // scrolling an item back into view, and the progress placeholder shows meanwhile.
        if (image.getImageUrl() != null) {
            // Always the newest picture: the caches are bypassed.
            Glide.with(context)
                    .load(image.getImageUrl())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_icon_camera_broken)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(holder.image);
        } else {
            // Setting the resource directly also replaces whatever image a recycled holder still
            // shows from its earlier item.
            holder.image.setImageResource(R.drawable.ic_icon_camera_broken);
        }
        // GONE also frees the caption's space in the cell, rather than leaving an empty gap as
        // INVISIBLE would.
        holder.caption.setVisibility(showLastUpdate ? View.VISIBLE : View.GONE);
        // The text is set even when the caption is hidden, so every holder carries its own item's
        // time.
        holder.caption.setText(image.getLastUpdate());
    }

    @Override
    public int getItemCount() {
        return restAreaImages.size();
    }

    /**
     * This class is not static because onClick reads the outer adapter's listener field, so each
     * holder refers to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final TextView caption;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.cameraViewImage);
            caption = view.findViewById(R.id.cameraViewName);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so a holder shifted by inserts or removals reports
            // where it is now. NO_POSITION shows up while an item is being removed or before a
            // pending change is laid out.
            int position = getBindingAdapterPosition();
            // A null listener or an unknown position drops the tap silently.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // The view passed on is the tapped ImageView, not the whole cell.
                listener.onItemClick(view, position);
            }
        }
    }
}
