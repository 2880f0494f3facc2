/*
 * Reverse-geocodes one map point through the Google Geocoding web service and passes the outcome
 * to a registered listener. The point comes from the two-argument constructor or setPoint.
 * fetchData then builds the request through createRequest and createUrl, sends it asynchronously
 * with OkHttp, and stores the Gson-parsed reply in mGoogleGeocoding. Callers learn the outcome
 * only through GoogleGeocodingListener and then read getGoogleGeocoding or getPlaceID, which give
 * null while no reply has been received.
 */
package crc.oneapp.googleServices.geocoding;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.googleServices.geocoding.models.GoogleGeocoding;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GoogleGeocodingCollection {

    private static final String GEOCODE_URL =
            "/geocode/json";
    /**
     * One client per instance, reused by every fetchData call on this object.
     */
    private final OkHttpClient client = new OkHttpClient();

    private static String LOG_TAG = "GoogleGeocoding";

    /**
     * Must be set before createUrl runs, either by the two-argument constructor or by setPoint.
     */
    private LatLng point;
    private Context mContext;
    private GoogleGeocoding mGoogleGeocoding;
    private GoogleGeocodingListener mListener;

    /**
     * Leaves point null, so setPoint has to be called before fetchData.
     */
    public GoogleGeocodingCollection(Context context) {
        this.mContext = context;
    }

    public GoogleGeocodingCollection(Context context, LatLng point) {
        this.mContext = context;
        this.point = point;
    }

    /**
     * Joins the base URL string resource with GEOCODE_URL and adds two query parameters. The
     * latlng value is latitude then longitude joined by a comma, e.g. a point at 39.5, -105.2
     * gives latlng=39.5,-105.2.
     */
    public String createUrl(){
        String apiKey = mContext.getString(R.string.google_maps_places_api_key);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(mContext.getString(R.string.google_maps_api_base) + GEOCODE_URL).newBuilder();
        urlBuilder.addQueryParameter("key", apiKey);
        urlBuilder.addQueryParameter("latlng", point.latitude + "," + point.longitude);
        return urlBuilder.build().toString();
    }

    public Request createRequest(){
        String url = createUrl();
        Request request = new Request.Builder()
                .url(url)
                .build();
        return request;
    }

    /**
     * Returns at once, because OkHttp runs the call on its own background thread. The listener
     * methods are therefore invoked off the main thread, so any UI work they do has to be moved
     * back to it.
     */
    public void fetchData(){
        Request request = createRequest();
        Gson gson = new Gson();

        client.newCall(request).enqueue(new Callback() {
            // Network-level failure: the IOException is not passed on, only a fixed message.
            @Override public void onFailure(Call call, IOException e) {
                if (mListener != null) {
                    mListener.onFetchableFailure("Unable to get geocoding data");
                }
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx HTTP status is logged and reported as a failure without reading the
                // body.
                if (!response.isSuccessful()) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Error! Can not fetch to get geocoding");
                    if (mListener != null) {
                        mListener.onFetchableFailure("Can not get geocoding");
                    }
                    return;
                }

                mGoogleGeocoding = new GoogleGeocoding();
                // The body is read once here, and its parsed form replaces whatever result a
                // previous fetch left.
                mGoogleGeocoding = gson.fromJson(response.body().string(), GoogleGeocoding.class);
                // Only a REQUEST_DENIED status counts as failure and reports the service's own
                // error message; every other status reaches onFetchableSuccess.
                if (mGoogleGeocoding.getStatus().equals("REQUEST_DENIED")) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Error! The request denied.");
                    if (mListener != null) {
                        mListener.onFetchableFailure(mGoogleGeocoding.getErrorMessage());
                    }
                    return;
                }
                if (mListener != null) {
                    mListener.onFetchableSuccess();
                }
            }
        });
    }

    public void setListener(GoogleGeocodingListener mListener) {
        this.mListener = mListener;
    }

    /**
     * A fetch still in flight after this still stores its result, but no callback fires.
     */
    public void removeListener(){
        this.mListener = null;
    }

    public LatLng getPoint() {
        return point;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    public GoogleGeocoding getGoogleGeocoding(){
        return mGoogleGeocoding;
    }

    /**
     * Delegates to the stored result and returns null while no reply has been parsed.
     */
    public String getPlaceID() {
        if (mGoogleGeocoding != null) {
            return mGoogleGeocoding.getPlaceId();
        }

        return null;
    }

    public interface GoogleGeocodingListener {
        void onFetchableSuccess();
        void onFetchableFailure(String message);
    }
}
