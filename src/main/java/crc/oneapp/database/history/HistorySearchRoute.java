/*
 * Maps one row of history_search_route, whose schema matches HistorySearchPlace column for column
 * but lives in a separate table, so route and place history rows never mix. CREATE_TABLE is
 * assembled from the constants above it. The database fills id through AUTOINCREMENT and timestamp
 * through CURRENT_TIMESTAMP when an insert omits them.
 */
package crc.oneapp.database.history;

public class HistorySearchRoute {
    public static final String TABLE_NAME = "history_search_route";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DESTINATION = "destination";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_PLACE_ID = "place_id";

    /**
     * This statement has no IF NOT EXISTS guard, so it must run only when the table is absent.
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

    public HistorySearchRoute() {
    }

    /**
     * Argument order is id, placeId, destination, timestamp; destination and placeId are both
     * Strings, so mixing them up is not caught at compile time.
     */
    public HistorySearchRoute(int id, String placeId, String destination, String timestamp) {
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
