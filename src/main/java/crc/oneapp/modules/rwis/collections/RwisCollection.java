/*
 * Keeps the list of road-weather station reports and runs a chained load for them: display-field
 * configuration first, then cameras, then the station reports. Each step starts the next from
 * onFetchableUpdate once the collection it registered with reports back. A failed step is only
 * logged, so the chain stops there. When the stations arrive, each report is filtered against the
 * display fields and given the cameras near it. The other methods are queries that return new
 * collections of the same report objects, selected by map bounds, polygon, alert state or position
 * along a route.
 */
package crc.oneapp.modules.rwis.collections;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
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
import crc.oneapp.models.routes.RoutePoint;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.tellme.weatherStations.ApproachingWeatherStationCollection;
import crc.oneapp.modules.tellme.weatherStations.ApproachingWeatherStationFactory;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RwisCollection extends ModelCollection<StationReport> implements Parcelable, Fetchable.FetchableListener
{
    private static final String LOG_TAG = "RwisCollection";

    /**
     * Bundle key under which writeToParcel stores the station list and the parcel constructor
     * reads it back.
     */
    private static final String RWIS_COLLECTION_STATION_REPORTS_KEY = "stationReports";
    /**
     * Starts empty, so get() returns null until one of the fetch methods stores a context. Being
     * weak, it does not keep a context alive, so every later step checks for null before using it.
     */
    private WeakReference<Context> m_context = new WeakReference<>(null);

    /**
     * Created by fetchDisplayFields and used by filterStations; while it is null, loaded stations
     * are left unfiltered and get no cameras.
     */
    private RwisDisplayFieldCollection m_fieldDisplayCollection;
    private CameraCollection m_cameraCollection;

    /**
     * Distance in meters, compared with Location.distanceTo. It stays 0.0 until fetch(Context)
     * parses the resource, and no camera can be strictly closer than 0.
     */
    private double m_maximumCameraDistance;

    public RwisCollection()
    {
    }

    /**
     * Restores only the station list; the field display and camera collections stay null after
     * unparceling.
     */
    private RwisCollection(Parcel p_in)
    {
        Bundle bundle = p_in.readBundle(StationReport.class.getClassLoader());
        m_models = bundle.getParcelableArrayList(RWIS_COLLECTION_STATION_REPORTS_KEY);
    }

    public RwisCollection(List<StationReport> list)
    {
        m_models.addAll(list);
    }


    public RwisDisplayFieldCollection getFieldDisplayCollection()
    {
        return m_fieldDisplayCollection;
    }

    public CameraCollection getCameraCollection()
    {
        return m_cameraCollection;
    }

    /**
     * Linear scan that returns the first report with the given numeric id, or null when none
     * matches.
     */
    public StationReport findItemById(int stationId)
    {
        StationReport s = null;
        for (StationReport item : m_models)
        {
            if (item.getStationId() == stationId)
            {
                s = item;
                break;
            }
        }
        return s;
    }

    /**
     * Compares with equals on each report's identifier and returns the first match, or null.
     */
    public StationReport findItemByIdentifier(String stationId)
    {
        StationReport s = null;
        for (StationReport item : m_models)
        {
            if (item.getStationIdentifier().equals(stationId))
            {
                s = item;
                break;
            }
        }
        return s;
    }


    /**
     * The result is a fresh collection that holds the same report objects but none of this one's
     * context, field display or camera state.
     */
    @SuppressWarnings("unchecked")
    public RwisCollection getStationsInBounds(LatLngBounds bounds)
    {
        ArrayList<StationReport> filteredStations = new ArrayList();
        ArrayList<StationReport> allStations = m_models;
        for (StationReport r : allStations)
        {
            LatLng p = r.getLocation().getPosition();
            if (bounds.contains(p))
            {
                filteredStations.add(r);
            }
        }

        RwisCollection collection = new RwisCollection();
        collection.m_models = filteredStations;
        return collection;
    }

    /**
     * Uses PolyUtil with geodesic set to false, so the polygon's edges are treated as rhumb lines
     * rather than great-circle arcs.
     */
    public RwisCollection getStationsInCustomDrawnBounds(List<LatLng> coordinates)
    {
        ArrayList<StationReport> filteredStations = new ArrayList();
        ArrayList<StationReport> allStations = m_models;
        for (StationReport r : allStations)
        {
            LatLng p = r.getLocation().getPosition();
            if (PolyUtil.containsLocation(p, coordinates, false))
            {
                filteredStations.add(r);
            }
        }

        RwisCollection collection = new RwisCollection();
        collection.m_models = filteredStations;
        return collection;
    }

    public RwisCollection getStationsInBoundsAndExcludeId(LatLngBounds bounds, String stationId)
    {
        RwisCollection collection = getStationsInBounds(bounds);
        List<StationReport> stationReports = collection.getAllModels();
        for (StationReport report : stationReports)
        {
            // The int id is turned into text for the comparison, so id 42 matches "42" but not
            // "042". Only the first match is removed, and the break ends the loop right after the
            // removal.
            if (String.valueOf(report.getStationId()).equals(stationId))
            {
                //Remove report with selected id from the list
                stationReports.remove(report);
                break;
            }
        }
        return collection;
    }

    /**
     * Loads only the station reports and skips the display-field and camera steps. Filtering then
     * uses whatever display fields and cameras were loaded before, if any.
     */
    public void fetchOnlyStationReport(Context context)
    {
        m_context = new WeakReference<>(context);
        super.fetch(m_context.get(), StationReport.class, null, null);
    }

    @Override
    public void fetch(Context context)
    {
        m_context = new WeakReference<>(context);
        // Read on every full fetch. Double.parseDouble throws NumberFormatException if the
        // resource text is not a number.
        m_maximumCameraDistance = Double.parseDouble(context.getString(R.string.rwis_maximumcameradistance));

        // A display field collection that failed or has not finished loading is replaced and
        // fetched again. Otherwise the chain moves to the camera step, which may itself skip
        // straight to the stations.
        if (m_fieldDisplayCollection == null || !m_fieldDisplayCollection.fieldsHaveLoaded())
        {
            // Need to start with this...It needs to be loaded before we can create StationReport instances
            fetchDisplayFields();
        }
        else
        {
            fetchCameras();
        }
    }

    /**
     * Passes the parameters through for a station-only fetch, without the display-field and camera
     * steps.
     */
    @Override
    public void fetch(Context context, Map<String, String> params)
    {
        m_context = new WeakReference<>(context);
        super.fetch(context, StationReport.class, params, null);
    }

    /**
     * Called back by the display field and camera collections this class registered with. Display
     * fields lead to the camera step, and cameras lead to the station fetch, whose response
     * arrives in processJSONResponse.
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object extraData)
    {
        if (fetchable instanceof RwisDisplayFieldCollection)
        {
            fetchCameras();
        }
        else if (fetchable instanceof CameraCollection)
        {
            CrcLogger.LOG_INFO(LOG_TAG, "Fetching station data for RWIS");
            if (m_context.get() != null)
            {
                Context context = m_context.get();
                super.fetch(context, StationReport.class, null, null);
            }
            else
            {
                CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Cannot continue with fetch of RWIS.");
            }
        }
    }

    /**
     * Only logs the failure; the next step is never started, so no station fetch follows a failed
     * display field or camera load.
     */
    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode)
    {
        if (fetchable instanceof RwisDisplayFieldCollection)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of RWIS Display Field collection failed. Error code is " + errorCode);
        }
        else if (fetchable instanceof CameraCollection)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of camera collection failed. Error code is " + errorCode);
        }
    }

    /**
     * Each call builds a new display field collection and registers this class as its listener
     * before fetching, so the update callback can continue the chain.
     */
    private void fetchDisplayFields()
    {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching display fields for RWIS");
        if (m_context.get() != null)
        {
            Context context = m_context.get();

            m_fieldDisplayCollection = new RwisDisplayFieldCollection();
            m_fieldDisplayCollection.addListener(this);
            m_fieldDisplayCollection.fetch(context);
        }
        else
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Fetch of display fields not done.");
        }
    }

    private void fetchCameras()
    {
        // Cameras that are already loaded are reused and the station fetch starts at once. A
        // missing or empty camera collection is replaced and fetched again.
        if (m_cameraCollection != null && m_cameraCollection.getAllModels().size() != 0)
        {
            CrcLogger.LOG_INFO(LOG_TAG, "Fetching stations (cameras already loaded)");
            if (m_context.get() != null)
            {
                Context context = m_context.get();
                super.fetch(context, StationReport.class, null, null);
            }
            else
            {
                CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Cannot fetch weather stations.");
            }
        }
        else
        {
            CrcLogger.LOG_INFO(LOG_TAG, "Fetching cameras for RWIS");
            if (m_context.get() != null)
            {
                Context context = m_context.get();
                m_cameraCollection = new CameraCollection();
                m_cameraCollection.addListener(RwisCollection.this);
                m_cameraCollection.fetch(context);
            }
            else
            {
                CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Cannot fetch cameras.");
            }
        }
    }


    /**
     * Filters the collection to find all rwis stations ahead on the given route and passed linear reference.
     *
     * @param linearRef the route point (route and linear reference) to start the search from
     * @param withinMilesProp the distance to consider for the search
     * @return collection only containing the stations found
     */
    public ApproachingWeatherStationCollection getRwisAfterLinearRefOnRoute(RoutePoint linearRef, double withinMilesProp)
    {
        // Keeps stations on the same route whose linear reference is strictly greater than the
        // start point and within the mile threshold. For example, starting at 10.0, stations at
        // 12.5, 9.0 and 11.0 give 11.0 then 12.5, provided both are within range. A station at
        // exactly 10.0 is excluded.
        List<StationReport> stations = new ArrayList<>();
        if (m_models.size() > 0)
        {
            for (StationReport station: m_models)
            {
                if (station.getRouteDesignator().equals(linearRef.getRouteName()))
                {
                    if (station.getLinearReference() - linearRef.getLinearReference() > 0)
                    {
                        if (station.isWithinMileThreshold(linearRef, withinMilesProp))
                        {
                            stations.add(station);
                        }
                    }
                }
            }
        }

        //sort by closest first
        Collections.sort(stations, new Comparator<StationReport>()
        {
            @Override
            public int compare(StationReport station1, StationReport station2)
            {
                return Double.compare(station1.getLinearReference(), station2.getLinearReference());
            }
        });

        return ApproachingWeatherStationFactory.Companion.createApproachingWeatherStationsCollection(stations);
    }


    /**
     * Filters the collection to find all rwis stations behind on the given route and passed linear reference.
     *
     * @param linearRef the route point (route and linear reference) to start the search from
     * @param withinMilesProp the distance to consider for the search
     * @return collection only containing the stations found
     */
    public ApproachingWeatherStationCollection getRwisBeforeLinearRefOnRoute(RoutePoint linearRef, double withinMilesProp)
    {
        // Mirrors the forward search with the subtraction reversed, so only stations strictly
        // behind the start point pass. The sort below is descending: from 10.0, stations at 7.0
        // and 9.0 come out as 9.0, 7.0.
        List<StationReport> stations = new ArrayList<>();
        if (m_models.size() > 0)
        {
            for (StationReport station: m_models)
            {
                if (station.getRouteDesignator().equals(linearRef.getRouteName()))
                {
                    if (linearRef.getLinearReference() - station.getLinearReference() > 0)
                    {
                        if (station.isWithinMileThreshold(linearRef, withinMilesProp))
                        {
                            stations.add(station);
                        }
                    }
                }
            }
        }

        //sort by closest first
        Collections.sort(stations, new Comparator<StationReport>()
        {
            @Override
            public int compare(StationReport station1, StationReport station2)
            {
                return Double.compare(station2.getLinearReference(), station1.getLinearReference());
            }
        });

        return ApproachingWeatherStationFactory.Companion.createApproachingWeatherStationsCollection(stations);
    }

    /**
     * Returns null when the context is destroyed; otherwise the API base string resource followed
     * by "/stationReports".
     */
    @Override
    public String getURL(Context p_context)
    {
        if (Common.isContextDestroyed(p_context))
        {
            return null;
        }
        return p_context.getString(R.string.tgrwis_api_base) + "/stationReports";
    }

    /**
     * On success, replaces the whole station list and then filters it. Filtering needs the display
     * fields and cameras loaded by the earlier steps. Each failure path logs, shows a dialog
     * through the stored context cast to Activity, and returns null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public CollectionUpdateData<StationReport> processJSONResponse(ApiResponseWrapper p_apiResponseWrapper)
    {
        ArrayList<StationReport> newModels = null;
        CollectionUpdateData<StationReport> collectionUpdate = null;

        if (p_apiResponseWrapper.wasRequestSuccessful())
        {
            try
            {
                newModels = (ArrayList<StationReport>) p_apiResponseWrapper.getObjectArray();
            }
            catch (ClassCastException e)
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of StationReport instances");
                Common.showDialogFailed((Activity) m_context.get(), "Unable to fetch Rwis Station", "");
            }

            if (newModels != null)
            {
                ArrayList<StationReport> originalModels = m_models;
                m_models = newModels;

                filterStations();

                // The update is built from the new list and the list it replaced.
                collectionUpdate = new CollectionUpdateData<>(m_models, null, originalModels);
            }
            else
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null station data returned by server");
                Common.showDialogFailed((Activity) m_context.get(), "Unable to fetch Rwis Station", "Empty station data returned by server.");
            }
        }
        else
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for RWIS Stations failed. Reason is " + p_apiResponseWrapper
                    .getErrorMessage());
            Common.showDialogFailed((Activity) m_context.get(), "Unable to fetch Rwis Station", "Server request for RWIS Stations failed.");
        }

        return collectionUpdate;
    }

    /**
     * Wraps the alerting reports in a new collection, which is empty rather than null when no
     * report has alerts.
     */
    public RwisCollection getRwisCollectionAlert()
    {
        //this will return only collection weather stations that has alerts
        List<StationReport> stationCollectionWithAlert = new ArrayList<>();
        for (StationReport stationReport: m_models)
        {
            if (stationReport.stationHasAlerts())
            {
                stationCollectionWithAlert.add(stationReport);
            }
        }

        return new RwisCollection(stationCollectionWithAlert);
    }

    /**
     * Runs after each successful station load and needs both the display fields and a live
     * context. One converter instance is shared across all reports in the pass.
     */
    private void filterStations()
    {
        if (m_fieldDisplayCollection != null && m_context.get() != null)
        {
            RwisValueConverter valueConverter = new RwisValueConverter();
            for (StationReport model : m_models)
            {
                model.filterStationData(m_fieldDisplayCollection, valueConverter, m_context.get());
                findNearbyCameras(model);
            }
        }
        else
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "Field Display Collection is null. Cannot filter stations");
        }
    }

    // Attaches to the station all cameras closer than [maximumCameraDistance];
    // a station with no such camera keeps no nearby cameras
    private void findNearbyCameras(StationReport report)
    {
        ArrayList<Camera> cameraSearchList = new ArrayList<>();
        LatLng reportlocation = report.getLocation().getPosition();

        CameraCollection cameraCollection = m_cameraCollection;
        if(cameraCollection != null)
        {
            for (Camera nearestCamera : cameraCollection.getAllModels())
            {
                // Strict less-than: with a limit of 1000, a camera 800 m away is attached, and one
                // at exactly 1000 m is not.
                if (distanceBetween(reportlocation, nearestCamera.getLocation())
                        < m_maximumCameraDistance)
                {
                    // Add it to the list of cameras and keep the list sorted
                    cameraSearchList.add(nearestCamera);
                    // The list is re-sorted after every addition, using Camera's natural ordering.
                    Collections.sort(cameraSearchList);
                }
            }
        }

        // [cameraSearchList] now contains the list of cameras within maximumDistance
        if (cameraSearchList.size() > 0)
            report.setNearbyCameras(cameraSearchList);
    }

    /**
     * Returns null for a null or empty argument. Otherwise, each passed report whose id exists
     * here receives that stored report's nearby cameras, and the passed list itself becomes the
     * new collection's models. Reports with no match keep their own cameras.
     */
    public RwisCollection filterStationReportById(List<StationReport> filteredStations)
    {
        RwisCollection filteredCollection = null;
        if (filteredStations != null && filteredStations.size() > 0)
        {
            filteredCollection = new RwisCollection();
            List<StationReport> filteredStationReports = new ArrayList<>();
            for (StationReport filteredStationReport : filteredStations)
            {
               StationReport stationReport = findItemById(filteredStationReport.getStationId());
                if(stationReport != null)
                {
                    filteredStationReport.setNearbyCameras(stationReport.getNearbyCameras());
                }
            }
            filteredCollection.setAllModels(filteredStations);
        }

        return filteredCollection;
    }

    /**
     * Selects reports with alerts when isActive is true and reports without alerts otherwise.
     * Returns null, not an empty collection, when nothing matches or this collection is empty.
     */
    public RwisCollection filterStationReportByAlert(boolean isActive)
    {
        List<StationReport> filteredStationReports = new ArrayList<>();
        RwisCollection filteredCollection = null;

        if (isActive && m_models.size() > 0)
        {
            for (StationReport allStationReport : m_models)
            {
                if (allStationReport.stationHasAlerts())
                {
                    filteredStationReports.add(allStationReport);
                }
            }
        }
        else if (!isActive && m_models.size() > 0)
        {
            for (StationReport allStationReport : m_models)
            {
                if (!allStationReport.stationHasAlerts())
                {
                    filteredStationReports.add(allStationReport);
                }
            }
        }

        if (filteredStationReports.size() > 0)
        {
            filteredCollection = new RwisCollection();
            filteredCollection.setAllModels(filteredStationReports);
        }

        return filteredCollection;
    }

    /**
     * Notifies listeners that the stations matching the given alert state
     * (with alerts if active, without alerts otherwise) have been removed.
     */
    public void reset(boolean active)
    {
        if (m_models != null)
        {
            // A null result means nothing matched, and then no listener is notified.
            RwisCollection filteredModels = filterStationReportByAlert(active);

            if(filteredModels != null)
            {
                // The update carries only removed models, and this collection's own list is left
                // unchanged.
                CollectionUpdateData<StationReport> update = new CollectionUpdateData<>();
                update.setRemovedModels(filteredModels.getAllModels());
                notifyListenersOfUpdate(update);
            }
        }
    }

    /**
     * Wraps both points in Location objects so that distanceTo can return the distance in meters.
     */
    private float distanceBetween(LatLng l1, LatLng l2)
    {
        Location loc1 = new Location(LocationManager.GPS_PROVIDER);
        Location loc2 = new Location(LocationManager.GPS_PROVIDER);

        loc1.setLatitude(l1.latitude);
        loc1.setLongitude(l1.longitude);

        loc2.setLatitude(l2.latitude);
        loc2.setLongitude(l2.longitude);

        return loc1.distanceTo(loc2);
    }

    //
    // Implementation for Parcelable
    //

    public static final Parcelable.Creator<RwisCollection> CREATOR = new Parcelable.Creator<RwisCollection>()
    {
        public RwisCollection createFromParcel(Parcel p_in)
        {
            return new RwisCollection(p_in);
        }

        public RwisCollection[] newArray(int size)
        {
            return new RwisCollection[size];
        }
    };


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Capacity of one for the single entry written below.
        Bundle bundle = new Bundle(1);

        // Only the stations are saved; the field displays are not serialized.
        bundle.putParcelableArrayList(RWIS_COLLECTION_STATION_REPORTS_KEY, m_models);
        out.writeBundle(bundle);
    }

}
