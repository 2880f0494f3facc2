package crc.oneapp.modules.imageWithLocation.models;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.ItemWithLocation;

import java.util.List;

/**
 * Base object for anything that might represent an image on a map that as location. Also, one
 * of those images is locatable by a route and a linear reference along the route.
 *
 */
public abstract class ImageWithLocation extends ItemWithLocation {
	public abstract LatLng getLocation();
	public abstract String getName();
	public abstract List<? extends ImageWithLocationView> getImageViewsForAlbum();
	protected abstract List<? extends ImageWithLocationView> getAllImageViews();
	public abstract int getCurrentImageThresholdInMinutes();
	public abstract void updateNonCurrentViews(Context context, Fetchable.FetchableListener itemWasModifiedCallback);
	public abstract String getId();
	/**
	 * 
	 * @param titleType Use EventReport.TITLE_TYPE_*
	 */
	public abstract String getTitle(int titleType, Context context);

	
	/**
	 * Gets the first image view that is current and that the view knows it can give a valid image.
	 * @return null if there are none
	 */
	public ImageWithLocationView getFirstCurrentValidImageWithLocationView(int imageThresholdInMinutes) {
		// Views are checked in list order, so the earliest current, valid view wins.
		for(ImageWithLocationView imageView : getAllImageViews()) {
			if(imageView.isCurrent(imageThresholdInMinutes) && imageView.isValidImage())
				return imageView;
		}
		
		return null;
	}
	
	/**
	 * Gets the next view that is current and that the view knows it can give a valid image, after the given image view id.
	 * 
	 * @return null if there isn't a next view that is current and valid, or the id given isn't valid, or it's the last one
	 */
	public ImageWithLocationView getNextCurrentValidImageWithLocationView(String afterImageViewId, int imageThresholdInMinutes) {
		// The search starts just after the matching id. If the id is not found, foundIndex stays
		// -1 and the result is null. A null afterImageViewId throws.
		int foundIndex = -1;
		List<? extends ImageWithLocationView> imageViews = getAllImageViews();
		for(int i = 0; i < imageViews.size(); i++) {
			if(afterImageViewId.equals(imageViews.get(i).getId())) {
				foundIndex = i + 1;
				break;
			}
		}
		
		// When the matched view is the last one, foundIndex equals size and there is nothing to
		// return.
		if(foundIndex != -1 && foundIndex < imageViews.size()) {
			for(int i = foundIndex; i < imageViews.size(); i++) {
				ImageWithLocationView imageView = imageViews.get(i);
				if(imageView.isCurrent(imageThresholdInMinutes) && imageView.isValidImage())
					return imageView;
			}
		}

		return null;
	}
	
	/**
	 * 
	 * @return First image view, or null if there are none
	 */
	public ImageWithLocationView getFirstImageWithLocationView() {
		List<? extends ImageWithLocationView> imageViews = getAllImageViews();
		if(imageViews.isEmpty())
			return null;
		return imageViews.get(0);
	}
}
