/*
 * Draws an event's extent as one clickable polyline per path part and keeps the drawn lines so
 * they can be replaced, removed or matched against a map object. Lines are drawn only for
 * line-string or multi-line-string geometry whose extent is flagged as always visible.
 * updatePolyline replaces them by removing the old lines and then redrawing from the new feature.
 */
package crc.oneapp.modules.eventDirectional;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.helpers.MapHelper;

import java.util.ArrayList;
import java.util.List;

public class EventDirectionalPolyline {

    @SuppressWarnings("unused")
    private static String LOG_TAG = EventDirectionalPolyline.class.getSimpleName();

    private Context mContext;
    private GoogleMap mGoogleMap;
    private ArrayList<Polyline> mPolylines = new ArrayList<>();
    private EventMapFeature mEventMapFeature;

    public EventDirectionalPolyline(Context context, GoogleMap googleMap, EventMapFeature eventMapFeature) {
        mContext = context;
        mGoogleMap = googleMap;
        mEventMapFeature = eventMapFeature;
    }

    protected void addPolyline() {
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polyline, 0, mEventMapFeature.getPriority(), false, false);
        GeoJSONGeometryType type = mEventMapFeature.getGeometryType();
        // Density falls back to 1 without a context, so the width is then the raw line width; with
        // a scaledDensity of 2.0, a width of 4 becomes 8 pixels.
        float density = 1;
        if (mContext != null) {
            density = mContext.getResources().getDisplayMetrics().scaledDensity;
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
        }
        if ((type == GeoJSONGeometryType.LINE_STRING) || (type == GeoJSONGeometryType.MULTI_LINE_STRING)) {
            if (mEventMapFeature.isExtentAlwaysVisible()) {
                // Each inner list is one part of the path, so a multi-line string yields several
                // polylines that share the same style and z-index.
                for (List<LatLng> latLngs : mEventMapFeature.getPath()) {

                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.addAll(latLngs);
                    polylineOptions.width(mEventMapFeature.getLineWidth() * density);
                    polylineOptions.color(mEventMapFeature.getLineColor());
                    polylineOptions.clickable(true);
                    polylineOptions.zIndex(zIndex);
                    Polyline polyline = mGoogleMap.addPolyline(polylineOptions);
                    mPolylines.add(polyline);
                }
            }
        }
    }

    public void updatePolyline(EventMapFeature eventMapFeature) {
        mEventMapFeature = eventMapFeature;
        // Removal must come first; otherwise the old lines would stay on the map and in the list
        // next to the new ones.
        removePolyline();
        addPolyline();
    }

    public void removePolyline() {
        if (mPolylines.size() > 0) {
            for (Polyline polyline : mPolylines) {
                polyline.remove();
            }
            // Replacing the list drops references to the removed lines, so
            // isEventDirectionPolyline no longer matches them.
            this.mPolylines = new ArrayList<>();
        }
    }

    public boolean isEventDirectionPolyline(Object object) {
        if (mPolylines.size() > 0) {
            for (Polyline polyline : mPolylines) {
                if (polyline != null)
                    if (polyline.equals(object))
                        return true;
            }
        }
        return false;
    }


}
