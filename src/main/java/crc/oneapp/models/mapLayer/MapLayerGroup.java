/*
 * Builds a group of map layers from an XML resource. The constructor reads the group element's
 * attributes, then walks the parser through the group's subtree and creates a MapLayerModel for
 * each mapLayer start tag, passing itself as that layer's listener. The group sits between its
 * layers and an outer listener: it forwards availability and selection changes from any layer.
 * Availability changes also clear the cached list of available layers, so getAvailableLayers
 * rebuilds it on the next call. The parser must be positioned on the group's start tag when
 * construction begins.
 */
package crc.oneapp.models.mapLayer;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapLayerGroup implements MapLayerModel.MapLayerModelListener {
    
    public interface MapLayerGroupListener extends MapLayerModel.MapLayerModelListener {}
    
    /**
     * Each constant is matched from the value of the group's type attribute in the constructor.
     */
    public enum GROUP_TYPE {

        TRAFFIC,
        CAMERAS,
        WEATHER,
        RWIS,
        COMMERCIAL_VEHICLE
        
    }
    
    private GROUP_TYPE m_type;
    private String m_title;
    private int m_iconResource;
    private boolean m_available;
    private boolean m_selected;
    // available layer (those having their availability == true) are cached. This list can be invalidated
    // when children layers availability changes
    private ArrayList<MapLayerModel> m_availableLayers;
    private final ArrayList<MapLayerModel> m_layers;
    private final MapLayerGroupListener m_listener;
    
    /**
     * identifiers is passed unchanged to every MapLayerModel. On return, the parser stands on the
     * group's own end tag.
     */
    public MapLayerGroup(XmlResourceParser parser, List<String> identifiers, MapLayerGroupListener listener) throws
            XmlPullParserException, IOException {
        m_listener = listener;
        
        // Attributes not listed here are ignored. A type value not in the list, or a missing type
        // attribute, leaves m_type null.
        int i, count = parser.getAttributeCount();
        for (i = 0; i < count; i++) {
            String name = parser.getAttributeName(i);
            if ("type".equals(name)) {
                String value = parser.getAttributeValue(i);
                if ("trafficGroup".equals(value))
                    m_type = GROUP_TYPE.TRAFFIC;
                else if ("weatherGroup".equals(value))
                    m_type = GROUP_TYPE.WEATHER;
                else if ("camerasGroup".equals(value))
                    m_type = GROUP_TYPE.CAMERAS;
                else if ("commercialGroup".equals(value))
                    m_type = GROUP_TYPE.COMMERCIAL_VEHICLE;
                else if ("rwisGroup".equals(value))
                    m_type = GROUP_TYPE.RWIS;
            } else if ("title".equals(name)) {
                m_title = parser.getAttributeValue(i);
            } else if ("icon".equals(name)) {
                // Yields 0 when the icon attribute is not a resource reference.
                m_iconResource = parser.getAttributeResourceValue(i, 0);
            } else if ("alwaysAvailable".equals(name)) {
                String value = parser.getAttributeValue(i);
                // Only the exact string "true" sets the flag; "TRUE" or any other text gives
                // false, and an absent attribute also leaves it false.
                m_available = "true".equals(value);
            } else if ("initiallySelected".equals(name)) {
                String value = parser.getAttributeValue(i);
                m_selected = "true".equals(value);
            }
        }
        
        m_layers = new ArrayList<>();
        
        int event;
        // Depth counts the group's own start tag as 1, so the loop stops on the group's matching
        // end tag. For example, the sequence group, other, end other, end group takes depth from 1
        // to 2, then 1, then 0.
        int depth = 1;
        
        while (depth != 0) {
            event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String element = parser.getName();
                if ("mapLayer".equals(element)) {
                    m_layers.add(new MapLayerModel(parser, identifiers, this));
                }
                // mapLayer tags raise depth too, so this loop must still read their end tags after
                // MapLayerModel returns.
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
    
    public GROUP_TYPE getType() {
        return m_type;
    }
    
    public String getTitle() {
        return m_title;
    }
    
    public boolean isAvailable() {
        return m_available;
    }

    public boolean isSelected() {
        return m_selected;
    }
    
    /**
     * Returns the list the group holds rather than a copy, so callers share it.
     */
    public ArrayList<MapLayerModel> getLayers() {
        return m_layers;
    }
    
    public int getIconResource() {
        return m_iconResource;
    }

    /**
     * Neither this setter nor setAvailable notifies the listener.
     */
    public void setSelected(boolean selected) {
        m_selected = selected;
    }

    public void setAvailable(boolean available) {
        m_available = available;
    }

    public void setType(GROUP_TYPE type) {
        m_type = type;
    }
    
    /**
     * Keeps the order of m_layers. For example, with three layers where only the second is
     * unavailable, the result holds the first and third. The same instance is returned until an
     * availability change clears it.
     */
    public ArrayList<MapLayerModel> getAvailableLayers() {
        if (m_availableLayers == null) {
            m_availableLayers = new ArrayList<>(m_layers.size());
            for (MapLayerModel layer : m_layers)
                if (layer.isAvailable())
                    m_availableLayers.add(layer);
        }
        return m_availableLayers;
    }
    
    @Override
    public void onMapLayerAvailabilityChanged(MapLayerModel model) {
        // The cache is cleared before forwarding, so a listener that calls getAvailableLayers
        // during the callback sees the new availability.
        m_availableLayers = null;
        m_listener.onMapLayerAvailabilityChanged(model);
    }

    @Override
    public void onMapLayerSelectionChanged(MapLayerModel model) {
        // Selection does not affect the cached list, so the event is only passed on.
        m_listener.onMapLayerSelectionChanged(model);
    }
    
}
