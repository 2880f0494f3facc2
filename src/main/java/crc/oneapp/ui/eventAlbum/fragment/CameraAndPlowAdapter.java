/*
 * Shows image URLs, each paired with an ImageWithLocation key, as a scrolling list of images and
 * reports taps back to a listener. The constructor flattens the multimap into a list of its
 * entries, so a key with several URLs gives several rows, in the multimap's entry order.
 * onBindViewHolder then loads each row's URL with Glide and hands the tapped entry to
 * OnItemClicked.
 */
package crc.oneapp.ui.eventAlbum.fragment;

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
import com.google.common.collect.LinkedListMultimap;

import crc.oneapp.R;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;

import java.util.ArrayList;
import java.util.Map;

public class CameraAndPlowAdapter extends RecyclerView.Adapter<CameraAndPlowAdapter.CameraViewHolder> {
    private static final String LOG_TAG = CameraAndPlowAdapter.class.getSimpleName();
    private final Context mContext;
    private final OnItemClicked mListener;
    /**
     * Holds a copy of the multimap's entries, taken in the constructor. Later changes to the
     * multimap do not reach this list, and each adapter position is an index into it.
     */
    private ArrayList<Map.Entry<ImageWithLocation, String>> mImageList;

    public CameraAndPlowAdapter(Context context, LinkedListMultimap<ImageWithLocation, String> imageList, OnItemClicked listener) {
        super();
        mContext = context;
        mImageList = new ArrayList<>(imageList.entries());
        mListener = listener;
    }

    @NonNull
    @Override
    public CameraAndPlowAdapter.CameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_and_plow_item_view, parent, false);
        return new CameraViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraAndPlowAdapter.CameraViewHolder holder, int position) {
        Map.Entry<ImageWithLocation, String> entry = mImageList.get(position);
        String imgUrl = entry.getValue();
        // Caching is off on disk and in memory, and the signature changes on every bind, so each
        // bind fetches the URL again instead of reusing an earlier image. The placeholder shows
        // while loading and the broken-camera icon shows on error.
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_icon_camera_broken)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transition(DrawableTransitionOptions.withCrossFade())
                .signature(new ObjectKey(System.currentTimeMillis()))
                .skipMemoryCache(true)
                .into(holder.mImgView);

        holder.mImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry captured at bind time is passed rather than looked up again by
                // position, so the listener gets both the location key and the URL of this row.
                mListener.onItemClick(entry);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    /**
     * Holds the row's single image view, looked up once when the row view is created and reused on
     * every bind.
     */
    public class CameraViewHolder extends RecyclerView.ViewHolder{
        private final ImageView mImgView;

        public CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgView = itemView.findViewById(R.id.img_view_item);
        }
    }

    public interface OnItemClicked {
        void onItemClick(Map.Entry<ImageWithLocation, String> entry);
    }
}
