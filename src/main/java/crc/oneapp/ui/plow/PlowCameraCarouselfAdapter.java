/*
 * Shows a horizontal list of camera images, one row per URL string, and passes taps on an image to
 * a callback the caller supplies. The constructor stores the list, the context used for loading
 * and the listener. onCreateViewHolder inflates each row and wires its image click, and
 * onBindViewHolder loads the URL at the bound position into that row's image.
 */
package crc.oneapp.ui.plow;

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

import crc.oneapp.R;

import java.util.ArrayList;

public class PlowCameraCarouselfAdapter extends RecyclerView.Adapter<PlowCameraCarouselfAdapter.CameraViewHolder>
{
    private static final String LOG_TAG = "PlowCameraCarouselfAdapter";

    /**
     * Held by reference, not copied, so changes to the caller's list show up only after the
     * adapter is notified of them.
     */
    private final ArrayList<String> mImageUrls;
    private final Context mContext;

    /**
     * May be null, in which case image taps are ignored.
     */
    private final OnItemClicked mListener;

    public PlowCameraCarouselfAdapter(Context context, ArrayList<String> imageUrls, OnItemClicked listener)
    {
        mContext = context;
        mImageUrls = imageUrls;
        mListener = listener;
    }

    public class CameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final ImageView mImgView;

        public CameraViewHolder(View itemView)
        {
            super(itemView);
            mImgView = itemView.findViewById(R.id.img_view_item);
            mImgView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // The position is read when the tap happens rather than saved at bind time, so it
            // stays correct after items move. It is NO_POSITION while the holder is not bound.
            if (mListener != null)
                mListener.onItemClick(v, getAbsoluteAdapterPosition());
        }
    }

    @NonNull
    @Override
    public CameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plow_view_item, parent, false);
        return new CameraViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraViewHolder holder, int position)
    {
        String imageUrl = mImageUrls.get(position);

        // The timestamp signature gives every bind a new cache key, and disk and memory caching
        // are both off, so each bind downloads the image again and a recycled row shows the latest
        // camera frame. The spinner shows until the image arrives, and the broken-camera icon
        // shows if the load fails.
        Glide.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_icon_camera_broken)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transition(DrawableTransitionOptions.withCrossFade())
                .signature(new ObjectKey(System.currentTimeMillis()))
                .skipMemoryCache(true)
                .into(holder.mImgView);
    }

    @Override
    public int getItemCount()
    {
        if (mImageUrls.size() > 0) {
            return mImageUrls.size();
        }
        else {
            return 0;
        }
    }

    public interface OnItemClicked
    {
        void onItemClick(View view, int position);
    }
}
