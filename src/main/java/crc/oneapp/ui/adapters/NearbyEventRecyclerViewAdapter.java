/*
 * Shows nearby search results as cards, using a fueling-station card for FuelingStation models and
 * an event card for every other model. getItemViewType picks the card type from the model's class,
 * onCreateViewHolder inflates the matching layout, and the ViewHolder constructor looks up only
 * that layout's views, so the other card's fields stay null. onBindViewHolder then switches on the
 * SearchModel type to set text, side colour and icon, and builds nested lists for sign messages,
 * commercial-vehicle tiles or station connectors. A tap on any card passes its SearchModel to the
 * listener set by addClickListener, if one is still set.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import crc.oneapp.R;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.eventTile.TileRow;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.modules.fuelingStation.model.StationConnectorCard;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.searchNew.models.SearchModel;
import crc.oneapp.modules.serverEvent.ServerEvent;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.svgImage.SvgSoftwareLayerSetter;
import crc.oneapp.ui.root.view.searchResults.adapters.StationConnectorAdapter;
import crc.oneapp.ui.sign.signAlbum.SignMessageAdapter;
import crc.oneapp.util.EventReportViewHelper;

import java.util.ArrayList;
import java.util.List;

public class NearbyEventRecyclerViewAdapter extends RecyclerView.Adapter<NearbyEventRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference as passed in, not copied; getItemCount treats a null list as empty.
     */
    private List<SearchModel> mSearchModels;
    private ClickListener mListener;
    private Context context;
    /**
     * One shared Glide request that decodes loads as PictureDrawable for SVG icons; most cases
     * load through it, while EVENT uses IconDownloadHelper and FUELING_STATION uses a plain Glide
     * request.
     */
    private RequestBuilder<PictureDrawable> mBuilder;
    /**
     * View-type codes returned by getItemViewType, which also choose the layout and the views
     * looked up in the ViewHolder constructor.
     */
    private final int NORMAL_LAYER_TYPE = 1, FUELING_STATION_TYPE = 2;


    public NearbyEventRecyclerViewAdapter(Context context, List<SearchModel> searchModels) {
        mBuilder = Glide.with(context)
                .as(PictureDrawable.class)
                .listener(new SvgSoftwareLayerSetter());
        this.context = context;
        mSearchModels = searchModels;
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void addClickListener(ClickListener listener) {
        this.mListener = listener;
    }

    /**
     * After this, taps do nothing, because each click handler checks the field when it fires.
     */
    public void removeListener() {
        mListener = null;
    }

    /**
     * Holds the views of either card layout; the fields of the layout that was not inflated stay
     * null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View view, viewSide;
        public TextView textTitleEvent, textLocationEvent;
        public ImageView imageSearchEvent;
        public RecyclerView imageRecycleView, commercialRecyclerView;
        public LinearLayoutManager scrollManager;
        public SignMessageAdapter adapter;
        // One snap helper per holder: attaching it again to the same list does nothing, while a
        // second helper on that list would throw.
        private final SnapHelper helper = new LinearSnapHelper();
        private Runnable messageTicker;
        public LinearLayout layoutContainer;
        public SearchReportModel eventReport;
        private ImageView imgIcon;
        private TextView tvTitle, tvAddress, tvMiles;
        private Button btnAddToRoute;
        private RecyclerView recyclerStationConnector;


        /**
         * viewType must be one of the two type codes; any value other than NORMAL_LAYER_TYPE is
         * treated as a fueling-station card.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if(viewType == NORMAL_LAYER_TYPE) {
                view = itemView;
                textTitleEvent = (TextView) itemView.findViewById(R.id.tv_title_event);
                textLocationEvent = (TextView) itemView.findViewById(R.id.tv_location_event);
                viewSide = itemView.findViewById(R.id.view_linear_search_event);
                imageSearchEvent = (ImageView) itemView.findViewById(R.id.img_search_event);
                imageRecycleView = (RecyclerView) itemView.findViewById(R.id.recycler_image);
                commercialRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_commercial_vehicle);
                layoutContainer = (LinearLayout) itemView.findViewById(R.id.linear_search_event);
            } else {
                view = itemView;
                imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
                recyclerStationConnector = (RecyclerView) itemView.findViewById(R.id.recycler_station_connectors);
                btnAddToRoute = (Button) itemView.findViewById(R.id.btn_add_to_route);
                tvMiles = (TextView) itemView.findViewById(R.id.tv_miles);


                // The add-to-route button and the miles text are hidden on every fueling card, so
                // the miles text set during binding is not shown.
                btnAddToRoute.setVisibility(View.GONE);
                tvMiles.setVisibility(View.GONE);
            }
        }


        /**
         * Looks up the same event-card views as the NORMAL_LAYER_TYPE branch.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            textTitleEvent = (TextView) itemView.findViewById(R.id.tv_title_event);
            textLocationEvent = (TextView) itemView.findViewById(R.id.tv_location_event);
            viewSide = itemView.findViewById(R.id.view_linear_search_event);
            imageSearchEvent = (ImageView) itemView.findViewById(R.id.img_search_event);
            imageRecycleView = (RecyclerView) itemView.findViewById(R.id.recycler_image);
            commercialRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_commercial_vehicle);
            layoutContainer = (LinearLayout) itemView.findViewById(R.id.linear_search_event);
        }

        /**
         * Each call creates a new layout manager and SignMessageAdapter for the nested list, then
         * starts the auto-scroll ticker.
         */
        public void buildSignMessage(RoadSign roadSign) {
            imageRecycleView.setVisibility(View.VISIBLE);

            scrollManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            imageRecycleView.setLayoutManager(scrollManager);
            adapter = new SignMessageAdapter(context, roadSign, null);
            imageRecycleView.setAdapter(adapter);

            helper.attachToRecyclerView(imageRecycleView);
            // Each bind replaces the holder's ticker, and the one it replaces stops at its next
            // tick. The ticker runs on the UI thread every 2000 ms after a 2000 ms delay; posted
            // while the list is off screen, it waits until the list is attached again.
            messageTicker = new Runnable() {
                @Override
                public void run() {
                    // A ticker that was replaced by a later bind ends here and does not post
                    // itself again.
                    if (messageTicker != this) {
                        return;
                    }
                    // Advances one message at a time and wraps to the start. With 3 messages, a
                    // fully visible last position of 0 scrolls to 1, and a position of 2 equals 3
                    // - 1, so it scrolls back to 0.
                    if (scrollManager.findLastCompletelyVisibleItemPosition() < (adapter.getItemCount() - 1)) {
                        scrollManager.smoothScrollToPosition(imageRecycleView, new RecyclerView.State(),
                                scrollManager.findLastCompletelyVisibleItemPosition() + 1);
                    } else if (scrollManager.findLastCompletelyVisibleItemPosition() == (adapter.getItemCount() - 1)) {
                        scrollManager.smoothScrollToPosition(imageRecycleView, new RecyclerView.State(),
                                0);
                    }
                    // The ticker reposts itself whether or not it scrolled, so it keeps running
                    // for as long as it stays the holder's current ticker.
                    imageRecycleView.postDelayed(this, 2000);
                }
            };
            imageRecycleView.postDelayed(messageTicker, 2000);
        }

        /**
         * Takes the eventreportskit EventReport, not the EventReport imported for FUTURE items.
         * The tiles and their text colour both come from EventReportViewHelper and are laid out in
         * a row that starts at the left, with items centred across the row.
         */
        public void buildCommercialVehicle(crc.oneapp.eventreportskit.models.EventReport eventReport) {
            commercialRecyclerView.setVisibility(View.VISIBLE);
            FlexboxLayoutManager manager = new FlexboxLayoutManager(context);

            manager.setFlexDirection(FlexDirection.ROW);

            manager.setJustifyContent(JustifyContent.FLEX_START);
            manager.setAlignItems(AlignItems.CENTER);

            commercialRecyclerView.setLayoutManager(manager);
            ArrayList<TileRow> tileRowCollection = EventReportViewHelper.buildCommercialVehicleTiles(context, eventReport);
            int textColor = EventReportViewHelper.getTextColorDelay(context, eventReport);

            final SearchEventTileAdapter searchEventTileAdapter =
                    new SearchEventTileAdapter(context, tileRowCollection, textColor);


            commercialRecyclerView.setAdapter(searchEventTileAdapter);
        }


        /**
         * Lays out the connector cards in rows that wrap onto new lines when full, each aligned to
         * the top of its line.
         */
        public void buildStationConnectors(ArrayList<StationConnectorCard> stationConnectorCards) {
            FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setJustifyContent(JustifyContent.FLEX_START);
            manager.setAlignItems(AlignItems.FLEX_START);
            manager.setFlexWrap(FlexWrap.WRAP);

            recyclerStationConnector.setLayoutManager(manager);
            StationConnectorAdapter adapter = new StationConnectorAdapter(context, stationConnectorCards);
            recyclerStationConnector.setAdapter(adapter);
        }

    }

    /**
     * Chooses the card type from the model's class, while onBindViewHolder switches on getType().
     * A FUELING_STATION type therefore has to hold a FuelingStation model; otherwise the bind uses
     * views that this holder never looked up.
     */
    public int getItemViewType(int position) {
        if (mSearchModels.get(position).getModel() instanceof FuelingStation) {
            return FUELING_STATION_TYPE;
        }
        return NORMAL_LAYER_TYPE;
    }


    /**
     * Inflates with attachToRoot false, so the RecyclerView adds the view itself.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(viewType == FUELING_STATION_TYPE) {
            v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ev_charging_card, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_search_event_item, parent, false);

        }
        return new ViewHolder(v, viewType);
    }

    /**
     * Resets the event card's nested lists, fills the card for the model's type and then sets a
     * click handler. Types with no case get only the content description and the reset.
     */
    public void onBindViewHolder(final ViewHolder holder, int position) {


        final SearchModel searchModel = mSearchModels.get(position);
        // Fueling-station cards are skipped because their holder has no event text fields to
        // describe. A recycled event card may still show the sign messages or vehicle tiles of
        // the item it showed before, so both are hidden here and shown again by the cases below
        // that fill them.
        if (!searchModel.getType().equals(SearchModel.SEARCH_TYPE.FUELING_STATION)) {
            holder.view.setContentDescription("View more information about this item: " + searchModel.getHeader()
                    + searchModel.getDescription());
            holder.imageRecycleView.setVisibility(View.GONE);
            holder.commercialRecyclerView.setVisibility(View.GONE);
        }
        String iconName;
        String svgName = "";
        switch (searchModel.getType()) {
            case EVENT:
                ServerEvent serverEvent = (ServerEvent) searchModel.getModel();
                holder.textTitleEvent.setText(searchModel.getHeader());
                holder.textLocationEvent.setText(searchModel.getDescription());

                // Download bitmap
                String imageBaseUrl = context.getString(R.string.tg_event_icon_api_base);
                iconName = searchModel.getIconName();

                if (iconName != null) {
                    // Drops the first character and everything from the first '.' onward; for
                    // example "/abc.png" becomes "abc", then "abc.svg", giving base + "/abc.svg".
                    svgName = iconName.substring(1, iconName.indexOf('.'));
                    svgName = svgName + ".svg";
                    String fullIconUrl = imageBaseUrl + "/" + svgName;

                    // The downloaded bitmap is dropped if the holder has been recycled for another
                    // position by the time the callback fires.
                    IconDownloadHelper.downloadAndResizeDefaultBitmap(context, fullIconUrl, iconName, new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmap) {
                            if (holder.getBindingAdapterPosition() != position) {
                                return;
                            }
                            holder.imageSearchEvent.setImageBitmap(bitmap);
                        }
                    });
                }

                // getColor() must return a string that Color.parseColor accepts, such as
                // "#RRGGBB", or the call throws.
                int eventColor = Color.parseColor(searchModel.getColor());
                holder.viewSide.setBackgroundColor(eventColor);
                // Shows the commercial-vehicle tiles, and only EVENT items show them.
                holder.buildCommercialVehicle(serverEvent.getEventReport());
                break;
            case FUTURE:
                EventReport eventReport = (EventReport) searchModel.getModel();
                holder.textTitleEvent.setText(searchModel.getHeader());
                holder.textLocationEvent.setText(searchModel.getDescription());

                String svgIcUrl = context.getString(R.string.tg_event_icon_api_base);
                // Unlike EVENT, this only swaps the extension and adds no "/" separator, so the
                // stored icon name has to carry its own leading path character. As in EVENT, no
                // icon is loaded for a null icon name.
                if (searchModel.getIconName() != null) {
                    // For example "/abc.png" becomes "/abc.svg" and is appended straight to the
                    // base URL.
                    svgName = searchModel.getIconName().replace(".png", ".svg");
                    svgIcUrl += svgName;

                    mBuilder.load(Uri.parse(svgIcUrl))
                            .into(holder.imageSearchEvent);
                }
                int colorVal = Color.parseColor(searchModel.getColor());
                holder.viewSide.setBackgroundColor(colorVal);
                break;
            case CAMERA:
                holder.textTitleEvent.setText(searchModel.getHeader());
                holder.textLocationEvent.setText(searchModel.getDescription());

                String iconLink = context.getString(R.string.tg_event_icon_api_base);
                // Every camera result shows the same fixed icon.
                iconLink += "/icon-camera-fill-solid.svg";

                mBuilder.load(Uri.parse(iconLink))
                        .into(holder.imageSearchEvent);

                holder.viewSide.setBackgroundColor(context.getResources().getColor(R.color.header_camera_color));
                break;
            case REST_AREA:
                holder.textTitleEvent.setText(searchModel.getHeader());
                holder.textLocationEvent.setText(searchModel.getDescription());
                // Download bitmap
                String iconUrl = context.getString(R.string.tg_event_icon_api_base);
                iconUrl += "/" + searchModel.getIconName();
                mBuilder.load(Uri.parse(iconUrl))
                        .into(holder.imageSearchEvent);
                int colorInt = Color.parseColor(searchModel.getColor());
                holder.viewSide.setBackgroundColor(colorInt);
                break;
            case RWIS:
                holder.textTitleEvent.setText(searchModel.getHeader());
                holder.textLocationEvent.setText(searchModel.getDescription());
                // The icon is a local drawable resource, so no download is needed.
                holder.imageSearchEvent.setImageResource(searchModel.getIconResourceId());
                int colorSide = Color.parseColor(searchModel.getColor());
                holder.viewSide.setBackgroundColor(colorSide);
                break;
            case SIGNS:
            case ELECTRONIC_SIGNS:
            case POSTED_BRIDGE:
                // All three sign types share this card and its rotating message list.
                RoadSign roadSign = (RoadSign) searchModel.getModel();
                String signIconName = roadSign.getIconName(context);
                String signIconUrl = context.getResources().getString(R.string.tg_event_icon_api_base) + "/" +
                        signIconName;
                mBuilder.load(Uri.parse(signIconUrl))
                        .into(holder.imageSearchEvent);
                holder.textTitleEvent.setText(searchModel.getHeader());
                holder.textLocationEvent.setText(searchModel.getDescription());
                holder.viewSide.setBackgroundColor(context.getResources().getColor(R.color.sign_side_color));
                holder.buildSignMessage(roadSign);
                break;
            case PLOW_CAMERA:
                Snowplow cameraPlow = (Snowplow) searchModel.getModel();
                String plowCameraUrl = context.getString(R.string.tg_event_icon_api_base) + "/" + searchModel.getIconName();
                mBuilder.load(Uri.parse(plowCameraUrl))
                        .into(holder.imageSearchEvent);
                holder.textTitleEvent.setText(searchModel.getHeader());
                holder.textLocationEvent.setText(searchModel.getDescription());
                // getColor(context) on the plow is passed to ContextCompat.getColor as a colour
                // resource id, which is resolved here to a colour value.
                holder.viewSide.setBackgroundColor(ContextCompat.getColor(context, cameraPlow.getColor(context)));
                break;
            case PLOW_LOCATION:
                Snowplow locationPlow = (Snowplow) searchModel.getModel();
                // The icon name is appended straight after "/snow-plow-icons", so it has to carry
                // its own leading separator.
                String plowLocationUrl = context.getString(R.string.tg_event_icon_api_base) + "/snow-plow-icons" + searchModel.getIconName();
                mBuilder.load(Uri.parse(plowLocationUrl))
                        .into(holder.imageSearchEvent);
                holder.textTitleEvent.setText(searchModel.getHeader());
                holder.textLocationEvent.setText(searchModel.getDescription());
                holder.viewSide.setBackgroundColor(ContextCompat.getColor(context, locationPlow.getColor(context)));
                break;
            case FUELING_STATION:
                FuelingStation fuelingStation = (FuelingStation)searchModel.getModel();
                FuelingStationCard card = fuelingStation.getFuelingStationCard();
                // Loaded with a plain Glide request rather than the shared SVG builder, into the
                // fueling card's own icon view.
                String iconPath = context.getResources().getString(R.string.tg_event_icon_api_base) + "/fueling-stations/icon-ev-fill.svg";
                Glide.with(context)
                        .load(iconPath)
                        .into(holder.imgIcon);


                holder.tvTitle.setText(card.getStationName());
                holder.tvAddress.setText(card.getFullAddress());
                holder.buildStationConnectors(card.getStationConnectorCard());


                // For example, 2.5f becomes "2.5".
                holder.tvMiles.setText(Float.toString(card.getMiles()));

                break;
            case OVER_SIZE_LOAD:
                OverSizedObject overSizedObject = (OverSizedObject)searchModel.getModel();
                // Uses the tg_event_icon_api_base_url string with no "/" added, unlike the other
                // cases, which use tg_event_icon_api_base.
                String overSizeIconUrl = context.getResources().getString(R.string.tg_event_icon_api_base_url) + overSizedObject.getIconUrl();
                mBuilder.load(Uri.parse(overSizeIconUrl))
                        .into(holder.imageSearchEvent);
                // The side colour is fixed for every oversize item.
                holder.textTitleEvent.setText(searchModel.getHeader());
                holder.textLocationEvent.setText(searchModel.getDescription());
                holder.viewSide.setBackgroundColor(Color.parseColor("#FF2AE3"));
                break;
            default:
                break;
        }

        // A new handler is set on each bind. It captures this position's model and reads mListener
        // only when tapped, so a listener added or removed after binding still takes effect.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(searchModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mSearchModels != null) {
            return mSearchModels.size();
        } else {
            return 0;
        }
    }

    /**
     * Receives the SearchModel of the tapped card.
     */
    public interface ClickListener {
        void onItemClick(SearchModel searchModel);
    }
}
