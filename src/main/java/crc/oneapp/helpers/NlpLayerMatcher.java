/*
 * Translates layer keys into uppercase category names through a fixed table that is filled once,
 * when the class loads.
 */
package crc.oneapp.helpers;

import java.util.HashMap;
import java.util.Map;

public class NlpLayerMatcher {
    /**
     * The key is the layer name and the value is the category. Only the static block writes to
     * this map; every later access is a read.
     */
    private static final Map<String,String> eventMapping = new HashMap<>();

    static{
        eventMapping.put("iowaAppRoadwork", "CONSTRUCTION");
        eventMapping.put("roadConditions", "ROAD_CONDITIONS");
        eventMapping.put("iowaAppIncident", "ROAD_REPORTS");
        eventMapping.put("ferryReports", "FERRY_REPORTS");
        eventMapping.put("towingProhibitedReports", "TOW_PROHIBITED");
        eventMapping.put("truckersReports", "TRUCKERS_REPORTS");
        eventMapping.put("wazeReports", "WAZE_REPORTS");
        eventMapping.put("wazeJams", "WAZE_JAMS");
        eventMapping.put("weatherWarningsAreaEvents", "WEATHER_WARNINGS");
        eventMapping.put("winterDriving", "WINTER_DRIVING");
        eventMapping.put("metroTrafficMap", "METRO_TRAFFIC_MAP");
        eventMapping.put("iowaTrAppIncident", "TR_APP_INCIDENT");
        eventMapping.put("iowaTrAppRoadwork", "TR_APP_ROADWORK");
        eventMapping.put("covid", "COVID");
        eventMapping.put("weighStations", "WEIGH_STATIONS");
        eventMapping.put("otherStateInfo", "OTHER_STATE_INFO");
        eventMapping.put("truckRamps", "TRUCK_RAMPS");
        eventMapping.put("expressLanes", "EXPRESS_LANES");
        eventMapping.put("mileMarkers", "MILE_MARKERS");
        eventMapping.put("scenicByways", "SCENIC_BYWAYS");
        eventMapping.put("bike", "BIKE");
        eventMapping.put("plowHistory", "PLOW_HISTORY");
        eventMapping.put("trafficSpeeds", "TRAFFIC_SPEED");
        eventMapping.put("stationsNormal", "RWIS_NORMAL");
        eventMapping.put("stationsAlert", "RWIS_ALERT");
        eventMapping.put("plowCameras", "PLOW_CAMERA");
        eventMapping.put("plowLocations", "PLOW_LOCATION");
        eventMapping.put("mountainPasses", "MOUNTAIN_PASS");
        eventMapping.put("hotCameras", "HOT_CAMERA");
        eventMapping.put("normalCameras", "NORMAL_CAMERA");
        eventMapping.put("restAreas", "REST_AREAS");
        eventMapping.put("electronicSigns", "SIGNS_ACTIVE");
        eventMapping.put("electronicSignsInactive", "SIGNS_INACTIVE");
        eventMapping.put("weatherRadar", "WEATHER_RADAR");
        eventMapping.put("wildfires", "WILDFIRES");
        eventMapping.put("parking", "PARKING");
        eventMapping.put("onStreetParking", "ON_STREET_PARKING");
        eventMapping.put("offStreetParking", "OFF_STREET_PARKING");
        eventMapping.put("evParking", "EV_PARKING");
        eventMapping.put("location", "LOCATION");
        eventMapping.put("regionalRoadConditions", "REGIONAL_ROAD_CONDITIONS");
        eventMapping.put("fuelingStations", "FUELING_STATIONS");
    }

    /**
     * Returns the category for a layer key, for example "wazeJams" gives "WAZE_JAMS". Keys are
     * case-sensitive, and an unknown or null key returns null. There is no reverse lookup from a
     * category back to its key.
     */
    public static String getLeftSide(String rightsSide){
        return eventMapping.get(rightsSide);
    }
}
