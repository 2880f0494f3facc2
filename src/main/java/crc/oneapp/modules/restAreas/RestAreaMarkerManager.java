/*
 * Keeps one map marker per rest area in step with a fetched rest-area collection. Fetch results
 * reach onFetchableUpdate, which drops the markers of removed and updated rest areas and then,
 * while markers are shown, builds markers for new and updated ones through addOverlaysForModels.
 * Markers live in the inherited m_markers map, keyed by rest-area id, and each id holds a
 * one-element list. For Iowa, Minnesota, Kansas, Spokane and MassDOT builds the marker starts
 * hidden and its icon is downloaded from a URL; other builds take the icon from the image cache.
 * Private helpers pick an SVG icon path from a rest area's ownership, amenities, open state and
 * parking fill.
 */
package crc.oneapp.modules.restAreas;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RestAreaMarkerManager extends OverlayManager<RestArea> {

    private static final String LOG_TAG = "RestAreaMarkerManager";

    /**
     * Constructor for this class
     *
     * @param context Context instance
     * @param map GoogleMap instance
     * @param collection Rest Area collection instance
     * @param markerCollection Collection of map markers
     */
    public RestAreaMarkerManager(Context context, GoogleMap map, RestAreaCollection collection,
                                 MarkerManager.Collection markerCollection) {
        // Held weakly; addOverlaysForModels and both fetch callbacks read it back and stop early
        // when isContextDestroyed reports the context gone.
        m_context = new WeakReference<>(context);
        m_map = map;
        setCollection(collection);
        // Every marker this class creates goes into this marker-manager collection, which is
        // handed to each GoogleMapsMarkerWrapper.
        m_normalMarkerCollection = markerCollection;
    }

    /**
     * Adds markers for the given Rest Areas, or moves the markers that already exist
     *
     * @param models An array of RestArea objects
     */
    @Override
    protected void addOverlaysForModels(List<RestArea> models) {
        Context context = m_context.get();

        // Stops before any marker work, since the download branch below needs the context to read
        // resources.
        if (Common.isContextDestroyed(context)) {
            return;
        }
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add rest area overlays to map");
            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        ImageCache imageCache = ImageCache.getSharedInstance();

        List<RestArea> newRestArea = new ArrayList<>(models.size());
        newRestArea.addAll(models);

        // All markers built in one call share this z-index, taken from the DeviceIcon level of
        // MapHelper's ordering.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        // isThisUtah returns false, so this branch runs only for the other five builds. Here an id
        // that already has a marker is left as it is, position included. Updated rest areas still
        // get fresh markers because onFetchableUpdate removes their markers before calling this
        // method.
        if (Common.isThisIowa() || isThisUtah() || Common.isThisMinnesota() || Common.isThisKansas() || Common.isThisSpokane() || Common.isThisMassDOT()) {
            for (RestArea restArea : newRestArea) {
                List<GoogleMapsMarkerWrapper> markers = m_markers.get(restArea.getId());
                boolean placeItemToMap = true;
                // An id counts as placed only when its list exists and is non-empty; an empty
                // stored list still gets a new marker.
                if(markers!=null) {
                    if (markers.size()>0) {
                        placeItemToMap = false;
                    }
                }
                if(placeItemToMap) {
                    MarkerOptions options = new MarkerOptions();
                    options.position(restArea.getPosition());
                    // Created hidden with a transparent bitmap. downloadRestAreaIconToMarker is
                    // handed the marker and the map so it can apply the fetched icon.
                    options.visible(false);

                    options.zIndex(zIndex);
                    options.icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

                    double sideAngle = restArea.getPerpendicularRadians();

                    // The anchor is the point of the icon, as fractions of its width and height,
                    // that sits on the position, so the icon lands on the side given by the
                    // perpendicular angle. At 0 radians U=0 and V=0.5 put the icon's left-middle
                    // on the point, with the icon to its right. At π/2 U=0.5 and V=1 put its
                    // bottom-centre there, with the icon above.
                    float anchorU = (float) (0.5 - 0.5 * Math.cos(sideAngle));
                    float anchorV = (float) (0.5 + 0.5 * Math.sin(sideAngle));

                    options.anchor(anchorU, anchorV);
                    GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);
                    ArrayList<GoogleMapsMarkerWrapper> markerArray = new ArrayList<>(1);
                    markerArray.add(marker);
                    // The new marker becomes the id's only entry, replacing any empty list stored
                    // before.
                    m_markers.put(restArea.getId(), markerArray);
                    // The URL is the tg_event_icon_api_base string resource, a slash, then the
                    // name RestArea.getIconName gives for this context.
                    String iconUrl = context.getResources().getString(R.string.tg_event_icon_api_base) + "/" + restArea.getIconName(context);
                    ImageCache.getSharedInstance().downloadRestAreaIconToMarker(context, restArea, iconUrl, marker, m_map);
                }
            }
        }else {
            for (RestArea restArea : newRestArea) {
                List<GoogleMapsMarkerWrapper> markers = m_markers.get(restArea.getId());

                GoogleMapsMarkerWrapper marker = null;
                // Only the first marker in an id's list is reused.
                if (markers != null && markers.size() > 0) {
                    marker = markers.get(0);
                }

                if (marker == null) {
                    MarkerOptions options = new MarkerOptions().position(restArea.getPosition()).zIndex(zIndex);
                    double sideAngle = restArea.getPerpendicularRadians();

                    // Same anchor rule as in the download branch.
                    float anchorU = (float) (0.5 - 0.5 * Math.cos(sideAngle));
                    float anchorV = (float) (0.5 + 0.5 * Math.sin(sideAngle));

                    options.anchor(anchorU, anchorV);
                    options.icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

                    marker = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);
                    // Here the icon comes from ImageCache.getRestAreaIconWithMatchStick, which is
                    // also handed the marker and the map. The marker keeps the MarkerOptions
                    // default of visible.
                    marker.setIcon(imageCache.getRestAreaIconWithMatchStick(m_context.get(), restArea, marker, m_map));

                    ArrayList<GoogleMapsMarkerWrapper> markerArray = new ArrayList<>(1);
                    markerArray.add(marker);

                    m_markers.put(restArea.getId(), markerArray);
                }
                else {
                    // An existing marker is only moved; its icon is not rebuilt.
                    marker.setPosition(restArea.getPosition());
                }
            }
        }
    }

    /**
     * Get the file name of the icon that we are going to show
     * @param restArea - Rest areas model data
     * @return - The Icon name
     */
    private String getRestIconName(RestArea restArea ) {
        String imageIconName = null;
        // Only these four builds look at ownership and parking fill. MassDOT and every other build
        // fall to the else branch, which has only an open icon and a closed icon.
        if (Common.isThisIowa() || Common.isThisMinnesota() || Common.isThisKansas()|| Common.isThisSpokane()) {
            if (restArea.isOpen()) {
                // With amenities, null ownership gives the R no-data icon, "PR" gives the T icons
                // and "PU" the R icons. Any other ownership code leaves the result null.
                if(restArea.getAmenities().size() > 0) {
                    if(restArea.getOwnership() == null) {
                        imageIconName = "/icon-restarea-r-no-data-fill-solid.svg";
                    } else if(restArea.getOwnership().equals("PR")) {
                        imageIconName = getPublicRestAreaTIcon(restArea);
                    } else if (restArea.getOwnership().equals("PU")) {
                        imageIconName = getPublicRestAreaRIcon(restArea);
                    }
                }else {
                    // Without amenities, null and "PU" both use the P icons, while "PR" still uses
                    // the T icons.
                    if (restArea.getOwnership() == null) {
                        imageIconName = getPublicRestAreaPIcon(restArea);
                    } else if (restArea.getOwnership().equals("PR")) {
                        imageIconName = getPublicRestAreaTIcon(restArea);
                    } else if (restArea.getOwnership().equals("PU")) {
                        imageIconName = getPublicRestAreaPIcon(restArea);
                    }
                }
            }else {
                imageIconName = "/icon-restarea-closed-fill-solid.svg";
            }
        }else {
            if (restArea.isOpen()) {
                imageIconName = "/icon-restarea-r-stateless-fill-solid.svg";
            } else {
                imageIconName = "/icon-restarea-closed-fill-solid.svg";
            }
        }
        return imageIconName;
    }

    /**
     * Picks a P icon by parking fill. Fill is used only when getTrustData is true and both counts
     * are present; otherwise the result is the no-data icon. Exactly one free spot counts as low
     * whatever the ratio. Otherwise the ratio, cut to two decimals, selects low at or below 0.10,
     * medium at or below 0.33 and open above that, and a "FILLING" trend picks the trending
     * variant. For example, 10 of 30 free gives 0.333, cut to 0.33, which is medium; 11 of 30
     * gives 0.366, cut to 0.36, which is open.
     */
    private String getPublicRestAreaPIcon(RestArea restArea) {
        String imageIconName = null;
        if(restArea.getTrustData() && restArea.getAvailableSpots() != null && restArea.getCapacity() != null) {
            // The division is done in float, and the float is widened to double when passed on.
            // For 3 of 30 free, the float nearest 0.1 prints as the double 0.10000000149011612,
            // which is cut to 0.10, so it still counts as low.
            float result = (float) restArea.getAvailableSpots() / (float) restArea.getCapacity();
            BigDecimal roundResult = truncateDecimal(result,2);

            if (restArea.getAvailableSpots() == 1) {
                if(restArea.getTrend() != null && restArea.getTrend().equals("FILLING")){
                    imageIconName = "/icon-restarea-p-trending-low-fill-solid.svg";
                } else {
                    imageIconName = "/icon-restarea-p-low-fill-solid.svg";
                }
            } else if (roundResult.doubleValue() <= 0.10) {
                if(restArea.getTrend() != null && restArea.getTrend().equals("FILLING")){
                    imageIconName = "/icon-restarea-p-trending-low-fill-solid.svg";
                } else {
                    imageIconName = "/icon-restarea-p-low-fill-solid.svg";
                }
            } else if (roundResult.doubleValue() <= 0.33) {
                if(restArea.getTrend() != null && restArea.getTrend().equals("FILLING")){
                    imageIconName = "/icon-restarea-p-trending-med-fill-solid.svg";
                } else {
                    imageIconName = "/icon-restarea-p-med-fill-solid.svg";
                }
            } else {
                if(restArea.getTrend() != null && restArea.getTrend().equals("FILLING")){
                    imageIconName = "/icon-restarea-p-trending-open-fill-solid.svg";
                } else {
                    imageIconName = "/icon-restarea-p-open-fill-solid.svg";
                }
            }
        }else {
            imageIconName = "/icon-restarea-p-no-data-fill-solid.svg";
        }
        return imageIconName;
    }

    /**
     * Same thresholds, one-spot rule and trend rule as the P helper, returning the T icon family.
     */
    private String getPublicRestAreaTIcon(RestArea restArea) {
        String imageIconName = null;

        if(restArea.getTrustData() && restArea.getAvailableSpots() != null && restArea.getCapacity()!=null) {
            float result = (float) restArea.getAvailableSpots() / (float) restArea.getCapacity();
            BigDecimal roundResult = truncateDecimal(result,2);

            if (restArea.getAvailableSpots() == 1) {
                if(restArea.getTrend() != null && restArea.getTrend().equals("FILLING")){
                    imageIconName = "/icon-restarea-t-trending-low-fill-solid.svg";
                } else {
                    imageIconName = "/icon-restarea-t-low-fill-solid.svg";
                }
            } else if (roundResult.doubleValue() <= 0.10) {
                if(restArea.getTrend() != null && restArea.getTrend().equals("FILLING")){
                    imageIconName = "/icon-restarea-t-trending-low-fill-solid.svg";
                } else {
                    imageIconName = "/icon-restarea-t-low-fill-solid.svg";
                }
            } else if (roundResult.doubleValue() <= 0.33) {
                if(restArea.getTrend() != null && restArea.getTrend().equals("FILLING")){
                    imageIconName = "/icon-restarea-t-trending-med-fill-solid.svg";
                } else {
                    imageIconName = "/icon-restarea-t-med-fill-solid.svg";
                }
            } else {
                if(restArea.getTrend() != null && restArea.getTrend().equals("FILLING")){
                    imageIconName = "/icon-restarea-t-trending-open-fill-solid.svg";
                } else {
                    imageIconName = "/icon-restarea-t-open-fill-solid.svg";
                }
            }
        }else {
            imageIconName = "/icon-restarea-t-no-data-fill-solid.svg";
        }
        return imageIconName;
    }
    /**
     * Cuts x to numberofDecimals places toward zero: floor for positive values, ceiling for zero
     * and negatives. Building the BigDecimal from String.valueOf uses the decimal text Java prints
     * for the double, not its full binary expansion. For example, 0.369 becomes 0.36 and -0.369
     * becomes -0.36.
     */
    private static BigDecimal truncateDecimal(double x,int numberofDecimals)
    {
        if ( x > 0) {
            return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, BigDecimal.ROUND_FLOOR);
        } else {
            return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, BigDecimal.ROUND_CEILING);
        }
    }

    /**
     * Same thresholds, one-spot rule and trend rule again, for the R family. Its icons that carry
     * data have no -solid suffix, while its no-data icon does.
     */
    private String getPublicRestAreaRIcon(RestArea restArea) {
        String imageIconName = null;

        if (restArea.getTrustData() && restArea.getAvailableSpots() != null && restArea.getCapacity()!=null) {
            float result = (float) restArea.getAvailableSpots() / (float) restArea.getCapacity();
            BigDecimal roundResult = truncateDecimal(result,2);
            if (restArea.getAvailableSpots() == 1) {
                if (restArea.getTrend() != null && restArea.getTrend().equals("FILLING")) {
                    imageIconName = "/icon-restarea-r-trending-low-fill.svg";
                } else {
                    imageIconName = "/icon-restarea-r-low-fill.svg";
                }
            }
            else if (roundResult.doubleValue() <= 0.10) {
                if (restArea.getTrend() != null && restArea.getTrend().equals("FILLING")) {
                    imageIconName = "/icon-restarea-r-trending-low-fill.svg";
                } else {
                    imageIconName = "/icon-restarea-r-low-fill.svg";
                }
            }
            else if (roundResult.doubleValue() <= 0.33) {
                if (restArea.getTrend() != null && restArea.getTrend().equals("FILLING")) {
                    imageIconName = "/icon-restarea-r-trending-med-fill.svg";
                } else {
                    imageIconName = "/icon-restarea-r-med-fill.svg";
                }
            }
            else {
                if (restArea.getTrend() != null && restArea.getTrend().equals("FILLING")) {
                    imageIconName = "/icon-restarea-r-trending-open-fill.svg";
                } else {
                    imageIconName = "/icon-restarea-r-open-fill.svg";
                }
            }
        } else {
            imageIconName = "/icon-restarea-r-no-data-fill-solid.svg";
        }

        return imageIconName;
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        // Returns without touching markers once the context is gone.
        if (Common.isContextDestroyed(m_context.get())) {
            return;
        }
        if (data == null) {
            CrcLogger.LOG_WARNING(LOG_TAG, "No data returned to onFetchableUpdate from RestAreaMarkerManager");
            Log.d(LOG_TAG, "No data returned to onFetchableUpdate from RestAreaMarkerManager");
            return;
        }

        // The data is cast without a type check, so the collection must report a
        // CollectionUpdateData here.
        CollectionUpdateData updateData = (CollectionUpdateData) data;
        CrcLogger.LOG_ERROR(LOG_TAG, "Rest areas total items returned - New:" + updateData.getNewModels().size() +
                " Updated:" + updateData.getUpdatedModels().size() + " Removed:" + updateData.getRemovedModels().size());
        Log.d(LOG_TAG, "Rest areas total items returned - New:" + updateData.getNewModels().size() +
                " Updated:" + updateData.getUpdatedModels().size() + " Removed:" + updateData.getRemovedModels().size());

        // Removed and updated models lose their markers; new and updated models then get markers
        // with their current position and icon.
        removeRestAreaMarkers(updateData.getRemovedModels());
        // Updated rest areas are removed as well because the download branch of
        // addOverlaysForModels skips ids that still have a marker; without this step their icons
        // and positions would never change.
        removeRestAreaMarkers(updateData.getUpdatedModels());
        // While markers are hidden, removals still happen but nothing is added.
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(updateData.getNewModels());
            addOverlaysForModels(updateData.getUpdatedModels());
        }
    }

    /**
     * Removes the markers of the given rest areas from the map and forgets them; ids without a
     * marker are skipped.
     */
    private void removeRestAreaMarkers(List<RestArea> restAreas) {
        for (RestArea restArea : restAreas) {
            removeMarkers(restArea.getId());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int requestId){
        if (Common.isContextDestroyed(m_context.get())) {
            return;
        }

        // A failed fetch only logs; the markers from the last successful update stay on the map.
        Log.d(LOG_TAG, "Fetch of Rest Area collection failed. Error code is " + requestId);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of Rest Area collection failed. Error code is " + requestId);
    }

    /**
     * Returns false, so the Utah check in addOverlaysForModels never selects the download branch.
     */
    private boolean isThisUtah() {
        return false;
    }

    /**
     * Clicks on clusters and on cluster items have no effect here.
     */
    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }

}
