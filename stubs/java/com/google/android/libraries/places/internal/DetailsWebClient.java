// Part of the stand-in for the Places SDK for Android (it needs Google's Places server, which is not
// reachable from these machines). Not a type of the real SDK: the PlacesClient that Places.createClient
// makes. fetchPlace asks GET <google_maps_api_base>/place/details/json?place_id=…&fields=…&key=…
// (google_maps_api_base is the app's string setting; in runs and tests it names the stub server)
// on a background thread and completes the Task on the main thread. The answer has the form of
// Google's Place Details web answer: {"status","result":{"place_id","name","formatted_address",
// "geometry":{"location":{"lat","lng"},"viewport":{"northeast":{…},"southwest":{…}}}}}.
package com.google.android.libraries.places.internal;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Answers place lookups from the Place Details web endpoint. */
public final class DetailsWebClient implements PlacesClient {

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "places-details");
        thread.setDaemon(true);
        return thread;
    });
    private static final int TIMEOUT_MILLIS = 15_000;

    private final Context context;
    private final String apiKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DetailsWebClient(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
        int baseId = context.getResources().getIdentifier("google_maps_api_base", "string", context.getPackageName());
        if (baseId == 0) {
            source.setException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR,
                    "The string setting google_maps_api_base is missing.")));
            return source.getTask();
        }
        String base = context.getString(baseId);
        NETWORK.execute(() -> {
            try {
                Place place = fetch(base, request);
                mainHandler.post(() -> source.setResult(FetchPlaceResponse.newInstance(place)));
            } catch (ApiException e) {
                mainHandler.post(() -> source.setException(e));
            }
        });
        return source.getTask();
    }

    private Place fetch(String base, FetchPlaceRequest request) throws ApiException {
        Uri uri = Uri.parse(base + "/place/details/json").buildUpon()
                .appendQueryParameter("place_id", request.getPlaceId())
                .appendQueryParameter("fields", webFields(request.getPlaceFields()))
                .appendQueryParameter("key", apiKey)
                .build();
        String body;
        int code;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try {
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                body = in == null ? "" : read(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, "Place details request failed: " + e.getMessage()));
        }
        if (code != HttpURLConnection.HTTP_OK) {
            throw new ApiException(new Status(CommonStatusCodes.ERROR, "Place details answered HTTP " + code));
        }
        try {
            JSONObject answer = new JSONObject(body);
            String status = answer.optString("status", "OK");
            if (!"OK".equals(status)) {
                String message = answer.optString("error_message", "");
                // Every status other than OK, such as NOT_FOUND or REQUEST_DENIED, becomes the
                // generic CommonStatusCodes.ERROR here, with the status text in the message. The
                // SDK reports its own PlacesStatusCodes values instead, so callers that branch on
                // the status code see only ERROR from this stub.
                throw new ApiException(new Status(CommonStatusCodes.ERROR, status + (message.isEmpty() ? "" : ": " + message)));
            }
            return toPlace(answer.getJSONObject("result"), request.getPlaceFields());
        } catch (JSONException e) {
            throw new ApiException(new Status(CommonStatusCodes.ERROR, "Place details answer is not understood: " + e.getMessage()));
        }
    }

    /** The web API's names of the asked fields. */
    private static String webFields(List<Place.Field> fields) {
        List<String> names = new ArrayList<>();
        for (Place.Field field : fields) {
            switch (field) {
                case ID:
                    names.add("place_id");
                    break;
                case NAME:
                    names.add("name");
                    break;
                case ADDRESS:
                    names.add("formatted_address");
                    break;
                case LAT_LNG:
                    names.add("geometry/location");
                    break;
                case VIEWPORT:
                    names.add("geometry/viewport");
                    break;
            }
        }
        return android.text.TextUtils.join(",", names);
    }

    /** Builds the place from the answer, keeping only the asked fields. */
    private static Place toPlace(JSONObject result, List<Place.Field> fields) throws JSONException {
        Place.Builder builder = Place.builder();
        JSONObject geometry = result.optJSONObject("geometry");
        if (fields.contains(Place.Field.ID)) {
            builder.setId(result.optString("place_id", null));
        }
        if (fields.contains(Place.Field.NAME)) {
            builder.setName(result.optString("name", null));
        }
        if (fields.contains(Place.Field.ADDRESS)) {
            builder.setAddress(result.optString("formatted_address", null));
        }
        if (geometry != null && fields.contains(Place.Field.LAT_LNG) && geometry.has("location")) {
            builder.setLatLng(latLng(geometry.getJSONObject("location")));
        }
        if (geometry != null && fields.contains(Place.Field.VIEWPORT) && geometry.has("viewport")) {
            JSONObject viewport = geometry.getJSONObject("viewport");
            builder.setViewport(new LatLngBounds(latLng(viewport.getJSONObject("southwest")), latLng(viewport.getJSONObject("northeast"))));
        }
        return builder.build();
    }

    private static LatLng latLng(JSONObject point) throws JSONException {
        return new LatLng(point.getDouble("lat"), point.getDouble("lng"));
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
