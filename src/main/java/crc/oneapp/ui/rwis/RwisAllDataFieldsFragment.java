/*
 * Lists every data field of a station report in a vertical RecyclerView. newInstance stores the
 * report in the arguments as a Parcelable. onCreate reads it back and copies its fields into a
 * list before any view exists, and onCreateView hands that list to the private adapter. The
 * adapter alternates row backgrounds and reports one extra row past the data, which binds to no
 * field and is hidden.
 */
package crc.oneapp.ui.rwis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.modules.rwis.models.EssField;
import crc.oneapp.modules.rwis.models.StationReport;

import java.util.ArrayList;

public class RwisAllDataFieldsFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate. Both must use the same key for the report to
     * be read back.
     */
    private static final String RWIS_ALL_FIELDS_STATION_KEY = "StationReport";
    private static final String LOG_TAG = "RwisDetailFragment";
    private StationReport mStationReport;
    private ArrayList<EssField> mAllDataFields;

    public static RwisAllDataFieldsFragment newInstance(StationReport stationReport) {

        RwisAllDataFieldsFragment allDataFieldsFragment = new RwisAllDataFieldsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(RWIS_ALL_FIELDS_STATION_KEY, stationReport);
        allDataFieldsFragment.setArguments(bundle);

        return allDataFieldsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStationReport = getArguments().getParcelable(RWIS_ALL_FIELDS_STATION_KEY);
        }
        // The field list is built in onCreate, so it is ready when onCreateView creates the
        // adapter.
        buildStationDataFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rwis_all_data_fields_fragment, container, false);

        // Show recycler view
        RecyclerView allDataFieldRecyclerView = view.findViewById(R.id.recycler_all_fields);
        RwisAllDataFieldAdapter adapter = new RwisAllDataFieldAdapter(mAllDataFields);
        allDataFieldRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        allDataFieldRecyclerView.setAdapter(adapter);

        return view;
    }

    private void buildStationDataFields() {

        ArrayList<EssField> allStationDataFields = mStationReport.getStationReportDataList();

        // A fresh list is always made, so a report whose data list is null still gives the adapter
        // an empty, non-null list.
        mAllDataFields = new ArrayList<>();
        if (allStationDataFields != null) {
            for (EssField dataField : allStationDataFields) {
                mAllDataFields.add(dataField);
            }
        }
    }

    /**
     * Rwis All data fields adapter
     */
    private class RwisAllDataFieldAdapter extends RecyclerView.Adapter<RwisAllDataFieldViewHolder> {

        private ArrayList<EssField> mDataFields;

        public RwisAllDataFieldAdapter(ArrayList<EssField> dataFields) {
            mDataFields = dataFields;
        }

        @Override
        public RwisAllDataFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwis_all_data_fields_item, parent, false);
            return new RwisAllDataFieldViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RwisAllDataFieldViewHolder holder, int position) {
            EssField dataField = getItem(position);

            CrcLogger.LOG_DEBUG(LOG_TAG, "Position: " + position);
            if (dataField != null) {
                // Visibility is set again on every bind, because a holder used for the hidden
                // extra row may be reused for a real field.
                holder.View.setVisibility(View.VISIBLE);
                holder.displayName.setText(dataField.getDisplayName());
                holder.convertValue.setText(dataField.getConvertedDisplayValue());

                // Rows alternate by position: even positions get table_fields_gray and odd
                // positions get rowDivider. For example, rows 0, 1, 2 are gray, divider, gray.
                if (position % 2 == 0) {
                    holder.layoutItems.setBackgroundColor(getResources().getColor(R.color.table_fields_gray));
                } else {
                    holder.layoutItems.setBackgroundColor(getResources().getColor(R.color.rowDivider));
                }
            } else {
                // Only a position without a field, which is the extra last row, gets here, and its
                // whole view is hidden.
                holder.View.setVisibility(View.GONE);
            }
        }

        public EssField getItem(int position) {

            EssField field = null;
            // Positions at or past the end of the list return null instead of throwing. This is
            // what makes the extra row bind as hidden.
            if (mDataFields != null && position < mDataFields.size()) {
                field = mDataFields.get(position);
            }

            return field;
        }

        @Override
        public int getItemCount() {
            int count = 0;
            if (mDataFields != null) {
                count = mDataFields.size();
            }
            // One extra empty row at the end
            count++;
            // The count is one more than the number of fields. For example, 5 fields give 6 rows,
            // where position 5 gets a null field and is hidden.
            return count;
        }
    }

    public class RwisAllDataFieldViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row's root view, so onBindViewHolder can hide or show the whole row at once.
         */
        public final View View;
        public final TextView displayName;
        public final TextView convertValue;
        public final ConstraintLayout layoutItems;

        public RwisAllDataFieldViewHolder(View view) {
            super(view);

            View = view;
            layoutItems = view.findViewById(R.id.relative_all_fields_item);
            displayName = view.findViewById(R.id.text_field_name);
            convertValue = view.findViewById(R.id.text_field_value);
        }
    }
}
