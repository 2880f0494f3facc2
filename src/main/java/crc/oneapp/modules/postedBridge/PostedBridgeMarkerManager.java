/*
 * Keeps markers for posted-bridge weight-limit signs on a Google map, held in the inherited
 * m_markers map keyed by sign id. Each successful fetch first removes markers whose ids are
 * missing from the fetched list. Then, if markers are shown, it adds a marker for each
 * posted-bridge sign that has none. A new marker starts hidden with a transparent bitmap, and is
 * then passed to ImageCache together with the sign's icon URL.
 */
package crc.oneapp.modules.postedBridge;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PostedBridgeMarkerManager extends OverlayManager<RoadSign> {
    /**
     * Snippet text for inactive signs, read once from resources in the constructor.
     */
    private final String m_signNotActive;

    private static String LOG_TAG = "PostedBridgeMarkerManager";

    public PostedBridgeMarkerManager(Context context,
                                     GoogleMap map,
                                     RoadSignCollection signCollection,
                                     MarkerManager.Collection normalMarkerCollection) {
        m_signNotActive = context.getString(R.string.sign_not_active);

        // A weak reference, so the manager does not hold the context strongly. Callers check
        // Common.isContextDestroyed before using it.
        m_context = new WeakReference<>(context);

        m_map = map;

        // A null collection is replaced with an empty RoadSignCollection, so setCollection always
        // receives an instance.
        if (signCollection == null) {
            signCollection = new RoadSignCollection();
        }
        setCollection(signCollection);
        m_normalMarkerCollection = normalMarkerCollection;
    }

    @Override
    protected void onClusterItemClick() {

    }

    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void addOverlaysForModels(List<RoadSign> models) {

        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add roadsign overlays");
            return;
        }

        // Copy the models before iterating over them

        List<RoadSign> theModels = new ArrayList<>(models.size());
        theModels.addAll(models);

        Context context = m_context.get();
        if (Common.isContextDestroyed(context)) {
            return;
        }

        for (RoadSign item : theModels) {
            String type = item.getSignType();
            // Only signs of type POSTED_BRIDGE_WEIGHT_LIMIT get markers here; every other sign
            // type is skipped.
            if (!type.equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                continue;
            }
            List<GoogleMapsMarkerWrapper> mapMarkers = m_markers.get(item.getId());
            // A sign whose id already maps to a non-empty marker list is left alone, so repeated
            // updates do not stack duplicate markers.
            if (mapMarkers == null || mapMarkers.size() == 0) {

                MarkerOptions options = new MarkerOptions();
                options.position(item.getLatLng());
                options.visible(false);
                options.icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));

                double perpRadianes = item.getPerpendicularRadiansOffset();
                // The anchor moves half an image along the sign's perpendicular angle. For
                // example, angle 0 gives an anchor of (0, 0.5) and angle π/2 gives (0.5, 1).
                float anchor_x = (float) (0.5 + Math.cos(perpRadianes) * -0.5);
                float anchor_y = (float) (0.5 + Math.sin(perpRadianes) * 0.5);
                options.anchor(anchor_x, anchor_y);

                // Only inactive signs get a title and snippet; active ones are added without
                // either.
                if (!item.isActive()) {
                    options.title(item.getName());
                    options.snippet(m_signNotActive);
                }

                GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);

                ArrayList<GoogleMapsMarkerWrapper> toAdd = new ArrayList<>(1);
                toAdd.add(marker);
                // Each id maps to a one-element list holding the new marker.
                m_markers.put(item.getId(), toAdd);

                String iconURL = context.getResources().getString(R.string.tg_event_icon_api_base) + "/" + item.getIconName(context);
                ImageCache.getSharedInstance().downloadPostedBridgeIconToMarker(context, item, iconURL, marker, m_map);
            }
        }

    }

    /**
     * Failures are ignored, so existing markers stay as they were.
     */
    @Override
    public void onFetchableFailure(Fetchable fetchable, int error) {
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        if (Common.isContextDestroyed(m_context.get())) {
            return;
        }

        if (data == null) {
            // Nothing to do here
            CrcLogger.LOG_WARNING(LOG_TAG, "No data returned in signs fetch");
            return;
        }

        CollectionUpdateData updateData = (CollectionUpdateData) data;
        // Every fetch lists all signs as new, so markers of bridges missing from it are removed.
        Set<Object> fetchedIds = new HashSet<>();
        for (Object sign : updateData.getNewModels()) {
            fetchedIds.add(((RoadSign) sign).getId());
        }
        for (Object id : m_markers.keySet()) {
            if (!fetchedIds.contains(id)) {
                // Each marker under a missing id is removed from the map as its entry is dropped.
                for (GoogleMapsMarkerWrapper marker : m_markers.remove(id)) {
                    marker.remove();
                }
            }
        }
        // Stale markers are removed even when display is off; new ones are added only when
        // m_shouldDisplayMarkers is set.
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(updateData.getNewModels());
        }
    }

}
