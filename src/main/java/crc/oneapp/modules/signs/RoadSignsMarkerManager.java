/*
 * Places road-sign markers on a Google map for a RoadSignCollection. Each sign gets one marker,
 * created hidden with a transparent bitmap and offset from the sign's position by an anchor
 * derived from its perpendicular angle. The real icon is then downloaded through ImageCache onto
 * that marker. Created markers are recorded per sign id in m_markers, so a later pass skips signs
 * that already have one.
 */
package crc.oneapp.modules.signs;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RoadSignsMarkerManager extends OverlayManager<RoadSign> {
    private static String LOG_TAG = "RoadSignsMarkerManager";
    private final String m_signNotActive;

    /**
     * A null starting collection is replaced with an empty one, so later code always has a
     * collection to work on.
     */
    public RoadSignsMarkerManager(Context applicationContext, GoogleMap googleMap, RoadSignCollection startingCollection, MarkerManager.Collection normalMarkerCollection) {
        super();
        m_signNotActive = applicationContext.getString(R.string.sign_not_active);
        m_context = new WeakReference<>(applicationContext);
        m_map = googleMap;
        if (startingCollection == null) {
            setCollection(new RoadSignCollection());
        }
        else {
            setCollection(startingCollection);
        }
        m_normalMarkerCollection = normalMarkerCollection;
    }

    @Override
    protected void addOverlaysForModels(List<RoadSign> models) {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add roadsign overlays");
            return;
        }

        List<RoadSign> roadSigns = new ArrayList<>(models.size());
        roadSigns.addAll(models);

        Context applicationContext = m_context.get();
        // The context is held weakly; once it is gone, no markers are added.
        if (Common.isContextDestroyed(applicationContext))
            return;

        for (RoadSign roadSign : roadSigns) {
            // Posted bridge weight limits are not drawn by this manager
            if (roadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                continue;
            }

            List<GoogleMapsMarkerWrapper> markers = m_markers.get(roadSign.getId());
            if (markers != null) {
                // A non-empty wrapper list means the sign already has a marker; a missing or empty
                // list lets a new one be created.
                if (markers.size() != 0) {
                    continue;
                }
            }

            int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(roadSign.getLatLng());
            markerOptions.zIndex(zIndex);
            markerOptions.visible(false);
            // The marker starts hidden with a transparent image; the actual icon is supplied
            // afterwards by ImageCache.downloadSignIconToMarker through the wrapper.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));
            double radian = roadSign.getPerpendicularRadiansOffset();
            float frameOffsetU = (float) ((-0.5f * Math.cos(radian)) + 0.5f);
            float frameOffsetV = (float) ((0.5f * Math.sin(radian)) + 0.5f);
            // The anchor is (0.5 - 0.5·cos r, 0.5 + 0.5·sin r) on the unit image frame. With r = 0
            // it is (0, 0.5), the left-middle edge, so the icon sits to the right of the point.
            // With r = π/2 it is (0.5, 1), bottom-centre, which puts the icon above the point.
            markerOptions.anchor(frameOffsetU, frameOffsetV);

            if (!roadSign.isActive()) {
                markerOptions.snippet(m_signNotActive);
            }

            GoogleMapsMarkerWrapper wrapper = new GoogleMapsMarkerWrapper(markerOptions, m_map, m_normalMarkerCollection);
            List<GoogleMapsMarkerWrapper> wrapperList = new ArrayList<>(1);
            wrapperList.add(wrapper);
            // The entry is recorded before the icon download starts, so a repeat call meanwhile
            // finds it and skips the sign.
            m_markers.put(roadSign.getId(), wrapperList);

            String serverPrefix = applicationContext.getResources().getString(R.string.tg_event_icon_api_base);
            final String iconUrlPath = serverPrefix + "/" + roadSign.getIconName(applicationContext);

            ImageCache.getSharedInstance().downloadSignIconToMarker(applicationContext, roadSign, iconUrlPath, wrapper, m_map);
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int responseCode) {

    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object response) {

    }

    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }
}
