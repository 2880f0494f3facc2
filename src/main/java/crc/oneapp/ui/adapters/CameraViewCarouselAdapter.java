/*
 * Binds a list of CameraView objects to zoomable PhotoView pages, choosing for each item between
 * its video preview URL, its still URL and a broken-camera icon. The choice depends first on
 * whether the view is current under the threshold from AppModuleConfigurator, then on which URLs
 * are set. Images load through Glide with caching turned off, so each bind fetches anew. Taps on
 * an image are forwarded with the position to the OnItemClicked listener given to the constructor.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.util.AppModuleConfigurator;

import java.util.ArrayList;

/**
 * Adapter for a carousel of zoomable camera images.
 * Shows the video preview image if present, otherwise the camera image,
 * and a broken-camera icon when the image is outdated or missing.
 */
public class CameraViewCarouselAdapter extends RecyclerView.Adapter<CameraViewCarouselAdapter.CameraViewHolder> {

    private final Context mContext;
    private final ArrayList<CameraView> mCameraViews;
    /**
     * May be null, in which case image taps are ignored.
     */
    private final OnItemClicked mListener;

    public CameraViewCarouselAdapter(Context context, ArrayList<CameraView> cameraViews, OnItemClicked listener) {
        mContext = context;
        mCameraViews = cameraViews;
        mListener = listener;
    }

    @NonNull
    @Override
    public CameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_view_zoom_item, parent, false);
        return new CameraViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraViewHolder holder, int position) {
        CameraView view = mCameraViews.get(position);
        try {

            // When isCurrent returns false for the configured threshold, the broken icon is shown
            // even if the view has URLs.
            if (view.isCurrent(AppModuleConfigurator.getSharedInstance().getCameraCurrentImageThresholdInMinutes())) {
                // The preview URL is skipped when null and when it is the literal text "NULL";
                // equals is case-sensitive, so "null" would still be loaded.
                if (view.getVideoPreviewUrl() != null && !view.getVideoPreviewUrl().equals("NULL")) {
                    loadImage(view.getVideoPreviewUrl(), holder.mImgView);
                } else if (view.getUrl() != null) {
                    loadImage(view.getUrl(), holder.mImgView);
                } else {
                    holder.mImgView.setImageResource(R.drawable.ic_icon_camera_broken);
                }
            } else {
                holder.mImgView.setImageResource(R.drawable.ic_icon_camera_broken);
            }
        } catch (Exception e) {
            // Any exception thrown while binding is logged and swallowed, so the list keeps
            // scrolling and this page keeps whatever it last showed.
            CrcLogger.LOG_ERROR("OneApp", "Error Load view: " + e);
        }

    }

    private void loadImage(String imgPath, ImageView imageView) {
        // always fetch a fresh image, bypassing the caches
        Glide.with(mContext)
                .load(imgPath)
                .timeout(15000)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_icon_camera_broken)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return mCameraViews.size();
    }

    public class CameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final PhotoView mImgView;

        public CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgView = itemView.findViewById(R.id.img_view_item);
            mImgView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // getAbsoluteAdapterPosition may return RecyclerView.NO_POSITION, and that value
                // is passed to the listener unchanged.
                mListener.onItemClick(view, getAbsoluteAdapterPosition());
            }
        }
    }

    public interface OnItemClicked {
        void onItemClick(View view, int position);
    }
}
