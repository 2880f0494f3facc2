/*
 * Draws a future event's path as clickable polylines and keeps them for removal, redrawing and
 * click matching. addPolyline draws only for line-string or multi-line-string geometry whose
 * extent is always visible. The width is scaled by display density. updatePolyline removes the
 * current lines and draws them again from the new feature.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.helpers.MapHelper;

import java.util.ArrayList;
import java.util.List;

public class FutureEventDirectionalPolyline {
    private static String LOG_TAG = "EventDirectionalPolyline";
    private ArrayList<Polyline> mPolylines = new ArrayList<>();
    private Context mContext;
    private GoogleMap mGoogleMap;
    private FutureEventMapFeature mEventMapFeature;
    public FutureEventDirectionalPolyline(Context context, GoogleMap googleMap, FutureEventMapFeature eventMapFeature) {
        mContext = context;
        mGoogleMap = googleMap;
        mEventMapFeature = eventMapFeature;
    }
    protected void addPolyline() {
        // A single z-index, taken from the feature's offset and priority, is used by every
        // polyline drawn in this call.
        int polyLineZIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polyline, mEventMapFeature.getzIndexOffSet(), mEventMapFeature.getPriority(), true, false);
        GeoJSONGeometryType geometryType = mEventMapFeature.getGeometryType();

        // Without a context the density falls back to 1, so the width equals the raw line width.
        // For example, a width of 4 at a scaledDensity of 2.5 gives 10 px.
        float density ;
        if (mContext != null) {
            density = mContext.getResources().getDisplayMetrics().scaledDensity;
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
            density = 1 ;
        }

        if (geometryType == GeoJSONGeometryType.LINE_STRING || geometryType == GeoJSONGeometryType.MULTI_LINE_STRING) {
            if (mEventMapFeature.isExtentAlwaysVisible()) {
                // Each inner list becomes its own polyline, so a path made of three parts draws
                // three lines.
                for ( List<LatLng> latLngArrayList : mEventMapFeature.getPath()) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.addAll(latLngArrayList);
                    polylineOptions.width(mEventMapFeature.getLineWidth() * density);
                    polylineOptions.color(mEventMapFeature.getLineColor());
                    // Clickable so map clicks reach isEventDirectionPolyline through the event's
                    // directional wrapper.
                    polylineOptions.clickable(true);
                    polylineOptions.zIndex(polyLineZIndex);

                    Polyline polyline = mGoogleMap.addPolyline(polylineOptions);
                    mPolylines.add(polyline);
                }
            }
        }
    }

    public void updatePolyline (FutureEventMapFeature eventMapFeature) {
        mEventMapFeature = eventMapFeature;
        // Removing before adding keeps the old lines from staying on the map beside the new ones.
        removePolyline();
        addPolyline();
    }

    public void removePolyline () {
        if (mPolylines.size() > 0) {
            for (Polyline polyline : mPolylines) {
                polyline.remove();
            }
        }
    }

    /**
     * Matches the clicked object against each stored polyline with equals. Null entries are
     * skipped.
     */
    public boolean isEventDirectionPolyline (Object object) {
        boolean ret = false;
        if (mPolylines.size() > 0) {
            for (Polyline polyline : mPolylines) {
                if (polyline != null) {
                    if (polyline.equals(object)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

}
