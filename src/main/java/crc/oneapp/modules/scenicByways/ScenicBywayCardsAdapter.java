/*
 * Binds a list of Card entries to RecyclerView rows. Each row holds an icon image loaded with
 * Glide and a caption text. The icon address is built from a base string resource read once in the
 * constructor, with each card's icon name appended.
 */
package crc.oneapp.modules.scenicByways;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import crc.oneapp.R;
import crc.oneapp.modules.scenicByways.model.Card;

import java.util.ArrayList;

public class ScenicBywayCardsAdapter extends RecyclerView.Adapter<ScenicBywayCardsAdapter.ViewHolder> {
    private ArrayList<Card> cardsList;
    private Context context;
    /**
     * Read in the constructor, so the context must be able to resolve resources when the adapter
     * is created.
     */
    private String imageUrl;

    public ScenicBywayCardsAdapter(Context context, ArrayList<Card> cardsList) {
        this.cardsList = cardsList;
        this.context = context;
        this.imageUrl = context.getString(R.string.scenic_byway_images_base);
    }

    @Override
    public ScenicBywayCardsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.express_lane_cards_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScenicBywayCardsAdapter.ViewHolder holder, int position) {

        // Plain concatenation with no separator added. A base ending in "/" plus an icon "a.png"
        // gives base + "a.png", so the resource and the icon names must agree on where the slash
        // goes.
        String imageLink = imageUrl + cardsList.get(position).getIcon();
        // Glide loads the image asynchronously and ties the request to the context's lifecycle.
        // Loading into the same ImageView on rebind replaces the earlier request for a recycled
        // row.
        Glide.with(context).load(imageLink).into(holder.getIcon());

        holder.getIconText().setText(cardsList.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return cardsList.size();
    }

    /**
     * Caches the caption and icon views found in the inflated card layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView iconText;
        private ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            iconText = itemView.findViewById(R.id.iconText);
            icon = itemView.findViewById(R.id.icon);
        }

        public TextView getIconText() {
            return iconText;
        }

        public ImageView getIcon() {
            return icon;
        }
    }
}
