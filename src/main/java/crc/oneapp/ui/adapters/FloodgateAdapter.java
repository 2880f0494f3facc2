/*
 * Lists FloodgateCmsItem entries as message cards showing a title, the message as plain text, a
 * coloured side strip and an icon. Each entry is either a floodgate item or a plain CMS message,
 * and binding picks the strip colour and icon name by that flag. The holder keeps the bound
 * message and the flag. A tap on a card opens FloodgateDetailActivity with the message and an
 * itemType of 0 for floodgate items or 1 for the rest.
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

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.cms.FloodgateCmsItem;
import crc.oneapp.modules.floodgate.models.FloodgateItem;
import crc.oneapp.ui.root.view.notification.FloodgateDetailActivity;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;

import java.util.List;

public class FloodgateAdapter extends RecyclerView.Adapter<FloodgateAdapter.ViewHolder> {

    private List<FloodgateCmsItem> mfloodgateCmsItems;
    private LayoutInflater mInflater;
    private Context mContext;

    // data is passed into the constructor
    public FloodgateAdapter(Context context, List<FloodgateCmsItem> floodgateCmsItems) {
        this.mInflater = LayoutInflater.from(context);
        this.mfloodgateCmsItems = floodgateCmsItems;
        mContext = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.floodgate_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FloodgateCmsItem floodgateCmsItem = mfloodgateCmsItems.get(position);
        // Both branches set every field the holder uses, so a recycled holder always shows the
        // current entry's kind: a red strip and the statewide icon for floodgates,
        // CMSMessageItem.COLOR and CMSMessageItem.IMAGE_NAME otherwise.
        if (floodgateCmsItem.isFloodgateItem()) {
            holder.isThisFloodgateItem = true;
            CMSMessageItem cmsMessageItem = floodgateCmsItem.getCmsMessageItem();
            holder.title.setText(cmsMessageItem.getTitle());
            // The content is parsed as HTML and reduced to plain text, dropping tags and styling;
            // for example, "<b>Lane</b> closed" becomes "Lane closed".
            holder.message.setText(HtmlCompat.fromHtml(cmsMessageItem.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString());
            holder.leftView.setBackgroundColor(Color.parseColor(CMSMessageItem.RED));
            // The icon URL is the tg_event_icon_api_base string, a slash and the image name; a new
            // LoadIconSVGImageView is started on each bind with 40, 40 and holder.icon.
            new LoadIconSVGImageView(mContext, 40, 40, holder.icon).execute(mContext.getResources().getString(R.string.tg_event_icon_api_base) + "/" + FloodgateItem.STATEWIDE_IMAGE_NAME);
            holder.cmsMessageItem = cmsMessageItem;
        } else {
            holder.isThisFloodgateItem = false;
            CMSMessageItem cmsMessageItem = floodgateCmsItem.getCmsMessageItem();
            holder.title.setText(cmsMessageItem.getTitle());
            holder.message.setText(HtmlCompat.fromHtml(cmsMessageItem.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString());
            holder.leftView.setBackgroundColor(Color.parseColor(CMSMessageItem.COLOR));
            new LoadIconSVGImageView(mContext, 40, 40, holder.icon).execute(mContext.getResources().getString(R.string.tg_event_icon_api_base) + "/" + CMSMessageItem.IMAGE_NAME);
            holder.cmsMessageItem = cmsMessageItem;
        }

    }

    @Override
    public int getItemCount() {
        return mfloodgateCmsItems.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView message;
        public final ImageView icon;
        public final View leftView;
        public FloodgateItem floodgateItem;
        /**
         * Set on every bind and read by the card's click listener, which passes this message to
         * the detail screen.
         */
        public CMSMessageItem cmsMessageItem;
        /**
         * Decides the itemType extra on click: true sends 0, false sends 1.
         */
        public boolean isThisFloodgateItem;


        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            message = itemView.findViewById(R.id.tv_message);
            icon = itemView.findViewById(R.id.image_icon);
            leftView = itemView.findViewById(R.id.left_side);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, FloodgateDetailActivity.class);
                    // The message goes under the same "cmsMessageItem" key in both branches; only
                    // the itemType extra differs.
                    if (isThisFloodgateItem) {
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
