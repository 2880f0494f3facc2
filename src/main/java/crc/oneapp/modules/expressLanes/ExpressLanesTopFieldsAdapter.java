/*
 * Binds a list of Info items to rows of the express_lanes_tiles layout, where each row holds three
 * alternative panels and at most one of them is shown. For each row, onBindViewHolder first hides
 * all three panels. It then picks one by the item's field name. Direction of Travel and Hours of
 * Operation get a name and value text panel. Toll Rates gets a name and value panel plus a web
 * view showing the first link found in the override HTML. Express Toll gets a web view that
 * renders the whole override HTML. The holder's panel getters switch visibility as a side effect,
 * so calling one is what reveals its panel. Night mode is read from the context's configuration on
 * every bind and adds a pink link style to the generated HTML.
 */
package crc.oneapp.modules.expressLanes;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.expressLanes.model.Info;
import crc.uikit.TransparentWebView;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ExpressLanesTopFieldsAdapter extends RecyclerView.Adapter<ExpressLanesTopFieldsAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied; binding and getItemCount read it
     * directly on every call.
     */
    private ArrayList<Info> topFieldsArrayList;
    /**
     * Used on each bind to read the night-mode configuration and the base URL string resource.
     */
    private Context context;

    public ExpressLanesTopFieldsAdapter(Context context, ArrayList<Info> topFieldsArrayList) {
        this.topFieldsArrayList = topFieldsArrayList;
        this.context = context;
    }

    /**
     * Caches the views of one inflated express_lanes_tiles row so binding does not search the view
     * tree each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout firstLayout;
        private ConstraintLayout secondLayout;
        private ConstraintLayout thirdLayout;
        private TextView topFieldValueFirstLayout;
        private TextView topFieldFirstLayout;
        private TextView topFieldValueSecondLayout;
        private TextView topFieldSecondLayout;
        private TransparentWebView topFieldValueThirdLayout;
        private TransparentWebView urlSecondLayout;

        public ViewHolder(View view) {
            super(view);
            firstLayout = view.findViewById(R.id.firstLayout);
            secondLayout = view.findViewById(R.id.secondLayout);
            thirdLayout = view.findViewById(R.id.thirdLayout);
            topFieldValueFirstLayout = view.findViewById(R.id.topFieldValueFirstLayout);
            topFieldFirstLayout = view.findViewById(R.id.topFieldFirstLayout);
            topFieldValueSecondLayout = view.findViewById(R.id.topFieldValueSecondLayout);
            topFieldSecondLayout = view.findViewById(R.id.topFieldSecondLayout);
            urlSecondLayout = view.findViewById(R.id.urlSecondLayout);
            topFieldValueThirdLayout = view.findViewById(R.id.topFieldValueThirdLayout);
        }

        public TextView getTopFieldValueFirstLayout() {
            return topFieldValueFirstLayout;
        }
        public TextView getTopFieldFirstLayout() {
            return topFieldFirstLayout;
        }
        public TextView getTopFieldValueSecondLayout() {
            return topFieldValueSecondLayout;
        }
        public TextView getTopFieldSecondLayout() {
            return topFieldSecondLayout;
        }

        /**
         * Each panel getter shows its own panel and hides the other two, so the panel left visible
         * is the one whose getter was called last.
         */
        public ConstraintLayout getFirstLayout() {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            return firstLayout;
        }

        public ConstraintLayout getSecondLayout() {
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
            return secondLayout;
        }

        public ConstraintLayout getThirdLayout() {
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.VISIBLE);
            return thirdLayout;
        }

        public TransparentWebView getUrlSecondLayout() {
            return urlSecondLayout;
        }

        public TransparentWebView getTopFieldValueThirdLayout() {
            return topFieldValueThirdLayout;
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.express_lanes_tiles, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        //Light Dark Mode
        int currentMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Holders are recycled, so without this reset a row last bound as, say, Toll Rates would
        // keep that panel visible when rebound to another item.
        holder.firstLayout.setVisibility(View.GONE);
        holder.secondLayout.setVisibility(View.GONE);
        holder.thirdLayout.setVisibility(View.GONE);
        // Items that are not top fields, or whose name matches none of the cases below, bind
        // nothing. Such a row shows no panel, since all panels are hidden above.
        if(topFieldsArrayList.get(position).getIsTopField()){
            // Names are matched exactly and case-sensitively; a null field name would throw on
            // equals.
            if (topFieldsArrayList.get(position).getFieldName().equals("Direction of Travel") || topFieldsArrayList.get(position).getFieldName().equals("Hours of Operation")) {
                holder.getFirstLayout();
                holder.getTopFieldFirstLayout().setText(topFieldsArrayList.get(position).getFieldName());
                // A null or empty display value is shown as "N/A", so the value slot is never left
                // holding a recycled row's text.
                if(topFieldsArrayList.get(position).getDisplayValue()!=null && !topFieldsArrayList.get(position).getDisplayValue().isEmpty()){
                    holder.getTopFieldValueFirstLayout().setText(topFieldsArrayList.get(position).getDisplayValue());
                } else {
                    holder.getTopFieldValueFirstLayout().setText("N/A");
                }
            }
            if (topFieldsArrayList.get(position).getFieldName().equals("Toll Rates")) {
                holder.getSecondLayout();
                holder.getTopFieldSecondLayout().setText(topFieldsArrayList.get(position).getFieldName());
                if(topFieldsArrayList.get(position).getDisplayValue()!=null && !topFieldsArrayList.get(position).getDisplayValue().isEmpty()){
                    holder.getTopFieldValueSecondLayout().setText(topFieldsArrayList.get(position).getDisplayValue());
                } else {
                    holder.getTopFieldValueSecondLayout().setText("N/A");
                }

                //Transparent url
                String overRideHtml = topFieldsArrayList.get(position).getTopFieldOverRideHTML();
                // A null override is parsed as an empty document. Only the first anchor is kept,
                // so '<p>See <a href="x">rates</a> or <a href="y">map</a></p>' yields just '<a
                // href="x">rates</a>', and HTML with no anchor yields an empty string.
                Document doc = Jsoup.parse(overRideHtml != null ? overRideHtml : "");
                Element link = doc.getElementsByTag("a").first();
                String linkHtml = link != null ? link.outerHtml() : "";
                if (currentMode == Configuration.UI_MODE_NIGHT_YES) {
                    // No base URL is given, so a relative href in the link will not resolve.
                    holder.getUrlSecondLayout().loadDataWithBaseURL(null, "<html><style>a{color:pink;}</style>" + "<center>" + linkHtml + "</html>", "text/html;charset=UTF-8", "utf-8", null);
                } else {
                    // In light mode the same link is centred without the style block, keeping the
                    // web view's default link colour.
                    holder.getUrlSecondLayout().loadDataWithBaseURL(null, "<html><center>"+linkHtml+"</html>", "text/html;charset=UTF-8", "utf-8", null);
                }

            }
            if (topFieldsArrayList.get(position).getFieldName().equals("Express Toll")) {
                // The override HTML is inserted whole; a null override becomes the text "null"
                // through string concatenation. The tg_event_icon_api_base_url string serves as
                // the base URL, so relative links and images resolve against it.
                holder.getThirdLayout();
               //Webview data rendering
                if (currentMode == Configuration.UI_MODE_NIGHT_YES) {
                    holder.getTopFieldValueThirdLayout().loadDataWithBaseURL(context.getString(R.string.tg_event_icon_api_base_url), "<html><style>a{color:pink;}</style>" + "<center>"+topFieldsArrayList.get(position).getTopFieldOverRideHTML()+"</html>", "text/html;charset=UTF-8", "utf-8", null);
                } else {
                    holder.getTopFieldValueThirdLayout().loadDataWithBaseURL(context.getString(R.string.tg_event_icon_api_base_url), "<html><center>"+topFieldsArrayList.get(position).getTopFieldOverRideHTML()+"</html>", "text/html;charset=UTF-8", "utf-8", null);
                }
            }
        }
    }

    /**
     * Counts every item, top field or not, so the row count equals the list size.
     */
    @Override
    public int getItemCount() {
        return topFieldsArrayList.size();
    }
}
