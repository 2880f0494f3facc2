/*
 * Shows the top data fields of one road weather station report as a two-column grid of cards. The
 * report comes in through the fragment arguments. In onCreate it becomes an ordered list of
 * EssField values with duplicates removed, and air temperature is put first. onCreateView then
 * hands that list to the inner adapter. The adapter also reads the shared mStationReport on every
 * bind to decide the styling: alert fields get the alert colour and icon, and a below-freezing air
 * temperature gets the freezing colour.
 */
package crc.oneapp.ui.rwis;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.modules.rwis.models.EssField;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.util.Common;

import java.util.ArrayList;

/**
 * Fragment for RWIS display... responsible for displaying data fields in a recycler view
 *
 */

public class RwisTopFieldsFragment extends Fragment {

    private static final String LOG_TAG = "RwisTopFieldsFragment";

    /**
     * Filled in onCreate from the arguments. buildStationDataFields reads it without a null check,
     * so the fragment needs to be built through newInstance with a report.
     */
    private StationReport mStationReport;
    /**
     * The display order of the grid. When the report lacks temperature among its top fields, the
     * air temperature is inserted at index 0.
     */
    private ArrayList<EssField> mTopFields;

    /**
     * The same key is used to write the report in newInstance and to read it back in onCreate.
     */
    private static final String RWIS_TOP_FIELDS_STATION_KEY = "StationReport";


    /**
     * Stores the report as a Parcelable in the arguments, so it comes back when the framework
     * recreates the fragment.
     */
    public static RwisTopFieldsFragment newInstance(StationReport stationReport) {
        RwisTopFieldsFragment fragment = new RwisTopFieldsFragment();
        Bundle args = new Bundle();
        args.putParcelable(RWIS_TOP_FIELDS_STATION_KEY, stationReport);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStationReport = getArguments().getParcelable(RWIS_TOP_FIELDS_STATION_KEY);
        }
        // Runs before onCreateView, so mTopFields already exists when the adapter is built.
        buildStationDataFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rwis_top_fields, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_top_fields);
        // The adapter keeps a reference to mTopFields itself, not a copy made here.
        RwisTopFieldAdapter rwisdapter = new RwisTopFieldAdapter(mTopFields);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(rwisdapter);
        // A 2dp gap is converted to pixels for the spacing decoration. The decoration is given the
        // same span count of 2 as the grid.
        float space = Common.convertDpToPixel(getContext(), 2);
        recyclerView.addItemDecoration(new GridSpacingItem(2, (int) space, true));


        return view;
    }


    /**
     * Walks the names from getTopFields in order and looks each one up in the report. Lookups that
     * return null are dropped, and a field is skipped when one with the same display name and
     * converted value is already listed.
     */
    private void buildStationDataFields() {
        ArrayList<String> fieldsToShow = mStationReport.getTopFields();
        mTopFields = new ArrayList<>();

        for (String fieldName : fieldsToShow) {
            EssField aField;

            // For this name the highest-priority surface situation is used. Each IA sensor alert
            // that differs from it is added before it, so alerts appear ahead of that field.
            if (fieldName.equals("IA_SURFACE_SITUATION")) {
                aField = mStationReport.findSurfaceSituationHighestPriority();

				/*
				Alert Data fields display : the IA Sensor Surface Situation data should override other similar data fields;
				an alert field that is the same as the highest priority field is not added again
				 */

                ArrayList<EssField> iaSensorSurfaceSituationAlertList = mStationReport.getIASensorSurfaceSituationAlert();
                if (iaSensorSurfaceSituationAlertList != null && iaSensorSurfaceSituationAlertList.size() > 0) {
                    for (EssField iaSensorSurfaceSituationAlert : iaSensorSurfaceSituationAlertList) {
                        // An alert is skipped only when name, display name and converted value all
                        // equal those of aField. For example, an alert with the same name and
                        // display name but value "Wet" against "Dry" is still added.
                        if (!(iaSensorSurfaceSituationAlert.getName().equals(aField.getName()) &&

                                iaSensorSurfaceSituationAlert.getDisplayName().equals(aField.getDisplayName()) &&

                                iaSensorSurfaceSituationAlert.getConvertedDisplayValue().equals(aField.getConvertedDisplayValue()))) {
                            mTopFields.add(iaSensorSurfaceSituationAlert);
                        }
                    }
                }

            } else {
                aField = mStationReport.findFieldWithName(fieldName);
            }

            // A field name the report does not contain yields null and adds nothing.
            if (aField != null) {
                // Both values are copied into locals that the lambda below can capture. Two fields
                // count as duplicates when both display name and converted value match, whatever
                // their names, so ambient and IA surface situations with the same text appear
                // once.
                String displayName = aField.getDisplayName();
                String convertValue = aField.getConvertedDisplayValue();

                /*
                avoid the similar data fields being displayed, or avoid displaying both the IA Sensor Surface Situation and Ambient Sensor Surface Situation
                 */
                if (mTopFields.stream().noneMatch(field -> (
                        field.getConvertedDisplayValue().equals(convertValue) &&
                                field.getDisplayName().equals(displayName)))) {
                    mTopFields.add(aField);
                }

            }

        }

		/*
		 the temperature is always placed first, at position 0.
		 */
        if (!mStationReport.isStationTemperatureInTopFields()) {
            // add(0, …) shifts every other field one place right. If the report has no air
            // temperature, a null goes in, and the adapter shows it as an empty cell.
            EssField temperature = mStationReport.findFieldWithName("TEMP_AIR_TEMPERATURE");
            mTopFields.add(0, temperature);
        }
    }


    /**
     * Caches the card's views and their original background, typefaces and text colours.
     * onBindViewHolder can then restore a recycled card before styling it for its new field.
     */
    public class RwisTopFieldsViewHolder extends RecyclerView.ViewHolder {
        public final View View;
        public final TextView displayName;
        public final TextView convertValue;
        public final ImageView iconImages;
        public final CardView itemLayout;
        public final Drawable defaultBackground;
        public final Typeface defaultNameTypeface;
        public final Typeface defaultValueTypeface;
        public final ColorStateList defaultNameColors;
        public final ColorStateList defaultValueColors;

        public RwisTopFieldsViewHolder(View view) {
            super(view);
            View = view;
            displayName = view.findViewById(R.id.text_field_name);
            convertValue = view.findViewById(R.id.text_field_value);
            iconImages = view.findViewById(R.id.rwis_icon_alert);
            itemLayout = view.findViewById(R.id.item_top_field);
            // These defaults are captured at construction, before any bind has changed the views.
            defaultBackground = itemLayout.getBackground();
            defaultNameTypeface = displayName.getTypeface();
            defaultValueTypeface = convertValue.getTypeface();
            defaultNameColors = displayName.getTextColors();
            defaultValueColors = convertValue.getTextColors();
        }
    }

    private class RwisTopFieldAdapter extends RecyclerView.Adapter<RwisTopFieldsViewHolder> {
        private ArrayList<EssField> mDataFields;

        public RwisTopFieldAdapter(ArrayList<EssField> dataFields) {
            mDataFields = dataFields;

        }

        /**
         * Swaps the backing list that getItem and getItemCount read.
         */
        void setDataFields(ArrayList<EssField> dataFields, boolean isRemove) {
            this.mDataFields = dataFields;
        }

        /**
         * The +0.5 rounds to the nearest pixel before the cast truncates. For example, 3dp at
         * density 1.5 gives 4.5 + 0.5 = 5.0, so 5 pixels.
         */
        private int convertDPtoPX(int dp) {
            // Get the screen's density scale
            final float scale = getActivity().getResources().getDisplayMetrics().density;
            // Convert the dps to pixels, based on density scale
            return (int) (dp * scale + 0.5f);
        }

        @Override
        public RwisTopFieldsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rwis_top_fields_item, parent, false);
            return new RwisTopFieldsViewHolder(view);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onBindViewHolder(RwisTopFieldsViewHolder holder, int position) {

            EssField currentField = getItem(position);

            // Cards are recycled, so every bind first restores the defaults and blanks the text.
            // Without this, an alert card's colour and bold text would carry over to an ordinary
            // field shown in the same card.
            holder.itemLayout.setBackground(holder.defaultBackground);
            holder.displayName.setTypeface(holder.defaultNameTypeface);
            holder.displayName.setTextColor(holder.defaultNameColors);
            holder.convertValue.setTypeface(holder.defaultValueTypeface);
            holder.convertValue.setTextColor(holder.defaultValueColors);
            holder.displayName.setText("");
            holder.convertValue.setText("");
            holder.iconImages.setVisibility(View.GONE);

            // A null field, from a position past the end or a missing temperature, stays as this
            // blank card.
            if (currentField != null) {
                // The alert check comes first, so an alerting air temperature gets the alert
                // style, not the freezing style.
                if (mStationReport.isFieldPartOfAlert(currentField)) {
                    holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.rwis_alert_color));
                    holder.iconImages.setImageResource(R.drawable.rwis_icon_alert);
                    holder.iconImages.setVisibility(View.VISIBLE);
                    holder.displayName.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.displayName.setTextColor(getResources().getColor(R.color.white));
                    holder.convertValue.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.convertValue.setTextColor(getResources().getColor(R.color.white));
                    holder.displayName.setText(currentField.getDisplayName());
                    holder.convertValue.setText(currentField.getConvertedDisplayValue());

                    CrcLogger.LOG_INFO("RwisAlbumItemFragment", "Setting alert icon for field " + currentField.getName());
                } else if (currentField.getName().equals("TEMP_AIR_TEMPERATURE")
                        && !currentField.getConvertedDisplayValue().equals("No Report")) {

                    // Reached only for an air temperature whose value is not "No Report". A "No
                    // Report" temperature falls through to the last branch and is shown as plain
                    // text. Above freezing, the default style restored above is kept.
                    if (mStationReport.isStationBelowFreezing(getActivity())) {
                        holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.rwis_below_freezing));
                        holder.displayName.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.displayName.setTextColor(getResources().getColor(R.color.white));
                        holder.convertValue.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.convertValue.setTextColor(getResources().getColor(R.color.white));
                    }
                    holder.iconImages.setVisibility(View.GONE);
                    String converttemp = currentField.getConvertedDisplayValue();
                    holder.displayName.setText(currentField.getDisplayName());
                    holder.convertValue.setText(converttemp);


                } else if (currentField.getConvertedDisplayValue().equalsIgnoreCase("null ")) {
                    // A converted value of "null " with a trailing space, in any case, falls back
                    // to the raw value of the first field value. The field needs at least one
                    // value.
                    holder.iconImages.setVisibility(View.GONE);
                    holder.displayName.setText(currentField.getDisplayName());
                    holder.convertValue.setText(currentField.getFieldValues().get(0).getRawValue());
                } else if (!currentField.getConvertedDisplayValue().equalsIgnoreCase("null")) {
                    // Reached for any converted value other than "null" in any case. A value of
                    // exactly "null" matches no branch, and the card stays blank from the reset
                    // above.
                    holder.iconImages.setVisibility(View.GONE);
                    holder.displayName.setText(currentField.getDisplayName());
                    holder.convertValue.setText(currentField.getConvertedDisplayValue());
                }
            }
        }

        public EssField getItem(int position) {
            // Positions past the end return null rather than throwing; onBindViewHolder shows
            // null as an empty cell.
            if (mDataFields != null && position < mDataFields.size()) {
                return mDataFields.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getItemCount() {
            // Zero when there is no list, so an empty grid is drawn and nothing is bound.
            return (mDataFields != null ? mDataFields.size() : 0);
        }
    }


}
