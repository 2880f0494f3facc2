/*
 * Shows the layers of the shared MapLayerCollection as rows in a RecyclerView and writes every
 * choice back into the layer models themselves. mShownLayers and mRows are parallel lists.
 * refreshRows rebuilds both after every change, so adapter position n is layer n in mShownLayers,
 * which checkToggleState relies on. The commercial switch is stored through LayerFilterHelper, and
 * refreshRows reads it back each time to decide whether commercial layers are listed.
 */
package crc.oneapp.ui.layer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.databinding.FragmentLayerFilterBinding;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.LayerFilterHelper;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.mapLayer.MapLayerRow;
import crc.oneapp.ui.adapters.LayerFilterAdapter;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;

/**
 * The layer list of the layer panel: one checkbox per available map layer, "default" and "none"
 * shortcuts, and the commercial vehicle switch that adds the commercial layers to the list and
 * turns them on (or off and out of the list).
 */
public class LayerFilterFragment extends Fragment {

    /**
     * A layer counts as commercial only when its group type equals this string exactly, including
     * case.
     */
    private static final String COMMERCIAL_GROUP_TYPE = "Commercial";

    private FragmentLayerFilterBinding mBinding;
    private MapLayerCollection mMapLayerCollection;
    private final ArrayList<MapLayerModel> mShownLayers = new ArrayList<>();
    /**
     * Given to the adapter in onViewCreated. Being final, it is cleared and refilled in place, so
     * the instance the adapter was given stays current.
     */
    private final ArrayList<MapLayerRow> mRows = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentLayerFilterBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapLayerCollection = MapLayerCollection.getSharedInstance(requireContext());

        mBinding.layerList.setLayoutManager(new LinearLayoutManager(requireContext()));
        mBinding.layerList.setAdapter(new LayerFilterAdapter(requireContext(), mRows, this));

        // The saved state is applied before the listener is attached, so restoring it does not
        // fire the listener and switch layers.
        mBinding.commercialVehicleToggle.setChecked(LayerFilterHelper.readToggleState(requireContext()));
        mBinding.commercialVehicleToggle.setOnCheckedChangeListener((button, isChecked) -> {
            LayerFilterHelper.saveToggleState(requireContext(), isChecked);
            // Walks every layer, not only the shown ones, so commercial layers that are hidden
            // from the list are switched too.
            for (MapLayerModel layer : mMapLayerCollection.getMapLayers()) {
                if (isCommercial(layer)) {
                    layer.setSelected(isChecked);
                }
            }
            refreshRows();
        });

        mBinding.tvLayerDefault.setOnClickListener(v -> {
            // The collection changes the layer models here, and the rows are rebuilt afterwards so
            // the checkboxes match.
            mMapLayerCollection.refreshDefaultLayer(requireContext());
            GoogleAnalytics.layerSelectDefaultsEvent(requireContext());
            refreshRows();
        });
        mBinding.tvLayerNone.setOnClickListener(v -> {
            mMapLayerCollection.turnOffAllLayer(requireContext());
            refreshRows();
        });
        mBinding.imgContextHelp.setOnClickListener(v ->
                new ContextSensitiveHelp(requireContext(), getString(R.string.help_layers_filter))
                        .createQuickAction(ContextSensitiveHelp.ALIGN_BOTTOM, v, "layer_filter"));

        refreshRows();
    }

    /**
     * A row was ticked or unticked. The layer is switched; layers that turn others on or off
     * change those too, so every row is read again.
     */
    public void checkToggleState(int position, boolean isChecked) {
        // Ignores a position outside the current list, such as a click that arrives after the list
        // was rebuilt shorter.
        if (position < 0 || position >= mShownLayers.size()) {
            return;
        }
        mShownLayers.get(position).setSelected(isChecked);
        refreshRows();
    }

    private void refreshRows() {
        boolean showCommercial = LayerFilterHelper.readToggleState(requireContext());
        mShownLayers.clear();
        mRows.clear();
        for (MapLayerModel layer : mMapLayerCollection.getMapLayers()) {
            // For example, with the switch off, an available layer whose group type is Commercial
            // is skipped. An unavailable layer is skipped whatever the switch says.
            if (layer.isAvailable() && (showCommercial || !isCommercial(layer))) {
                mShownLayers.add(layer);
                mRows.add(new MapLayerRow(layer.getDisplayName(), layer.isSelected()));
            }
        }
        // The whole list is redrawn because rows may have been added, removed or changed at any
        // position.
        mBinding.layerList.getAdapter().notifyDataSetChanged();
    }

    private static boolean isCommercial(MapLayerModel layer) {
        return COMMERCIAL_GROUP_TYPE.equals(layer.getGroupType());
    }
}
