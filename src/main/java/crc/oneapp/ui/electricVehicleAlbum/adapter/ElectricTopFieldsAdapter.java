/*
 * Shows a charging station's summary fields as title-value rows. The "Address" row is blue and
 * tappable and opens a bottom sheet where the user picks Waze or Google Maps. The three
 * charger-count rows get a help icon that opens a popup of HTML text from resources. With location
 * permission, a map choice first asks LocationPermission for the current position and, if one
 * arrives, builds a directions link to the field's coordinates; otherwise it searches for the
 * address text. openGoogleMapsIntent and openWazeMapIntent then launch the installed app or fall
 * back to a web page.
 */
package crc.oneapp.ui.electricVehicleAlbum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.modules.fuelingStation.model.FuelingTopField;
import crc.oneapp.modules.permission.LocationPermission;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;

import java.util.ArrayList;

public class ElectricTopFieldsAdapter extends RecyclerView.Adapter<ElectricTopFieldsAdapter.ViewHolder> {
    /**
     * Position indexes straight into this list, and getItemCount reads its current size at each
     * call.
     */
    private ArrayList<FuelingTopField> mTopFields;
    private Context mContext;

    public ElectricTopFieldsAdapter(Context context, ArrayList<FuelingTopField> topFields) {
        mContext = context;
        mTopFields = topFields;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.electric_grid_view_charger_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FuelingTopField fuelingTopField = mTopFields.get(position);
        // The name match is exact. Recycled holders keep the blue colour and click listener from
        // an earlier "Address" binding, so the else branch resets them.
        if (fuelingTopField.getName().equals("Address")) {
            holder.tvName.setText(fuelingTopField.getName());
            holder.tvValue.setText(fuelingTopField.getValue());
            holder.tvValue.setTextColor(Color.BLUE);
            holder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseMapProvider(fuelingTopField);
                }
            });
        } else {
            holder.tvName.setText(fuelingTopField.getName());
            holder.tvValue.setText(fuelingTopField.getValue());
            holder.tvValue.setTextColor(holder.defaultValueColors);
            holder.tvValue.setOnClickListener(null);
        }
        // Runs on every bind, so a recycled holder's help icon visibility and click target always
        // match the current row's name.
        setContextSensitive(fuelingTopField.getName(), holder.imgContextHelp, holder.imgTemp);
    }

    /**
     * Picks help text and an analytics name by exact field name, and shows the help icon and
     * imgTemp only for the three charger totals. For any other name, both values stay null and
     * both images are set to GONE.
     */
    private void setContextSensitive(String name, ImageView imgContextHelp, ImageView imgTemp){
        Spanned value = null;
        String nameFire = null;
        switch (name){
            case "Total DC Fast Chargers":
                // The resource string is parsed as HTML, so markup in it becomes styled text in
                // the popup.
                value = HtmlCompat.fromHtml(mContext.getResources().getString(R.string.electric_vehicle_context_sensitive_dc_fast), HtmlCompat.FROM_HTML_MODE_COMPACT);
                nameFire = "ev_dc_fast_charger_help";
                imgContextHelp.setVisibility(View.VISIBLE);
                imgTemp.setVisibility(View.VISIBLE);
                break;
            case "Total Level 2 Chargers":
                value = HtmlCompat.fromHtml(mContext.getResources().getString(R.string.electric_vehicle_context_sensitive_level_2), HtmlCompat.FROM_HTML_MODE_COMPACT);
                nameFire = "ev_level_2_charger_help";
                imgContextHelp.setVisibility(View.VISIBLE);
                imgTemp.setVisibility(View.VISIBLE);
                break;
            case "Total Level 1 Chargers":
                value = HtmlCompat.fromHtml(mContext.getResources().getString(R.string.electric_vehicle_context_sensitive_level_1), HtmlCompat.FROM_HTML_MODE_COMPACT);
                nameFire = "ev_level_1_charger_help";
                imgContextHelp.setVisibility(View.VISIBLE);
                imgTemp.setVisibility(View.VISIBLE);
                break;
            default:
                imgContextHelp.setVisibility(View.GONE);
                imgTemp.setVisibility(View.GONE);
                break;
        }

        // Copied into final locals because value and nameFire are assigned inside the switch, so
        // the anonymous listener cannot capture them directly.
        final Spanned finalValue = value;
        final String finalNameFire = nameFire;

        // Replaces any listener from an earlier bind, so a recycled icon opens help for the
        // current row. A new ContextSensitiveHelp is built on each tap.
        imgContextHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(mContext, finalValue);
                contextSensitiveHelp.createQuickAction("AlignTop", imgContextHelp, finalNameFire);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTopFields.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvValue;
        private final ImageView imgContextHelp;
        private final ImageView imgTemp;
        private final ColorStateList defaultValueColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_charge_title);
            tvValue = itemView.findViewById(R.id.tv_charge_value);
            defaultValueColors = tvValue.getTextColors();
            imgContextHelp = itemView.findViewById(R.id.img_context_help);
            imgTemp = itemView.findViewById(R.id.img_temp);
            // This listener does nothing. setContextSensitive replaces it on every bind.
            imgContextHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    /**
     * Shows the Cancel, Waze and Google Maps sheet for an address row. mContext must be an
     * Activity, since both the inflater and the location request cast it.
     */
    private void chooseMapProvider(FuelingTopField fuelingTopField) {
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
                if(bottomSheetDialog.isShowing()){
                    bottomSheetDialog.dismiss();
                }
                GoogleAnalytics.fuelingStationShowMapEventCanceled(mContext);
            }
        });

        wazeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri gmmIntentUri = Uri.parse("waze://?q=" + Uri.encode(fuelingTopField.getValue()));

                LocationPermission locationPermission = PermissionManager.getInstance().getLocationPermission();

                if (locationPermission.hasLocationPermission(mContext)) {
                    // The app is opened from inside this callback, so the launch waits for the
                    // location result, while the analytics event below is logged at tap time.
                    locationPermission.getCurrentLocation((Activity) mContext, new LocationPermission.CurrentLocationListener() {
                        @Override
                        public void onCurrentLocationReceived(LatLng latLng) {
                            Uri uri = gmmIntentUri;
                            if (latLng != null) {
                                // This needs fuelingTopField.getLatLng() to be non-null. For
                                // example, a position of 40.0,-105.0 and a station at 39.7,-104.9
                                // give .../dir/?api=1&origin=40.0,-105.0&destination=39.7,-104.9.
                                uri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin="+latLng.latitude+","+latLng.longitude+"&destination="+fuelingTopField.getLatLng().latitude+","+fuelingTopField.getLatLng().longitude);
                            }
                            openWazeMapIntent(uri);
                        }
                    });
                } else {
                    openWazeMapIntent(gmmIntentUri);
                }
                GoogleAnalytics.fuelingStationShowMapEventWaze(mContext);
            }
        });

        googleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // geo:0,0 with q asks the maps app to search the address text instead of opening
                // fixed coordinates.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(fuelingTopField.getValue()));

                LocationPermission locationPermission = PermissionManager.getInstance().getLocationPermission();

                if (locationPermission.hasLocationPermission(mContext)) {
                    locationPermission.getCurrentLocation((Activity) mContext, new LocationPermission.CurrentLocationListener() {
                        @Override
                        public void onCurrentLocationReceived(LatLng latLng) {
                            Uri uri = gmmIntentUri;
                            if (latLng != null) {
                                uri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin="+latLng.latitude+","+latLng.longitude+"&destination="+fuelingTopField.getLatLng().latitude+","+fuelingTopField.getLatLng().longitude);
                            }
                            openGoogleMapsIntent(uri);
                        }
                    });
                } else {
                    openGoogleMapsIntent(gmmIntentUri);
                }
                GoogleAnalytics.fuelingStationShowMapEventGoogleMaps(mContext);
            }
        });
    }

    /**
     * Launches Google Maps with the given URI when its package can handle it. Otherwise it opens
     * the URI with any handler, first turning a geo search into a web search URL.
     */
    private void openGoogleMapsIntent(Uri gmmIntentUri) {
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");

        if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(mapIntent);
        } else {
            // A directions URI is already an https link and is opened as is. Anything else is
            // treated as the geo search form.
            if (!gmmIntentUri.toString().contains("dir")) {
                // geo: URIs are opaque, so read the query from a hierarchical form
                String destination = Uri.parse(gmmIntentUri.toString().replaceFirst("^geo:", "geo://")).getQueryParameter("q");
                gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + Uri.encode(destination));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mContext.startActivity(intent);
        }
    }

    private void openWazeMapIntent(Uri gmmIntentUri) {
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.waze");

        // resolveActivity returns null when no installed activity in the Waze package accepts this
        // URI.
        if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(mapIntent);
        } else {
            String destination = gmmIntentUri.getQueryParameter("q");
            Uri uri = Uri.parse("https://www.waze.com/ul?q=" + Uri.encode(destination));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }
}
