/*
 * Wraps a TGSnowplow model, which holds a plow's id, its current location and its status views,
 * and adapts it to the ImageWithLocation contract used for markers and image albums. Most getters
 * read either the latest view or the current location from that model. When there is no latest
 * view, they log a warning and return "", 0 or null. The display type, camera when the latest view
 * has a valid image and location otherwise, drives the marker color and title. A fetch requests
 * the plow's URL, and processJSONResponse swaps in the returned TGSnowplow; parcelling carries
 * that model inside a one-entry Bundle.
 */
package crc.oneapp.modules.snowplows.models;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.collect.Multimap;
import com.google.maps.android.SphericalUtil;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocationView;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.EventReportViewHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Snowplow extends ImageWithLocation {

	public static final String NO_ACTIVE_MATERIAL = "none";

	/**
	 * CAMERA is chosen when the latest view has a usable image, and LOCATION in every other case;
	 * see determinePlowDisplayType.
	 */
	public enum PLOW_DISPLAY_TYPE{
		CAMERA,
		LOCATION
	}

    private static final String TG_SNOWPLOW_KEY = "tgSnowplow";
    private static final String LOG_TAG = "Snowplow";
	/**
	 * Every accessor reads this model, and processJSONResponse replaces it wholesale after a
	 * fetch.
	 */
	public TGSnowplow m_TGSnowplow;

    /**
     * Starts with an empty model, and each call logs a warning.
     */
    public Snowplow(){
        m_TGSnowplow = new TGSnowplow();
		CrcLogger.LOG_WARNING(LOG_TAG, "Default snowplow constructor called.");
    }

	/**
	 * Reads back the Bundle written by writeToParcel. A missing or null model is replaced with an
	 * empty one, so the accessors never start from a null model here.
	 */
	private Snowplow(Parcel in){
		m_TGSnowplow = new TGSnowplow();
		Bundle b = in.readBundle(Snowplow.class.getClassLoader());
		TGSnowplow tgs = b.getParcelable(TG_SNOWPLOW_KEY);
		if(tgs == null){
			CrcLogger.LOG_WARNING(LOG_TAG, "Null TGSnowplow instance in parcel!");
			tgs = new TGSnowplow();
		}
		m_TGSnowplow = tgs;
	}

    public Snowplow(String snowplowId) {
        m_TGSnowplow = new TGSnowplow();
        m_TGSnowplow.setId(snowplowId);
    }

    public Snowplow(TGSnowplow tgs){
        m_TGSnowplow = new TGSnowplow();
        m_TGSnowplow = tgs;
    }

    /**
     * Returns camera when hasValidView is true, meaning the latest view has both an image
     * reference and an id. Every other plow, including one with no views at all, is shown by
     * location.
     */
    public PLOW_DISPLAY_TYPE determinePlowDisplayType(){
    	if(this.hasValidView()){
    		return PLOW_DISPLAY_TYPE.CAMERA;
		}
    	return PLOW_DISPLAY_TYPE.LOCATION;
	}

    @Override
    public String getId() {
        return m_TGSnowplow.getId();
    }

	/**
	 * The name is the plow id, the same value getId returns.
	 */
	@Override
	public String getName() {
		return m_TGSnowplow.getId();
	}

    /**
     * Gives the route of the plow's current location. The overload below takes the route from a
     * given view instead, which getTitle uses when showing an older image.
     */
    @Override
    public String getRouteDesignator() {
        return m_TGSnowplow.getLocation().getRouteId();
    }

	public String getRouteDesignator(PlowStatusEntity pse) {
		return pse.getRouteId();
	}

    @Override
    public Double getDistanceWeight() {
        return m_TGSnowplow.getDistanceWeight();
    }

    /**
     * An album shows at most one image, the latest view, and is an empty list when there is no
     * latest view.
     */
    @Override
    public List<? extends ImageWithLocationView> getImageViewsForAlbum() {
        List<PlowStatusEntity> views = new ArrayList<>(1);
        PlowStatusEntity pse = m_TGSnowplow.getLatestView();
        if(pse != null)
            views.add(pse);
        return views;
    }

    @Override
    protected List<? extends ImageWithLocationView> getAllImageViews() {
        return m_TGSnowplow.getViews();
    }

    /**
     * The point comes from the model's current location, not from any view.
     */
    @Override
    public LatLng getLocation() {
        return new LatLng(m_TGSnowplow.getLocation().getLatitude(), m_TGSnowplow.getLocation().getLongitude());
    }

    public String getLayerType() {
        return "SnowPlow";
    }

    @Override
    public Double getPrimaryPointLinearReference() {
        return m_TGSnowplow.getLocation().getLinearReference();
    }

    @Override
    @Deprecated
    public String getIconName() {
        return "menu_plow_cameras";
    }

	@Override
	public int getIconImageResource() {
		return R.drawable.menu_cameras;
	}

	public boolean hasValidView() {
        PlowStatusEntity pse = m_TGSnowplow.getLatestView();
	    if(pse != null)
            return pse.isValidImage();
        return false;
	}

    /**
     * Builds the title for the image at imageIndex among the views sorted newest first, formatted
     * as "date, route". With no views, the title is just the current route, or "" when that route
     * is null. An index outside the list throws from List.get.
     */
    @Override
    public String getTitle(int imageIndex, Context applicationContext) {
        String title = "";
        final List<PlowStatusEntity> statuses = m_TGSnowplow.getViews();
        if (statuses.isEmpty()) {
            title = getRouteDesignator();
            if (title == null) {
                title = "";
            }
            return title;
        }
        // Sorts the list returned by getViews in place, newest timestamp first, so index 0 is the
        // most recent image.
        statuses.sort(Comparator.comparingLong(PlowStatusEntity::getImageTimestamp).reversed());
        final PlowStatusEntity statusEntity = statuses.get(imageIndex);
        if (statusEntity != null) {
            final String timeZone = statusEntity.getTimezoneId();
            AppModuleConfigurator appModuleConfigurator = AppModuleConfigurator.getSharedInstance();
	        // When several time zones are configured, each view's own zone is used; otherwise
	        // every date is shown in the single territory zone taken from resources.
	        if(appModuleConfigurator.hasMultipleTimeZones(applicationContext)) {
		        title += EventReportViewHelper.getStringForDate(statusEntity.getImageTimestamp(), timeZone, true, true);
	        }
	        else{
		        String territoryTimeZone = applicationContext.getString(R.string.events_origintimezone);
		        title += EventReportViewHelper.getStringForDate(statusEntity.getImageTimestamp(), territoryTimeZone, true, true);
	        }

	        String routeDesignator = getRouteDesignator(statusEntity);
	        title += (", " + ((routeDesignator != null)? routeDesignator: ""));
        }
        return title;
    }

    /**
     * Produces "route: date", with the date in the latest view's own time zone. With no latest
     * view it produces just the route, and a null route becomes "".
     */
    @Override
    public String getShortDescription() {
        final PlowStatusEntity pse = m_TGSnowplow.getLatestView();
        String routeDesignator = getRouteDesignator();
        String description = "";
        description += (routeDesignator != null)? routeDesignator : "";
        if(pse != null) {
            description += ": " + EventReportViewHelper.getStringForDate(pse.getImageTimestamp(), pse.getTimezoneId(), false, true);
        }
        return description;
    }

    /**
     * Registers the listener before any fetch starts. When every view is within the threshold, no
     * request is made and listeners are notified at once.
     */
    @Override
    public void updateNonCurrentViews(Context context, Fetchable.FetchableListener listener) {
        addListener(listener);
        if(hasOldViews())
		{
			fetch(context);
		}
        else
        {
            notifyListenersOfUpdate();
        }
    }

    public String getLocationIconName(){
    	PlowStatusEntity pse = m_TGSnowplow.getLatestView();
        if(pse != null)
            return pse.getLocationIcon();
        CrcLogger.LOG_WARNING(LOG_TAG, "No latest view for snowplow. Unable to return an icon name for plow location");
    	return "";
	}

    public String getLocationDescription(){
        final PlowStatusEntity pse = m_TGSnowplow.getLatestView();
        if(pse != null)
            return pse.getLocationDescription();
        CrcLogger.LOG_WARNING(LOG_TAG, "No latest view for snowplow. Unable to return description for plow location");
        return "";
    }

	public String getActiveMaterial(){
		final PlowStatusEntity pse = m_TGSnowplow.getLatestView();
		if(pse != null)
			return pse.getActiveMaterial();
		CrcLogger.LOG_WARNING(LOG_TAG, "No latest view for snowplow. Unable to return active material for plow");
		return "";
	}

	public long getTimestamp(){
		final PlowStatusEntity pse = m_TGSnowplow.getLatestView();
		if(pse != null)
			return pse.getImageTimestamp();
		CrcLogger.LOG_WARNING(LOG_TAG, "No latest view for snowplow. Unable to return timestamp for plow");
		return 0;
	}

	public String getTimezone(){
		final PlowStatusEntity pse = m_TGSnowplow.getLatestView();
		if(pse != null)
			return pse.getTimezoneId();
		CrcLogger.LOG_WARNING(LOG_TAG, "No latest view for snowplow. Unable to return timezone for plow");
		return null;
	}

    /**
     * Returns true as soon as one view is older than the configured snowplow threshold, and false
     * for an empty view list. The threshold comes from AppModuleConfigurator, not from
     * getCurrentImageThresholdInMinutes.
     */
    private boolean hasOldViews() {
        int currentViewThreshold = AppModuleConfigurator.getSharedInstance().getSnowplowCurrentImageThresholdInMinutes();
        for(PlowStatusEntity pse : m_TGSnowplow.getViews())
        {
            if(!pse.isCurrent(currentViewThreshold)) return true;
        }
        return false;
    }

    /**
     * Returns null for a destroyed context; otherwise it returns the API base followed by
     * "/plows/" and the plow id.
     */
    @Override
    public String getURL(Context applicationContext) {
	    if(Common.isContextDestroyed(applicationContext))
	    	return null;
    	String url = applicationContext.getString(R.string.tgsnowplows_api_base) + "/plows/" + m_TGSnowplow.getId();
        return url;
    }

    @Override
    public void fetch(Context applicationContext) {
        this.fetch(applicationContext, TGSnowplow.class, null, null);
    }
	
    @Override
    public void fetch(Context context, Map<String, String> overrideHeaders) {
	    this.fetch(context, TGSnowplow.class, overrideHeaders, null);
    }

	/**
	 * Replaces the model only when the response's first instance is a TGSnowplow. Otherwise the
	 * old model stays and an error is logged. The method always returns null.
	 */
	@Override
	public Object processJSONResponse(ApiResponseWrapper jsonResponse) {
		// convert response to TGSnowplow model
        Object instance = jsonResponse.getFirstInstance();
        if(instance != null && instance instanceof TGSnowplow)
			m_TGSnowplow = (TGSnowplow)instance;
		else{
			CrcLogger.LOG_ERROR(LOG_TAG, "Response is not a valid instance of TGSnowplow");
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Stores the whole model under one key, which the Parcel constructor reads back under the same
	 * key.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle(1);
		b.putParcelable(TG_SNOWPLOW_KEY, m_TGSnowplow);
		dest.writeBundle(b);
	}

	public static final Parcelable.Creator<Snowplow> CREATOR = new Parcelable.Creator<Snowplow>() {
		@Override
		public Snowplow createFromParcel(Parcel in) {
			return new Snowplow(in);
		}

		@Override
		public Snowplow[] newArray(int size) {
			return new Snowplow[size];
		}
	};

	/**
	 * Returns the largest int, so an isCurrent check given this threshold treats practically every
	 * image as current. hasOldViews reads a separate configured value instead.
	 */
	@Override
	public int getCurrentImageThresholdInMinutes() {
		return Integer.MAX_VALUE;
	}

	/**
	 * Turns the previous views, in the order TGSnowplow returns them, into points. It returns null
	 * only when that list is null; an empty list gives an empty result.
	 */
	public List<LatLng> getHistoricalLocation(){
		List<PlowStatusEntity> previousViews = m_TGSnowplow.getPreviousViewAndSortByTimeStamp();

		if(previousViews != null){
			List<LatLng> historicalLocations = new ArrayList<>();
			for(PlowStatusEntity pse : previousViews){
				historicalLocations.add(new LatLng(pse.getLatitude(), pse.getLongitude()));
			}
			return historicalLocations;
		}
		return null;
	}

	/**
	 * Builds a point for every status. Unlike getHistoricalLocation, this returns null for an
	 * empty list as well as for a null one.
	 */
	public List<LatLng> getAllViewLocation(){
		List<PlowStatusEntity> allView = m_TGSnowplow.getStatuses();

		if(allView != null && allView.size() > 0){
			List<LatLng> allViewLocations = new ArrayList<>();
			for(PlowStatusEntity pse : allView){
				allViewLocations.add(new LatLng(pse.getLatitude(), pse.getLongitude()));
			}
			return allViewLocations;
		}
		return null;
	}

	/**
	 * Treats the first entry of getViews as the most recent status, and returns null when the list
	 * is empty.
	 */
	private PlowStatusEntity getMostRecentStatus(){
		List<PlowStatusEntity> allViews = m_TGSnowplow.getViews();
		if(allViews.size() > 0){
			return allViews.get(0);
		}
		//don't really want to have an invalid snowplow status entity after this.
		return null;
	}

	/**
	 * Returns bounds that cover every view position. When a first view exists, the bounds also
	 * include a box reaching 3218.68 metres from it toward the southwest (heading 225) and the
	 * northeast (heading 45). With no views it logs an error and returns null.
	 */
	public LatLngBounds getBounds(){
		float southWestBoundLat,
				southWestBoundLng,
				northEastBoundLat,
				northEastBoundLng;

		PlowStatusEntity mostRecentStatus = getMostRecentStatus();
		//if there is a statuses create the bound from the latest status
		if(mostRecentStatus != null){
			LatLng startPoint = new LatLng(mostRecentStatus.getLatitude(), mostRecentStatus.getLongitude());
			LatLng southWest = SphericalUtil.computeOffset(startPoint, 3218.68, 225);
			LatLng northEast = SphericalUtil.computeOffset(startPoint, 3218.68, 45);
			LatLngBounds myRange = new LatLngBounds(southWest, northEast);
			// Min and max normalise the corners, so the loop below grows the box from a consistent
			// southwest and northeast.
			southWestBoundLat = (float) Math.min(myRange.southwest.latitude, myRange.northeast.latitude);
			southWestBoundLng = (float) Math.min(myRange.southwest.longitude, myRange.northeast.longitude);
			northEastBoundLat = (float) Math.max(myRange.southwest.latitude, myRange.northeast.latitude);
			northEastBoundLng = (float) Math.max(myRange.southwest.longitude, myRange.northeast.longitude);
		}
		else{//reset the values so that the first values are correct
			southWestBoundLat = Float.MAX_VALUE;
			southWestBoundLng = Float.MAX_VALUE;
			northEastBoundLat = -1000;
			northEastBoundLng = -1000;
		}

		//if there is a view to establish the bounds.
		List<PlowStatusEntity> allViews = m_TGSnowplow.getViews();
		if (allViews.size() > 0) {
			for (PlowStatusEntity pse : allViews) {
				southWestBoundLat = (float) Math.min(southWestBoundLat, pse.getLatitude());
				southWestBoundLng = (float) Math.min(southWestBoundLng, pse.getLongitude());
				northEastBoundLat = (float) Math.max(northEastBoundLat, pse.getLatitude());
				northEastBoundLng = (float) Math.max(northEastBoundLng, pse.getLongitude());
			}

			// The values were narrowed to float along the way, so the corners carry only float
			// precision.
			LatLng southWestBound = new LatLng((double) southWestBoundLat, (double) southWestBoundLng);
			LatLng northEastBound = new LatLng( (double) northEastBoundLat, (double) northEastBoundLng);
			return new LatLngBounds(southWestBound, northEastBound);
		}
		CrcLogger.LOG_ERROR("Snowplow", "Plow Status Entities is null");
		return null;
	}

    /**
     * Returns a color resource id, not a color value, and camera plows always get the camera
     * color. A location plow with the material-status flag on is matched against "Liquid", "Solid"
     * or "Liquid & Solid" exactly. Any other text, including "" when there is no latest view, gets
     * the no-material color. With the flag off, Common.isThisPGC selects the liquid color.
     */
    public int getColor(Context context) {
		if(determinePlowDisplayType() == PLOW_DISPLAY_TYPE.LOCATION) {
			if (context.getResources().getBoolean(R.bool.snowplow_material_status)) {
				String activeMaterial = this.getActiveMaterial();
				if (activeMaterial.equals("Liquid")) {
					return R.color.snowplow_color_for_liquid_material;
				} else if (activeMaterial.equals("Solid")) {
					return R.color.snowplow_color_for_solid_material;
				} else if (activeMaterial.equals("Liquid & Solid")) {
					return R.color.snowplow_color_for_liquid_and_solid_material;
				} else {
					return R.color.snowplow_color_for_not_material;
				}
			} else if (Common.isThisPGC()) {
				return R.color.snowplow_color_for_liquid_material;
			} else {
				return R.color.snowplow_color_for_not_material;
			}
		}
		else{
			return R.color.snowplow_camera_color;
		}
	}

    /**
     * Starts from the first status's nickname. A location plow with no nickname on route "I-70"
     * gets "I-70: Plow Truck". With material status on, material "None" then adds ": Applying No
     * Material", and "Solid" adds ": Applying SolidMaterial". A camera plow uses its nickname, or
     * "route: Snow Plow Camera" when it has none.
     */
    public String getTitle(Context context) {
    	String nickName = getNickName();
		if(determinePlowDisplayType() == PLOW_DISPLAY_TYPE.LOCATION){
			boolean hasMaterialStatus = context.getResources().getBoolean(R.bool.snowplow_material_status);
			if(nickName.equals("")){
				nickName = getRouteDesignator() + ": Plow Truck";
			}
			if(hasMaterialStatus){
				if(getActiveMaterial().equals("None")){
					nickName += ": Applying No Material";
				}
				else{
					nickName += ": Applying " + getActiveMaterial() + "Material";
				}
			}
			return nickName;
		}
		else{
			//camera marker here
			if(nickName.equals("")){
				return getRouteDesignator() + ": Snow Plow Camera";
			}
			else{
				return nickName;
			}
		}
    }

	public PlowStatusEntity getLatestView(){
		return	m_TGSnowplow.getLatestView();
	}

	public ArrayList<String> getImageRefs(){
		return m_TGSnowplow.getImageRefs();
	}

	/**
	 * Collects image references in linear-reference order and records each one under this plow in
	 * urlToIcon, so the caller's map gains one entry per reference. Returns null when there are no
	 * views.
	 */
	public ArrayList<String> getImageRefs(Multimap<ImageWithLocation, String> urlToIcon) {
		ArrayList<PlowStatusEntity> statuses = new ArrayList<>(getAllViewByLinearReference());

		if(statuses.size() > 0){
			final ArrayList<String> imageRefs = new  ArrayList<>(statuses.size());
			for(int i = 0; i < statuses.size(); i++) {
				String imageRef = statuses.get(i).getUrl();
				imageRefs.add(imageRef);
				urlToIcon.put(this, imageRef);
			}
			return imageRefs;
		}
		return null;
	}

	/**
	 * Searches the views in linear-reference order and returns the linear reference of the first
	 * view whose URL matches. Double.MAX_VALUE is returned when nothing matches.
	 */
	public Double getLinearReferenceByUrl(String url){
		ArrayList<PlowStatusEntity> statuses = new ArrayList<>(getAllViewByLinearReference());
		if(statuses.size() > 0){
			for(int i = 0; i < statuses.size(); i++) {
				if(url.equals(statuses.get(i).getUrl())){
					return statuses.get(i).getLinearReference();
				}
			}
		}
		return Double.MAX_VALUE;
	}

	public ArrayList<PlowStatusEntity> getAllViewByTimestamp(){
		return m_TGSnowplow.getAllViewByTimestamp();
	}

	public ArrayList<PlowStatusEntity> getAllViewByLinearReference(){
		return m_TGSnowplow.getAllViewByLinearReference();
	}

	/**
	 * Returns the nickname of the first status, or "" when the statuses are null or empty;
	 * getTitle treats "" as having no nickname.
	 */
	private String getNickName(){
		if(m_TGSnowplow.getStatuses() != null && m_TGSnowplow.getStatuses().size() > 0) {
			return m_TGSnowplow.getStatuses().get(0).getNickname();
        }else{
			return "";
		}
	}

	/**
	 * Returns the URL's index within the no-argument getImageRefs list, which is the model's own
	 * order and may differ from the linear-reference order of getImageRefs(Multimap). Returns -1
	 * when the URL is absent or the list is null.
	 */
	public int getPositionOfPlowImageUrlInList(String plowImageUrl){
		ArrayList<String> allViewImageRefs = getImageRefs();
		if(allViewImageRefs != null){
			for(int i = 0; i < allViewImageRefs.size(); i ++){
				if(plowImageUrl.equals(allViewImageRefs.get(i))){
					return i;
				}
			}
		}
		return -1;
	}
}
