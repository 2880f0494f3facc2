/*
 * Listens to one static MapLegendCollection for changes to the displayed legend groups and copies
 * the resulting items into mItems, which LegendAdapter draws. On view creation it registers itself
 * as listener and loads the current items at once, so the list is filled before any change
 * arrives. Changes that arrive while no view exists only refill mItems; the next view then shows
 * the latest items. The static collection is built from the application context, so it can outlive
 * this fragment without holding its activity.
 */
package crc.oneapp.ui.layer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import crc.oneapp.R;
import crc.oneapp.collections.MapLegendCollection;
import crc.oneapp.databinding.LayerLegendItemBinding;
import crc.oneapp.models.mapLegend.MapLegendItem;

/**
 * The legend page of the layer panel: the symbols of the layers that are switched on, following
 * the layer choice as it changes.
 */
public class LayerLegendFragment extends Fragment implements MapLegendCollection.LegendCollectionListener {

    /** One legend for the app: it listens to the shared layer collection for good. */
    private static MapLegendCollection sLegendCollection;

    private final List<MapLegendItem> mItems = new ArrayList<>();
    private RecyclerView mLegendList;
    private TextView mEmptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layer_legend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLegendList = view.findViewById(R.id.legendsRecyclerView);
        mEmptyView = view.findViewById(R.id.legendsEmptyView);
        mLegendList.setLayoutManager(new LinearLayoutManager(requireContext()));
        mLegendList.setAdapter(new LegendAdapter());

        // Created once, the first time any instance of this fragment gets a view; later instances
        // reuse it.
        if (sLegendCollection == null) {
            sLegendCollection = new MapLegendCollection(requireContext().getApplicationContext());
        }
        sLegendCollection.addLegendCollectionListener(this);
        onLegendCollectionChangeDisplayedGroups(
                sLegendCollection.getLegendItemFromMapLegendGroups(sLegendCollection.getDisplayedMapLegendGroups()));
    }

    @Override
    public void onDestroyView() {
        sLegendCollection.addLegendCollectionListener(null);
        // Nulled so that a late legend change only updates mItems and does not touch views that
        // are gone.
        mLegendList = null;
        super.onDestroyView();
    }

    @Override
    public void onLegendCollectionChangeDisplayedGroups(List<MapLegendItem> mapLegendItems) {
        // Copies the items instead of keeping the caller's list, so later changes to that list do
        // not alter what the adapter draws.
        mItems.clear();
        mItems.addAll(mapLegendItems);
        // Null between onDestroyView and the next onViewCreated, and then only the data is kept.
        if (mLegendList != null) {
            mLegendList.getAdapter().notifyDataSetChanged();
            mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A legend item shows its image across the row, over half of it, or as an icon before its
     * text; the image is fetched from the icon server by name.
     */
    private class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.Holder> {

        private class Holder extends RecyclerView.ViewHolder {
            private final LayerLegendItemBinding mItemBinding;

            Holder(LayerLegendItemBinding itemBinding) {
                super(itemBinding.getRoot());
                mItemBinding = itemBinding;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayerLegendItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MapLegendItem item = mItems.get(position);
            LayerLegendItemBinding itemBinding = holder.mItemBinding;
            // The name is appended to the base URL with no separator added, so the base string
            // must end where the name begins.
            String imageUrl = getString(R.string.tg_event_icon_api_base_url) + item.getImageName();
            itemBinding.legendFullLength.setVisibility(item.isFullLengthImage() ? View.VISIBLE : View.GONE);
            itemBinding.legendHalfBasic.setVisibility(item.isHalfLengthImage() ? View.VISIBLE : View.GONE);
            // The basic layout appears only when neither image flag is set. The text is written
            // into all three layouts, so whichever one is visible shows it.
            itemBinding.legendBasic.setVisibility(!item.isFullLengthImage() && !item.isHalfLengthImage() ? View.VISIBLE : View.GONE);
            itemBinding.layerName.setText(item.getText());
            itemBinding.textHalf.setText(item.getText());
            itemBinding.text.setText(item.getText());
            // The target is chosen full-length first, then half-length, otherwise the basic icon.
            // Loading into an ImageView cancels any earlier Glide request on that view.
            Glide.with(holder.itemView).load(imageUrl).into(item.isFullLengthImage() ? itemBinding.layerImage
                    : item.isHalfLengthImage() ? itemBinding.iconHalf : itemBinding.icon);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
