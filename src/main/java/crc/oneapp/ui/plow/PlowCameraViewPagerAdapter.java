/*
 * PagerAdapter for the classic ViewPager that builds one zoomable PhotoView per image URL when a
 * page is needed. instantiateItem creates the view, adds it and returns it as the page key;
 * isViewFromObject matches views by identity; destroyItem removes the view. POSITION_NONE makes
 * every notifyDataSetChanged rebuild all pages.
 */
package crc.oneapp.ui.plow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;

import crc.oneapp.R;

import java.util.List;

public class PlowCameraViewPagerAdapter extends PagerAdapter
{
    private final Context mContext;
    private final List<String> mImageUrlList;

    public PlowCameraViewPagerAdapter(Context context, List<String> urlList)
    {
        mContext = context;
        mImageUrlList = urlList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        String imageUrl = mImageUrlList.get(position);
        // Built in code rather than inflated, and sized to the container's width with wrapped
        // height.
        PhotoView imgView = new PhotoView(container.getContext());

        // A null URL skips the network load and shows the broken-camera icon at once. Otherwise
        // the timestamp signature and disabled caches force a fresh download each time the page is
        // created.
        if (imageUrl != null) {
            Glide.with(mContext)
                    .load(imageUrl)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_icon_camera_broken)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .skipMemoryCache(true)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(imgView);
        }
        else {
            imgView.setImageResource(R.drawable.ic_icon_camera_broken);
        }

        container.addView(imgView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        return imgView;
    }

    @Override
    public int getCount()
    {
        // A null list yields zero pages.
        return mImageUrlList != null ? mImageUrlList.size() : 0;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        // Identity works here because instantiateItem returns the page view itself as the key.
        return view == o;
    }
}
