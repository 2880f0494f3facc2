/*
 * Builds Directions API requests from a start point, an end point and optional via points, sends
 * them with OkHttp and keeps the parsed route for later reads. Callers set the endpoints through
 * the setters first. createRequest sends them as place IDs, with via place IDs taken from
 * waypoints. createRequestForLocation passes them as given, with via coordinates taken from
 * viaWaypoints. fetchData and fetchDataForLocation each enqueue the matching request, store the
 * Gson-parsed reply in mRouteGoogleDirectionModel and then notify the listener from OkHttp's
 * callback thread. The endpoints, both via lists and the stored route go through a Parcel, while
 * the Context, the listener and the client do not.
 */
package crc.oneapp.googleServices.direction;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.googleServices.direction.models.ViaWaypoint;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GoogleDirectionCollection implements Parcelable
{
    private static String LOG_TAG = "GoogleDirection";

    /**
     * Appended to the base URL string resource to form the endpoint that both request builders
     * use.
     */
    private static final String GOOGLE_DIRECTION_URL = "/directions/json";

    private String origin;
    private String originLatLon;
    private String destination;
    private String destinationLatLon;
    /**
     * Place IDs that only createRequest reads; createRequestForLocation ignores them and reads
     * viaWaypoints instead.
     */
    private ArrayList<String> waypoints;
    private ArrayList<ViaWaypoint> viaWaypoints;
    private RouteGoogleDirectionModel mRouteGoogleDirectionModel;
    private GoogleDirectionListener mGoogleDirectionListener;
    /**
     * One client per instance, shared by both fetch methods, so their calls use the same
     * connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    public boolean mRequestByLocation  = false;

    private Context mContext;

    public GoogleDirectionCollection(Context pContext)
    {
        waypoints = new ArrayList<>();
        viaWaypoints = new ArrayList<>();
        mContext = pContext;
    }

    /**
     * Copies the endpoints into fresh lists, so adding or removing waypoints on the copy leaves
     * the source's lists alone. The list elements and the route model are the same objects as in
     * the source, and no listener is carried over.
     */
    public GoogleDirectionCollection(Context pContext, GoogleDirectionCollection source){

        waypoints = new ArrayList<>();
        viaWaypoints = new ArrayList<>();
        mContext = pContext;
        origin = source.getOrigin();
        originLatLon = source.getOriginLatLon();
        destination = source.getDestination();
        destinationLatLon = source.getDestinationLatLon();
        waypoints.addAll(source.getWaypoints());
        viaWaypoints.addAll(source.getViaWaypoints());
        mRouteGoogleDirectionModel = source.getRouteGoogleDirectionModel();
    }

    /**
     * The origin and destination strings are expected to be place IDs here. The key comes from a
     * string resource, so the Context passed to the constructor must be set.
     */
    public Request createRequest(boolean departureNow)
    {
        String apiKey = mContext.getString(R.string.google_maps_places_api_key);

        HttpUrl.Builder urlBuilder = HttpUrl.parse(mContext.getString(R.string.google_maps_api_base) + GOOGLE_DIRECTION_URL).newBuilder();
        urlBuilder.addQueryParameter("key", apiKey);

        // Exactly one of origin and originLatLon must be set. If both or neither are set, no
        // origin parameter is sent. For example, origin "X" with a null originLatLon gives
        // origin=place_id:X. The destination follows the same rule.
        if (origin != null && originLatLon == null) urlBuilder.addQueryParameter("origin", "place_id:" + origin);
        else if (origin == null && originLatLon != null) urlBuilder.addQueryParameter("origin", originLatLon);

        if (destination != null && destinationLatLon == null) urlBuilder.addQueryParameter("destination", "place_id:" + destination);
        else if (destination == null && destinationLatLon != null) urlBuilder.addQueryParameter("destination", destinationLatLon);

        // The IDs are joined with "|", and each is marked "via:" so it shapes the path without
        // adding a stop. For example, ["A","B"] gives "via:place_id:A|via:place_id:B". An empty
        // list sends no waypoints parameter.
        String waypointsString = "";
        if(waypoints.size() > 0) {
            for (int i = 0; i < waypoints.size(); i++) {
                if(i < waypoints.size() -1)
                    waypointsString += "via:place_id:" + waypoints.get(i) + "|";
                else
                    waypointsString += "via:place_id:" + waypoints.get(i);
            }

            urlBuilder.addQueryParameter("waypoints", waypointsString);
        }

        // The departure time is sent only on request, so replies to calls without it may carry no
        // traffic duration.
        if(departureNow) urlBuilder.addQueryParameter("departure_time", "now");

        urlBuilder.addQueryParameter("sensor", "true");

        // The URL is built once for the request; the logged copy below is rebuilt without the key
        // parameter.
        String urlString = urlBuilder.build().toString();

        // the API key is left out of the logged URL
        CrcLogger.LOG_INFO(LOG_TAG, "urlString: " + urlBuilder.build().newBuilder().removeAllQueryParameters("key").build());

        Request request = new Request.Builder()
                .url(urlString)
                .build();

        return request;
    }

    /**
     * Mirrors createRequest, with two differences: origin and destination are sent exactly as
     * stored, without the place_id: prefix, and the via points come from viaWaypoints coordinates
     * rather than from waypoints.
     */
    public Request createRequestForLocation(boolean departureNow)
    {
        String apiKey = mContext.getString(R.string.google_maps_places_api_key);

        HttpUrl.Builder urlBuilder = HttpUrl.parse(mContext.getString(R.string.google_maps_api_base) + GOOGLE_DIRECTION_URL).newBuilder();
        urlBuilder.addQueryParameter("key", apiKey);

        if (origin != null && originLatLon == null) urlBuilder.addQueryParameter("origin", origin);
        else if (origin == null && originLatLon != null) urlBuilder.addQueryParameter("origin", originLatLon);

        if (destination != null && destinationLatLon == null) urlBuilder.addQueryParameter("destination", destination);
        else if (destination == null && destinationLatLon != null) urlBuilder.addQueryParameter("destination", destinationLatLon);

        // Each via point is written as "via:lat,lng" and the entries are joined with "|". For
        // example, points (1.5, 2.5) and (3.0, 4.0) give "via:1.5,2.5|via:3.0,4.0".
        String waypointsString = "";
        if(viaWaypoints.size() > 0) {
            for (int i = 0; i < viaWaypoints.size(); i++) {

                ViaWaypoint viaWaypoint = viaWaypoints.get(i);
                if(i < viaWaypoints.size() -1)
                    waypointsString += "via:" + viaWaypoint.getLocation().getLat() + "," + viaWaypoint.getLocation().getLng() + "|";
                else
                    waypointsString += "via:" + viaWaypoint.getLocation().getLat() + "," + viaWaypoint.getLocation().getLng();
            }

            urlBuilder.addQueryParameter("waypoints", waypointsString);
        }

        if(departureNow) urlBuilder.addQueryParameter("departure_time", "now");

        urlBuilder.addQueryParameter("sensor", "true");

        String urlString = urlBuilder.build().toString();

        // the API key is left out of the logged URL
        CrcLogger.LOG_INFO(LOG_TAG, "urlString: " + urlBuilder.build().newBuilder().removeAllQueryParameters("key").build());

        Request request = new Request.Builder()
                .url(urlString)
                .build();

        return request;
    }

    /**
     * Returns at once; the result arrives later on OkHttp's thread. Success replaces
     * mRouteGoogleDirectionModel before onFetchableSuccess fires, so the listener can read
     * getRouteGoogleDirectionModel right away.
     */
    public void fetchData(boolean departureNow)
    {
        Request request = createRequest(departureNow);

        try
        {
            final Gson g = new Gson();
            client.newCall(request).enqueue(new Callback()
            {
                // A network failure is logged and reported to the listener; the stored route
                // stays as it was.
                @Override public void onFailure(Call call, IOException ex)
                {
                    Log.d("OneApp", "onFailure");
                    notifyFailure(ex.getMessage());
                }

                @Override public void onResponse(Call call, Response response) throws IOException
                {
                    // the response's URL carries the API key, so only the status code is logged
                    CrcLogger.LOG_INFO(LOG_TAG, "response fetchData: " + response.code());
                    // A non-2xx reply is reported to the listener and then throws inside the
                    // callback, so the model is not updated.
                    if (!response.isSuccessful())
                    {
                        notifyFailure("Unexpected code " + response.code());
                        throw new IOException("Unexpected code " + response);
                    }

                    mRouteGoogleDirectionModel = new RouteGoogleDirectionModel();
                    mRouteGoogleDirectionModel = g.fromJson(response.body().string(), RouteGoogleDirectionModel.class);
                    // If no listener is set when the reply arrives, the result is only stored.
                    GoogleDirectionListener listener = mGoogleDirectionListener;
                    if (listener != null) listener.onFetchableSuccess();
                }
            });
        }
        catch(Exception ex) { Log.d("OneApp", "fail to get direction: " + ex); }
    }

    /**
     * Same flow as fetchData, but the request comes from createRequestForLocation.
     */
    public void fetchDataForLocation(boolean departureNow)
    {
        Request request = createRequestForLocation(departureNow);

        try
        {
            final Gson g = new Gson();
            client.newCall(request).enqueue(new Callback()
            {
                @Override public void onFailure(Call call, IOException ex)
                {
                    Log.d("OneApp", "onFailure");
                    notifyFailure(ex.getMessage());
                }

                @Override public void onResponse(Call call, Response response) throws IOException
                {
                    // the response's URL carries the API key, so only the status code is logged
                    Log.d("OneApp", "response fetchData: " + response.code());
                    // As in fetchData, a non-2xx reply reaches the listener as a failure, and the
                    // stored route is kept.
                    if (!response.isSuccessful())
                    {
                        notifyFailure("Unexpected code " + response.code());
                        throw new IOException("Unexpected code " + response);
                    }

                    mRouteGoogleDirectionModel = new RouteGoogleDirectionModel();
                    mRouteGoogleDirectionModel = g.fromJson(response.body().string(), RouteGoogleDirectionModel.class);
                    // Reading the field once means removeListener on another thread cannot null it
                    // between the check and the call.
                    GoogleDirectionListener listener = mGoogleDirectionListener;
                    if (listener != null) listener.onFetchableSuccess();
                }
            });
        }
        catch(Exception ex) { Log.d("OneApp", "fail to get direction: " + ex); }
    }

    /**
     * Reports a failure to the current listener, or drops the message when none is set.
     */
    private void notifyFailure(String msg)
    {
        GoogleDirectionListener listener = mGoogleDirectionListener;
        if (listener != null) listener.onFetchableFailure(msg);
    }

    //Region Setters and getters
    public void setDestination(String destination)
    {
        this.destination = destination;
    }

    public void setOrigin(String origin)
    {
        this.origin = origin;
    }

    public void setOriginLatLon(String originLatLon)
    {
        this.originLatLon = originLatLon;
    }

    public void setDestinationLatLon(String destinationLatLon)
    {
        this.destinationLatLon = destinationLatLon;
    }

    public String getDestination()
    {
        return this.destination;
    }

    public String getDestinationLatLon()
    {
        return this.destinationLatLon;
    }

    public String getOrigin()
    {
        return this.origin;
    }

    public String getOriginLatLon()
    {
        return this.originLatLon;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the next createRequest.
     */
    public ArrayList<String> getWaypoints() { return waypoints; }

    public void setWaypoints(ArrayList<String> waypoints) { this.waypoints = waypoints;}

    /**
     * Appends without a duplicate check; callers can use isWaypointAdded first to avoid sending
     * the same place twice.
     */
    public void setWaypoint(String placeId) { this.waypoints.add(placeId);}

    /**
     * Linear scan with equals over the place IDs, so it is true only for an exact string match.
     */
    public boolean isWaypointAdded(String placeId){

        boolean isWaypointAdded = false;
        if(waypoints.size() > 0){
            for (String item: waypoints) {
                if(item.equals(placeId)){
                    isWaypointAdded = true;
                    break;
                }
            }
        }
        return isWaypointAdded;
    }

    public ArrayList<ViaWaypoint> getViaWaypoints() { return viaWaypoints; }

    public void setViaWaypoints(ArrayList<ViaWaypoint> viaWaypoints) { this.viaWaypoints = viaWaypoints; }

    public RouteGoogleDirectionModel getRouteGoogleDirectionModel()
    {
        return mRouteGoogleDirectionModel;
    }

    public void setListener(GoogleDirectionListener pGoogleDirectionListener)
    {
        mGoogleDirectionListener = pGoogleDirectionListener;
    }

    /**
     * Replies that are still pending after this call update the stored route but notify no one.
     */
    public void removeListener()
    {
        mGoogleDirectionListener = null;
    }
    //endregion

    protected GoogleDirectionCollection(Parcel source)
    {
        // The fields are read in the order writeToParcel writes them; changing one side without
        // the other misaligns every later field.
        origin = source.readString();
        originLatLon = source.readString();
        destination = source.readString();
        destinationLatLon = source.readString();
        waypoints = source.createStringArrayList();
        viaWaypoints = source.createTypedArrayList(ViaWaypoint.CREATOR);
        mRouteGoogleDirectionModel = (RouteGoogleDirectionModel) source.readParcelable(RouteGoogleDirectionModel.class.getClassLoader());
    }

    public static final Creator<GoogleDirectionCollection> CREATOR = new Creator<GoogleDirectionCollection>()
    {
        @Override public GoogleDirectionCollection createFromParcel(Parcel source) { return new GoogleDirectionCollection(source); }

        @Override public GoogleDirectionCollection[] newArray(int size) { return new GoogleDirectionCollection[size]; }
    };

    @Override public int describeContents() { return 0; }

    /**
     * The order here must match both the Parcel constructor and readFromParcel.
     */
    @Override public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(origin);
        out.writeString(originLatLon);
        out.writeString(destination);
        out.writeString(destinationLatLon);
        out.writeStringList(waypoints);
        out.writeTypedList(viaWaypoints);
        out.writeParcelable(mRouteGoogleDirectionModel, flags);
    }

    /**
     * Overwrites this instance's state from a parcel in writeToParcel's order. It leaves the
     * Context, the listener and mRequestByLocation untouched.
     */
    public void readFromParcel(Parcel source)
    {
        origin = source.readString();
        originLatLon = source.readString();
        destination = source.readString();
        destinationLatLon = source.readString();
        waypoints = source.createStringArrayList();
        viaWaypoints = source.createTypedArrayList(ViaWaypoint.CREATOR);
        mRouteGoogleDirectionModel = (RouteGoogleDirectionModel) source.readParcelable(RouteGoogleDirectionModel.class.getClassLoader());
    }

    //Region Interfaces
    public interface GoogleDirectionListener
    {
        /**
         * Called after the new route has been stored.
         */
        void onFetchableSuccess();

        /**
         * Receives either the IOException message or "Unexpected code N" with the HTTP status.
         */
        void onFetchableFailure(String msg);
    }
    //endregion
}
