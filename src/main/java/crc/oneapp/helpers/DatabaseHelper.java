/*
 * Stores search history in a local SQLite database with three tables: direction routes, searched
 * places and natural-language searches. SQLiteOpenHelper creates the tables on first open and
 * calls onUpgrade when DATABASE_VERSION rises, which drops and rebuilds all three, so any version
 * change erases every stored history row. Each table gets its row id and timestamp from SQLite,
 * and the list readers return the newest LIMIT_ROW rows in descending id order. Methods open the
 * database themselves and several close it before returning; SQLiteOpenHelper reopens it on the
 * next request.
 */
package crc.oneapp.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import crc.oneapp.database.history.HistorySearchPlace;
import crc.oneapp.database.history.HistorySearchRoute;
import crc.oneapp.database.history.NlpSearchHistory;

import java.util.ArrayList;
import java.util.List;

import nlp.autoComplete.NlpAutoCompleteModel;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "oneapp_db";
    /**
     * Raising this number triggers onUpgrade on the next open, which wipes all history tables.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Caps each history list; with ids 1 to 15 stored, the list readers return ids 15 down to 6.
     */
    private static final int LIMIT_ROW = 10;

    /**
     * Opening is lazy: the database file and tables are made on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // create history tables
        sqLiteDatabase.execSQL("CREATE TABLE history_search_route(id INTEGER PRIMARY KEY AUTOINCREMENT,place_id TEXT,destination TEXT,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
        // CURRENT_TIMESTAMP fills timestamp with SQLite's UTC text form, YYYY-MM-DD HH:MM:SS,
        // which the readers return as a plain string.
        sqLiteDatabase.execSQL("CREATE TABLE history_search_place(id INTEGER PRIMARY KEY AUTOINCREMENT,place_id TEXT,destination TEXT,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
        // location_list and matchedLayersSet hold lists flattened into text by
        // insertNlpSearchEntry, with the separators chosen there.
        sqLiteDatabase.execSQL("CREATE TABLE nlp_search_history(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,layers TEXT,layer_type TEXT,location_list TEXT,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP,matchedLayersSet TEXT )");
    }

    /**
     * Drops rather than migrates, so oldVersion and newVersion are not consulted and any existing
     * history is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS history_search_route");
        // IF EXISTS lets each drop succeed even when a table is missing, so the rebuild through
        // onCreate still runs.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS history_search_place");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS nlp_search_history");
        //create new table
        onCreate(sqLiteDatabase);
    }

    /***********************************************************************************************
     * Direction Route Method
     **********************************************************************************************/

    //Insert direction route history
    public long insertSearchRoute(String directionId, String destination) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // `id` and `timestamp` will be inserted automatically.
        // no need to add them
        values.put("destination", destination);
        // place_id is not unique, so inserting the same route twice adds a second row; db.insert
        // returns the new row id, or -1 if the insert fails.
        values.put("place_id", directionId);

        // insert row
        long id = db.insert("history_search_route", null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

    /**
     * Callers must pass an id that exists: with no matching row, moveToFirst leaves the cursor off
     * any row, and the column reads below throw instead of returning null.
     */
    public HistorySearchRoute getSearchRoute(long id) {
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("history_search_route",
                new String[]{"id", "place_id", "destination", "timestamp"},
                "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        // prepare route object
        HistorySearchRoute routes = new HistorySearchRoute(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("place_id")),
                cursor.getString(cursor.getColumnIndex("destination")),
                cursor.getString(cursor.getColumnIndex("timestamp")));

        // close the cursor
        cursor.close();

        return routes;
    }

    /**
     * Matches place_id exactly and returns true when at least one route row has it; the row
     * contents are not read.
     */
    public boolean isPlaceOfSearchRouteSaved(String word) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("history_search_route",
                new String[]{"id", "place_id", "destination", "timestamp"},
                "place_id=?",
                new String[]{word}, null, null, null, null);
        // Starts false so a query with no matching row yields false.
        boolean hasObject = false;
        if (cursor != null && cursor.moveToFirst()) {
            hasObject = true;
        }
        cursor.close();
        return hasObject;
    }

    //Select last 10 record row
    public List<HistorySearchRoute> getLimitHistorySearchRoute() {
        List<HistorySearchRoute> routes = new ArrayList<>();
        // Select newest rows
        String selectQuery = "Select * from history_search_route ORDER BY id DESC Limit " + LIMIT_ROW;
        // ORDER BY id DESC puts the newest insert first, since AUTOINCREMENT ids only grow.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Each row becomes a new object filled by setters; columns are found by name, so the
            // column order of SELECT * does not matter.
            do {
                HistorySearchRoute route = new HistorySearchRoute();
                route.setId(cursor.getInt(cursor.getColumnIndex("id")));
                route.setPlaceId(cursor.getString(cursor.getColumnIndex("place_id")));
                route.setDestination(cursor.getString(cursor.getColumnIndex("destination")));
                route.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));

                routes.add(route);
            } while (cursor.moveToNext());
        }
        // Closing here means the next method reopens the database through the helper.
        db.close();
        return routes;
    }


    /***********************************************************************************************
     * Nlp Search History Method
     **********************************************************************************************/
    //Select last 10 record row
    public List<NlpSearchHistory> getLimitNlpSearchHistory() {
        List<NlpSearchHistory> historyList = new ArrayList<>();
        // Select newest rows
        String selectQuery = "Select * from nlp_search_history ORDER BY id DESC Limit " + LIMIT_ROW;
        // Same newest-first, at-most-ten selection as the route list, applied to natural-language
        // searches; location_list and matchedLayersSet come back as the joined strings that were
        // stored.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NlpSearchHistory historyObj = new NlpSearchHistory();
                historyObj.setId(cursor.getInt(cursor.getColumnIndex("id")));
                historyObj.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                historyObj.setLayers(cursor.getString(cursor.getColumnIndex("layers")));
                historyObj.setLayerType(cursor.getString(cursor.getColumnIndex("layer_type")));
                historyObj.setLocationList(cursor.getString(cursor.getColumnIndex("location_list")));
                historyObj.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                historyObj.setMatchedLayersSet(cursor.getString(cursor.getColumnIndex("matchedLayersSet")));

                historyList.add(historyObj);
            } while (cursor.moveToNext());
        }
        db.close();
        return historyList;
    }

    //Get nlp search history
    public NlpSearchHistory getNLPSearchHistory(long id) {
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();

        // Same precondition as getSearchRoute: the id must exist, or the column reads throw.
        Cursor cursor = db.query("nlp_search_history",
                new String[]{"id", "title",
                        "layers", "layer_type",
                        "location_list", "timestamp", "matchedLayersSet"},
                "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        // prepare history object
        NlpSearchHistory searchHistory = new NlpSearchHistory(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("layers")),
                cursor.getString(cursor.getColumnIndex("layer_type")),
                cursor.getString(cursor.getColumnIndex("location_list")),
                cursor.getString(cursor.getColumnIndex("timestamp")),
                cursor.getString(cursor.getColumnIndex("matchedLayersSet")));

        // close the cursor
        cursor.close();

        return searchHistory;
    }

    /**
     * Counts by loading every row into a cursor and taking its size, so the result is the total
     * row count, not capped by LIMIT_ROW.
     */
    public int getHistorySearchRouteCount() {
        String countQuery = "SELECT * FROM history_search_route";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Rewrites destination and place_id of the row whose id matches the object's id and returns
     * how many rows changed, 0 when no row has that id; id and timestamp stay as they were.
     */
    public int updateHistorySearchRoute(HistorySearchRoute routes) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("destination", routes.getDestination());
        values.put("place_id", routes.getPlaceId());

        // update row
        return db.update("history_search_route", values, "id = ?",
                new String[]{String.valueOf(routes.getId())});
    }

    /**
     * Deletes by id only, so the other fields of the passed object need not match the stored row.
     */
    public void deleteHistorySearchRoute(HistorySearchRoute routes) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("history_search_route", "id = ?",
                new String[]{String.valueOf(routes.getId())});
        db.close();
    }

    /***********************************************************************************************
     * Place Search History Method
     **********************************************************************************************/

    public long insertSearchPlace(String placeId, String destination) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // `id` and `timestamp` will be inserted automatically.
        // no need to add them
        values.put("destination", destination);
        // Same insert path as insertSearchRoute but into the place table; duplicates are allowed
        // here too.
        values.put("place_id", placeId);

        // insert row
        long id = db.insert("history_search_place", null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

    //Insert nlp search history
    public long insertNlpSearchEntry(NlpAutoCompleteModel model, ArrayList<String> arrayList)
    {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        // title, layer_type and layers come straight from the model; id and timestamp are left to
        // SQLite, as in the other inserts.
        ContentValues values = new ContentValues();
        // `id` and `timestamp` will be inserted automatically.
        // no need to add them
        values.put("title", model.getOriginal());
        values.put("layer_type", model.getType());
        values.put("layers", model.getLayers());
        // A null list is stored as an empty string; otherwise items are joined with "|||", so
        // ["A", "B"] becomes "A|||B", and an item that itself contains "|||" cannot be told apart
        // after joining.
        String joinedString = arrayList != null ? TextUtils.join("|||", arrayList) : "";
        values.put("location_list", joinedString);
        // Matched layers use a plain comma instead, so the two list columns need different
        // separators when split.
        values.put("matchedLayersSet", TextUtils.join(",", model.getMatchedLayersSet()));

        // insert row
        long id = db.insert("nlp_search_history", null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

    /**
     * Same precondition as getSearchRoute: the id must exist in the place table.
     */
    public HistorySearchPlace getSearchPlace(long id) {
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("history_search_place",
                new String[]{"id", "place_id",
                        "destination", "timestamp"},
                "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        // prepare place object
        HistorySearchPlace searchPlaces = new HistorySearchPlace(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("place_id")),
                cursor.getString(cursor.getColumnIndex("destination")),
                cursor.getString(cursor.getColumnIndex("timestamp")));

        // close the cursor
        cursor.close();

        return searchPlaces;
    }

    //Select last 10 record row
    public List<HistorySearchPlace> getLimitHistorySearchPlace() {
        List<HistorySearchPlace> places = new ArrayList<>();
        // Select newest rows
        String selectQuery = "Select * from history_search_place ORDER BY id DESC Limit " + LIMIT_ROW;
        // Mirrors getLimitHistorySearchRoute for the place table: newest first, at most LIMIT_ROW
        // rows, and an empty list when the table is empty.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HistorySearchPlace place = new HistorySearchPlace();
                place.setId(cursor.getInt(cursor.getColumnIndex("id")));
                place.setPlaceId(cursor.getString(cursor.getColumnIndex("place_id")));
                place.setDestination(cursor.getString(cursor.getColumnIndex("destination")));
                place.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));

                places.add(place);
            } while (cursor.moveToNext());
        }
        db.close();
        return places;
    }

    /**
     * Full row count of the place table, found the same way as the route count.
     */
    public int getHistorySearchPlaceCount() {
        String countQuery = "SELECT * FROM history_search_place";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Same contract as updateHistorySearchRoute: the row is matched by id, and the number of rows
     * changed is returned.
     */
    public int updateHistorySearchPlace(HistorySearchPlace place) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("destination", place.getDestination());
        values.put("place_id", place.getPlaceId());

        // update row
        return db.update("history_search_place", values,
                "id = ?",
                new String[]{String.valueOf(place.getId())});
    }

    /**
     * Deletes by id, like deleteHistorySearchRoute.
     */
    public void deleteHistorySearchPlace(HistorySearchPlace place) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("history_search_place",
                "id = ?",
                new String[]{String.valueOf(place.getId())});
        db.close();
    }
}
