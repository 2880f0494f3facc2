/*
 * Maps one row of nlp_search_history, which stores a title, layers, a layer type, a location list
 * and a matched-layers value, all as TEXT. CREATE_TABLE builds the schema from the column
 * constants, and the fields carry a row's values as plain strings. getMatchedLayersSet is the only
 * accessor that reshapes data: it splits the stored comma-joined string into a list. The id is
 * assigned by AUTOINCREMENT, and timestamp defaults to CURRENT_TIMESTAMP when an insert omits it.
 */
package crc.oneapp.database.history;

import java.util.ArrayList;
import java.util.Arrays;

public class NlpSearchHistory {
    public static final String TABLE_NAME = "nlp_search_history";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_LAYERS = "layers";
    public static final String COLUMN_LAYER_TYPE = "layer_type";
    public static final String COLUMN_LOCATION_LIST = "location_list";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    /**
     * Unlike the other column names, this one is camelCase and equals the field name; SQL refers
     * to the column by this exact string, so it must match any table already created.
     */
    public static final String COLUMN_MATCHED_LAYERS_SET = "matchedLayersSet";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_TITLE + " TEXT,"
                    + COLUMN_LAYERS + " TEXT,"
                    + COLUMN_LAYER_TYPE + " TEXT,"
                    + COLUMN_LOCATION_LIST + " TEXT,"
                    + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
                    + COLUMN_MATCHED_LAYERS_SET +" TEXT "
                    + ")";

    public int id;
    public String title;
    public String layers;
    public String layerType;
    public String locationList;
    public String timestamp;

    /**
     * Held as one comma-separated string; setMatchedLayersSet stores it unchanged, and it is split
     * only when read through the getter.
     */
    public String matchedLayersSet;


    public NlpSearchHistory() {
    }

    public NlpSearchHistory(int id, String title, String layers, String layerType, String locationList, String timestamp, String matchedLayersSet) {
        this.id = id;
        this.title = title;
        this.layers = layers;
        this.layerType = layerType;
        this.locationList = locationList;
        this.timestamp = timestamp;
        this.matchedLayersSet = matchedLayersSet;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLayers() {
        return layers;
    }

    public String getLayerType() {
        return layerType;
    }

    public String getLocationList() {
        return locationList;
    }

    public String getTimestamp() {
        return timestamp;
    }

    // Convert comma-separated string to ArrayList
    public ArrayList<String> getMatchedLayersSet() {
        // matchedLayersSet must be non-null, because a null value throws NullPointerException
        // here. An empty string returns an empty list instead of the one-element list [""] that
        // split would produce.
        if (matchedLayersSet.isEmpty()) {
            return new ArrayList<>();
        }
        // split drops trailing empty pieces and does not trim: "a,b," gives [a, b], "a,,b" gives
        // [a, "", b], and "a, b" keeps the space in " b". Copying into a new ArrayList makes the
        // result resizable and detached from the field.
        return new ArrayList<>(Arrays.asList(matchedLayersSet.split(",")));
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLayers(String layers) {
        this.layers = layers;
    }

    public void setLayerType(String layerType) {
        this.layerType = layerType;
    }

    public void setLocationList(String locationList) {
        this.locationList = locationList;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setMatchedLayersSet(String matchedLayersSet) {
        this.matchedLayersSet = matchedLayersSet;
    }
}
