/*
 * Shows CMS message items as dismissible banner rows, each with a title, a red side strip and an
 * icon fetched from one fixed image URL. onBindViewHolder stores each item in its ViewHolder's
 * cmsMessageItem field, and the holder's two click listeners read that field later. Tapping either
 * the close icon or the row appends the item's id to the id list that FloodgateHelper saves, so
 * that stored list is shared with the rest of the app. The close icon then reports the row's
 * position to an optional listener, while a row tap opens FloodgateDetailActivity with the item.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.helpers.FloodgateHelper;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.floodgate.models.FloodgateItem;
import crc.oneapp.ui.root.view.notification.FloodgateDetailActivity;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;

import java.util.List;

public class BottomFloodgatesAdapter extends RecyclerView.Adapter<BottomFloodgatesAdapter.ViewHolder> {

    /**
     * Held as passed in and read directly by getItemCount and onBindViewHolder, so a caller that
     * removes an entry, for example from the close callback, must also notify this adapter.
     */
    private List<CMSMessageItem> mCMSMessageItems;
    private LayoutInflater mInflater;
    private Context mContext;

    public void setOnCloseButtonClickListener(OnBottomFloodgateCloseButtonClickListener listener) {
        this.closeButtonClickListener = listener;
    }

    // Interface for handling close button click
    public interface OnBottomFloodgateCloseButtonClickListener {
        void onBottomFloodgateCloseButtonClick(int position);
    }

    /**
     * Null until setOnCloseButtonClickListener is called; the close click checks for null, so
     * without a listener closing only saves the id.
     */
    private OnBottomFloodgateCloseButtonClickListener closeButtonClickListener;

    // data is passed into the constructor
    public BottomFloodgatesAdapter(Context context, List<CMSMessageItem> mCMSMessageItems) {
        this.mInflater = LayoutInflater.from(context);
        this.mCMSMessageItems = mCMSMessageItems;
        mContext = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.cms_floodgate_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

            CMSMessageItem cmsMessageItem = mCMSMessageItems.get(position);

            // Always set to true here, so a tap on any bound row takes the first branch of the row
            // listener and sends itemType 0.
            holder.isThisFloodgateItem = true;
            holder.title.setText(cmsMessageItem.getTitle());
            // Color.parseColor throws IllegalArgumentException if CMSMessageItem.RED is not a
            // colour string it accepts.
            holder.leftView.setBackgroundColor(Color.parseColor(CMSMessageItem.RED));

            // The URL is the tg_event_icon_api_base string, a slash and
            // FloodgateItem.STATEWIDE_IMAGE_NAME, the same for every row; a new
            // LoadIconSVGImageView is started on each bind with holder.icon as its target.
            new LoadIconSVGImageView(mContext, 40, 40, holder.icon).execute(mContext.getResources().getString(R.string.tg_event_icon_api_base) + "/" + FloodgateItem.STATEWIDE_IMAGE_NAME);
            // The click listeners read this field, so it is set on every bind; otherwise a
            // recycled holder would act on its previous item.
            holder.cmsMessageItem = cmsMessageItem;



    }

    @Override
    public int getItemCount() {
        return mCMSMessageItems.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final ImageView icon;
        public final View leftView;
        public final ImageView closeIcon;
        public CMSMessageItem cmsMessageItem;
        public boolean isThisFloodgateItem;
        public final ConstraintLayout containLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cms_tv_title);
            icon = itemView.findViewById(R.id.cms_image_icon);
            leftView = itemView.findViewById(R.id.cms_left_side);
            closeIcon = itemView.findViewById(R.id.cmsCloseIcon);
            containLayout = itemView.findViewById(R.id.contain_layout);

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // add current floodgate id to the saved low floodgate ids
                    List<Integer> lowFloodgateIdsList = FloodgateHelper.getSavedFloodgateIds(mContext);
                    // The list is read fresh from FloodgateHelper on each click, the id is
                    // appended with no duplicate check, and the whole list is written back.
                    lowFloodgateIdsList.add(cmsMessageItem.getId());
                    FloodgateHelper.saveLowFloodgateIds(mContext, lowFloodgateIdsList);


                    // Handle close button click
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && closeButtonClickListener != null) {
                        closeButtonClickListener.onBottomFloodgateCloseButtonClick(position);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, FloodgateDetailActivity.class);
                    if (isThisFloodgateItem) {
                        // add current floodgate id to the saved low floodgate ids
                        List<Integer> lowFloodgateIdsList = FloodgateHelper.getSavedFloodgateIds(mContext);
                        // A row tap records the id the same way the close icon does, before the
                        // detail screen opens.
                        lowFloodgateIdsList.add(cmsMessageItem.getId());
                        FloodgateHelper.saveLowFloodgateIds(mContext, lowFloodgateIdsList);

                        // The detail screen gets the item under "cmsMessageItem" in both branches
                        // and tells them apart only by itemType, 0 here and 1 below.
                        intent.putExtra("cmsMessageItem", cmsMessageItem);
                        intent.putExtra("itemType", 0);
                    } else {
                        intent.putExtra("cmsMessageItem", cmsMessageItem);
                        intent.putExtra("itemType", 1);
                    }

                    mContext.startActivity(intent);
                }
            });

        }
    }

}
