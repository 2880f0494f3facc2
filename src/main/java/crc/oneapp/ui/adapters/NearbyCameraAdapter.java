/*
 * Loads each URL of the given list into one row's image with Glide, showing the broken camera icon
 * when a load fails. The list is kept by reference, not copied, so its owner must notify the
 * adapter after changing it.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import crc.oneapp.R;
import crc.oneapp.databinding.NearbyCameraViewItemBinding;

import java.util.List;

/**
 * The images of the cameras near the one being viewed, one image URL per row.
 */
public class NearbyCameraAdapter extends RecyclerView.Adapter<NearbyCameraAdapter.ViewHolder> {

    private final Context context;
    private final List<String> imageUrls;

    public NearbyCameraAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(NearbyCameraViewItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The request is tied to the adapter's context. A holder that is reused for another
        // position starts a new load into the same ImageView.
        Glide.with(context)
                .load(imageUrls.get(position))
                .error(R.drawable.ic_icon_camera_broken)
                .into(holder.binding.imageview);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The binding is kept so that binding a row needs no view lookups.
         */
        private final NearbyCameraViewItemBinding binding;

        public ViewHolder(NearbyCameraViewItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
