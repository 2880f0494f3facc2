/*
 * Couples one future event's directional marker set with its polyline set, so they are added,
 * updated, removed and hit-tested together. Markers are handled only when the feature requires a
 * directional icon. Polylines are handled only for line features whose extent is always visible.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import crc.oneapp.modules.cluster.ClusterGroupManager;

/**
 * Class will control the Marker and Polyline Lines icon features on map for Future Events.
 */
public class FutureEventDirectional {
    private FutureEventDirectionalMarker marker;
    private FutureEventDirectionalPolyline polyline;
    private FutureEventMapFeature mEventMapFeature;

    public FutureEventDirectional(Context context, GoogleMap googleMap, ClusterGroupManager clusterGroupManager, FutureEventMapFeature eventMapFeature){
        marker = new FutureEventDirectionalMarker(context, googleMap, clusterGroupManager, eventMapFeature );
        polyline = new FutureEventDirectionalPolyline(context, googleMap, eventMapFeature);
        mEventMapFeature = eventMapFeature;
    }

    public void addEventDirectionalToMap () {
        if (mEventMapFeature.doesRequireDirectionalIcon()) {
            marker.addMarkers();
        }

        if (mEventMapFeature.isExtentAlwaysVisible() && mEventMapFeature.isLineType()) {
            polyline.addPolyline();
        }
    }

    /**
     * The stored feature is replaced first, so the flag checks use the new feature's values.
     */
    public void updateEventDirectionalOnMap (FutureEventMapFeature eventMapFeature) {
        mEventMapFeature = eventMapFeature;
        if (mEventMapFeature.doesRequireDirectionalIcon()) {
            marker.updateMarker(eventMapFeature);
        }

        if (mEventMapFeature.isExtentAlwaysVisible() && mEventMapFeature.isLineType() ) {
            polyline.updatePolyline(eventMapFeature);
        }
    }

    /**
     * Both helpers are called even if nothing was added. Each one then loops over an empty list.
     */
    public void remove () {
        marker.removeMarker();
        polyline.removePolyline();
    }

    /**
     * Used to tell whether a clicked map object is one of this event's markers or polylines.
     */
    public boolean isEventDirectional (Object object) {
        boolean isInMarker = marker.isEventDirectionMarker(object);
        boolean isInPolyline = polyline.isEventDirectionPolyline(object);
        return isInMarker || isInPolyline;
    }
}
