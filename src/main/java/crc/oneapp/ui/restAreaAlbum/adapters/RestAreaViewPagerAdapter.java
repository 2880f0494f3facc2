/*
 * Supplies the pages of an image pager. Each page inflates camera_view_zoom_item, and Glide loads
 * one RestAreaImage URL into img_view_item. A null URL falls back to the broken-camera drawable.
 * setListRestAreaImages swaps the whole list, and getItemCount and binding read it from then on.
 */
package crc.oneapp.ui.restAreaAlbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import crc.oneapp.R;
import crc.oneapp.modules.restAreas.model.RestAreaImage;

import java.util.List;

/**
 * The pages of the rest area image viewer (a ViewPager2): one zoomable image per page.
 */
public class RestAreaViewPagerAdapter extends RecyclerView.Adapter<RestAreaViewPagerAdapter.ViewHolder> {

    private final Context context;
    /**
     * This field is not final because setListRestAreaImages replaces the reference. The list
     * itself is never copied.
     */
    private List<RestAreaImage> restAreaImages;

    public RestAreaViewPagerAdapter(Context context, List<RestAreaImage> restAreaImages) {
        this.context = context;
        this.restAreaImages = restAreaImages;
    }

    /**
     * Replaces the pages; the caller notifies the change.
     */
    public void setListRestAreaImages(List<RestAreaImage> restAreaImages) {
        // Binds read the new list at once, while the pager keeps the old page count until it is
        // notified. The notify call therefore has to come before the next layout.
        this.restAreaImages = restAreaImages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_view_zoom_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String url = restAreaImages.get(position).getImageUrl();
        // This uses the same cache bypass as RecyclerRestAreaCameraViewAdapter: a per-bind
        // signature with no disk or memory cache. Paging back to an image downloads it again.
        if (url != null) {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_icon_camera_broken)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(holder.image);
        } else {
            // Setting the fallback directly also replaces an image left on a recycled page.
            holder.image.setImageResource(R.drawable.ic_icon_camera_broken);
        }
    }

    @Override
    public int getItemCount() {
        return restAreaImages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_view_item);
        }
    }
}
