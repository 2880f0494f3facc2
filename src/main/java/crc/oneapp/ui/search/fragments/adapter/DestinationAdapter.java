/*
 * Backs a list of editable route stops: index 0 is the start, the last index is the end, and any
 * entries between are midpoints, with a null entry meaning an empty slot. Tapping a row's field
 * launches SearchLocationActivity through the supplied launcher with that row's position, role and
 * current place. addPlace(Place, int) writes a chosen place into a slot, and addPlace() inserts an
 * empty midpoint. The close icon removes a row, but the list never drops below two entries. The
 * list is stored by reference, so the caller and the adapter share one list.
 */
package crc.oneapp.ui.search.fragments.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.Place;

import crc.oneapp.R;
import crc.oneapp.ui.search.fragments.route.activity.SearchLocationActivity;

import java.util.ArrayList;

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.ViewHolder> {

    private final Context mContext;
    private final ActivityResultLauncher<Intent> mSearchLocationLauncher;
    private final ArrayList<Place> mPlaces;

    public DestinationAdapter(Context context, ActivityResultLauncher<Intent> launcher, ArrayList<Place> places) {
        this.mContext = context;
        this.mSearchLocationLauncher = launcher;
        this.mPlaces = places;
    }

    @Override
    public DestinationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.destination_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DestinationAdapter.ViewHolder holder, final int position) {
        // A null entry clears the text explicitly so a recycled view does not keep another row's
        // address.
        Place place = mPlaces.get(position);
        if(place != null) {
            holder.editorDestination.setText(place.getAddress());
        }else {
            holder.editorDestination.setText(null);
        }
        // The role comes from the position. With three entries, row 0 is the start, row 2 the end
        // and row 1 a midpoint. The ends show a close icon only when there are more than two
        // entries, so start and end cannot be removed from a two-stop route.
        if(position == 0) {
            holder.editorDestination.setHint(mContext.getResources().getString(R.string.start_route_search_input));
            Drawable img = mContext.getResources().getDrawable(R.drawable.ic_icon_small_pin_a_fill);
            holder.editorDestination.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            if(mPlaces.size() > 2) {
                holder.imgClose.setVisibility(View.VISIBLE);
            } else {
                holder.imgClose.setVisibility(View.GONE);
            }
        } else if(position == (mPlaces.size() - 1)) {
            holder.editorDestination.setHint(mContext.getResources().getString(R.string.end_route_search_input));
            Drawable img = mContext.getResources().getDrawable(R.drawable.ic_icon_small_pin_b_fill);
            holder.editorDestination.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            if(mPlaces.size() > 2) {
                holder.imgClose.setVisibility(View.VISIBLE);
            } else {
                holder.imgClose.setVisibility(View.GONE);
            }
        } else {
            holder.editorDestination.setHint(mContext.getResources().getString(R.string.mid_route_search_input));
            Drawable img = mContext.getResources().getDrawable(R.drawable.ic_route_midpoint);
            holder.editorDestination.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            // Midpoints can always be removed, because removing one still leaves a start and an
            // end.
            holder.imgClose.setVisibility(View.VISIBLE);
        }
    }

    public void addPlace() {
        // The empty slot goes just before the last entry, so the end stays last, for example [A,
        // B] becomes [A, null, B]. The list must not be empty, since index -1 makes ArrayList.add
        // throw.
        mPlaces.add(mPlaces.size() - 1, null);
        notifyDataSetChanged();
    }

    public void addPlace(Place place, int position) {
        // This replaces rather than inserts, so position must be an existing index.
        mPlaces.set(position, place);
        notifyDataSetChanged();
    }

    /**
     * The live list is returned, so changes made through it skip the notify calls until something
     * else refreshes the adapter.
     */
    public ArrayList<Place> getPlaces() {
        return this.mPlaces;
    }

    @Override
    public int getItemCount() {
        return mPlaces.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final EditText editorDestination;
        private final AppCompatImageView imgClose;

        public ViewHolder(View itemView) {
            super(itemView);

            editorDestination = itemView.findViewById(R.id.editor_destination_location);
            editorDestination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The role is worked out at click time from the current position, because
                    // removals shift rows after they were bound.
                    int absolutePosition = getAbsoluteAdapterPosition();
                    SearchLocationActivity.DESTINATION_TYPE destinationType;
                    if (absolutePosition == 0) {
                        destinationType = SearchLocationActivity.DESTINATION_TYPE.START_PLACE;
                    } else if (absolutePosition == mPlaces.size() - 1) {
                        destinationType = SearchLocationActivity.DESTINATION_TYPE.END_PLACE;
                    } else {
                        destinationType = SearchLocationActivity.DESTINATION_TYPE.MID_PLACE;
                    }

                    Intent intent = new Intent(mContext, SearchLocationActivity.class);
                    intent.putExtra(SearchLocationActivity.POSITION_EDIT_TEXT_KEY, getAbsoluteAdapterPosition());
                    intent.putExtra(SearchLocationActivity.DESTINATION_KEY, destinationType);
                    // The current entry is sent along, which is null for an empty slot.
                    intent.putExtra(SearchLocationActivity.SEARCH_PLACE_KEY, mPlaces.get(getAbsoluteAdapterPosition()));
                    mSearchLocationLauncher.launch(intent);
                }
            });

            imgClose = itemView.findViewById(R.id.img_close);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This matches the visibility rule in onBindViewHolder and keeps at least two
                    // entries even if a stale click arrives.
                    if(mPlaces.size() > 2) {
                        int position = getAbsoluteAdapterPosition();
                        // NO_POSITION means the holder is no longer tied to a row, for example
                        // during removal, so there is nothing to remove.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mPlaces.remove(position);
                        notifyItemRemoved(position);
                        // A full refresh follows because neighbours may change role. Removing B
                        // from [A, M, B] makes M the end, and its hint and pin must be rebound.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
