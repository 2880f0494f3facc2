package crc.oneapp.ui.worksite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.modules.serverEvent.ServerEvent;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;

import java.util.ArrayList;

public class EventCheckInsAdapter extends RecyclerView.Adapter<EventCheckInsAdapter.ViewHolder> {

    private OnCheckOutListener mCheckOutListener;
    public EventCheckInsAdapter(Context context, ArrayList<ServerEvent> serverEvents, OnCheckOutListener listener) {
        mContext = context;
        mServerEvents = serverEvents;
        mCheckOutListener = listener;
    }

    // Inflate the custom layout
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.check_in_item, parent, false);
        // Return a new holder instance
        return new ViewHolder(view);
    }

    // Binds the data from the list to each row
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // get the data model based on position
        ServerEvent serverEvent = mServerEvents.get(position);
        EventMapFeature eventMapFeature = serverEvent.getEventMapFeature();
        EventReport eventReport = serverEvent.getEventReport();
        // Rows missing either the feature or the report are cleared so they do not keep the
        // recycled holder's old contents.
        if(eventMapFeature != null && eventReport != null){
            // Events whose start time is beyond the future offset get a fixed blue bar; all others
            // use the colour of their map representation.
            String color = Constant.isBeyondFutureOffset(mContext, eventMapFeature.getTGEventMapFeature().getStartTime().getTime())? "#0D61AA":
                    eventMapFeature.getTGEventMapFeature().getRepresentation().getColor();
            // Color.parseColor throws IllegalArgumentException when the colour string is not a
            // valid colour.
            viewHolder.sideBarView.setBackgroundColor(Color.parseColor(color));

            // A row without an icon name keeps whatever image the recycled holder showed before.
            if(eventReport.getIconName() != null)
            {
                String iconName = EventReportViewHelper.iconNameForWorkerPresence(eventReport.getIconName());
                // The file name is taken from the character after index 0 up to the first dot,
                // with ".svg" appended, so "/cone.png" becomes "cone.svg"; a name with no dot
                // makes substring throw.
                String fileName = iconName.substring(1, iconName.indexOf('.')) + ".svg";
                String result = mContext.getString(R.string.tg_event_icon_api_base) + "/" +
                        fileName;
                Glide.with(mContext)
                        .load(result)
                        .into(viewHolder.icon);
            }
            viewHolder.tvHeadline.setText(eventReport.displayHeadline());
            viewHolder.tvSubline.setText(eventReport.displaySubline());
            // The id is stored on the holder so the click handlers, set up once per holder, use
            // the event bound most recently.
            viewHolder.eventId = eventMapFeature.getId();
        } else {
            viewHolder.sideBarView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.icon.setImageDrawable(null);
            viewHolder.tvHeadline.setText("");
            viewHolder.tvSubline.setText("");
            viewHolder.eventId = null;
        }
    }

    // Return the total count of items
    @Override
    public int getItemCount() {
        return mServerEvents.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public View sideBarView;
        public LinearLayout mainItemLayout;
        public RelativeLayout checkOutLayout;
        public ImageView icon;
        public TextView tvHeadline;
        public TextView tvSubline;
        public String eventId;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            sideBarView = itemView.findViewById(R.id.view);
            icon = itemView.findViewById(R.id.icon);
            tvHeadline = itemView.findViewById(R.id.tv_title);
            tvSubline = itemView.findViewById(R.id.tv_description);
            checkOutLayout = itemView.findViewById(R.id.layout_check_out);
            mainItemLayout = itemView.findViewById(R.id.layout_item);

            // Open the event details on item click
            mainItemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EventActivity.class);
                    intent.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventId);
                    MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(mContext);
                    intent.putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, mapLayerCollection.getSelectedEventClassifications());
                    mContext.startActivity(intent);
                }
            });

            checkOutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorksitePreferences prefs = WorksitePreferences.getSharedInstance();
                    prefs.checkOutOfWorksite(mContext, eventId, new WorksitePreferences.OnWorkerPresenceCheckOut() {
                        @Override
                        public void onCheckedOut(boolean success) {
                            // The position is read when the check-out finishes, not when clicked,
                            // so it points at the row's current place; it is NO_POSITION (-1) if
                            // the row was removed in the meantime.
                            int position = getBindingAdapterPosition();
                            // Success is reported whatever the success flag holds.
                            mCheckOutListener.onCheckOutSuccess(position);
                        }

                        @Override
                        public void onCheckedOutError(String error) {
                            mCheckOutListener.onCheckOutError(error);
                        }
                    });

                }
            });
        }
    }

    // Store member variables for the context and the events
    private Context mContext;
    private ArrayList<ServerEvent> mServerEvents;

    /**
     * Callbacks for the result of a check-out started from a row.
     */
    interface OnCheckOutListener
    {
        public void onCheckOutSuccess(int position);
        public void onCheckOutError(String message);

    }

}
