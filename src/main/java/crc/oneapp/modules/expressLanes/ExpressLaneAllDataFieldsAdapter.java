/*
 * Renders a list of Info rows in a RecyclerView, each showing a field name and its value.
 * onBindViewHolder branches on the exact field name. "Toll Rates" shows the text value and loads
 * only the first link from its override HTML into the data-link web view. "Express Toll" shows its
 * secondary HTML in the stand-alone web view and hides the text. Every other row shows text only.
 * In night mode a style that colors links pink is added before the HTML. Rows alternate background
 * color by position.
 */
package crc.oneapp.modules.expressLanes;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.expressLanes.model.Info;
import crc.uikit.TransparentWebView;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ExpressLaneAllDataFieldsAdapter extends RecyclerView.Adapter<ExpressLaneAllDataFieldsAdapter.ViewHolder> {
    private Context context;

    private ArrayList<Info> allFieldsArrayList;

    public ExpressLaneAllDataFieldsAdapter(Context context, ArrayList<Info> allFieldsArrayList) {
        this.context = context;
        this.allFieldsArrayList = allFieldsArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.express_lanes_all_fields_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Masking uiMode leaves only the night-mode bits, so the switch below can compare them
        // with the UI_MODE_NIGHT constants.
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Because holders are recycled, every branch below sets the visibility of both web views
        // and the value text, so no row keeps a previous row's layout.
        holder.getDisplayName().setText(allFieldsArrayList.get(position).getFieldName());
        // An exact, case-sensitive comparison; any other name falls through to the plain-text
        // branch.
        if (allFieldsArrayList.get(position).getFieldName().equals("Toll Rates")) {
            setValue(holder, position);
            holder.getDataLinkWebView().setVisibility(View.VISIBLE);
            holder.getStandAloneWebView().setVisibility(View.GONE);
            if (allFieldsArrayList.get(position).getTopFieldOverRideHTML() != null) {
                Document doc = Jsoup.parse(allFieldsArrayList.get(position).getTopFieldOverRideHTML());
                // first() returns null when the HTML has no anchor; nothing is loaded then.
                Element link1 = doc.getElementsByTag("a").first();
                if (link1 != null) switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        // Only the first anchor's outer HTML is loaded, not the rest of the
                        // override HTML. The base URL is null.
                        holder.getDataLinkWebView().loadDataWithBaseURL(null, "<html>" + "<style>" + "a{color:pink;}" + "</style>" + link1.outerHtml() + "</html>", "text/html;charset=UTF-8", "utf-8", null);
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    default:
                        holder.getDataLinkWebView().loadDataWithBaseURL(null, "<html>" + link1.outerHtml() + "</html>", "text/html;charset=UTF-8", "utf-8", null);
                        break;
                }

            }

        } else if (allFieldsArrayList.get(position).getFieldName().equals("Express Toll")) {
            holder.getDataLinkWebView().setVisibility(View.GONE);
            holder.getStandAloneWebView().setVisibility(View.VISIBLE);
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    // The secondary value is loaded against a base URL from string resources, so
                    // relative links or images in it resolve against that base.
                    holder.getStandAloneWebView().loadDataWithBaseURL(context.getString(R.string.tg_event_icon_api_base_url), "<html>" + "<style>" + "a{color:pink;}" + "</style>" + allFieldsArrayList.get(position).getDisplayValueSecondary() + "</html>", "text/html;charset=UTF-8", "utf-8", null);

                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                default:
                    holder.getStandAloneWebView().loadDataWithBaseURL(context.getString(R.string.tg_event_icon_api_base_url), "<html>" + allFieldsArrayList.get(position).getDisplayValueSecondary() + "</html>", "text/html;charset=UTF-8", "utf-8", null);
                    break;

            }
            // INVISIBLE rather than GONE keeps the text view's space in the row layout.
            holder.getConvertValue().setVisibility(View.INVISIBLE);
        } else {
            holder.getDataLinkWebView().setVisibility(View.GONE);
            holder.getStandAloneWebView().setVisibility(View.GONE);
            setValue(holder, position);
        }
        // Parity picks the color: positions 0 and 2 get table_fields_gray, and positions 1 and 3
        // get rowDivider.
        if (position % 2 == 0) {
            holder.getLayoutItems().setBackgroundColor(context.getResources().getColor(R.color.table_fields_gray));
        } else {
            holder.getLayoutItems().setBackgroundColor(context.getResources().getColor(R.color.rowDivider));
        }
    }

    /**
     * Makes the value visible again, since an "Express Toll" row hides it on a holder that may be
     * reused. The value is parsed as HTML; a null or empty value shows "N/A".
     */
    private void setValue(ViewHolder h, int position) {
        h.getConvertValue().setVisibility(View.VISIBLE);
        if (allFieldsArrayList.get(position).getDisplayValue() != null && !allFieldsArrayList.get(position).getDisplayValue().isEmpty()) {
            h.getConvertValue().setText(Html.fromHtml(allFieldsArrayList.get(position).getDisplayValue()));
        } else {
            h.getConvertValue().setText("N/A");
        }
    }

    @Override
    public int getItemCount() {
        return allFieldsArrayList.size();
    }

    /**
     * Looks up each child view once when the row is inflated, so binding does no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView displayName, convertValue;
        private ConstraintLayout layoutItems;
        private TransparentWebView dataLinkWebView, standAloneWebView;

        public ViewHolder(View view) {
            super(view);
            displayName = view.findViewById(R.id.text_field_name);
            convertValue = view.findViewById(R.id.text_field_value);
            layoutItems = view.findViewById(R.id.express_lane_all_fields_item);
            dataLinkWebView = view.findViewById(R.id.dataLinkWebView);
            standAloneWebView = view.findViewById(R.id.standAloneWebView);
            // Lets links inside the HTML spans set by setValue respond to taps.
            convertValue.setMovementMethod(LinkMovementMethod.getInstance());

        }

        public TransparentWebView getStandAloneWebView() {
            return standAloneWebView;
        }

        public TransparentWebView getDataLinkWebView() {
            return dataLinkWebView;
        }

        public TextView getDisplayName() {
            return displayName;
        }

        public TextView getConvertValue() {
            return convertValue;
        }

        public ConstraintLayout getLayoutItems() {
            return layoutItems;
        }
    }
}
