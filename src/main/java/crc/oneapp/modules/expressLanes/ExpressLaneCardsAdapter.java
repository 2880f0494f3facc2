/*
 * Shows express-lane cards in a RecyclerView, each card an icon loaded by Glide with a text label
 * under it. The icon URL is a base string resource, read once in the constructor, followed by the
 * card's icon value.
 */
package crc.oneapp.modules.expressLanes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import crc.oneapp.R;
import crc.oneapp.modules.expressLanes.model.Card;

import java.util.ArrayList;

public class ExpressLaneCardsAdapter extends RecyclerView.Adapter<ExpressLaneCardsAdapter.ViewHolder> {

    private ArrayList<Card> cardsList;

    private Context context;

    private String imageUrl;


    public ExpressLaneCardsAdapter(Context context, ArrayList<Card> cardsList) {
        this.cardsList = cardsList;
        this.context = context;
        // The base is read once here and reused for every bind.
        imageUrl = context.getString(R.string.express_lane_images_base);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.express_lane_cards_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Plain concatenation adds no separator: with a base ending in a slash and icon "a.png",
        // the path is that base followed by a.png.
        String imageUrlPath = imageUrl + cardsList.get(position).getIcon();
        // Glide loads asynchronously into the holder's ImageView; a new request on the same view
        // replaces the earlier one, so a recycled row does not keep a stale image.
        Glide.with(context)
                .load(imageUrlPath)
                .into(holder.getIcon());
        holder.getIconText().setText(cardsList.get(position).getText());

    }

    @Override
    public int getItemCount() {
        return cardsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView iconText;
        private ImageView icon;

        public ViewHolder(View view) {
            super(view);
            iconText = view.findViewById(R.id.iconText);
            icon = view.findViewById(R.id.icon);
        }

        public TextView getIconText() {
            return iconText;
        }

        public ImageView getIcon() {
            return icon;
        }

    }

}
