/*
 * Keeps the app's list of rest areas, loads it from a rest-area API endpoint, and answers map and
 * route questions about it. Every call to setAllModels replaces the list and also rebuilds a
 * parallel list of approaching-rest-area models from the same input. That call happens on
 * unparceling, on a successful JSON response, and when a filtered sub-collection is built. The
 * upstream and downstream lookups at the end read that parallel list. Bounds queries return new
 * collections, while route filters and neighbour lookups work on plain lists that the filter
 * methods produce.
 */
package crc.oneapp.modules.restAreas.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.tellme.restareas.ApproachingRestAreasCollection;
import crc.oneapp.modules.tellme.restareas.ApproachingRestAreasFactory;
import crc.oneapp.modules.tellme.restareas.ApproachingRestAreasModel;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RestAreaCollection extends ModelCollection<RestArea> implements Parcelable, Fetchable.FetchableListener {

    private static final String LOG_TAG = "RestAreaCollection";
    private static final String REST_AREA_COLLECTION_REST_AREAS_KEY = "restAreas";

    /**
     * Rebuilt on every setAllModels call and read only by getFirstUpstreamFromRestArea and
     * getFirstDownstreamFromRestArea. Those two methods need setAllModels to have run first,
     * because the no-argument constructor leaves this field null.
     */
    private List<ApproachingRestAreasModel> m_approachingRestAreaModels;

    /**
     * A weak reference does not stop the context from being garbage-collected. Each fetch overload
     * sets it, and onFetchableUpdate reads it back, where get() may return null.
     */
    private WeakReference<Context> m_context = new WeakReference<>(null);

    public RestAreaCollection() {
    }

    /**
     * Reads the single-entry Bundle that writeToParcel wrote, using RestArea's class loader so the
     * parceled rest areas can be recreated. Going through setAllModels also rebuilds the
     * approaching models, which are never parceled.
     */
    protected RestAreaCollection(Parcel in) {
        Bundle b = in.readBundle(RestArea.class.getClassLoader());

        setAllModels(b.<RestArea>getParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY));
    }

    @Override
    public void setAllModels(List<RestArea> restAreas) {

        // Builds a fresh list and copies the elements into it. Later changes to the caller's list
        // therefore do not change m_models, though the RestArea objects themselves are shared.
        m_models = new ArrayList<>(restAreas.size());
        m_models.addAll(restAreas);

        // Built from the input list in its given order. A later sort of m_models, as in
        // processJSONResponse, does not reorder these models.
        m_approachingRestAreaModels =
                ApproachingRestAreasFactory.createApproachingRestAreasModels(restAreas);
    }

    public RestArea findItemById(int id) {
        RestArea result = null;

        // Linear scan that returns the first rest area whose id matches. Null is returned only
        // when none matches.
        for (RestArea area : m_models) {
            if (area.getId() == id) {
                return area;
            }
        }

        return result;
    }

    public RestAreaCollection getRestAreasInCustomDrawnBounds(List<LatLng> bounds) {

        ArrayList<RestArea> restAreas = new ArrayList<>();

        for (RestArea restArea : m_models) {
            // With geodesic set to false, the polygon edges are treated as rhumb lines rather than
            // great-circle arcs. The polygon does not need its first point repeated at the end.
            if (PolyUtil.containsLocation(restArea.getPosition(), bounds, false)) {
                restAreas.add(restArea);
            }
        }

        // The result is a new collection with its own approaching models, and this collection is
        // left unchanged.
        RestAreaCollection restAreasInBounds = new RestAreaCollection();
        restAreasInBounds.setAllModels(restAreas);

        return restAreasInBounds;
    }

    public RestAreaCollection getRestAreasInBounds(LatLngBounds bounds) {

        ArrayList<RestArea> restAreas = new ArrayList<>();

        for (RestArea restArea : m_models) {
            // Uses the rectangle test of LatLngBounds, so rest areas on the boundary count as
            // inside.
            if (bounds.contains(restArea.getPosition())) {
                restAreas.add(restArea);
            }
        }

        RestAreaCollection restAreasInBounds = new RestAreaCollection();
        restAreasInBounds.setAllModels(restAreas);

        return restAreasInBounds;
    }

    /*
    Rest areas in the given bounds, without the one with the given id.
     */
    public RestAreaCollection getRestAreasInBoundsAndExcludeId(LatLngBounds bounds, String restAreaId) {
        RestAreaCollection allRestAreasInBounds = getRestAreasInBounds(bounds);

        final List<RestArea> allRestAreaList = allRestAreasInBounds.getAllModels();

        for (RestArea area : allRestAreaList) {
            // Ids are compared as decimal strings. An id of 12 matches "12" but not "012", and a
            // null restAreaId never matches.
            if (String.valueOf(area.getId()).equals(restAreaId)) {
                allRestAreaList.remove(area);
                // Only the first match is removed. Leaving the loop right after remove keeps the
                // for-each from advancing its iterator over a list it has just changed.
                break;
            }
        }

        return allRestAreasInBounds;
    }


    @Override
    public String getURL(Context context) {

        // Returns null instead of a URL once the context is destroyed, so the caller of getURL
        // must handle null.
        if (Common.isContextDestroyed(context)) {
            return null;
        }

        return context.getString(R.string.tg_rest_area_api_base) + "/restAreas";
    }

    @Override
    public CollectionUpdateData<RestArea> processJSONResponse(ApiResponseWrapper response) {
        CollectionUpdateData<RestArea> retVal = null;

        // Returns null on each of three failures, and each one is logged: an unsuccessful request,
        // a response that is not an ArrayList, or a null array.
        if (response.wasRequestSuccessful()) {
            ArrayList<RestArea> responseArray = null;

            try {
                // Because of type erasure, only the ArrayList part of this cast is checked at
                // runtime. The element type is not checked here.
                responseArray = (ArrayList<RestArea>) response.getObjectArray();
            } catch (ClassCastException cce) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of RestArea instances");
            }

            if (responseArray != null) {
                // Keeps the old list reference; setAllModels assigns a new list, so priorRestAreas
                // still holds the previous contents for the update data.
                ArrayList<RestArea> priorRestAreas = m_models;

                setAllModels(responseArray);
                // Relies on RestArea's natural ordering. This sort runs after setAllModels, so the
                // approaching models keep the server's order.
                Collections.sort(m_models);

                retVal = new CollectionUpdateData<>(m_models, null, priorRestAreas);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. " +
                    "Reason is " +
                    response.getErrorMessage());
        }
        return retVal;
    }

    @Override
    public void fetch(Context context) {
        // The context is saved first so that onFetchableUpdate can refetch later. The call then
        // delegates to the four-argument fetch with no query values.
        m_context = new WeakReference<>(context);
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        this.fetch(context, RestArea.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> queryValues) {
        m_context = new WeakReference<>(context);
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        this.fetch(context, RestArea.class, queryValues, null);
    }

    @Override
    public void onFetchableUpdate(Fetchable s, Object data) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas data");
        // Refetches with no query values whenever an observed Fetchable reports an update. It uses
        // the saved context, which is null if no fetch overload ran or if the context was
        // collected.
        this.fetch(m_context.get(), RestArea.class, null, null);
    }

    @Override
    public void onFetchableFailure(Fetchable s, int errorCode) {
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of rest area collection failed. Error code is " + errorCode);
    }

    public static final Creator<RestAreaCollection> CREATOR = new Creator<RestAreaCollection>() {
        @Override
        public RestAreaCollection createFromParcel(Parcel in) {
            return new RestAreaCollection(in);
        }

        @Override
        public RestAreaCollection[] newArray(int size) {
            return new RestAreaCollection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the rest-area list is written. The approaching models are recomputed when the
        // Parcel constructor calls setAllModels.
        Bundle b = new Bundle(1);
        b.putParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY, m_models);

        dest.writeBundle(b);
    }

    //filter open rest areas based on route
    public List<RestArea> filterRestAreaToRouteId(String routeDesignator) {

        // Returns null when no models have been set, and an empty list when nothing matches.
        // Callers can tell those two cases apart.
        if (m_models == null) {
            return null;
        }
        List<RestArea> filterList = new ArrayList<>();

        for (RestArea site : m_models) {

            // Keeps only open rest areas, and the route match is a case-sensitive equals.
            if ((site.isOpen() && site.getRouteDesignator().equals(routeDesignator))) {

                filterList.add(site);

            }

        }
        return filterList;
    }

    //filter rest areas based on route
    public List<RestArea> filterRestAreaToRoute(String routeDesignator) {

        // Same as filterRestAreaToRouteId, but closed rest areas are kept too.
        if (m_models == null) {
            return null;
        }
        List<RestArea> filterList = new ArrayList<>();

        for (RestArea site : m_models) {

            if ((site.getRouteDesignator().equals(routeDesignator))) {

                filterList.add(site);

            }

        }
        return filterList;
    }

    public int findPositionOfCameraSite(RestArea cameraSite, List<RestArea> filterRouteList) {

        // Gives the index of the first list entry with the same id as cameraSite. It gives -1 when
        // the list is null or when no entry matches.
        int restAreaSitePosition = -1;

        if (filterRouteList == null) {

            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return restAreaSitePosition;
        }

        for (int i = 0; i < filterRouteList.size(); i++) {

            final RestArea area = filterRouteList.get(i);
            if (cameraSite.getId() == area.getId()) {

                restAreaSitePosition = i;
                break;
            }

        }

        return restAreaSitePosition;
    }

    public RestArea findCamerasSiteDownStream(RestArea cameraSite, List<RestArea> filterRouteList) {

        if (filterRouteList == null) {
            return null;
        }

        int position = -1;

        for (int i = 0; i < filterRouteList.size(); i++) {

            final RestArea possibleCameraSite = filterRouteList.get(i);
            if (cameraSite.getId() == possibleCameraSite.getId()) {

                position = i;
                break;
            }

        }

        // Downstream means the entry just before the match. A match at index 3 returns index 2,
        // while a match at index 0 or no match (-1) returns null.
        if (position < filterRouteList.size() && position > 0) {
            return filterRouteList.get(position - 1);
        } else {
            return null;
        }

    }

    public RestArea findCamerasSiteUpStream(RestArea cameraSite, List<RestArea> filterRouteList) {

        if (filterRouteList == null) {
            return null;
        }

        int position = -1;

        for (int i = 0; i < filterRouteList.size(); i++) {

            final RestArea possibleCameraSite = filterRouteList.get(i);
            if (cameraSite.getId() == possibleCameraSite.getId()) {

                position = i;
                break;
            }
        }

        // Upstream means the entry just after the match. In a 5-element list a match at 1 returns
        // index 2, while a match at 4 or no match returns null.
        if (position < filterRouteList.size() - 1 && position > -1) {
            return filterRouteList.get(position + 1);
        } else {
            return null;
        }

    }

    /**
     * Returns ApproachingRestAreasCollection with all rest areas that are after given mile marker on given route,
     * within the given threshold.
     */
    public ApproachingRestAreasCollection getRestAreasAfterLinearRefOnRoute(String routeDesignator, double linearRef, double thresholdInMiles) {
        List<RestArea> matchingRestAreas = new ArrayList<>();
        for (RestArea area : m_models) {
            // Only SOUTH and WEST are excluded, so every other direction of travel passes this
            // test. The range is strictly greater than linearRef and at most the threshold. With
            // linearRef 100 and a threshold of 20, areas at 110 and 120 are kept, while areas at
            // 100 and 121 are not.
            if (area.getRouteDesignator().equals(routeDesignator) &&
                    area.getDirectionOfTravel() != RestArea.DirectionOfTravel.SOUTH &&
                    area.getDirectionOfTravel() != RestArea.DirectionOfTravel.WEST &&
                    area.getDotMiles() > linearRef &&
                    area.getDotMiles() - linearRef <= thresholdInMiles
                    ) {
                matchingRestAreas.add(area);
            }
        }
        return ApproachingRestAreasFactory.createApproachingRestAreasCollection(matchingRestAreas)
                .sort(ApproachingRestAreasCollection.Comparing.ASCENDING_MILE_MARKER);
    }

    /**
     * Returns ApproachingRestAreasCollection with all rest areas that are before given mile marker on given route,
     * within the given threshold.
     */
    public ApproachingRestAreasCollection getRestAreasBeforeLinearRefOnRoute(String routeDesignator, double linearRef, double thresholdInMiles) {
        List<RestArea> matchingRestAreas = new ArrayList<>();
        for (RestArea area : m_models) {
            // This mirrors the after-version, with NORTH and EAST excluded and the range lying
            // below linearRef. With linearRef 100 and a threshold of 20, areas at 95 and 80 are
            // kept, while areas at 100 and 79 are not. Results are sorted by descending mile
            // marker.
            if (area.getRouteDesignator().equals(routeDesignator) &&
                    area.getDirectionOfTravel() != RestArea.DirectionOfTravel.NORTH &&
                    area.getDirectionOfTravel() != RestArea.DirectionOfTravel.EAST &&
                    linearRef > area.getDotMiles() &&
                    linearRef - area.getDotMiles() <= thresholdInMiles
                    ) {
                matchingRestAreas.add(area);
            }
        }
        return ApproachingRestAreasFactory.createApproachingRestAreasCollection(matchingRestAreas)
                .sort(ApproachingRestAreasCollection.Comparing.DESCENDING_MILE_MARKER);
    }

    public ApproachingRestAreasModel getFirstUpstreamFromRestArea(ApproachingRestAreasModel referenceRestArea) {
        ApproachingRestAreasModel closestUpstreamRestArea = null;
        // Starting at Integer.MAX_VALUE means the first upstream candidate always becomes the
        // current best. The strict < keeps the earliest of several candidates at the same
        // distance, and null is returned when none is upstream.
        int closestUpstreamRestAreaDistance = Integer.MAX_VALUE;

        for (ApproachingRestAreasModel possibleUpstreamRestArea : m_approachingRestAreaModels) {
            if (possibleUpstreamRestArea.isUpstreamOfRestArea(referenceRestArea)) {
                // Suppose ascending mile markers are 50 for the reference and 60 and 55 for two
                // upstream candidates. The distances are then 10 and 5, so the candidate at 55 is
                // returned.
                int distance = possibleUpstreamRestArea.getMileMarker(ApproachingRestAreasModel.RestAreaDirectionComparison.ASCENDING) -
                        referenceRestArea.getMileMarker(ApproachingRestAreasModel.RestAreaDirectionComparison.ASCENDING);
                if (distance < closestUpstreamRestAreaDistance) {
                    closestUpstreamRestAreaDistance = distance;
                    closestUpstreamRestArea = possibleUpstreamRestArea;
                }
            }
        }

        return closestUpstreamRestArea;
    }

    public ApproachingRestAreasModel getFirstDownstreamFromRestArea(ApproachingRestAreasModel referenceRestArea) {
        ApproachingRestAreasModel closestDownstreamRestArea = null;
        int closestDownstreamRestAreaDistance = Integer.MAX_VALUE;

        for (ApproachingRestAreasModel possibleDownstreamRestArea : m_approachingRestAreaModels) {
            if (possibleDownstreamRestArea.isDownstreamOfRestArea(referenceRestArea)) {
                // The subtraction is reversed because of the descending markers. With 50 for the
                // reference and 40 and 45 for two downstream candidates, the distances are 10 and
                // 5, so the candidate at 45 is returned.
                int distance = referenceRestArea.getMileMarker(ApproachingRestAreasModel.RestAreaDirectionComparison.DESCENDING) -
                        possibleDownstreamRestArea.getMileMarker(ApproachingRestAreasModel.RestAreaDirectionComparison.DESCENDING);
                if (distance < closestDownstreamRestAreaDistance) {
                    closestDownstreamRestAreaDistance = distance;
                    closestDownstreamRestArea = possibleDownstreamRestArea;
                }
            }
        }

        return closestDownstreamRestArea;
    }
}
