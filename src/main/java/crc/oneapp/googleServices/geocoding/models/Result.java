/*
 * Maps one geocoding result down to its place id alone.
 */
package crc.oneapp.googleServices.geocoding.models;

import com.google.gson.annotations.SerializedName;

/**
 * One result of the geocoding JSON; only its place id is read.
 */
public class Result {

    @SerializedName("place_id")
    private String placeId;

    public Result() {
    }

    public String getPlaceId() {
        return placeId;
    }
}
