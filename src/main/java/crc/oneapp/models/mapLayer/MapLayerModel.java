/*
 * Describes one selectable map layer. It is built from the attributes of an XML element and holds
 * the layer's type, display data, related layer ids and two mutable flags: availability and
 * selection. The constructor parses the attributes and can replace the parsed selection with a
 * saved list of layer ids. setAvailable and setSelected change the flags and report each change to
 * the registered MapLayerModelListener; turning availability off also clears selection. For event
 * layers, checkAvailable builds an event-count query from the layer's classifications and runs it
 * in an async task that receives this model.
 */
package crc.oneapp.models.mapLayer;

import android.content.Context;
import android.util.AttributeSet;

import crc.oneapp.R;
import crc.oneapp.util.asyncTask.CheckEventLayerAvailabilityAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MapLayerModel
{
    private String                      m_id;
    private String                      m_displayName;
    private String                      m_unavailableFallbackId;
    private String                      m_groupType;
    private String                      m_matchedLayersSet;
    /**
     * Starts as the alwaysAvailable attribute, then holds the current availability as changed by
     * setAvailable; isAvailable reads it.
     */
    private boolean                     m_always_available;
    /**
     * Starts from the initiallySelected attribute or the saved selection, then tracks the current
     * selection through setSelected and isSelected.
     */
    private boolean                     m_initially_selected;
    /**
     * Drawable resource id from the icon attribute; 0 when the attribute is absent or is not a
     * resource reference.
     */
    private int                         m_icon;
    /**
     * Stays null unless a type attribute matches one of the known type strings.
     */
    private LAYER_TYPE                  m_type;
    private MapLayerModelListener       m_listener;
    private String                      m_staticItemsURL;
    /**
     * Comma-split lists from the XML; each stays null until its attribute is seen.
     */
    private List<String>                m_eventClassifications;
    private List<String>                m_disableLayersIds;
    private List<String>                m_enableLayersIds;


    public enum LAYER_TYPE {
        EVENT,
        FUTURE,
        TRAFFIC,
        CAMERA,
        STATIC_CONTENT,
        SIGNS,
        POSTED_BRIDGES,
        RWIS,
        RWIS_ALERT,
        RWIS_NO_ALERT,
        PLOW_CAMERA,
        PLOW_LOCATION,
        REST_AREA,
        REST_AREA_CUSTOM,
        CHAIN_STATION,
        MILE_MARKER,
        TRUCK_RAMPS,
        TRUCK_STOPS,
        WEIGH_STATION,
        OVERSIZE_LOAD,
        MOUNTAIN_PASS,
        EXPRESS_LINES,
        SCENIC_BYWAYS,
        WEATHER_RADAR,
        EV_STATION,
        FUELING_STATION,
        ELECTRONIC_SIGNS,
        OTHER_STATE_INFO,
        PARK_AND_RIDE,
        WINTER_DRIVING_REGIONAL,
        WINTER_DRIVING_REGIONAL_CUSTOM,
        TANDEM_TRAILER,
        COUNTY_CLOSURE,
        NONE,
    }

    /**
     * Walks every attribute once. Unknown attribute names are ignored, and a repeated attribute
     * keeps its last value. Id and display name default to empty strings when their attributes are
     * absent.
     */
    MapLayerModel(AttributeSet attrs, List<String> selectedMapLayers, MapLayerModelListener listener)
    {
        m_id = "";
        m_displayName = "";
        m_listener = listener;

        int attrCount = attrs.getAttributeCount();
        for (int i = 0; i < attrCount; ++i) {
            String attr_name = attrs.getAttributeName(i);
            if ("id".equals(attr_name)) {
                m_id = attrs.getAttributeValue(i);
            } else if ("displayName".equals(attr_name)) {
                m_displayName = attrs.getAttributeValue(i);
            } else if ("type".equals(attr_name)) {
                // Maps the XML type string to LAYER_TYPE with case-sensitive matching. An
                // unmatched string leaves m_type unchanged, which is null if no earlier type
                // attribute matched. Each plow type accepts two spellings.
                String type_str = attrs.getAttributeValue(i);
                if ("event".equals(type_str)) {
                    m_type = LAYER_TYPE.EVENT;
                } else if ("future".equals(type_str)) {
                    m_type = LAYER_TYPE.FUTURE;
                } else if ("traffic".equals(type_str)) {
                    m_type = LAYER_TYPE.TRAFFIC;
                } else if ("weatherRadar".equals(type_str)) {
                    m_type = LAYER_TYPE.WEATHER_RADAR;
                } else if ("camera".equals(type_str)) {
                    m_type = LAYER_TYPE.CAMERA;
                } else if ("static".equals(type_str)) {
                    m_type = LAYER_TYPE.STATIC_CONTENT;
                } else if ("signs".equals(type_str)) {
                    m_type = LAYER_TYPE.SIGNS;
                } else if ("postedBridges".equals(type_str)) {
                    m_type = LAYER_TYPE.POSTED_BRIDGES;
                } else if ("electronicSigns".equals(type_str)) {
                    m_type = LAYER_TYPE.ELECTRONIC_SIGNS;
                } else if ("rwis".equals(type_str)) {
                    m_type = LAYER_TYPE.RWIS;
                } else if ("rwisAlert".equals(type_str)) {
                    m_type = LAYER_TYPE.RWIS_ALERT;
                } else if ("rwisNoAlert".equals(type_str)) {
                    m_type = LAYER_TYPE.RWIS_NO_ALERT;
                } else if ("plow_camera".equals(type_str) || "plowCameras".equals(type_str)) {
                    m_type = LAYER_TYPE.PLOW_CAMERA;
                } else if ("plow_location".equals(type_str) || "plowLocations".equals(type_str)) {
                    m_type = LAYER_TYPE.PLOW_LOCATION;
                } else if ("restAreas".equals(type_str)) {
                    m_type = LAYER_TYPE.REST_AREA;
                } else if ("truckRamps".equals(type_str)) {
                    m_type = LAYER_TYPE.TRUCK_RAMPS;
                } else if ("weighStations".equals(type_str)) {
                    m_type = LAYER_TYPE.WEIGH_STATION;
                } else if ("chainStations".equals(type_str)) {
                    m_type = LAYER_TYPE.CHAIN_STATION;
                } else if ("mileMarkers".equals(type_str)) {
                    m_type = LAYER_TYPE.MILE_MARKER;
                } else if ("truckStopsPortsEntry".equals(type_str)) {
                    m_type = LAYER_TYPE.TRUCK_STOPS;
                } else if ("mountainPasses".equals(type_str)) {
                    m_type = LAYER_TYPE.MOUNTAIN_PASS;
                } else if ("expressLanes".equals(type_str)) {
                    m_type = LAYER_TYPE.EXPRESS_LINES;
                } else if ("scenicByways".equals(type_str)) {
                    m_type = LAYER_TYPE.SCENIC_BYWAYS;
                } else if ("evstation".equals(type_str)) {
                    m_type = LAYER_TYPE.EV_STATION;
                } else if ("fuelingStation".equals(type_str)) {
                    m_type = LAYER_TYPE.FUELING_STATION;
                } else if ("otherStateInfo".equals(type_str)) {
                    m_type = LAYER_TYPE.OTHER_STATE_INFO;
                } else if ("parkAndRide".equals(type_str)) {
                    m_type = LAYER_TYPE.PARK_AND_RIDE;
                } else if("restAreasCustom".equals(type_str)) {
                    m_type = LAYER_TYPE.REST_AREA_CUSTOM;
                } else if("lordeTro".equals(type_str)) {
                    m_type = LAYER_TYPE.WINTER_DRIVING_REGIONAL;
                } else if ("tandemTrailer".equals(type_str)) {
                    m_type = LAYER_TYPE.TANDEM_TRAILER;
                } else if ("countyClosure".equals(type_str)) {
                    m_type = LAYER_TYPE.COUNTY_CLOSURE;
                } else if ("overSizeLoads".equals(type_str)) {
                    m_type = LAYER_TYPE.OVERSIZE_LOAD;
                } else if ("none".equals(type_str)) {
                    m_type = LAYER_TYPE.NONE;
                }
            } else if ("eventClassification".equals(attr_name)) {
                String event_classification_str = attrs.getAttributeValue(i);
                // Splitting on commas keeps surrounding spaces, so "a, b" gives "a" and " b".
                // Arrays.asList returns a fixed-size list backed by the split array.
                m_eventClassifications = Arrays.asList(event_classification_str.split(","));
            } else if ("icon".equals(attr_name)) {
                // The second argument, 0, is what is stored when the value is not a resource
                // reference.
                m_icon = attrs.getAttributeResourceValue(i, 0);
            } else if ("alwaysAvailable".equals(attr_name)) {
                // Only the exact lowercase string true counts; "TRUE" or a missing attribute
                // leaves the flag false.
                m_always_available = "true".equals(attrs.getAttributeValue(i));
            } else if ("initiallySelected".equals(attr_name)) {
                m_initially_selected = "true".equals(attrs.getAttributeValue(i));
            } else if ("disablesLayers".equals(attr_name)) {
                String disable_layers_str = attrs.getAttributeValue(i);
                m_disableLayersIds = Arrays.asList(disable_layers_str.split(","));
            } else if ("enablesLayers".equals(attr_name)) {
                String enable_layers_str = attrs.getAttributeValue(i);
                m_enableLayersIds = Arrays.asList(enable_layers_str.split(","));
            } else if ("staticItemsURL".equals(attr_name)) {
                m_staticItemsURL = attrs.getAttributeValue(i);
            } else if ("unavailableFallbackId".equals(attr_name)) {
                m_unavailableFallbackId = attrs.getAttributeValue(i);
            } else if ("groupType".equals(attr_name)){
                m_groupType = attrs.getAttributeValue(i);
            } else if ("matchedLayersSet".equals(attr_name)) {
                m_matchedLayersSet = attrs.getAttributeValue(i);
            }
        }

        // This runs after the loop so that m_id is already parsed. A non-empty saved list
        // overrides initiallySelected: with saved ["cameras"], a layer with id "events" ends
        // unselected even if its attribute says true. A null or empty list keeps the attribute's
        // value.
        if ((selectedMapLayers != null) && (selectedMapLayers.size() > 0)) {
            m_initially_selected = selectedMapLayers.contains(m_id);
        }
    }

    /**
     * Returns a new empty list instead of null when disablesLayers was not given. The parsed list
     * is fixed-size, so callers cannot add to it or remove from it.
     */
    public List<String> getDisableLayersIds()
    {
        return (m_disableLayersIds == null ? new ArrayList<>(0) : m_disableLayersIds);
    }

    /**
     * Same null handling as getDisableLayersIds, applied to the enablesLayers list.
     */
    public List<String> getEnableLayersIds()
    {
        return (m_enableLayersIds == null ? new ArrayList<>(0) : m_enableLayersIds);
    }

    public boolean isAvailable()
    {
        return m_always_available;
    }

    /**
     * Turning availability off first deselects the layer, which fires onMapLayerSelectionChanged
     * only if the layer was selected; onMapLayerAvailabilityChanged fires afterwards. The
     * availability callback fires on every call, even when the value does not change.
     */
    public void setAvailable(boolean available)
    {
        m_always_available = available;
        if (!m_always_available) {
            setSelected(false);
        }
        if (m_listener != null) {
            m_listener.onMapLayerAvailabilityChanged(this);
        }
    }

    public boolean isSelected()
    {
        return m_initially_selected;
    }

    /**
     * Returns early when the value is unchanged, so the listener hears only real selection
     * changes.
     */
    public void setSelected(boolean selected)
    {
        if (m_initially_selected == selected) {
            return;
        }
        m_initially_selected = selected;
        if (m_listener != null) {
            m_listener.onMapLayerSelectionChanged(this);
        }
    }

    public String getId()
    {
        return m_id;
    }

    /**
     * Null when the eventClassification attribute was absent.
     */
    public List<String> getEventClassification()
    {
        return m_eventClassifications;
    }

    /**
     * Replaces the listener given to the constructor; passing null silences both callbacks.
     */
    public void setListener(MapLayerModelListener listener)
    {
        m_listener = listener;
    }

    public String getDisplayName()
    {
        return m_displayName;
    }

    public String getMatchedLayersSet()
    {
        return m_matchedLayersSet;
    }

    public LAYER_TYPE getType()
    {
        return m_type;
    }

    public String getStaticItemsURL()
    {
        return m_staticItemsURL;
    }

    /**
     * Receives the notifications fired by setAvailable and setSelected, with the changed model as
     * the argument.
     */
    public interface MapLayerModelListener {
        void onMapLayerAvailabilityChanged(MapLayerModel item);
        void onMapLayerSelectionChanged(MapLayerModel item);
    }

    public String getUnavailableFallbackId()
    {
        return m_unavailableFallbackId;
    }

    /**
     * Only EVENT layers are checked; every other type returns at once. execute starts the task
     * asynchronously, so this method returns before any result arrives.
     */
    public void checkAvailable(final Context context)
    {
        if (m_type != LAYER_TYPE.EVENT) {
            return;
        }

        // The query appends the comma-joined classifications to the eventCount endpoint, so
        // ["a","b"] gives ".../eventCount?maxBeginDateOffset=0&eventClassifications=a,b".
        String url = context.getString(R.string.tgevents_api_base) + "/eventCount?maxBeginDateOffset=0&eventClassifications=";
        String classifications = StringUtils.join(m_eventClassifications, ",");
        url += classifications;
        CheckEventLayerAvailabilityAsyncTask task = new CheckEventLayerAvailabilityAsyncTask(this);
        task.execute(url);
    }

    /**
     * The raw groupType attribute; null when it is absent.
     */
    public String getGroupType(){
        return m_groupType;
    }
}
