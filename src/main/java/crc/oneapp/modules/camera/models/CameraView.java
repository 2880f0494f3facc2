/*
 * Describes one view of a camera, with its name, type, still URL, optional video preview URL and
 * image timestamp, mapped from JSON by Gson. The type decides which URL serves which purpose:
 * getVideoURL returns the URL only for FLASH, WMP and MJPEG types, and getFullURL prefers the
 * still URL for STILL_IMAGE before falling back to the preview URL. isCurrent compares the
 * timestamp with a threshold in minutes, and Parcel support stores the fields in a Bundle under
 * fixed keys.
 */
package crc.oneapp.modules.camera.models;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocationView;

import java.util.Date;

public class CameraView extends ImageWithLocationView implements Parcelable {

	private static final String LOG_TAG = "CameraView";

	@SerializedName("name")
	private String m_name = "";
	@SerializedName("type")
	private String m_type = "";
	/**
	 * Defaults to "" so isValidImage reports false until a URL is set.
	 */
	@SerializedName("url")
	private String m_url = "";
	@SerializedName("videoPreviewUrl")
	private String m_viewPreviewUrl;
	@SerializedName("imageTimestamp")
	private Date m_timestamp;
	/**
	 * Not bound to JSON and not written to the Parcel, so a restored view has a null favorite.
	 */
	private Boolean m_favorite;

	private static final String CAMERA_VIEW_NAME_KEY = "name";
	private static final String CAMERA_VIEW_TYPE_KEY = "type";
	private static final String CAMERA_VIEW_URL_KEY = "url";
	private static final String CAMERA_VIEW_VIDEO_PREVIEW_URL_KEY = "videoPreviewUrl";
	private static final String CAMERA_VIEW_IMAGE_TIMESTAMP_KEY = "imageTimestamp";

	public CameraView() {
	}

	private CameraView(Parcel source) {
		Bundle b = source.readBundle(CameraView.class.getClassLoader());
		this.m_name = b.getString(CAMERA_VIEW_NAME_KEY, "");
		this.m_type = b.getString(CAMERA_VIEW_TYPE_KEY, "");
		this.m_url = b.getString(CAMERA_VIEW_URL_KEY, "");
		this.m_viewPreviewUrl = b.getString(CAMERA_VIEW_VIDEO_PREVIEW_URL_KEY);
		// A missing timestamp key reads as 0 and leaves m_timestamp null, matching the 0 that
		// getImageTimestamp returns for a null date.
		long timestamp = b.getLong(CAMERA_VIEW_IMAGE_TIMESTAMP_KEY);
		if (timestamp > 0) {
			this.m_timestamp = new Date(timestamp);
		}
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		this.m_name = name;
	}

	public String getType() {
		return m_type;
	}

	public void setType(String type) {
		this.m_type = type;
	}

	public String getUrl() {
		return m_url;
	}

	public void setUrl(String url) {
		// Trims surrounding whitespace, so url must not be null.
		this.m_url = url.trim();
	}

	public void setVideoPreviewUrl(String url) {
		this.m_viewPreviewUrl = url;
	}

	public String getVideoPreviewUrl() {
		return m_viewPreviewUrl;
	}


	@Override
	public String getVideoURL() {
		String ret = null;
		if ("FLASH".equals(getType()) || "WMP".equals(getType()) || "MJPEG".equals(getType())) {
			ret = m_url;
		}
		return ret;
	}

	public long getImageTimestamp() {
		return m_timestamp != null ? m_timestamp.getTime() : 0;
	}

	public void setImageTimestamp(long timestamp) {
		m_timestamp = new Date(timestamp);
	}

	@Override
	@JsonIgnore
	public String getId()
	{
		// The view name serves as its id, so views sharing a name share an id.
		return m_name;
	}
	
	@Override
	@JsonIgnore
	public String getFullURL(Context context) {
		// A STILL_IMAGE view returns its url; any other type returns the preview URL, or "" when
		// that is null too.
		String imageUrl = null;
		if ("STILL_IMAGE".equals(getType())) {
			imageUrl = m_url;
		}
		if (imageUrl == null) {
			imageUrl = m_viewPreviewUrl;
		}
		
		if (imageUrl == null) {
			imageUrl = "";
		}
		return imageUrl;
	}

	@Override
	public boolean isValidImage() {
		return (!"".equals(m_url));
	}

	public Boolean getFavorite() {
		return m_favorite;
	}

	public void setFavorite(Boolean favorite) {
		this.m_favorite = favorite;
	}

	@Override
	public boolean isCurrent(int thresholdInMinutes)
	{
		boolean isCurrent = true;
		
		// A view with no timestamp is treated as current whatever the threshold.
		if (m_timestamp == null)
		{
			return true;
		}

		Date now = new Date();
		long delta = now.getTime() - m_timestamp.getTime();
		// Example: a threshold of 5 gives 300000 ms, so an image taken 4 minutes ago (240000 ms)
		// is current and one taken 6 minutes ago is not.
		long thresholdInMilliseconds = thresholdInMinutes * 60 * 1000;

		isCurrent = delta < thresholdInMilliseconds;
		
		CrcLogger.LOG_INFO(LOG_TAG, "Camera view is " + (isCurrent ? "" : "NOT ") + "current");
		return isCurrent;
	}
	
	public static final Parcelable.Creator<CameraView> CREATOR = new Parcelable.Creator<CameraView>() {
		@Override
		public CameraView createFromParcel(Parcel source) {
			return new CameraView(source);
		}

		@Override
		public CameraView[] newArray(int size) {
			return new CameraView[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle(5);
		b.putString(CAMERA_VIEW_NAME_KEY, this.m_name);
		b.putString(CAMERA_VIEW_TYPE_KEY, this.m_type);
		b.putString(CAMERA_VIEW_URL_KEY, this.m_url);
		b.putString(CAMERA_VIEW_VIDEO_PREVIEW_URL_KEY, this.m_viewPreviewUrl);
		// The timestamp key is left out when there is no date, and the Parcel constructor reads
		// that back as null.
		if (this.m_timestamp != null) {
			b.putLong(CAMERA_VIEW_IMAGE_TIMESTAMP_KEY, this.m_timestamp.getTime());
		}
		dest.writeBundle(b);
	}

}
