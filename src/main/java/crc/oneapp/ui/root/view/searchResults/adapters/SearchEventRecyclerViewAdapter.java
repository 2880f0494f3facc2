/*
 * Fills one list of search results of many kinds, choosing how to fill each row from the result's
 * type string. Most kinds set a title, a second text line, a side color and an icon loaded as SVG
 * through one shared Glide request, while station rows use a local drawable resource. Event rows
 * are filled only when an asynchronous map-feature fetch returns, after which their icon is
 * downloaded separately. Event and future-event rows also get a flexbox grid of commercial-vehicle
 * tiles, and sign rows get a message carousel that scrolls itself. A tap on any row passes its
 * result model to the optional listener.
 */
package crc.oneapp.ui.root.view.searchResults.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.eventTile.TileRow;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.svgImage.SvgSoftwareLayerSetter;
import crc.oneapp.ui.adapters.SearchEventTileAdapter;
import crc.oneapp.ui.sign.signAlbum.SignMessageAdapter;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows mixed search results in one list. Each row is filled differently according to the result's
 * type string, and types that match no branch keep whatever a recycled row last showed, except
 * the sign messages and vehicle tiles, which are hidden on every bind.
 */
public class SearchEventRecyclerViewAdapter extends RecyclerView.Adapter<SearchEventRecyclerViewAdapter.ViewHolder> {

    private static String LOG_TAG = SearchEventRecyclerViewAdapter.class.getSimpleName();
    private final List<SearchReportModel> mListEventReport;
    private final List<EventMapFeature> mListEventMapFeatures;
    private String baseImageUrl;
    /**
     * May be null; the row click handler checks it before calling.
     */
    private final onItemClickListener mListener;
    /**
     * Built once in the constructor and reused for every row. It loads images as PictureDrawable
     * and runs the SVG layer listener on each load.
     */
    private RequestBuilder<PictureDrawable> requestBuilder;
    private Context context;

    public interface onItemClickListener {
        void onSearchItemClick(SearchReportModel searchEventClickable);
    }

    /**
     * Reads the icon API base string once and builds the shared SVG request from the context it is
     * given.
     */
    public SearchEventRecyclerViewAdapter(Context context, List<SearchReportModel> listSearchEvent, List<EventMapFeature> listItem, onItemClickListener itemClickListener) {
        mListEventReport = listSearchEvent;
        mListEventMapFeatures = listItem;
        mListener = itemClickListener;
        requestBuilder = Glide.with(context).as(PictureDrawable.class).listener(new SvgSoftwareLayerSetter());
        baseImageUrl = context.getString(R.string.tg_event_icon_api_base);
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_search_event_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  int position) {
        // Captured so the asynchronous callbacks below can check whether the holder still shows
        // this result.
        final int positionModel = position;
        final SearchReportModel searchReportModel = mListEventReport.get(positionModel);
        holder.eventReport = searchReportModel;
        // A recycled row may still show the sign messages or vehicle tiles of the result it
        // showed before; the branches below that fill them show them again.
        holder.imageRecyclerView.setVisibility(View.GONE);
        holder.commercialRecyclerView.setVisibility(View.GONE);

        // Event rows are filled only after a network fetch of the map feature. A fresh feature and
        // listener are created on every bind, and the callbacks write to this holder only while
        // it is still bound to the same position.
        if (holder.eventReport.getType().equals("Event")) {
            // The feature is keyed by the result's id; its data arrives through the listener added
            // below.
            EventMapFeature eventMapFeature = new EventMapFeature(searchReportModel.getId());
            Context context = this.context;
            eventMapFeature.fetch(context, eventMapFeature.buildParams(context));
            eventMapFeature.addListener(new Fetchable.FetchableListener() {
                @Override
                public void onFetchableUpdate(Fetchable fetchable, Object o) {
                    if (holder.getBindingAdapterPosition() != positionModel) {
                        return;
                    }
                    // An event that starts beyond the future offset leaves the row as it was: no
                    // text, icon, tiles or color are set for it.
                    if(Constant.isBeyondFutureOffset(SearchEventRecyclerViewAdapter.this.context,eventMapFeature.getTGEventMapFeature().getStartTime().getTime())){
                        return;
                    }
                    holder.textTitleEvent.setText(mListEventReport.get(positionModel).getHeader());
                    holder.textLocationEvent.setText(mListEventReport.get(positionModel).getCityReference());
                    String iconPath = eventMapFeature.getFinalIconName(SearchEventRecyclerViewAdapter.this.context);
                    // drop the leading character and the file extension, then request the SVG variant
                    String iconName = iconPath.substring(1, iconPath.indexOf('.')) + ".svg";
                    String url = baseImageUrl + "/" + iconName;
                    IconDownloadHelper.downloadAndResizeDefaultBitmap(SearchEventRecyclerViewAdapter.this.context, url, iconPath, new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmap) {
                            if (holder.getBindingAdapterPosition() != positionModel) {
                                return;
                            }
                            holder.imageSearchEvent.setImageBitmap(bitmap);
                        }
                    });

                    // For Event results the model must be an EventReport, or the cast throws.
                    EventReport eventReport = (EventReport)searchReportModel.getModel();
                    holder.buildCommercialVehicle(eventReport);

                    // Color.parseColor throws IllegalArgumentException on a color string it cannot
                    // parse.
                    int bordercolor = Color.parseColor(eventMapFeature.getColor());
                    holder.viewSide.setBackgroundColor(bordercolor);
                }

                // On failure nothing is written, so the row keeps what it showed before.
                @Override
                public void onFetchableFailure(Fetchable fetchable, int i) {

                }
            });
        }

        else if (holder.eventReport.getType().equals("FutureEvent")) {
            holder.textTitleEvent.setText(mListEventReport.get(positionModel).getHeader());
            holder.textLocationEvent.setText(mListEventReport.get(positionModel).getCityReference());

            // The icon path is appended to the base without a separator, and every ".png" in the
            // result becomes ".svg"; for example, "/cone.png" becomes base + "/cone.svg".
            String icon = (baseImageUrl+mListEventReport.get(positionModel).getIcon()).replace(".png", ".svg");
            requestBuilder.load(Uri.parse(icon))
                    .into(holder.imageSearchEvent);

            FutureEventReport futureEvent = (FutureEventReport)searchReportModel.getModel();
            // The future event's underlying report is wrapped in an EventReport so the same tile
            // builder can be used.
            EventReport eventReport = new EventReport(futureEvent.m_tgEventReport);
            holder.buildCommercialVehicle(eventReport);

            int bordercolor = Color.parseColor("#0D61AA");
            holder.viewSide.setBackgroundColor(bordercolor);
        }

        else if (holder.eventReport.getType().equals("RestArea")) {
            holder.textTitleEvent.setText(mListEventReport.get(positionModel).getHeader());
            holder.textLocationEvent.setText(mListEventReport.get(positionModel).getCityReference());
            int bordercolor = Color.parseColor(mListEventReport.get(positionModel).getColor());
            holder.viewSide.setBackgroundColor(bordercolor);
            String icon = holder.eventReport.getIcon();
            // This branch joins base and icon with "/", while the branch below uses a different
            // base resource and appends the icon directly.
            String url = baseImageUrl + "/" + icon;
            requestBuilder.load(Uri.parse(url))
                    .into(holder.imageSearchEvent);
        }

        else if (
                holder.eventReport.getType().equals("ChainStation") ||
                holder.eventReport.getType().equals("MountainPass") ||
                holder.eventReport.getType().equals("TruckStop") ||
                holder.eventReport.getType().equals("TruckRamp") ||
                holder.eventReport.getType().equals("WeighStation") ||
                holder.eventReport.getType().equals("scenicByways") ||
                holder.eventReport.getType().equals("ExpressLane") ||
                holder.eventReport.getType().equals("otherStateInfo") ||
                holder.eventReport.getType().equals("ParkAndRide") ||
                holder.eventReport.getType().equals("TandemTrailer") ||
                        holder.eventReport.getType().equals("CountyClosure")
                ) {
            holder.textTitleEvent.setText(mListEventReport.get(positionModel).getHeader());
            holder.textLocationEvent.setText(mListEventReport.get(positionModel).getCityReference());
            String icon = holder.eventReport.getIcon();
            String url = context.getString(R.string.tg_event_icon_api_base_url) + icon;
            requestBuilder.load(Uri.parse(url))
                    .into(holder.imageSearchEvent);
            holder.viewSide.setBackgroundColor(mListEventReport.get(positionModel).getResourceColorId());
        }

        else if (holder.eventReport.getType().equals("Station")){
            // The title comes from the station model rather than from the result's header.
            String description = ((StationReport)mListEventReport.get(positionModel).getModel()).getTitle(context);
            holder.textTitleEvent.setText(description);
            holder.textLocationEvent.setText(mListEventReport.get(positionModel).getCityReference());
            // The icon string must hold a numeric drawable resource id; Integer.parseInt throws
            // NumberFormatException otherwise.
            int iconResId = Integer.parseInt(mListEventReport.get(positionModel).getIcon());
            holder.imageSearchEvent.setImageResource(iconResId);
            holder.viewSide.setBackgroundColor(context.getResources().getColor(mListEventReport.get(positionModel).getResourceColorId()));

        }

        else if (holder.eventReport.getType().equals("Signs") || holder.eventReport.getType().equals("PostedBridge")) {
             // Both types carry a RoadSign model, and its icon name is resolved with the context.
             RoadSign sign = (RoadSign)mListEventReport.get(positionModel).getModel();
            String icon = sign.getIconName(context);
            String url = context.getResources().getString(R.string.tg_event_icon_api_base) + "/"+ icon;
            requestBuilder.load(Uri.parse(url))
                    .into(holder.imageSearchEvent);
            holder.textTitleEvent.setText(mListEventReport.get(positionModel).getHeader());
            holder.textLocationEvent.setText(mListEventReport.get(positionModel).getCityReference());
            holder.viewSide.setBackgroundColor(context.getResources().getColor(R.color.sign_side_color));
            // This is the only branch that shows the message carousel, which the start of each
            // bind hides.
            holder.buildSignMessage(sign);
        }

        else if (holder.eventReport.getType().equals("PlowLocation")) {
            Snowplow snowplow = (Snowplow)mListEventReport.get(positionModel).getModel();
            // The icon path is appended right after the fixed snow-plow folder segment, without a
            // separator.
            String iconUrl = context.getString(R.string.tg_event_icon_api_base)+"/snow-plow-icons" + searchReportModel.getIcon();
            holder.textTitleEvent.setText(searchReportModel.getHeader());
            // Plow rows show the result's description as the second line in place of the city
            // reference.
            holder.textLocationEvent.setText(searchReportModel.getDescription());
           requestBuilder.load(Uri.parse(iconUrl)).into(holder.imageSearchEvent);
            holder.viewSide.setBackgroundColor(ContextCompat.getColor(context, snowplow.getColor(context)));
        }

        else if (holder.eventReport.getType().equals("PlowCamera")) {
            Snowplow snowplow = (Snowplow)mListEventReport.get(positionModel).getModel();
            holder.textTitleEvent.setText(searchReportModel.getHeader());
            holder.textLocationEvent.setText(searchReportModel.getDescription());
            String iconUrl = context.getString(R.string.tg_event_icon_api_base) + "/" + searchReportModel.getIcon();
            requestBuilder.load(Uri.parse(iconUrl)).into(holder.imageSearchEvent);
            holder.viewSide.setBackgroundColor(ContextCompat.getColor(context, snowplow.getColor(context)));
        }

        else if (holder.eventReport.getType().equals("OverSizeLoad")) {
            OverSizedObject sized = (OverSizedObject)mListEventReport.get(positionModel).getModel();
            // The title is a fixed string resource; only the second line and the icon vary per
            // load.
            holder.textTitleEvent.setText(R.string.overSizedLoadStatus);
            holder.textLocationEvent.setText(mListEventReport.get(positionModel).getCityReference());
            String iconUrl = context.getString(R.string.tg_event_icon_api_base_url) + sized.getIconUrl();
           requestBuilder.load(Uri.parse(iconUrl)).into(holder.imageSearchEvent);
            holder.viewSide.setBackgroundColor(Color.parseColor("#FF2AE3"));
        }


        // A new listener replaces the old one on every bind. It reports the result at the position
        // captured at bind time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onSearchItemClick(mListEventReport.get(positionModel));
                }
            }
        });
    }

    /**
     * Scans the list in order and returns the first feature whose id equals the given id. It
     * returns null when the list is null or empty or when no feature matches.
     */
    private EventMapFeature searchInList(List<EventMapFeature> mListEventMapFeatures, String id) {
        if (mListEventMapFeatures != null && mListEventMapFeatures.size() > 0){
            for (EventMapFeature item: mListEventMapFeatures) {
                if (item.getId().equals(id)) return item;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // A null result list counts as empty.
        if (mListEventReport != null) return mListEventReport.size();
        return 0;
    }

    /**
     * Declared as an inner class so its builders can use the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView textTitleEvent;
        public TextView textLocationEvent;
        public View viewSide;
        public ImageView imageSearchEvent;
        /**
         * The carousel's list, manager and adapter are replaced on each buildSignMessage call; a
         * running ticker reads the manager and adapter fields when it fires.
         */
        public RecyclerView imageRecyclerView;
        public LinearLayoutManager scrollManager;
        public SignMessageAdapter adapter;
        // One snap helper per holder: attaching it again to the same list does nothing, while a
        // second helper on that list would throw.
        private final LinearSnapHelper snapHelper = new LinearSnapHelper();
        /**
         * Holds the current ticker; a ticker compares itself with this field to decide whether to
         * keep running.
         */
        private Runnable messageTicker;
        public RecyclerView commercialRecyclerView;
        public LinearLayout layoutContainer;
        public SearchReportModel eventReport;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            textTitleEvent = (TextView) view.findViewById(R.id.tv_title_event);
            textLocationEvent = (TextView) view.findViewById(R.id.tv_location_event);
            viewSide = view.findViewById(R.id.view_linear_search_event);
            imageSearchEvent = (ImageView) view.findViewById(R.id.img_search_event);
            imageRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_image);
            commercialRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_commercial_vehicle);
            layoutContainer = (view.findViewById(R.id.linear_search_event));
        }

        /**
         * Sets up a horizontal, snapping carousel of the sign's messages. Each call replaces the
         * holder's ticker, and the one it replaces stops at its next tick, so one ticker drives
         * the view.
         */
        public void buildSignMessage(RoadSign sign) {
            imageRecyclerView.setVisibility(View.VISIBLE);
            // A new horizontal manager and message adapter are made for each sign, so the carousel
            // starts at the sign's first message.
            scrollManager = new LinearLayoutManager(context,RecyclerView.HORIZONTAL, false);
            imageRecyclerView.setLayoutManager(scrollManager);
            adapter = new SignMessageAdapter(context, sign, null);
            imageRecyclerView.setAdapter(adapter);
            snapHelper.attachToRecyclerView(imageRecyclerView);
            // advance to the next sign message every two seconds, wrapping back to the first
            // After a 2000 ms delay and then every 2000 ms, the carousel moves forward one item,
            // and from the last item it jumps back to the first. For example, with 3 messages it
            // shows 0, 1, 2, 0, and so on. The ticker runs on the main thread; posted while the
            // list is off screen, it waits until the list is attached again.
            messageTicker = new Runnable() {
                @Override
                public void run() {
                    if (messageTicker != this) {
                        return;
                    }
                    // When no message is fully visible, the position is -1, which is below the
                    // last index for any non-empty list, so the carousel scrolls to position 0.
                    if (scrollManager.findLastCompletelyVisibleItemPosition() < (adapter.getItemCount() - 1)) {
                        scrollManager.smoothScrollToPosition(imageRecyclerView, new RecyclerView.State(), scrollManager.findLastCompletelyVisibleItemPosition() + 1);
                    } else if (scrollManager.findLastCompletelyVisibleItemPosition() == (adapter.getItemCount() - 1)) {
                        scrollManager.smoothScrollToPosition(imageRecyclerView, new RecyclerView.State(), 0);
                    }
                    // The ticker reschedules itself, so it keeps running until a newer ticker
                    // replaces it in the field.
                    imageRecyclerView.postDelayed(this, 2000);
                }
            };
            imageRecyclerView.postDelayed(messageTicker, 2000);

        }

        /**
         * Shows this event's commercial-vehicle tiles in rows that wrap. The tiles, their text
         * color and a new adapter are built again on each call.
         */
        public void buildCommercialVehicle(EventReport eventReport){
            commercialRecyclerView.setVisibility(View.VISIBLE);
            FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setJustifyContent(JustifyContent.FLEX_START);
            manager.setAlignItems(AlignItems.FLEX_START);
            manager.setFlexWrap(FlexWrap.WRAP);

            commercialRecyclerView.setLayoutManager(manager);

            // The tiles and their text color both come from the event report through the view
            // helper.
            ArrayList<TileRow> dataSource = EventReportViewHelper.buildCommercialVehicleTiles(context,eventReport);
            int textColor = EventReportViewHelper.getTextColorDelay(context,eventReport);
            SearchEventTileAdapter adapter = new SearchEventTileAdapter(context, dataSource, textColor);
            commercialRecyclerView.setAdapter(adapter);
        }
    }
}
