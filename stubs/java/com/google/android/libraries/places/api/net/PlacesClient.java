// Stand-in for com.google.android.libraries.places.api.net.PlacesClient of the Places SDK for
// Android (it needs Google's Places server, which is not reachable from these machines).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/** Looks places up; made by Places.createClient. */
public interface PlacesClient {

    /**
     * Only fetchPlace exists here; the SDK's client also offers autocomplete predictions, photos
     * and current-place lookups.
     */
    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
