/*
 * Pairs a directional marker set and an extent polyline for one event feature, and uses the
 * feature's flags to decide which of the two are drawn. Both helpers are built together in the
 * constructor, and adding, updating and removal all go through this class. isEventDirectional lets
 * a caller ask whether a map object belongs to either part.
 */
package crc.oneapp.modules.eventDirectional;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.modules.cluster.ClusterGroupManager;

public class EventDirectional {

    private EventDirectionalMarker marker;
    private EventDirectionalPolyline polyline;
    private EventMapFeature mEventMapFeature;

    public EventDirectional(Context context, GoogleMap googleMap,
                            ClusterGroupManager clusterGroupManager, EventMapFeature eventMapFeature) {
        marker = new EventDirectionalMarker(context, googleMap, clusterGroupManager, eventMapFeature);
        polyline = new EventDirectionalPolyline(context, googleMap, eventMapFeature);
        this.mEventMapFeature = eventMapFeature;
    }

    public void addEventDirectionalOnMap() {
        if(mEventMapFeature.doesRequireDirectionalIcon()){
            marker.addMarkers();
        }
        if(mEventMapFeature.isExtentAlwaysVisible() && mEventMapFeature.isLineType()){
            polyline.addPolyline();
        }
    }

    /**
     * Stores the new feature first so the flag checks below read the latest values; a part whose
     * flag is now off is left as it was rather than removed.
     */
    public void updateEventDirectionalOnMap(EventMapFeature eventMapFeature){
        this.mEventMapFeature = eventMapFeature;
        if(mEventMapFeature.doesRequireDirectionalIcon()){
            marker.updateMarker(eventMapFeature);
        }
        if(mEventMapFeature.isExtentAlwaysVisible() && mEventMapFeature.isLineType()){
            polyline.updatePolyline(eventMapFeature);
        }
    }

    public void remove() {
        marker.removeMarker();
        polyline.removePolyline();
    }

    public boolean isEventDirectional(Object object){
        boolean marker_ = marker.isEventDirectionMarker(object);
        boolean polyline_ = polyline.isEventDirectionPolyline(object);
        return marker_ || polyline_;
    }
}
