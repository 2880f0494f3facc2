package crc.oneapp.modules.imageWithLocation.models;

import android.content.Context;

/**
 * Contains subset of an image that goes with an ImageWithLocation. So says an event report,
 * the most recent image and some older images. This contains the methods that make one image
 * view. It hooks up with an instance of ImageWithLocation, which would have multiple ImageWithLocationView's.
 *
 */
public abstract class ImageWithLocationView {
	/**
	 * One image of an ImageWithLocation. isCurrent takes a window in minutes, and callers treat a
	 * view as shown only when it is both current and valid.
	 */
	public abstract String getId();
	public abstract String getFullURL(Context context);
	public abstract boolean isCurrent(int minutesAgo);
	public abstract boolean isValidImage();

    /**
     * Gets any auxiliary label that should be shown. Default implementation returns null.
     * @return auxiliary label, or null if none
     */
    public String getAuxiliaryLabel() {
        return null;
    }

	/**
	 * Returns the corresponding video URL if it exists.
	 */
	public abstract String getVideoURL();
}
