/*
 * Sets up three marker-clustering pipelines on one Google map: cameras, events and future events.
 * Each is a ClusterManager built on one shared MarkerManager, next to a plain marker collection
 * for markers that are not clustered. The constructor builds each manager with its algorithm and
 * renderer from configured values. It then installs a camera-move listener that pushes the current
 * zoom into every renderer, so their cluster-or-not decisions follow the map. Callers must forward
 * camera-idle to onSetCameraIdle to trigger reclustering. They must also use the remove methods,
 * so that polylines and directional markers drawn by the event renderers leave the map along with
 * their items.
 */
package crc.oneapp.modules.cluster;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.modules.eventDirectional.EventDirectional;
import crc.oneapp.modules.futureEvents.FutureClusterEvent;
import crc.oneapp.modules.futureEvents.FutureEventDirectional;
import crc.oneapp.modules.futureEvents.FutureEventMarkerClusterRenderer;
import crc.oneapp.util.AppModuleConfigurator;

import java.util.List;
import java.util.Map;

public class ClusterGroupManager {

    /**
     * Selects which algorithm, configuration values and renderer getClusterManager builds.
     */
    enum CLUSTER_TYPE {
        CAMERA,
        EVENT,
        FUTURE_EVENT
    }

    /**
     * Latest camera zoom; each renderer reads it once when built, and the move listener refreshes
     * it on every camera move.
     */
    private float mCurrentZoomLevel;
    private Context mContext;
    private GoogleMap mGoogleMap;
    private MarkerManager mMarkerManager;
    /**
     * Comes from the same MarkerManager the cluster managers use, and holds the markers that are
     * not clustered.
     */
    private MarkerManager.Collection mNormalMarkerCollection;

    private ClusterManager<ClusterCamera> mClusterManagerCamera;
    private ClusterManager<ClusterEvent> mClusterManagerEvent;
    private ClusterManager<FutureClusterEvent> mFutureClusterManagerEvent;

    /**
     * These are set as a side effect of getClusterManager and stay null until the matching type is
     * built, which is why the move listener checks them for null.
     */
    private CameraMarkerClusterRenderer mCameraMarkerClusterRenderer;
    private EventMarkerClusterRenderer mEventMarkerClusterRenderer;
    private FutureEventMarkerClusterRenderer mFutureEventMarkerClusterRenderer;

    public ClusterGroupManager(Context context, GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mContext = context;
        // The MarkerManager must exist before getClusterManager runs, since each ClusterManager is
        // built on it.
        mMarkerManager = new MarkerManager(mGoogleMap);
        mNormalMarkerCollection = mMarkerManager.newCollection();
        // Read before the managers are built because each renderer receives this zoom as its
        // starting value.
        mCurrentZoomLevel = mGoogleMap.getCameraPosition().zoom;

        //create cluster manager
        mClusterManagerCamera = getClusterManager(CLUSTER_TYPE.CAMERA);
        mClusterManagerEvent = getClusterManager(CLUSTER_TYPE.EVENT);
        mFutureClusterManagerEvent = getClusterManager(CLUSTER_TYPE.FUTURE_EVENT);

        // GoogleMap keeps a single camera-move listener, so this replaces any listener set on the
        // map earlier.
        mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Renderers compare this zoom with their configured max cluster zoom; for example,
                // at zoom 14 with a max of 12, nothing is drawn as a cluster on the next
                // recluster.
                mCurrentZoomLevel = mGoogleMap.getCameraPosition().zoom;
                if (mCameraMarkerClusterRenderer != null) {
                    mCameraMarkerClusterRenderer.updateCurrentZoomLevel(mCurrentZoomLevel);
                }
                if (mEventMarkerClusterRenderer != null) {
                    mEventMarkerClusterRenderer.updateCurrentZoomLevel(mCurrentZoomLevel);
                }

                if (mFutureEventMarkerClusterRenderer != null) {
                    mFutureEventMarkerClusterRenderer.updateCurrentZoomLevel(mCurrentZoomLevel);
                }
            }
        });
    }

    public MarkerManager.Collection getNormalMarkerCollection() {
        return mNormalMarkerCollection;
    }

    public MarkerManager getMarkerManager() {
        return mMarkerManager;
    }

    public ClusterManager<ClusterCamera> getClusterManagerCamera() {
        return mClusterManagerCamera;
    }

    public ClusterManager<ClusterEvent> getClusterManagerEvent() {
        return mClusterManagerEvent;
    }

    public ClusterManager<FutureClusterEvent> getFutureClusterManagerEvent() {
        return mFutureClusterManagerEvent;
    }


    /**
     * A ClusterManager only reclusters when its onCameraIdle is called, and no idle listener is
     * registered here, so the map's idle callback has to call this method.
     */
    public void onSetCameraIdle() {
        //manually make cluster check on markers overlapping
        mClusterManagerCamera.onCameraIdle();
        mClusterManagerEvent.onCameraIdle();
        mFutureClusterManagerEvent.onCameraIdle();

    }

    /**
     * Builds one ClusterManager on the shared map and MarkerManager, and stores the type's
     * renderer in its field as a side effect. mContext must be an Activity because of the cast
     * used to read the display size; any other Context throws ClassCastException.
     */
    private ClusterManager getClusterManager(CLUSTER_TYPE clusterType) {
        ClusterManager clusterManager = new ClusterManager<>(mContext, mGoogleMap, mMarkerManager);
        // get device dimension for clustering (view-based algorithm)
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Converts pixels to dp for the view-based algorithm; for example, 1080 px at density 2.75
        // gives 392 after truncation.
        int screenWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        int screenHeight = (int) (displayMetrics.heightPixels / displayMetrics.density);
        switch (clusterType) {
            case CAMERA:
                //cluster parameter from configuration
                int cameraClusterDistancePoints = AppModuleConfigurator.getSharedInstance().getCameraClusterDistancePoints(mContext);
                int cameraClusterMaxZoom = AppModuleConfigurator.getSharedInstance().getCameraClusterMaxZoom(mContext);
                int cameraClusterMinSize = AppModuleConfigurator.getSharedInstance().getCameraClusterMinSize(mContext);
                int cameraClusterZindex = AppModuleConfigurator.getSharedInstance().getCameraClusterZindex(mContext);

                // Cameras cluster by distance over all items, and animation is switched off for
                // them; the configured distance is passed as the max distance between clustered
                // items.
                NonHierarchicalDistanceBasedAlgorithm algorithmCamera = new NonHierarchicalDistanceBasedAlgorithm<ClusterCamera>();
                algorithmCamera.setMaxDistanceBetweenClusteredItems(cameraClusterDistancePoints);
                clusterManager.setAlgorithm(algorithmCamera);
                clusterManager.setAnimation(false);

                mCameraMarkerClusterRenderer = new CameraMarkerClusterRenderer(mContext, mGoogleMap,
                        cameraClusterMinSize, cameraClusterMaxZoom, mCurrentZoomLevel, cameraClusterZindex, clusterManager);
                clusterManager.setRenderer(mCameraMarkerClusterRenderer);
                break;
            case EVENT:
                //cluster parameter from configuration
                int eventClusterDistancePoints = AppModuleConfigurator.getSharedInstance().getEventClusterDistancePoints(mContext);
                int eventClusterMaxZoom = AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(mContext);
                int eventClusterMinSize = AppModuleConfigurator.getSharedInstance().getEventClusterMinSize(mContext);
                int eventClusterZindex = AppModuleConfigurator.getSharedInstance().getEventClusterZindex(mContext);
                // Events use the view-based variant, which is given the screen size in dp to bound
                // the area it clusters.
                NonHierarchicalViewBasedAlgorithm algorithmEvent = new NonHierarchicalViewBasedAlgorithm<ClusterEvent>(screenWidth, screenHeight);
                algorithmEvent.setMaxDistanceBetweenClusteredItems(eventClusterDistancePoints);
                clusterManager.setAlgorithm(algorithmEvent);
                // The renderer receives this manager so the EventDirectional objects it creates
                // can reach it.
                mEventMarkerClusterRenderer = new EventMarkerClusterRenderer(mContext, mGoogleMap, eventClusterMinSize,
                        eventClusterMaxZoom, mCurrentZoomLevel, eventClusterZindex, ClusterGroupManager.this, clusterManager);
                clusterManager.setRenderer(mEventMarkerClusterRenderer);
                break;
            case FUTURE_EVENT:
                //cluster parameter from configuration
                int futureEventClusterDistancePoints = AppModuleConfigurator.getSharedInstance().getEventClusterDistancePoints(mContext);
                int futureEventClusterMaxZoom = AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(mContext);
                int futureEventClusterMinSize = AppModuleConfigurator.getSharedInstance().getEventClusterMinSize(mContext);
                int futureEventClusterZindex = AppModuleConfigurator.getSharedInstance().getEventClusterZindex(mContext);
                NonHierarchicalViewBasedAlgorithm algorithmFutureEvent = new NonHierarchicalViewBasedAlgorithm<FutureClusterEvent>(screenWidth, screenHeight);
                algorithmFutureEvent.setMaxDistanceBetweenClusteredItems(futureEventClusterDistancePoints);
                clusterManager.setAlgorithm(algorithmFutureEvent);
                mFutureEventMarkerClusterRenderer = new FutureEventMarkerClusterRenderer(mContext, mGoogleMap, futureEventClusterMinSize,
                        futureEventClusterMaxZoom, mCurrentZoomLevel, futureEventClusterZindex, ClusterGroupManager.this, clusterManager);
                clusterManager.setRenderer(mFutureEventMarkerClusterRenderer);
                break;
        }
        return clusterManager;
    }

    /**
     * Removes the items from the event ClusterManager, then tears down each item's polylines and
     * directional markers, which the renderer draws directly on the map outside the
     * ClusterManager. An empty list is still passed to removeItems but skips the loop.
     */
    public void removeClusterEvents(List<ClusterEvent> lstClusterEvents) {
        mClusterManagerEvent.removeItems(lstClusterEvents);
        if (mEventMarkerClusterRenderer != null && lstClusterEvents.size() > 0) {
            for (ClusterEvent clusterEvent : lstClusterEvents) {
                mEventMarkerClusterRenderer.removePolyline(clusterEvent);
                mEventMarkerClusterRenderer.removeEventDirectional(clusterEvent);
            }
        }

    }

    /**
     * Counterpart of removeClusterEvents for the future-event ClusterManager and its renderer.
     */
    public void removeFutureClusterEvents(List<FutureClusterEvent> futureClusterEvents) {
        mFutureClusterManagerEvent.removeItems(futureClusterEvents);
        if (mEventMarkerClusterRenderer != null && futureClusterEvents.size() > 0) {
            for (FutureClusterEvent futureClusterEvent : futureClusterEvents) {
                mFutureEventMarkerClusterRenderer.removePolyline(futureClusterEvent);
                mFutureEventMarkerClusterRenderer.removeEventDirectional(futureClusterEvent);
            }
        }

    }

    /**
     * Returns the renderer's live map keyed by feature id, not a copy, so later renderer changes
     * show through it.
     */
    public Map<Object, List<Polyline>> getPolylineClusterEvents() {
        return mEventMarkerClusterRenderer.getPolylineCluster();
    }

    public Map<String, EventDirectional> getEventDirectionals() {
        return mEventMarkerClusterRenderer.getEventDirectionals();
    }

    /**
     * Live map from the future-event renderer, likewise not a copy.
     */
    public Map<Object, List<Polyline>> getFuturePolylineClusterEvents() {
        return mFutureEventMarkerClusterRenderer.getPolylineCluster();
    }

    public Map<String, FutureEventDirectional> getFutureEventDirectionals() {
        return mFutureEventMarkerClusterRenderer.getEventDirectionals();
    }
}
