/*
 * Binds a key-to-value map of extra charging-station details into list rows, one row per key, with
 * alternating row backgrounds. Rows keyed "EV Network Website", "Phone Number" and "Address" can
 * be acted on. The website becomes a link, the phone number opens the dialer, and the address
 * opens a bottom sheet that hands it to Waze or Google Maps, or to their web pages when the app is
 * not installed. Row order is fixed once in the constructor from the map's key set, and each bind
 * reads the value back from the map by that key.
 */
package crc.oneapp.ui.electricVehicleAlbum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;

import java.util.HashMap;

public class ElectricAdditionalInforAdapter extends RecyclerView.Adapter<ElectricAdditionalInforAdapter.ViewHolder> {
    /**
     * The empty map given here is always replaced by the constructor's argument.
     */
    private HashMap<String, String> mAdditionalInformation = new HashMap<>();
    /**
     * Snapshot of the map's keys, taken once. Row position indexes into it, so its length is the
     * item count and its order (HashMap order, not insertion order) is the on-screen order.
     */
    private String[] mKeyOfAdditionalInformation;
    private Context mContext;

    public ElectricAdditionalInforAdapter(Context context, HashMap<String, String> additionalInformation) {
        mContext = context;
        mAdditionalInformation = additionalInformation;
        // Keys added to the map after this line are not shown, because the array is not rebuilt.
        mKeyOfAdditionalInformation = mAdditionalInformation.keySet().toArray(new String[mAdditionalInformation.size()]);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.electric_additional_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String nameOfAdditionalInfor = mKeyOfAdditionalInformation[position];
        String valueOfAdditional = mAdditionalInformation.get(nameOfAdditionalInfor);
        // Matching is exact and case-sensitive, and any other key falls through to the plain-text
        // branch.
        if (nameOfAdditionalInfor.equals("EV Network Website")) {
            holder.tvName.setText(nameOfAdditionalInfor);
            // Builds an anchor around the value so Html.fromHtml can turn it into a link.
            // LinkMovementMethod, set below, makes links in the text respond to taps.
            String htmlString = "<a href='" + valueOfAdditional + "'>" + valueOfAdditional;
            holder.tvValue.setLinkTextColor(Color.BLUE);
            holder.tvValue.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT));
            holder.tvValue.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (nameOfAdditionalInfor.equals("Phone Number")) {
            holder.tvName.setText(nameOfAdditionalInfor);
            // Recycled holders keep the blue colour and click listener from earlier bindings. Only
            // this branch and the two around it set them, and the last branch resets them.
            holder.tvValue.setText(valueOfAdditional);
            holder.tvValue.setTextColor(Color.BLUE);
            holder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. For example, a value of 12345 becomes tel:12345.
                    Uri number = Uri.parse("tel:" + valueOfAdditional);
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, number);
                    mContext.startActivity(phoneIntent);
                }
            });
        } else if (nameOfAdditionalInfor.equals("Address")){
            holder.tvName.setText(nameOfAdditionalInfor);
            holder.tvValue.setText(valueOfAdditional);
            holder.tvValue.setTextColor(Color.BLUE);
            holder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseMapProvider(valueOfAdditional);
                }
            });
        } else {
            holder.tvName.setText(nameOfAdditionalInfor);
            holder.tvValue.setText(valueOfAdditional);
            // defaultValueColors was captured when the holder was built, so this restores the
            // layout's own colour rather than a hard-coded one.
            holder.tvValue.setTextColor(holder.defaultValueColors);
            holder.tvValue.setOnClickListener(null);
        }

        // Alternating stripes by position: rows 0, 2 and 4 are gray, and rows 1, 3 and 5 use the
        // divider colour. Both branches set a colour, so a recycled row never keeps the wrong
        // stripe.
        if (position%2 == 0) {
            holder.layoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.electric_additional_field_gray));
        } else {
            holder.layoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.rowDivider));
        }
    }

    @Override
    public int getItemCount() {
        return mKeyOfAdditionalInformation.length;
    }

    /**
     * Shows a bottom sheet with Cancel, Waze and Google Maps rows for the given address text.
     * mContext must be an Activity, or the cast throws ClassCastException.
     */
    private void chooseMapProvider(String destination) {
        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
        View views = layoutInflater.inflate(R.layout.dialog_map_provider, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext, R.style.CustomBottomSheetStyle);
        bottomSheetDialog.setContentView(views);
        bottomSheetDialog.show();

        LinearLayout cancelLinear = views.findViewById(R.id.contain_cancel);
        LinearLayout wazeLinear = views.findViewById(R.id.contain_waze);
        LinearLayout googleLinear = views.findViewById(R.id.contain_google_maps);

        cancelLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only while the sheet is still showing, but the analytics event is
                // logged either way.
                if(bottomSheetDialog.isShowing()){
                    bottomSheetDialog.dismiss();
                }
                GoogleAnalytics.fuelingStationShowMapEventCanceled(mContext);
            }
        });

        wazeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is percent-encoded for the query, so "x y" becomes q=x%20y.
                Uri gmmIntentUri = Uri.parse("waze://?q=" + Uri.encode(destination));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.waze");
                // resolveActivity returns null when no installed activity in the Waze package
                // handles the intent. In that case the same encoded query opens Waze's web link
                // instead.
                if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(mapIntent);
                } else {
                    Uri uri = Uri.parse("https://www.waze.com/ul?q=" + Uri.encode(destination));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
                GoogleAnalytics.fuelingStationShowMapEventWaze(mContext);
            }
        });

        googleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // geo:0,0 with a q parameter asks the maps app to search for the address text
                // instead of opening fixed coordinates.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(destination));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(mapIntent);
                } else {
                    Uri uri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + Uri.encode(destination));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
                GoogleAnalytics.fuelingStationShowMapEventGoogleMaps(mContext);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvValue;
        private final ConstraintLayout layoutItem;
        private final ColorStateList defaultValueColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvValue = itemView.findViewById(R.id.tv_value);
            // Read before any bind changes the colour, so it holds the colours from the layout.
            defaultValueColors = tvValue.getTextColors();
            layoutItem = itemView.findViewById(R.id.electric_additional_item);
        }
    }
}
