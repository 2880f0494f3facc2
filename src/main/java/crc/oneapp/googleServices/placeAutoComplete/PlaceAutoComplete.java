/*
 * Fetches place autocomplete predictions from the Google Maps Places web API for input text and
 * turns them into PlaceAutoCompleteModel items. Both methods build a GET URL from string resources
 * (base URL, API key, channel) and a country:us filter. Both read the full response into a string
 * and parse its "predictions" array. They also share one session token, taken from the
 * SessionTokenManager singleton. autoComplete biases results with a location and radius derived
 * from the default bounds, while fetchPredictions sends only an origin at the bounds' center. The
 * request runs synchronously on the calling thread, and any network or JSON failure is printed
 * rather than thrown.
 */
package crc.oneapp.googleServices.placeAutoComplete;

import android.content.Context;
import android.location.Location;

import crc.oneapp.R;
import crc.oneapp.util.SessionTokenManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAutoComplete {

    private static final String GOOGLE_AUTOCOMPLETE_URL="/place/autocomplete/json";
    private Context mContext;
    public PlaceAutoComplete(Context context){
        mContext = context;
    }


    /**
     * Queries place autocomplete around the center of the default bounds.
     *
     * @param input text to complete
     * @return description, placeId
     */
    public ArrayList<PlaceAutoCompleteModel> autoComplete(String input) {

        String apiKey = mContext.getString(R.string.google_maps_places_api_key);
        String channelId = mContext.getString(R.string.google_channel_id);

        // The bounds resources must parse as doubles, otherwise NumberFormatException escapes this
        // method.
        double minLat = Double
            .parseDouble(mContext.getString(R.string.default_bounds_min_lat));
        double minLon = Double
            .parseDouble(mContext.getString(R.string.default_bounds_min_lon));
        double maxLat = Double
            .parseDouble(mContext.getString(R.string.default_bounds_max_lat));
        double maxLon = Double
            .parseDouble(mContext.getString(R.string.default_bounds_max_lon));

        // Measures the diagonal of the bounds box in meters; half of it becomes the search radius.
        float[] distanceInMeters = new float[1];
        Location.distanceBetween(minLat,minLon,maxLat,maxLon,distanceInMeters);

        // Example: minLat 39.0 and maxLat 41.0 give a center latitude of 40.0, sent as
        // "40.000000".
        double lat = (minLat + maxLat) / 2;
        double lng = (minLon + maxLon) / 2;

        ArrayList<PlaceAutoCompleteModel> list = new ArrayList<>();

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // String.valueOf turns a null input into the text "null", which is then encoded and
            // sent as the query.
            String inputPart = "?input=" + URLEncoder.encode(String.valueOf(input), "UTF-8");
            String keyPart = "&key=" + apiKey;
            // Locale.US keeps a dot as the decimal separator, because some locales would write a
            // comma and split the coordinate pair.
            String locationPart = "&location=" + String.format(Locale.US, "%.6f,%.6f", lat, lng);
            // Example: an 80000.4 m diagonal gives a radius of 40000.2, formatted with no decimals
            // as "40000".
            String radiusPart = "&radius=" + String.format(Locale.US, "%.0f", distanceInMeters[0] / 2);
            String sessionTokenPart = "&sessiontoken=" + SessionTokenManager.getSharedInstance().getToken();
            String channleInfoPart = "&channel=" + channelId;

            URL url = new URL(mContext.getString(R.string.google_maps_api_base) + GOOGLE_AUTOCOMPLETE_URL + inputPart + "&components=country:us" + keyPart + locationPart + radiusPart + sessionTokenPart +"&sensor=false" + channleInfoPart);
            conn = (HttpURLConnection) url.openConnection();
            // Reads in chunks of up to 1024 chars until end of stream, appending each chunk to the
            // response builder.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // An empty response makes this constructor throw JSONException, so the method returns
            // an empty list.
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // A prediction missing "description" or "place_id" throws and ends the loop, so the
            // list keeps only the items parsed before it.
            for (int i = 0; i < predsJsonArray.length(); i++) {
                String description = predsJsonArray.getJSONObject(i)
                        .getString("description");
                String placeId = predsJsonArray.getJSONObject(i)
                        .getString("place_id");
                PlaceAutoCompleteModel placeAutoCompleteModel = new PlaceAutoCompleteModel(placeId, description);
                list.add(placeAutoCompleteModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Get the predictions for the passed text, with the center of the default bounds as origin.
     * @param voiceResponseText text to complete
     * @return description, placeId
     */
    public ArrayList<PlaceAutoCompleteModel> fetchPredictions(String voiceResponseText) {

        String apiKey = mContext.getString(R.string.google_maps_places_api_key);
        String channelId = mContext.getString(R.string.google_channel_id);

        double minLat = Double.parseDouble(mContext.getString(R.string.default_bounds_min_lat));
        double minLon = Double.parseDouble(mContext.getString(R.string.default_bounds_min_lon));
        double maxLat = Double.parseDouble(mContext.getString(R.string.default_bounds_max_lat));
        double maxLon = Double.parseDouble(mContext.getString(R.string.default_bounds_max_lon));

        double lat = (minLat + maxLat) / 2;
        double lng = (minLon + maxLon) / 2;

        ArrayList<PlaceAutoCompleteModel> predictedPlaces = new ArrayList<>();

        HttpURLConnection httpURLConnection = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            String inputPart = "?input=" + URLEncoder.encode(String.valueOf(voiceResponseText), "UTF-8");
            String keyPart = "&key=" + apiKey;
            String sessionTokenPart = "&sessiontoken=" + SessionTokenManager.getSharedInstance().getToken();
            String channleInfoPart = "&channel=" + channelId;

            // Unlike autoComplete, this sends an origin point and no location, radius or sensor
            // parameter.
            String locationUrlPart = "&origin=" + String.format(Locale.US, "%.6f,%.6f", lat, lng);
            URL url = new URL(mContext.getString(R.string.google_maps_api_base) + GOOGLE_AUTOCOMPLETE_URL + inputPart + "&components=country:us" + keyPart + sessionTokenPart +channleInfoPart+locationUrlPart);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(httpURLConnection.getInputStream());
            int read;
            char[] buff = new char[1024];

            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonResults.toString());
            JSONArray predictionsJsonArray = jsonObject.getJSONArray("predictions");

            for (int i = 0; i < predictionsJsonArray.length(); i++) {
                String description = predictionsJsonArray.getJSONObject(i).getString("description");
                String placeId = predictionsJsonArray.getJSONObject(i).getString("place_id");
                PlaceAutoCompleteModel placeAutoCompleteModel = new PlaceAutoCompleteModel(placeId, description);
                predictedPlaces.add(placeAutoCompleteModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is empty on any request failure, or partial if parsing stopped partway.
        return predictedPlaces;
    }

}
