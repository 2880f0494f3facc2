/*
 * Shows the shared QuickButtonCollection items as cards, each with a display-name label and an
 * icon that Glide loads from the icon base URL plus the item's icon path. Once an icon has loaded,
 * the card tints it with the quick-button colour. Tapping a card passes the model last bound to
 * that holder to the listener given at construction.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import crc.oneapp.R;
import crc.oneapp.collections.QuickButtonCollection;
import crc.oneapp.models.quickButton.QuickButtonModel;

import java.util.ArrayList;

public class QuickButtonAdapter extends RecyclerView.Adapter<QuickButtonAdapter.ViewHolder> {
    private Context mContext;
    private ItemClickListener mListener;
    /**
     * The empty list is replaced in the constructor by the shared collection's own list, which is
     * kept by reference; item count and binding both read it.
     */
    private ArrayList<QuickButtonModel> mAssociatedLayers = new ArrayList<>();

    public QuickButtonAdapter(Context context, ItemClickListener clickListener) {
        mContext = context;
        mListener = clickListener;
        mAssociatedLayers = QuickButtonCollection.getSharedInstance(mContext).getQuickButtonItems();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.quick_button_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String temp = mAssociatedLayers.get(position).getDisplayName();
        holder.mLabel.setText(temp);
        holder.mQuickButtonModel = mAssociatedLayers.get(position);
        // The icon path is appended with no separator, so it has to carry its own leading "/".
        String iconUrl = mContext.getResources().getString(R.string.tg_event_icon_api_base_url)
                + mAssociatedLayers.get(position).getIcon();

        Glide
                .with(mContext)
                .load(iconUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The tint is set only once the load succeeds. Both callbacks return
                        // false, so Glide still hands the result to the target as usual.
                        holder.mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.quick_button_tint),
                                PorterDuff.Mode.MULTIPLY);
                        return false;
                    }
                })
                .into(holder.mIcon);
    }

    @Override
    public int getItemCount() {
        return mAssociatedLayers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIcon;
        private final TextView mLabel;
        /**
         * Updated on every bind; the click handler, created once in the constructor, reads it at
         * tap time, so a recycled holder reports its current item.
         */
        private QuickButtonModel mQuickButtonModel;

        public ViewHolder(View view) {
            super(view);

            mIcon = view.findViewById(R.id.icon);
            mLabel = view.findViewById(R.id.label);
            CardView cardView = view.findViewById(R.id.cardViewLayout);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(mQuickButtonModel);
                    }
                }
            });
        }
    }

    /**
     * Called with the model of the tapped card, only while a listener is set.
     */
    public interface ItemClickListener {
        void itemClick(QuickButtonModel item);
    }
}
