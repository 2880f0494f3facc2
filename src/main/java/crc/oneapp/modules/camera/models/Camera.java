/*
 * Wraps one TGCamera so it can be listed, titled, mapped and refreshed as an ImageWithLocation,
 * with most getters reading straight through to the wrapped object. The camera's view list drives
 * most of the logic: isVideo decides from the first view whether preview URLs or still URLs are
 * used, and the URL helpers, lookups and staleness checks all iterate that same list. A refresh
 * runs from updateNonCurrentViews to fetch, and processJSONResponse swaps in the newly parsed
 * TGCamera. The wrapped TGCamera is the only state carried across a Parcel.
 */
package crc.oneapp.modules.camera.models;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.Multimap;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.modules.brokenCamera.FreeTextFeedbackRequest;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocationView;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Camera extends ImageWithLocation {
	private static final String LOG_TAG = "Camera";
	private boolean m_isHotCamera;
	/**
	 * The wrapped record; every accessor reads it, and both processJSONResponse and the Parcel
	 * constructor replace it.
	 */
	private TGCamera m_tgCamera;
	/**
	 * Bundle key shared by writeToParcel and the Parcel constructor; both must use the same string
	 * or the camera comes back null.
	 */
	private static final String TG_CAMERA_KEY = "tgCamera";

	public Camera(TGCamera camera){
		m_tgCamera = camera;
	}

	@Override
	public String getId()
	{
		// Formats the numeric id as decimal with Locale.US so the digits stay ASCII whatever the
		// device locale; an id of 42 gives "42".
		return String.format(Locale.US, "%d", m_tgCamera.getId());
	}
	
	public String getCameraOwner()
	{
		// Defaults to an empty string so callers get "" rather than null when the camera has no
		// owner.
		String cameraOwnerName = "";
		if(m_tgCamera.getCameraOwner() != null)
		{
			cameraOwnerName = m_tgCamera.getCameraOwner().getName();
		}
		
		return cameraOwnerName;
	}
	
	@Override
	public String getName()
	{
		return m_tgCamera.getName();
	}
	
	public String getLayerType()
	{
		return "Camera";
	}
	
	@Override
	public String getRouteDesignator()
	{
		// The route id from the camera's location is also the prefix used by getTitle and
		// getShortDescription.
		return m_tgCamera.getLocation().getRouteId();
	}

	@Override

	public List<CameraView> getImageViewsForAlbum()
	{
		return m_tgCamera.getViews();
	}
	
	@Override
	protected List<? extends ImageWithLocationView> getAllImageViews()
	{
		return m_tgCamera.getViews();
	}
	
	/**
	 * Fills imagesInfo keyed by view name, so two views with the same name leave only the later
	 * URL in the map while the returned list keeps both. With no views the loop is skipped and an
	 * empty list comes back without calling isVideo.
	 */
	public ArrayList<String> getAllImagesUrl(HashMap<String,String> imagesInfo) {
        //imagesInfo hash map contains all image url information and names
		//Return an array list contains all URLs of the camera
        ArrayList<String> groupAllImages= new ArrayList<>();
		List<CameraView> mViews =m_tgCamera.getViews();
        if(mViews.size()>0){
            for(CameraView view:mViews) {
                if(isVideo()){
                    groupAllImages.add(view.getVideoPreviewUrl());
                    imagesInfo.put(view.getName(),view.getVideoPreviewUrl());
                }
                else{
                	groupAllImages.add(view.getUrl());
                    imagesInfo.put(view.getName(), view.getUrl());
                }
            }
        }
        return groupAllImages;
    }

    public ArrayList<String> getAllImagesUrl() {

        //Return an array list contains all URLs of the camera
        ArrayList<String> groupAllImages= new ArrayList<>();
        List<CameraView> mViews=m_tgCamera.getViews();
        if(mViews.size()>0){
            for(CameraView view:mViews) {
                if(isVideo()){
                    groupAllImages.add(view.getVideoPreviewUrl());
                }
                else{
                    groupAllImages.add(view.getUrl());
                }

            }
        }

        return groupAllImages;
    }

    /**
     * Each URL is put under this camera as key, so one multimap can gather the URLs of many
     * cameras and still tell them apart.
     */
    public ArrayList<String> getAllImagesUrl(Multimap<ImageWithLocation, String> imagesInfo) {
        //imagesInfo multimap gets this camera mapped to each of its image urls
        //Return an array list contains all URLs of the camera
        ArrayList<String> groupAllImages= new ArrayList<>();
        List<CameraView> mViews=m_tgCamera.getViews();
        if(mViews.size()>0){
            for(CameraView view:mViews) {
                if(isVideo()){
                    groupAllImages.add(view.getVideoPreviewUrl());
                    imagesInfo.put(Camera.this,view.getVideoPreviewUrl());
                }
                else{
                    groupAllImages.add(view.getUrl());
                    imagesInfo.put(Camera.this, view.getUrl());
                }
            }
        }
        return groupAllImages;
    }

    /**
     * Checks the same URL kind the list builders use, preview URLs for video cameras and still
     * URLs otherwise, and returns on the first match.
     */
    public boolean isCameraIncludeImageUrl(String url){
        for(CameraView imageView:m_tgCamera.getViews()){
            if(isVideo()){
                if(imageView.getVideoPreviewUrl().equals(url))
                    return true;
            }
            else{
                if(imageView.getUrl().equals(url)){
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Expects at least one view, because the first view alone decides for the whole camera: a
	 * preview URL that is null or the literal "NULL" means stills, anything else means video.
	 */
	public boolean isVideo() {
		CameraView firstCameraView = m_tgCamera.getViews().get(0);

		String firstImageOrVideoPreviewURL = firstCameraView.getVideoPreviewUrl();
		return (firstImageOrVideoPreviewURL != null && !(firstImageOrVideoPreviewURL.equals("NULL")));
	}

	@Override
	public Double getDistanceWeight() {
		return m_tgCamera.getDistanceWeight();
	}

	@Override
	public LatLng getLocation() {
		return (new LatLng(m_tgCamera.getLocation().getLatitude(),m_tgCamera.getLocation().getLongitude()));
	}


	public CameraLocation getCameraLocation() {
		return m_tgCamera.getLocation();
	}

	public TGCamera getTGCamera(){
		return m_tgCamera;
	}
	
	public Long getLastUpdated()
	{
		return m_tgCamera.getLastUpdated();
	}

	@Override
	public Double getPrimaryPointLinearReference() {
		return m_tgCamera.getLocation().getLinearReference();
	}

	public String getCoLocatedWeatherStationId()
	{
		return m_tgCamera.getCoLocatedWeatherStationId();
	}

	@Override
	public String getIconName() {
		return "menu_plow_cameras";
	}

	@Override
	public int getIconImageResource() {
		return R.drawable.menu_cameras;
	}

	/**
	 * True as soon as any view is both within the configured age threshold and has a non-empty
	 * URL; false for a camera with no views.
	 */
	public boolean hasValidView(){
		//check if the camera has a current view with a valid image
		int thresholdInMinutes = AppModuleConfigurator.getSharedInstance().getCameraCurrentImageThresholdInMinutes();

		for(CameraView imgView: getImageViewsForAlbum())
		{
			if(imgView.isCurrent(thresholdInMinutes) && imgView.isValidImage())
			{
				return true;
			}
		}

		return false;
	}
	
	@Override
	public String getTitle(int position, Context context)
	{
		// Example: route "I-25", camera "Main" and a view named "North" at position 0 give "I-25:
		// Main - North"; an out-of-range position leaves just "I-25: Main".
		String title = getRouteDesignator() + ": " + getName();
		
		List<CameraView> imageViewList = getImageViewsForAlbum();
		boolean isValidViewIndex = ((position >=0) && (imageViewList.size() > position));
		
		if (isValidViewIndex)
		{
			CameraView cameraView = imageViewList.get(position);
			String cameraViewName = cameraView.getName();

			// Skips the suffix when the view name is empty or repeats the camera name, so a view
			// also named "Main" shows only "I-25: Main".
			boolean isAppendCameraDescription = (cameraViewName.length() > 0)
					&& (!cameraViewName.equals(getName()));
			
			if(isAppendCameraDescription)
			{
				title +=  " - " + cameraViewName;
			}
		}

		return title;
	}
	
	@Override
	public String getShortDescription()
	{
		return getRouteDesignator() + ": " + getName();
	}
	
	/**
	 * Registers the listener before deciding, so it hears either the outcome of the fetch or the
	 * immediate notification when every view is still current.
	 */
	@Override
	public void updateNonCurrentViews(Context context, Fetchable.FetchableListener fetchListener)
	{
		addListener(fetchListener);
		
		if(hasOldViews())
		{
			fetch(context);
		}
		else
		{
			notifyListenersOfUpdate();
		}
	}

	@Override
	public int getCurrentImageThresholdInMinutes()
	{
		return AppModuleConfigurator.getSharedInstance().getCameraCurrentImageThresholdInMinutes();
	}

	/**
	 * Returns true on the first view older than the threshold; views without a timestamp count as
	 * current, so a camera whose views all lack one is not refetched.
	 */
	private boolean hasOldViews(){
        //check if there is any view that is not current
        int staleThresholdInMinutes = AppModuleConfigurator.getSharedInstance().getCameraCurrentImageThresholdInMinutes();

        for(CameraView imgView: m_tgCamera.getViews())
        {
            boolean isCurrent = imgView.isCurrent(staleThresholdInMinutes);
            if(!isCurrent)
            {
               return true;
            }
        }

		return false;
    }

	@Override
	public String getURL(Context context) {
		// Builds the endpoint from the base string resource plus "/cameras/" and the id, but
		// returns null when the context is already destroyed.
		if(Common.isContextDestroyed(context))
		{
			return null;
		}

		String allImagesUrl = context.getString(R.string.tgcameras_api_base) +
				"/cameras/" + this.m_tgCamera.getId();
		return allImagesUrl;
	}

	@Override
	public void fetch(Context context)
	{
		// Passes TGCamera.class as the type to parse, which is the only type processJSONResponse
		// accepts.
		fetch(context, TGCamera.class, null, null);
	}

	@Override
	public void fetch(Context context, Map<String, String> params)
	{
		fetch(context, TGCamera.class, params, null);
	}

	@Override
	public Object processJSONResponse(ApiResponseWrapper responseWrapper)
	{
		Camera retObj = null;


		Object obj = responseWrapper.getFirstInstance();
		// Only a TGCamera replaces the wrapped record; anything else, including null, is logged
		// and the current data is kept.
		if (obj != null && obj instanceof TGCamera)
		{
			m_tgCamera = (TGCamera) obj;
		}
		else
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Response is not a valid instance of TGCamera");
		}
		return retObj;
	}

	/**
	 * Searches the list from getAllImagesUrl, so the index follows view order; returns the first
	 * matching index, or -1 when no URL equals the argument.
	 */
	public int getPositionOfCameraViewInList(String urlStringToCheck) {
        //return the position of the image of a camera in the list of camera images
        int indexOfImageAddress=-1;
        ArrayList<String> groupAllImages=getAllImagesUrl();
        for(int i=0; i<groupAllImages.size();i++){
            if(groupAllImages.get(i).equals(urlStringToCheck)) {
                indexOfImageAddress = i;
                break;
            }
            else
                indexOfImageAddress=-1;
        }

        return indexOfImageAddress;
    }

	public String getCameraUrl(Context context, int index){
		//This function returns the video or image URL of the camera view at the given index
		String image_url = "";
		// The index must be a valid view position. With streaming off only a STILL_IMAGE view
		// yields its URL; with streaming on a non-empty video URL wins, then a STILL_IMAGE URL,
		// and every other case gives "", such as an MJPEG view with streaming off.
		CameraView myImageView = m_tgCamera.getViews().get(index);
		if (!AppModuleConfigurator.isStreamingVideoEnabled(context)){
			if (myImageView.getType().equals("STILL_IMAGE")){
				image_url = myImageView.getUrl();

			}
		}
		else {
			String url = myImageView.getVideoURL();
			if (url != null && !url.isEmpty()) {
				image_url = url;

			} else if (myImageView.getType().equals("STILL_IMAGE")) {
				image_url = myImageView.getUrl();
			}
		}


    return image_url;
    }

	public FreeTextFeedbackRequest getFreeTextFeedbackRequest(Context context, int index){
		//a FreeTextFeedbackRequest is to be sent
		FreeTextFeedbackRequest freeTextFeedbackRequest = new FreeTextFeedbackRequest();
		String image_url = getCameraUrl(context, index);
		// The report text joins the id, the name of the view at index and the URL picked by
		// getCameraUrl, so index must also be valid here.
		String text = "User reported this broken camera: " + "id:" + getId() + ", " +
				"View name:" + m_tgCamera.getViews().get(index).getName() + ", " +
				"Request URL:" + image_url;
		freeTextFeedbackRequest.setAppId("android");
		freeTextFeedbackRequest.setBody(text);
		freeTextFeedbackRequest.setSubject("OneApp Android: Broken Camera Reported");

		try {
			//convert the FreeTextFeedbackRequest object to a json string; the result is not used
			ObjectMapper mapper = new ObjectMapper();
			String jsonString = mapper.writeValueAsString(freeTextFeedbackRequest);
		}
		catch (Exception e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error to convert json String: " + e.getMessage());
		}
		return freeTextFeedbackRequest;
	}


	public static final Parcelable.Creator<Camera> CREATOR = new Parcelable.Creator<Camera>() {
		@Override
		public Camera createFromParcel(Parcel source) {
			return new Camera(source);
		}

		@Override
		public Camera[] newArray(int size) {
			return new Camera[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A one-entry Bundle carries the TGCamera under TG_CAMERA_KEY, and the private Parcel
		// constructor reads it back the same way.
		Bundle b = new Bundle(1);
		b.putParcelable(TG_CAMERA_KEY, this.m_tgCamera);
		dest.writeBundle(b);
	}

	private Camera (Parcel source) {
		super();
		// Reads with this class's loader so the Bundle can rebuild the TGCamera Parcelable stored
		// inside it.
		Bundle b = source.readBundle(Camera.class.getClassLoader());
		this.m_tgCamera = b.getParcelable(TG_CAMERA_KEY);
	}

}
