/*
 * Chooses one image URL per camera view, but only while the view is current within the configured
 * minute threshold, and prefers a usable video preview URL. Rows with an outdated view get the
 * broken icon directly, with no request made. Every load skips Glide's caches and gets a fresh
 * signature, so a row rebound after scrolling fetches the picture again. The view holder turns
 * taps on the image into listener calls with the row's position at the time of the tap.
 */
package crc.oneapp.ui.adapters;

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
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.util.AppModuleConfigurator;

import java.util.List;

/**
 * Camera views in a horizontal carousel: the video preview image when there is one, otherwise the
 * camera image, and the broken camera icon when the image is outdated or missing. With
 * showViewName, each image has the view's name under it. A tap on an image goes to the listener
 * with its position.
 */
public class RecyclerCameraViewListAdapter extends RecyclerView.Adapter<RecyclerCameraViewListAdapter.ViewHolder> {

    private final Context context;
    private final List<CameraView> cameraViews;
    private final boolean showViewName;
    private final OnItemClicked listener;

    public RecyclerCameraViewListAdapter(Context context, List<CameraView> cameraViews, boolean showViewName, OnItemClicked listener) {
        this.context = context;
        this.cameraViews = cameraViews;
        this.showViewName = showViewName;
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
        CameraView view = cameraViews.get(position);
        String url = null;
        // The threshold is read from the shared configurator on every bind, so a changed setting
        // applies from the next rebind on.
        if (view.isCurrent(AppModuleConfigurator.getSharedInstance().getCameraCurrentImageThresholdInMinutes())) {
            // "NULL" stands for no preview, as in the camera screens.
            if (view.getVideoPreviewUrl() != null && !view.getVideoPreviewUrl().equals("NULL")) {
                url = view.getVideoPreviewUrl();
            } else {
                url = view.getUrl();
            }
        }
        // url stays null for an outdated view, and also when getUrl returns null. Both cases show
        // the broken icon.
        if (url != null) {
            // Always the newest picture: the caches are bypassed.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_icon_camera_broken)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(holder.image);
        } else {
            // Sets the icon directly so that a recycled holder does not keep the previous camera's
            // picture.
            holder.image.setImageResource(R.drawable.ic_icon_camera_broken);
        }
        // Visibility is set on every bind because holders are reused. The name text is set even
        // when it is hidden.
        holder.name.setVisibility(showViewName ? View.VISIBLE : View.GONE);
        holder.name.setText(view.getName());
    }

    @Override
    public int getItemCount() {
        return cameraViews.size();
    }

    /**
     * Not static, so the holder can reach the adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final TextView name;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.cameraViewImage);
            name = view.findViewById(R.id.cameraViewName);
            // Only the image is clickable. A tap on the name does nothing.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while a row is being removed or has not been laid out yet.
            // Such taps are dropped.
            int position = getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(view, position);
            }
        }
    }

    public interface OnItemClicked {
        void onItemClick(View view, int position);
    }
}
