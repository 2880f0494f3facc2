/*
 * Lists a user's favorite camera views by name and, for cameras marked current, with a live image,
 * and routes taps back to FavoriteCamerasFragment. Tapping the image opens the camera modal.
 * Tapping the favorite icon asks the fragment to show a dialog with the camera view id and the row
 * position. The fragment can then call removeAt to drop that row.
 */
package crc.oneapp.ui.favorites.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import crc.oneapp.R;
import crc.oneapp.ui.favorites.fragments.cameraFavorites.FavoriteCamerasFragment;
import crc.oneapp.ui.favorites.fragments.model.FavCameraView;

import java.util.ArrayList;

/**
 * The list and fragment are this adapter's own, so a new adapter leaves earlier ones as they
 * were.
 */
public class FavCameraAdapter extends RecyclerView.Adapter<FavCameraAdapter.ViewHolder> {
    private ArrayList<FavCameraView> cameraList;
    private Context context;
    private String imageUrl;
    private FavoriteCamerasFragment favoriteCamerasFragment;

    public FavCameraAdapter( Context context, ArrayList<FavCameraView> cameraList, FavoriteCamerasFragment favoriteCamerasFragment ) {
        this.cameraList = cameraList;
        this.context = context;
        this.imageUrl = context.getString( R.string.tg_event_icon_api_base );
        this.favoriteCamerasFragment = favoriteCamerasFragment;
    }

    @NonNull
    @Override
    public FavCameraAdapter.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.favorite_camera_item, parent, false );
        return new FavCameraAdapter.ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( @NonNull FavCameraAdapter.ViewHolder holder, int pos ) {
        holder.getCameraViewName().setText( cameraList.get( holder.getAdapterPosition() ).getViewName() );

        // This listener is set again on every bind and reads the row position at tap time, so it
        // still points at the right list element after earlier rows were removed.
        holder.getFavCameraIcon().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                favoriteCamerasFragment.showDialog( cameraList.get( holder.getAdapterPosition() ).getFavCamera().getCameraViewId(), holder.getAdapterPosition() );
            }
        } );

        // Cameras that are not current skip loading and show the broken-camera icon at once. For
        // current cameras, caching is off and the signature is the current time, so every bind
        // fetches a fresh image. The load gives up after 15000 ms (15 seconds) and then shows the
        // broken icon.
        if( cameraList.get( pos ).isCurrent() ) {
            Glide.with( context )
                    .load( cameraList.get( pos ).getImageURL() )
                    .placeholder( R.drawable.progress_animation )
                    .error( R.drawable.ic_icon_camera_broken )
                    .diskCacheStrategy( DiskCacheStrategy.NONE )
                    .transition( DrawableTransitionOptions.withCrossFade() )
                    .skipMemoryCache( true )
                    .timeout( 15000 )
                    .signature( new ObjectKey( System.currentTimeMillis() ) )
                    .into( holder.getCameraViewImage() );
        } else {
            holder.getCameraViewImage().setImageResource( R.drawable.ic_icon_camera_broken );
        }
    }

    @Override
    public int getItemCount() {
        return cameraList.size();
    }

    /**
     * Removes the row from the list and animates it out. It then marks the rows from pos onward as
     * changed so they rebind and read their new positions. For example, removing row 2 of 5 leaves
     * 4 rows, and rows from index 2 on are refreshed. A pos outside the list throws
     * IndexOutOfBoundsException from ArrayList.remove.
     */
    public void removeAt( int pos ) {
        cameraList.remove( pos );
        notifyItemRemoved( pos );
        notifyItemRangeChanged( pos, cameraList.size() );
    }

    /**
     * Looks up the row's views once. It handles taps on the camera image, the only view registered
     * with it in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView cameraViewName;
        private ImageView cameraViewImage;
        private ImageView favCameraIcon;

        public ViewHolder( View view ) {
            super( view );
            favCameraIcon = view.findViewById( R.id.favImage );
            cameraViewImage = view.findViewById( R.id.cameraViewImage );
            cameraViewName = view.findViewById( R.id.cameraViewName );

            cameraViewImage.setOnClickListener( this );
        }

        public ImageView getFavCameraIcon() {
            return favCameraIcon;
        }

        public ImageView getCameraViewImage() {
            return cameraViewImage;
        }

        public TextView getCameraViewName() {
            return cameraViewName;
        }

        @Override
        public void onClick( View view ) {
            int id = view.getId();
            if( id == R.id.cameraViewImage ) {
                // The position is read at tap time, so it reflects removals made after this row
                // was bound.
                favoriteCamerasFragment.openCameraModal( cameraList.get( getAdapterPosition() ) );
            } else if( id == R.id.favImage ) {
                favoriteCamerasFragment.showDialog( cameraList.get( getAdapterPosition() ).getFavCamera().getCameraViewId(), getAdapterPosition() );
            }
        }
    }
}
