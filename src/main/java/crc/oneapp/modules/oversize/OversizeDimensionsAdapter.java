/*
 * Fills a RecyclerView with one tile per dimension entry: a label, the value in feet and inches,
 * and an icon. onBindViewHolder passes the lowercased dimension type to getFieldInfo. That method
 * sets both texts and returns the icon URL (the base URL plus a path chosen by type), which
 * loadImageWithGlide then loads into the tile's image.
 */
package crc.oneapp.modules.oversize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import crc.oneapp.R;
import crc.oneapp.modules.oversize.model.OverSizedTopFields;

import java.util.List;

public class OversizeDimensionsAdapter extends RecyclerView.Adapter<OversizeDimensionsAdapter.ViewHolder> {

    private final Context context;
    /**
     * The list is stored as passed, so getItemCount reflects its current size each time
     * RecyclerView asks.
     */
    private final List<OverSizedTopFields> overSizedTopFieldsList;

    public OversizeDimensionsAdapter(Context context, List<OverSizedTopFields> overSizedTopFieldsList) {
        this.context = context;
        this.overSizedTopFieldsList = overSizedTopFieldsList;
    }

    @Override
    public OversizeDimensionsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.oversized_tiles, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OversizeDimensionsAdapter.ViewHolder holder, int position) {

        OverSizedTopFields item = overSizedTopFieldsList.get(position);
        // The type is lowercased so that "HEIGHT" and "height" match the same case. A null type
        // throws NullPointerException here.
        String imgUrl = getFieldInfo(holder, item.getDimensionsType().toLowerCase(), item.getDimensionsValue());

        // Load image
        loadImageWithGlide(holder.getImage(), imgUrl);
    }

    @Override
    public int getItemCount() {
        return overSizedTopFieldsList.size();
    }

    private String getURL() {
        return context.getString(R.string.tg_event_icon_api_base_url);
    }

    /**
     * Only "height", "length" and "width" set a label and icon path. Any other type leaves the
     * label with whatever text the reused holder already had, and the returned URL is the base URL
     * alone.
     */
    private String getFieldInfo(final OversizeDimensionsAdapter.ViewHolder holder, String itemType, int value) {
        String endUrl;
        switch (itemType) {
            case "height":
                holder.getField().setText("Vehicle Height");
                endUrl = "/images/overweight-truck/icon-vehicle-height.svg";
                break;
            case "length":
                holder.getField().setText("Vehicle Length");
                endUrl = "/images/overweight-truck/icon-vehicle-length.svg";
                break;
            case "width":
                holder.getField().setText("Vehicle Width");
                endUrl = "/images/overweight-truck/icon-vehicle-width.svg";
                break;
            default:
                endUrl = "";
                break;
        }
        // The value text is set for every type, including unknown ones.
        holder.getValue().setText(convertInchesToFeetAndInches(value));
        return getURL() + endUrl;
    }

    /**
     * Converts inches to feet and inches format (e.g., 1' 2")
     * @param inches The value in inches
     * @return A string in the format of [feet]' [inches]"
     */
    private String convertInchesToFeetAndInches(int inches) {
        // For example, 74 gives 6 and 2, shown as 6' 2". Java truncates toward zero, so -14 gives
        // -1' -2".
        int feet = inches / 12; // Integer division to get whole feet
        int remainingInches = inches % 12; // Modulo to get the remaining inches
        return feet + "' " + remainingInches + "\"";
    }

    private void loadImageWithGlide(ImageView imageView, String imgUrl) {
        // Image Glide listener
        RequestListener<Drawable> glideListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };

        // Load Image
        Glide.with(context)
                .load(imgUrl)
                .listener(glideListener)
                .into(imageView);
    }

    /**
     * Looks up the three views once per inflated tile, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView value;
        private final TextView field;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            value = view.findViewById(R.id.value);
            field = view.findViewById(R.id.field);

        }

        public TextView getValue() {
            return value;
        }

        public TextView getField() {
            return field;
        }

        public ImageView getImage() {
            return image;
        }
    }
}
