// Stand-in for com.google.android.libraries.places.api.net.FetchPlaceResponse of the Places SDK for
// Android (it needs Google's Places server, which is not reachable from these machines).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

/** The answer to a {@link FetchPlaceRequest}. */
public final class FetchPlaceResponse {

    private final Place place;

    private FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public static FetchPlaceResponse newInstance(Place place) {
        return new FetchPlaceResponse(place);
    }

    public Place getPlace() {
        return place;
    }
}
