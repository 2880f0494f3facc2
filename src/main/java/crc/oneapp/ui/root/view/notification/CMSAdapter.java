/*
 * Shows a list of CMS messages as RecyclerView rows, each with a title, a colored side bar, an
 * icon loaded from a URL and an HTML body in a WebView. onCreateViewHolder inflates a row, and
 * ViewHolder looks up its child views once per row. onBindViewHolder fills those views for one
 * position. The nested WebViewClient sets the body font and text color after each page loads, and
 * sends http and https links to whatever activity handles ACTION_VIEW.
 */
package crc.oneapp.ui.root.view.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;

import java.util.List;

public class CMSAdapter extends RecyclerView.Adapter<CMSAdapter.ViewHolder> {

    /**
     * The list is kept by reference. The owner can clear and refill it and then call
     * notifyDataSetChanged, and getItemCount and onBindViewHolder will read the new contents.
     */
    private List<CMSMessageItem> myObjects;
    public Context mContext;
    public CMSAdapter(@NonNull Context context, @NonNull List<CMSMessageItem> cmsMessageItemList) {
        myObjects = cmsMessageItemList;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cms_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CMSMessageItem item = myObjects.get(position);
        holder.titles.setText(item.getTitle());
        // Every row gets the same red bar and statewide icon. Only the item's title and content
        // vary between rows.
        String color = CMSMessageItem.RED;
        String imageName = CMSMessageItem.STATEWIDE_IMAGE_NAME;
        holder.leftSide.setBackgroundColor(Color.parseColor(color));
        // The icon URL is the tg_event_icon_api_base string resource, then "/", then the image
        // name. The icon is loaded into this holder's ImageView.
        new LoadIconSVGImageView(mContext, 40, 40, holder.icons)
                .execute(mContext.getResources().getString(R.string.tg_event_icon_api_base) + "/"+ imageName);
        String htmlText = item.getContent();
        // Removes each opening span tag with its attributes and each closing span tag, keeping the
        // text inside. The non-greedy .*? stops at the first >, so "<span style='a'>Lane
        // closed</span>" becomes "Lane closed".
        htmlText = htmlText.replaceAll("<span.*?>", "").replaceAll("</span>", "");
        // Set the HTML content to the WebView
        holder.details.setWebViewClient(new CustomWebViewClient(mContext));
        // loadDataWithBaseURL takes the HTML string as-is in UTF-8, so characters such as # and %
        // need no percent-encoding.
        holder.details.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
    }

    @Override
    public int getItemCount() {
        return myObjects.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public android.view.View leftSide;
        public ImageView icons;
        public android.widget.TextView titles;
        public WebView details;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            leftSide = itemView.findViewById(R.id.left_side);
            icons = (ImageView) itemView.findViewById(R.id.img_floodgate);
            titles = (TextView) itemView.findViewById(R.id.tv_title);
            details = (WebView) itemView.findViewById(R.id.tv_detail);
            details.getSettings().setJavaScriptEnabled(true);
        }
    }
    private static class CustomWebViewClient extends WebViewClient {
        private Context context;

        public CustomWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Set the font size and text color
            view.evaluateJavascript(
                    "javascript:document.body.style.fontSize='20px';",
                    null
            );
            view.evaluateJavascript(
                    "javascript:document.body.style.color='black';",
                    null
            );
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Open web links in an external activity
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    }
}
