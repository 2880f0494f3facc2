/*
 * Maps the geocoding JSON answer, and getPlaceId picks the place id of its first result. A missing
 * result and an empty result list both give null.
 */
package crc.oneapp.googleServices.geocoding.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The geocoding JSON answer: its "status" (e.g. "OK", "ZERO_RESULTS", "REQUEST_DENIED"), an
 * "error_message" when the request failed, and the matching results, best match first.
 */
public class GoogleGeocoding {

    @SerializedName("status")
    private String status;
    @SerializedName("error_message")
    private String errorMessage;
    /**
     * This list is null when the JSON has no "results" key.
     */
    @SerializedName("results")
    private List<Result> results = null;

    public GoogleGeocoding() {
    }

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<Result> getResults() {
        return results;
    }

    /**
     * The place id of the best match, or null when there is no result.
     */
    public String getPlaceId() {
        // For status "ZERO_RESULTS" with an empty array, or with no array at all, this returns
        // null instead of throwing.
        if (results == null || results.isEmpty()) {
            return null;
        }
        // Only the first result is consulted, and any others are ignored.
        return results.get(0).getPlaceId();
    }
}
