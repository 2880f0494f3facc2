/*
 * Maps one row of the history_search_place table. CREATE_TABLE builds the SQL from the column-name
 * constants, and the public fields mirror those columns. The id comes from AUTOINCREMENT, and
 * timestamp defaults to CURRENT_TIMESTAMP, so an insert that leaves out both still stores both.
 */
package crc.oneapp.database.history;

public class HistorySearchPlace {
    public static final String TABLE_NAME = "history_search_place";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DESTINATION = "destination";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_PLACE_ID = "place_id";

    /**
     * Column order is id, place_id, destination, timestamp; there is no IF NOT EXISTS, so running
     * this on a database that already has the table fails.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_PLACE_ID + " TEXT,"
                    + COLUMN_DESTINATION + " TEXT,"
                    + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";

    public int id;
    public String destination;
    public String timestamp;
    public String placeId;

    public HistorySearchPlace() {
    }

    /**
     * Parameters follow column order, placeId before destination, unlike the field order; swapping
     * the two String arguments still compiles but stores each value in the other field.
     */
    public HistorySearchPlace(int id, String placeId, String destination, String timestamp) {
        this.id = id;
        this.placeId = placeId;
        this.destination = destination;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public String getDestination() {
        return destination;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

}
