/*
 * Shows each RestAreaAmenity as a single icon from AmenitiesRowItemBinding. LoadIconSVGImageView
 * fetches the SVG from the icon base URL joined with the amenity's file name. No text is drawn, so
 * the label only reaches screen readers, through the content description.
 */
package crc.oneapp.ui.restAreaAlbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.databinding.AmenitiesRowItemBinding;
import crc.oneapp.modules.restAreas.model.RestAreaAmenity;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;

import java.util.ArrayList;

/**
 * The amenities of a rest area as a grid of icons, each labelled for accessibility with the
 * amenity's name. The adapter keeps the list it was given, so callers add to it and notify.
 */
public class AmenitiesAdapter extends RecyclerView.Adapter<AmenitiesAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<RestAreaAmenity> amenitiesList;

    public AmenitiesAdapter(Context context, ArrayList<RestAreaAmenity> amenitiesList) {
        this.context = context;
        this.amenitiesList = amenitiesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(AmenitiesRowItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RestAreaAmenity amenity = amenitiesList.get(position);
        // The content description is set on every bind, so a recycled icon never announces the
        // previous amenity's label.
        holder.binding.amenityIcon.setContentDescription(amenity.getLabel());
        // Clearing the drawable first stops a recycled holder from showing the previous amenity's
        // icon while the new one loads. The base string and the file name are joined with no
        // separator, so a file name without its leading slash would be glued onto the base path.
        holder.binding.amenityIcon.setImageDrawable(null);
        // The icon file name starts with "/", e.g. "/icon-amenities-picnic-area.svg".
        new LoadIconSVGImageView(context, 40, 40, holder.binding.amenityIcon)
                .execute(context.getString(R.string.tg_event_icon_api_base) + amenity.getIconFilename());
    }

    @Override
    public int getItemCount() {
        return amenitiesList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AmenitiesRowItemBinding binding;

        public ViewHolder(AmenitiesRowItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
