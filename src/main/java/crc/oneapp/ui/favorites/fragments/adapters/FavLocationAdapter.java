/*
 * Lists favorite places and routes as swipeable rows that show a name, an icon and an alert
 * indicator, and sends row actions to FavoriteLocationsFragment. ViewBinderHelper records each
 * row's open or closed state under its location name and is set to allow one open row at a time.
 * The options button reveals the edit and delete areas. Delete removes the row here and then tells
 * the fragment. Edit closes the row and starts the edit screen. A tap on the card passes the id
 * and whether it is a place back through finishActivity.
 */
package crc.oneapp.ui.favorites.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import crc.oneapp.R;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsFragment;
import crc.oneapp.ui.favorites.fragments.locationFavorites.SwipeRevealLayout;
import crc.oneapp.ui.favorites.fragments.locationFavorites.ViewBinderHelper;
import crc.oneapp.ui.favorites.fragments.model.FavoriteLocation;

import java.util.ArrayList;

public class FavLocationAdapter extends RecyclerView.Adapter<FavLocationAdapter.ViewHolder> {
    /**
     * The caller's list is kept and changed in place by the delete action, so the caller's list
     * loses the row too.
     */
    private ArrayList<FavoriteLocation> locationList;
    private Context context;
    /**
     * Base URL read from resources. Each row's icon path is appended to it.
     */
    private String imageUrl;
    private FavoriteLocationsFragment favoriteLocationsFragment;
    /**
     * One helper shared by every row of this adapter. It holds each row's open or closed state
     * under the location name that is passed to bind, isOpen, openLayout and closeLayout.
     */
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public FavLocationAdapter( Context context, ArrayList<FavoriteLocation> locationList, FavoriteLocationsFragment favoriteLocationsFragment ) {
        this.locationList = locationList;
        this.context = context;
        this.imageUrl = context.getString( R.string.tg_event_icon_api_base );
        viewBinderHelper.setOpenOnlyOne( true );
        this.favoriteLocationsFragment = favoriteLocationsFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.favorite_location_item, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( @NonNull FavLocationAdapter.ViewHolder holder, int pos ) {
        viewBinderHelper.bind( holder.swipeRevealLayout, locationList.get( holder.getAdapterPosition() ).getLocationName() );

        // With no alert schedule the indicator is hidden.
        if( locationList.get( holder.getAdapterPosition() ).getAlertSchedule() != null ) {
            // The indicator shows when the schedule is active and sends SMS or email, or whenever
            // push notifications are on, whether or not the schedule is active. For example,
            // active false, SMS true and notifications false hides it, while active false and
            // notifications true shows it.
            if(  ( locationList.get( holder.getAdapterPosition() ).getAlertSchedule().getActive() && ( locationList.get( holder.getAdapterPosition() ).getAlertSchedule().getSendSms() || locationList.get( holder.getAdapterPosition() ).getAlertSchedule().getSendEmail() ) )
                    || locationList.get( holder.getBindingAdapterPosition() ).getAlertSchedule().getSendNotifications() ) {
                holder.getNotifications().setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the indicator's space, so the row layout does not shift between
                // rows that have alerts and rows that do not.
                holder.getNotifications().setVisibility(View.INVISIBLE);
            }
        } else {
            holder.getNotifications().setVisibility(View.INVISIBLE);
        }

        holder.getOptions_button().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Toggle the swipe layout
                if( viewBinderHelper.isOpen( locationList.get( holder.getAdapterPosition() ).getLocationName() ) ) {
                    viewBinderHelper.closeLayout( locationList.get( holder.getAdapterPosition() ).getLocationName() );
                } else {
                    viewBinderHelper.openLayout( locationList.get( holder.getAdapterPosition() ).getLocationName() );
                }
            }
        } );

        holder.getTitle().setText( locationList.get( holder.getAdapterPosition() ).getLocationName() );

        // The icon path is joined straight to the base URL with no separator added, so one of the
        // two must carry the slash. No placeholder or error image is set for this load.
        Glide.with( context ).load( imageUrl + locationList.get( holder.getAdapterPosition() ).getIconUrl() ).into( holder.getIcon() );

        holder.swipeRevealLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                Toast.makeText( context, "Clicked", Toast.LENGTH_LONG ).show();
            }
        } );
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    /**
     * Caches the row's views. It handles taps on the card, the edit area and the delete area, the
     * three views registered with it in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView listItem;
        private TextView title;
        private ImageView icon;
        private TextView notifications;
        private ImageView options_button;
        private ConstraintLayout editLayout;
        private ConstraintLayout deleteLayout;
        private SwipeRevealLayout swipeRevealLayout;

        public TextView getNotifications() {
            return notifications;
        }

        public TextView getTitle() {
            return title;
        }

        public ImageView getIcon() {
            return icon;
        }

        public ImageView getOptions_button() {
            return options_button;
        }

        public ConstraintLayout getDeleteLayout() {
            return deleteLayout;
        }

        public ViewHolder( View view ) {
            super( view );

            title = view.findViewById( R.id.title );
            icon = view.findViewById( R.id.icon );
            notifications = view.findViewById( R.id.notifications );
            editLayout = view.findViewById( R.id.editLayout );
            deleteLayout = view.findViewById( R.id.deleteLayout );
            options_button = view.findViewById( R.id.options );
            swipeRevealLayout = view.findViewById( R.id.swipe_layout );

            listItem = view.findViewById( R.id.listItem );
            listItem.setOnClickListener( this );
            editLayout.setOnClickListener( this );
            deleteLayout.setOnClickListener( this );
        }

        @Override
        public void onClick( View view ) {
            int id = view.getId();
            if( id == R.id.deleteLayout ) {
                // The location type "places" selects the place removal. Every other type is
                // handled as a route.
                if( locationList.get( getAdapterPosition() ).getLocationType().equals( "places" ) ) {
                    // The id and position are read before the removal, because afterwards this
                    // position points at the next row.
                    int placeId = locationList.get( getAdapterPosition() ).getId();
                    int remItem = getAdapterPosition();
                    // The row is removed locally before the fragment is told, and the fragment
                    // gets the position read before the removal.
                    locationList.remove(remItem);
                    notifyItemRemoved(remItem);
                    favoriteLocationsFragment.removeFavoritePlace( placeId, remItem );
                } else {
                    int routeId = locationList.get( getAdapterPosition() ).getId();
                    int remItem = getAdapterPosition();
                    locationList.remove(remItem);
                    notifyItemRemoved(remItem);
                    favoriteLocationsFragment.removeFavoriteRoute( routeId , remItem );
                }
            } else if( id == R.id.editLayout ) {
                // The row closes without animation before the edit screen starts. The helper's
                // record for this name is closed too, so the row stays closed when it is bound
                // again.
                swipeRevealLayout.close(false);
                getBindingAdapterPosition();
                favoriteLocationsFragment.startEditFavoriteActivity( locationList.get( getBindingAdapterPosition() ).getId(), locationList.get( getBindingAdapterPosition() ).getLocationType().equals( "places" ) );
                viewBinderHelper.closeLayout( locationList.get( getAdapterPosition() ).getLocationName() );
            } else if( id == R.id.listItem ) {
                favoriteLocationsFragment.finishActivity( locationList.get( getAdapterPosition() ).getId(), locationList.get( getAdapterPosition() ).getLocationType().equals( "places" ) );
            }
        }
    }
}
