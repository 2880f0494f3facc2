package crc.oneapp.overlayManagers;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the map layer managers. A manager listens to one model collection and keeps the markers,
 * polylines and polygons it drew keyed by model id (a String, or an Integer for some layers).
 * Subclasses draw in addOverlaysForModels; this class switches the layer on and off, redraws it,
 * clears it and finds the model id behind a clicked overlay.
 */
public abstract class OverlayManager<T> implements Fetchable.FetchableListener {

    /**
     * Held weakly so a manager never keeps its screen alive.
     */
    protected WeakReference<Context> m_context = new WeakReference<>(null);
    protected GoogleMap m_map;
    protected ModelCollection<T> m_modelCollection;
    protected MarkerManager.Collection m_normalMarkerCollection;
    protected boolean m_shouldDisplayMarkers = false;

    /**
     * Concurrent maps, so an entry can be removed while the map is being iterated.
     */
    protected final Map<Object, List<GoogleMapsMarkerWrapper>> m_markers = new ConcurrentHashMap<>();
    protected final Map<Object, List<Polyline>> m_polylines = new ConcurrentHashMap<>();
    protected final Map<Object, List<Polygon>> m_polygons = new ConcurrentHashMap<>();

    protected abstract void addOverlaysForModels(List<T> models);

    protected abstract void onClusterClick();

    protected abstract void onClusterItemClick();

    /**
     * Makes this manager the listener of the given collection, instead of the previous one.
     */
    protected void setCollection(ModelCollection<T> collection) {
        if (m_modelCollection == collection) {
            return;
        }
        if (m_modelCollection != null) {
            m_modelCollection.removeListener(this);
        }
        m_modelCollection = collection;
        if (collection != null) {
            collection.addListener(this);
        }
    }

    /**
     * Turning the layer on draws every model of the collection; turning it off removes all
     * overlays. Repeating the current value does nothing.
     */
    public void setShouldDisplayMarkers(boolean shouldDisplay) {
        if (m_shouldDisplayMarkers == shouldDisplay) {
            return;
        }
        m_shouldDisplayMarkers = shouldDisplay;

        if (m_shouldDisplayMarkers && m_modelCollection != null) {
            addOverlaysForModels(m_modelCollection.getAllModels());
        } else {
            removeAllOverlays();
        }
    }

    /**
     * Redraws the layer from the current collection on the given map, for example after icons
     * or the collection's models changed.
     */
    public void refresh(final Context context, final GoogleMap map) {
        m_context = new WeakReference<>(context);
        m_map = map;
        removeAllOverlays();
        if (m_shouldDisplayMarkers && m_modelCollection != null) {
            addOverlaysForModels(m_modelCollection.getAllModels());
        }
    }

    public void removeAllOverlays() {
        for (List<GoogleMapsMarkerWrapper> markers : m_markers.values()) {
            for (GoogleMapsMarkerWrapper marker : markers) {
                if (marker != null) {
                    marker.remove();
                }
            }
        }
        m_markers.clear();

        for (List<Polyline> polylines : m_polylines.values()) {
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
        }
        m_polylines.clear();

        for (List<Polygon> polygons : m_polygons.values()) {
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
        }
        m_polygons.clear();
    }

    /**
     * Removes the markers kept under the given model id from the map and forgets them; an id
     * without markers is skipped.
     */
    protected void removeMarkers(Object id) {
        List<GoogleMapsMarkerWrapper> markers = m_markers.remove(id);
        if (markers != null) {
            for (GoogleMapsMarkerWrapper marker : markers) {
                marker.remove();
            }
        }
    }

    /**
     * Every marker this manager holds, across all models.
     */
    public List<GoogleMapsMarkerWrapper> getAllMarkers() {
        List<GoogleMapsMarkerWrapper> allMarkers = new ArrayList<>();
        for (List<GoogleMapsMarkerWrapper> markers : m_markers.values()) {
            for (GoogleMapsMarkerWrapper marker : markers) {
                if (marker != null) {
                    allMarkers.add(marker);
                }
            }
        }
        return allMarkers;
    }

    /**
     * The id of the model that owns the given overlay (a Marker, a marker wrapper, a Polyline or
     * a Polygon), or null when the overlay is not one of this manager's. The id comes back as the
     * type the layer keys its models by.
     */
    @SuppressWarnings("unchecked")
    public <K> K getIdForOverlay(Object overlay) {
        if (overlay == null) {
            return null;
        }
        for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet()) {
            for (GoogleMapsMarkerWrapper marker : entry.getValue()) {
                if (marker != null && (marker == overlay || overlay.equals(marker.getMarker()))) {
                    return (K) entry.getKey();
                }
            }
        }
        for (Map.Entry<Object, List<Polyline>> entry : m_polylines.entrySet()) {
            if (entry.getValue().contains(overlay)) {
                return (K) entry.getKey();
            }
        }
        for (Map.Entry<Object, List<Polygon>> entry : m_polygons.entrySet()) {
            if (entry.getValue().contains(overlay)) {
                return (K) entry.getKey();
            }
        }
        return null;
    }
}
