/*
 * Fetches details for one Google place through the Places SDK and hands the result to a listener.
 * The constructor initializes the SDK with the key from string resources and builds the client
 * that every later request uses, so it must run before getSelectedPlace. Each fetch is
 * asynchronous: success, or an API failure, is reported through PlaceDetailListener, and
 * removeListener stops later callbacks from reaching a caller that has gone away.
 */
package crc.oneapp.googleServices.placeDetailsBySdk;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;

import java.util.Arrays;
import java.util.List;

public class PlaceDetail {

    private static final String LOG_TAG = "PlaceDetail";

    private Context mContext;
    private PlacesClient mPlacesClient;
    private PlaceDetailListener mPlaceDetailListener;

    public PlaceDetail(Context context, PlaceDetailListener placeDetailListener) {
        mContext = context;

        // Initialize the SDK
        Places.initialize(mContext, mContext.getResources().getString(R.string.google_maps_places_api_key));
        // Create a new PlacesClient instance
        mPlacesClient = Places.createClient(mContext);
        mPlaceDetailListener = placeDetailListener;
    }

    /**
     * The query is used as a place ID, not as search text, and the Place in the reply carries only
     * the five fields listed here.
     */
    public void getSelectedPlace(String query) {
        // Specify the fields to return.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.VIEWPORT, Place.Field.ADDRESS);
        // Construct a request object, passing the place ID and fields array.
        FetchPlaceRequest fetchPlaceRequest = FetchPlaceRequest.newInstance(query, placeFields);

        if (mPlacesClient != null) {
            mPlacesClient.fetchPlace(fetchPlaceRequest).addOnSuccessListener((response) -> {
                        Place place2 = response.getPlace();
                        CrcLogger.LOG_DEBUG(LOG_TAG, "selected place: " + place2.getName());
                        // The listener is read when the task completes, not when the request was
                        // made, so a removeListener call in between drops the result.
                        if (mPlaceDetailListener != null) {
                            mPlaceDetailListener.onFetchableSuccess(place2);
                        }
                    })
                    .addOnFailureListener((exception) -> {
                        // Only ApiException failures are logged with their status code and
                        // forwarded as the exception message.
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            int statusCode = apiException.getStatusCode();
                            CrcLogger.LOG_ERROR("OneApp", "Place not found: " + exception.getMessage());
                            CrcLogger.LOG_ERROR("OneApp", "StatusCode: " + statusCode);
                            if (mPlaceDetailListener != null) {
                                mPlaceDetailListener.onFetchableFailure(exception.getMessage());
                            }
                        }
                    });
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Place client is null");
        }
    }

    /**
     * Call this when the caller's lifetime ends; a fetch already in flight still completes but
     * notifies no one.
     */
    public void removeListener() {
        mPlaceDetailListener = null;
    }

    public interface PlaceDetailListener {
        /**
         * fetchableSuccess callback.
         *
         * @param place object
         */
        public void onFetchableSuccess(Place place);

        /**
         * fetchableFailure callback.
         *
         * @param exceptionMessage message
         */
        public void onFetchableFailure(String exceptionMessage);
    }
}
