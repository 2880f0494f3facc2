/*
 * Shows up to three status fields for one snowplow's latest report in a two-column grid. The
 * Snowplow comes in through the fragment arguments. onCreate builds the field list before any view
 * exists, and onCreateView then wraps that same list in the adapter. Later calls to update swap
 * the plow, rebuild the list in place and tell the adapter to redraw. The fields always keep the
 * order material, direction, active plows, which sets their grid positions.
 */
package crc.oneapp.ui.plow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.modules.snowplows.models.PlowStatusEntity;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.ui.rwis.GridSpacingItem;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Use the {@link PlowTopFieldFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlowTopFieldFragment extends Fragment {
    private static final String LOG_TAG = "PlowTopFieldFragment";
    private static final String PLOW_TOP_FIELD_KEY = "Snowplow";
    private PlowTopFieldAdapter mPlowTopFieldsGridAdapter;
    /**
     * Shared with the adapter by reference, so it must be cleared and refilled in place and never
     * replaced with a new list.
     */
    private ArrayList<PlowTopField> mTopFields = new ArrayList<>();

    private Snowplow mSnowplow;

    public PlowTopFieldFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PlowTopFieldFragment.
     */

    public static PlowTopFieldFragment newInstance(Snowplow snowplow) {
        PlowTopFieldFragment fragment = new PlowTopFieldFragment();
        Bundle args = new Bundle();
        args.putParcelable(PLOW_TOP_FIELD_KEY, snowplow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSnowplow = getArguments().getParcelable(PLOW_TOP_FIELD_KEY);
        }
        // Runs before onCreateView, so the adapter created there receives an already filled list.
        buildSnowPlowDataFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(crc.oneapp.R.layout.fragment_plow_top_fields, container, false);
        RecyclerView recyclerFields = rootView.findViewById(crc.oneapp.R.id.recycler_top_fields);
        // If the activity is gone, no adapter is set, and later update calls skip the redraw
        // because the adapter field stays null.
        if (!Common.isContextDestroyed(getActivity())) {
            mPlowTopFieldsGridAdapter = new PlowTopFieldAdapter(getActivity(), mTopFields);
            recyclerFields.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerFields.setAdapter(mPlowTopFieldsGridAdapter);
            int spanCount = 2;
            int spacing = 2;
            boolean includeEdge = true;
            float spacingPixels = Common.convertDpToPixel(getActivity(), spacing);
            // Two columns with 2dp gaps converted to pixels, including gaps at the outer edges.
            recyclerFields.addItemDecoration(new GridSpacingItem(spanCount, (int) spacingPixels, includeEdge));
        }

        return rootView;
    }

    public void update(Snowplow snowplow) {
        mSnowplow = snowplow;
        buildSnowPlowDataFields();
        // Before onCreateView has run there is no adapter yet, and the rebuilt list is picked up
        // when the adapter is created.
        if (mPlowTopFieldsGridAdapter != null) {
            mPlowTopFieldsGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * buildSnowPlowDataFields -- this method is to build the fields to display on the top of the plow
     * location screen.
     */
    private void buildSnowPlowDataFields() {
        PlowStatusEntity plowStatusEntity = mSnowplow.getLatestView();

        // Returning here leaves the previous fields in place, so an update with no latest report
        // keeps showing the old values.
        if (plowStatusEntity == null) {
            return;
        }

        // rebuild from scratch so repeated updates don't duplicate fields
        mTopFields.clear();

        PlowTopField plowDataField;
        // When the activity is destroyed the list stays cleared, so the grid shows no fields.
        if (!Common.isContextDestroyed(getActivity())) {
            // A resource flag decides whether the material row appears at all.
            boolean value = getActivity().getResources().getBoolean(R.bool.snowplow_material_status);
            if (value) {
                // Active material
                plowDataField = new PlowTopField();
                plowDataField.setName("Currently Applying");
                // "None" becomes "NO MATERIAL"; any other value is upper-cased with a suffix, for
                // example "salt" becomes "SALT MATERIAL".
                String material = plowStatusEntity.getActiveMaterial().equals("None") ? "NO MATERIAL" : plowStatusEntity.getActiveMaterial().toUpperCase(Locale.ROOT)+" MATERIAL" ;
                plowDataField.setFieldValues(material);
                mTopFields.add(plowDataField);
            }

            // add Plow's headingString field
            plowDataField = new PlowTopField();
            plowDataField.setName("Direction of Travel");
            plowDataField.setFieldValues(plowStatusEntity.getHeadingString());
            mTopFields.add(plowDataField);

            // The active plow count is added only when the module configuration does not hide it,
            // which leaves two fields instead of three.
            if (AppModuleConfigurator.getSharedInstance().hideActivePlows(getActivity())) {
                CrcLogger.LOG_INFO("PlowTopFieldFragment", "Hide number of Active plows");
            } else {
                // add Plow's Total truck count
                plowDataField = new PlowTopField();
                plowDataField.setName("Active Plows");
                plowDataField.setFieldValues(plowStatusEntity.getTotalTruckCount());
                mTopFields.add(plowDataField);
            }
        }
    }

}
