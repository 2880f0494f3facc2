/*
 * Reads a quick button's settings from an XML AttributeSet, then decides whether a given map layer
 * belongs to that button. The constructor walks every attribute once: it keeps displayName and
 * icon as raw strings, turns the comma-separated types attribute into LAYER_TYPE values and splits
 * eventClassifications into names. isMapLayerEnable then checks a MapLayerModel against those
 * stored types, and for event layers it also requires the button and the layer to share a
 * classification name. The getters return the stored fields directly, so callers see the same
 * lists the matcher uses.
 */
package crc.oneapp.models.quickButton;

import android.util.AttributeSet;

import crc.oneapp.models.mapLayer.MapLayerModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuickButtonModel {

    /**
     * Raw attribute text for the icon; it stays null when the icon attribute is missing.
     */
    private String mIcon;
    private String mDisplayName;
    /**
     * Built from a comma split, so it is a fixed-size list; an event layer can only match through
     * these names.
     */
    private List<String> mEventClassifications;
    /**
     * Starts empty, so a button with no types attribute makes isMapLayerEnable return false for
     * every layer.
     */
    private List<MapLayerModel.LAYER_TYPE> mTypes = new ArrayList<MapLayerModel.LAYER_TYPE>();

    public QuickButtonModel(AttributeSet attributeSet){
        // Attribute order does not matter because each name writes its own field, but a repeated
        // types attribute appends to mTypes instead of replacing it.
        int count = attributeSet.getAttributeCount();
        for(int i = 0; i < count; i++){
            String attr = attributeSet.getAttributeName(i);
            if("displayName".equals(attr)){
                mDisplayName = attributeSet.getAttributeValue(i);
            }else if("types".equals(attr)){
                // Splits on commas with no trimming, so "event,camera" gives [EVENT, CAMERA] while
                // "event, camera" gives only [EVENT], because " camera" matches no branch.
                List<String> values = Arrays.asList(attributeSet.getAttributeValue(i).split(","));
                for(String value: values) {
                    // Stays null for an unknown token, and the check after the chain uses that to
                    // drop it.
                    MapLayerModel.LAYER_TYPE type = null;
                    if ("event".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.EVENT;
                    } else if ("future".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.FUTURE;
                    } else if ("traffic".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.TRAFFIC;
                    } else if ("weatherRadar".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.WEATHER_RADAR;
                    } else if ("camera".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.CAMERA;
                    } else if ("static".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.STATIC_CONTENT;
                    } else if ("signs".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.SIGNS;
                    } else if ("electronicSigns".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS;
                    } else if ("rwis".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.RWIS;
                    } else if ("rwisAlert".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.RWIS_ALERT;
                    } else if ("rwisNoAlert".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT;
                    } else if ("plow_camera".equals(value) ||
                            "plowCameras".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.PLOW_CAMERA;
                    } else if ("plow_location".equals(value) ||
                            "plowLocations".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.PLOW_LOCATION;
                    } else if ("restAreas".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.REST_AREA;
                    } else if ("truckRamps".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.TRUCK_RAMPS;
                    } else if ("weighStations".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.WEIGH_STATION;
                    } else if ("chainStations".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.CHAIN_STATION;
                    } else if ("mileMarkers".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.MILE_MARKER;
                    } else if ("truckStopsPortsEntry".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.TRUCK_STOPS;
                    } else if ("mountainPasses".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS;
                    } else if ("expressLanes".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.EXPRESS_LINES;
                    } else if ("evstation".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.EV_STATION;
                    } else if ("parkAndRide".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.PARK_AND_RIDE;
                    } else if ("restAreasCustom".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.REST_AREA_CUSTOM;
                    } else if ("otherStateInfo".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO;
                    } else if ("lordeTro".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.WINTER_DRIVING_REGIONAL;
                    } else if ("tandemTrailer".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.TANDEM_TRAILER;
                    } else if ("countyClosure".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.COUNTY_CLOSURE;
                    } else if ("none".equals(value)) {
                        type = MapLayerModel.LAYER_TYPE.NONE;
                    }

                    // Unknown tokens are skipped silently and duplicates are kept, so
                    // "event,event" stores EVENT twice.
                    if (type != null) mTypes.add(type);
                }
            }else if("eventClassifications".equals(attr)){
                // Stays null when the attribute is absent; isMapLayerEnable then finds no
                // classification match when the button is checked against an event layer.
                mEventClassifications = Arrays.asList(attributeSet.getAttributeValue(i).split(","));
            }else if("icon".equals(attr)){
                mIcon = attributeSet.getAttributeValue(i);
            }
        }
    }

    public List<String> getEventClassifications(){
        return mEventClassifications;
    }

    public String getDisplayName(){
        return mDisplayName;
    }

    public List<MapLayerModel.LAYER_TYPE> getTypes(){
        return mTypes;
    }

    public String getIcon() { return mIcon; }

    /**
     * Returns true when any stored type matches, and enable is never reset, so a later type that
     * does not match cannot undo an earlier match. Example: types [EVENT, CAMERA] with
     * classifications ["closure"], checked against an EVENT layer tagged ["roadwork"], gives
     * false: the EVENT entry finds no shared name and CAMERA differs from EVENT.
     */
    public boolean isMapLayerEnable(MapLayerModel mapLayerModel){
        boolean enable = false;
        for(MapLayerModel.LAYER_TYPE type: mTypes){
            // An EVENT entry checked against an EVENT layer can only enable through
            // classifications; it never falls through to the plain type comparison below.
            if(type == MapLayerModel.LAYER_TYPE.EVENT &&
                    mapLayerModel.getType() == MapLayerModel.LAYER_TYPE.EVENT){
                List<String> classifications = mapLayerModel.getEventClassification();
                if (mEventClassifications == null) continue;

                // if event does have common elements
            outerloop:
                for(String eventClassificationName: mEventClassifications){
                    for(String classification: classifications) {
                        if (eventClassificationName.equals(classification)) {
                            enable = true;
                            break outerloop;
                        }
                    }
                }
            }else if(type == mapLayerModel.getType()){
                enable = true;
            }

        }
        return enable;
    }
}
