package crc.oneapp.ui.root.view;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.gms.tasks.CancellationTokenSource;
import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.geometries.GeometryHelper;
import crc.oneapp.apikit.geometries.InterpolatedPoint;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.OverSizedLoadStatusHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.oversize.collections.OverSizeLoadLayerCollection;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.ArrowHead;
import crc.oneapp.util.Common;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import oversized.model.OverSizedLoadLocation;

import lordeTro.LordeTroLayerCollection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map screen fragment that reacts to layer data fetches, draws the oversize-load route and vehicle
 * marker, and refreshes a weather radar tile overlay on a timer.
 */
public class MapManagerFragment extends Fragment implements
        RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener,
        Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener,
        SearchPlaceCustomLayerClickInterface,
        CustomSearchClickInterface {


    private RootActivity mRootActivity;
    private UrlTileProvider tileProvider;
    private TileOverlay moonTiles;
    private Timer mWeatherRadarTimer;

    private ArrayList<LatLng> overSizedRemainingPath;
    /**
     * Names of layer services whose fetch failed. It is a set so repeated failures of one service
     * appear once in the message, and entries stay until removed elsewhere.
     */
    private final Set<String> list = new HashSet<>();



    private Marker overSizedLoadMarker;
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Undoes showOverSizedLoadIcon: drops the custom vehicle marker and brings back the built-in
     * location dot it had hidden.
     */
    public void revertToDefaultBlueDot() {
        if (overSizedLoadMarker != null) {
            overSizedLoadMarker.remove(); // Remove the custom marker
            overSizedLoadMarker = null; // Clear the reference
        }
        getMap().setMyLocationEnabled(true); // Re-enable the default blue dot
    }

    /**
     * Vehicle is on its route: redraw the remaining path and switch the status layout to state 2,
     * the same value saved for the active icon.
     */
    private void handleOverSizedLoadContinueOnRouteState(OverSizedLoadLocation location) {
        showRemainingLayout( location.getId());
        switchOverSizedStatusLayoutBasedOnCondition(2);
    }

    /**
     * Vehicle is off its route: show the trip status dialog, redraw the remaining path and switch
     * to state 3, the same value saved for the inactive icon.
     */
    private void handleOverSizedLoadNotOnRouteState(OverSizedLoadLocation location) {
        showTripStatusDialog(location.getId());
        showRemainingLayout( location.getId());
        switchOverSizedStatusLayoutBasedOnCondition(3);
    }

    private void handleOverSizedLoadDefaultState(OverSizedLoadLocation location) {
        CrcLogger.LOG_INFO("MapManager", "App is in default state, showing blue polyline");
    }


    private void switchOverSizedStatusLayoutBasedOnCondition(int overSizedLoadState){
        final RootActivity activity = (RootActivity) getActivity();
        if (activity != null) {
            activity.switchOverSizedLoadLayoutBasedOnCondition(overSizedLoadState);
        }
    }

    private boolean isDialogShowing = false;


    /**
     * Saves layout state 2 for active or 3 for inactive, then replaces the blue location dot with
     * a rotated oversize-load icon at the current fix.
     */
    private void showOverSizedLoadIcon(boolean showActiveIcon) {
        final RootActivity activity = (RootActivity) getActivity();
        if (activity != null) {
            if (showActiveIcon) {
                OverSizedLoadStatusHelper.saveOverSizedLoadLayout(requireActivity(), 2);
                activity.setOverSizedLoadTopLayoutColor(true);
            } else {
                OverSizedLoadStatusHelper.saveOverSizedLoadLayout(requireActivity(), 3);
                activity.setOverSizedLoadTopLayoutColor(false);
            }
        }

        // Get the current location and update the map
        if (getMap() != null && fusedLocationClient != null) {
            // The built-in dot is hidden so it does not draw on top of the custom marker placed at
            // the same position.
            getMap().setMyLocationEnabled(false);

            CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();

            fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY,
                            cancellationTokenSource.getToken())
                    .addOnSuccessListener(requireActivity(), location -> {
                        if (location != null) {
                            LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                            // Update the camera position
                            setCenter(currentLatLng,true);

                            // Remove any previous custom marker if exists
                            if (overSizedLoadMarker != null) {
                                overSizedLoadMarker.remove();
                            }

                            // With no bearing the icon is drawn unrotated at 0 degrees.
                            float rotationAngle = location.hasBearing() ? location.getBearing() : 0;
                            CrcLogger.LOG_DEBUG("MapManagerFragment", "Rotation Angle: " + rotationAngle); // Logging rotation angle for debugging

                            // Active or inactive icon
                            int iconResource = showActiveIcon ? R.drawable.icon_oversize_load_active : R.drawable.icon_oversize_load_inactive;

                            // Create custom rotated bitmap
                            Bitmap rotatedBitmap = Common.rotateVectorDrawable(
                                    requireActivity(),
                                    iconResource,
                                    rotationAngle // Apply rotation
                            );

                            if (rotatedBitmap != null) {
                               // For Dynamic Size base on Zoom
                                BitmapDescriptor bitmapDescriptor = AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(requireActivity()) ? BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmapFromBitmap(rotatedBitmap, getMap().getCameraPosition().zoom, requireActivity())):BitmapDescriptorFactory.fromBitmap(rotatedBitmap);

                                MarkerOptions markerOptions = new MarkerOptions()
                                        .position(currentLatLng)
                                        .icon(bitmapDescriptor)

                                        .anchor(0.5f, 0.5f); // Center anchor for proper rotation

                                // Add the marker to the map and store the reference
                                overSizedLoadMarker = getMap().addMarker(markerOptions);
                            } else {
                                Log.e("IconError", "Failed to create rotated icon bitmap.");
                            }
                        } else {
                            Log.e("LocationError", "Location is null.");
                        }
                    })
                    .addOnFailureListener(e -> {
                        Log.e("LocationError", "Failed to get location: " + e.getMessage());
                    });
        } else {
            Log.e("InitializationError", "Google Map or FusedLocationClient is not initialized.");
        }
    }

    /**
     * Fetches the remaining geometry for the trip and redraws the path. A failed call or a missing
     * geometry leaves any earlier path on the map unchanged.
     */
    private void showRemainingLayout(int tripId) {
        Call<OverSizedObject> call = Common.getApiServiceInstance(requireActivity()).getOverSizedRemainingLoadLocation(tripId);
        call.enqueue(new Callback<OverSizedObject>() {
            @Override
            public void onResponse(Call<OverSizedObject> call, Response<OverSizedObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    OverSizedObject overSizedLoadObject = response.body();

                    if (overSizedLoadObject.getRemainingTripGeometry() != null) {
                        ArrayList<LatLng> latLngList;
                        latLngList = Common.convertToLatLngArrayList(overSizedLoadObject.getRemainingTripGeometry().getCoordinates());
                        // Draw the current path on the map
                        drawOverSizedLoadCurrentPathWithArrows(latLngList);
                    }
                }
            }

            @Override
            public void onFailure(Call<OverSizedObject> call, Throwable t) {
            }
        });
    }


    private ArrayList<Polyline> m_arrowPolylineForOverSizedLoad;

    /**
     * Replaces the drawn remaining path: the plain line is added first, then arrow heads along it.
     * All of them go into one list so the next call can remove them together.
     */
    public void drawOverSizedLoadCurrentPathWithArrows(ArrayList<LatLng> inputLatLngPath) {
        GoogleMap map = getMap();
        // Kept so the path can be redrawn later without another fetch.
        this.overSizedRemainingPath = inputLatLngPath;

        // Remove previous polylines if they exist
        if (m_arrowPolylineForOverSizedLoad != null) {
            for (Polyline polyline : m_arrowPolylineForOverSizedLoad) {
                polyline.remove();
            }
            m_arrowPolylineForOverSizedLoad.clear();
        } else {
            m_arrowPolylineForOverSizedLoad = new ArrayList<>();
        }

        // Draw the new path
        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(inputLatLngPath)
                .width(10);  // Set width of the polyline
        Polyline polyline = map.addPolyline(polylineOptions);
        m_arrowPolylineForOverSizedLoad.add(polyline);

        // Prepare to draw arrows asynchronously
        ArrayList<PolylineOptions> allArrowPolylineOptions = new ArrayList<>();
        // Arrow positions depend on the current map projection, so they match the zoom at the time
        // of drawing.
        ArrayList<InterpolatedPoint> result = GeometryHelper.getDirectionPoints(
                inputLatLngPath,
                map,
                20,
                20,
                80,
                true
        );

        // Build arrows for each interpolated point
        for (InterpolatedPoint interpolatedPoint : result) {
            ArrayList<PolylineOptions> arrowPolylineOptions =
                    ArrowHead.buildOpenArrowPolylineOptions(interpolatedPoint, map, false, mRootActivity);
            allArrowPolylineOptions.addAll(arrowPolylineOptions);
        }

        // Batch draw all arrows
        batchDrawPolylines(allArrowPolylineOptions);
    }


    /**
     * Arrows are added on the main thread, as map objects must be changed there. They join the
     * same list as the base line, so later removal and resizing cover both.
     */
    private void batchDrawPolylines(ArrayList<PolylineOptions> polylineOptionsList) {
        GoogleMap map = getMap();
        mRootActivity.runOnUiThread(() -> {
            for (PolylineOptions options : polylineOptionsList) {
                Polyline polyline = map.addPolyline(options);
                m_arrowPolylineForOverSizedLoad.add(polyline);
            }
        });
    }

    /**
     * Sets every line in the list to one width, including the base path line, which started at 10.
     */
    private void updateArrowSizes(float zoomLevel) {
        if (m_arrowPolylineForOverSizedLoad != null) {
            float newWidth = calculateArrowWidth(zoomLevel);
            for (Polyline polyline : m_arrowPolylineForOverSizedLoad) {
                polyline.setWidth(newWidth);
            }
        }
    }


    public void showWeatherRadar() {
        // 256x256 tiles, matching the WIDTH and HEIGHT asked of the radar service.
        tileProvider = new UrlTileProvider(256, 256) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int z) {

                // Row y+1 is the tile's lower edge, so this point is the south-west corner and the
                // next is the north-east one. That gives the minx,miny,maxx,maxy order of a WMS
                // 1.1.1 BBOX. Example: zoom 1, x 0, y 0 gives -180,0,0,85.05.
                LatLng topLeft = tileCoordToLatLng(x, y+1, z);
                LatLng bottomRight = tileCoordToLatLng(x+1, y, z);

                String bbox = Uri.encode(topLeft.longitude + "," + topLeft.latitude + "," + bottomRight.longitude + "," + bottomRight.latitude);

                Uri uri = Uri.parse("https://gwc.radar-tiles.example/service/wms").buildUpon()
                        .appendQueryParameter("BBOX", bbox)
                        .appendQueryParameter("SERVICE", "WMS")
                        .appendQueryParameter("VERSION", "1.1.1")
                        .appendQueryParameter("REQUEST", "GetMap")
                        .appendQueryParameter("LAYERS", "conus_cref_qcd")
                        .appendQueryParameter("STYLES", "")
                        .appendQueryParameter("WIDTH", "256")
                        .appendQueryParameter("HEIGHT", "256")
                        .appendQueryParameter("FORMAT", "image%2Fpng")
                        .appendQueryParameter("SRS", "EPSG%3A4326")
                        .appendQueryParameter("TRANSPARENT", "TRUE")
                        .build();

                URL url = null;
                try {
                    url = new URL(uri.toString());
                } catch (MalformedURLException e) {
                    // The base address is fixed, so a malformed URL here means a programming error
                    // rather than bad input, and it is raised as one.
                    throw new AssertionError(e);
                }

                return url;
            }
        };
        // Called from the timer thread, but overlays may only be changed on the main thread.
        mRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replace the overlay from the previous refresh
                if (moonTiles != null) {
                    moonTiles.remove();
                }
                moonTiles = getMap().addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
                // 0.7 means 70 percent transparent, so roads stay visible under the radar.
                moonTiles.setTransparency(0.7f);
            }
        });
    }

    /**
     * Removes the radar tiles and stops the refresh timer so the next tick does not add them back.
     */
    private void hideWeatherRadar() {
        if (moonTiles != null) {
            moonTiles.remove();
            moonTiles.clearTileCache();
        }
        stopWeatherRadarTimer();
    }


    /**
     * Only one timer may run. The first tick fires at once, then every 300000 ms (5 minutes). Call
     * stopWeatherRadarTimer before starting again, because a cancelled Timer cannot be
     * rescheduled.
     */
    public void startWeatherRadarLayer() {
        if (mWeatherRadarTimer == null) {
            mWeatherRadarTimer = new Timer();
            mWeatherRadarTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_DEBUG("MapManagerFragment", "Timer doesn't null, don't create anymore timer");
                    showWeatherRadar();
                }
            }, 0, 5 * 60 * 1000); // 5 min

        } else {
            CrcLogger.LOG_DEBUG("MapManagerFragment", " Timer doesn't null, don't create anymore timer ");
        }

    }

    /**
     * Nulling the field lets startWeatherRadarLayer create a new timer next time.
     */
    public void stopWeatherRadarTimer() {
        if (mWeatherRadarTimer != null) {
            mWeatherRadarTimer.cancel();
            mWeatherRadarTimer = null;
        }
    }


    /**
     * Inverse Web Mercator: maps a tile corner to degrees, with latitude as atan(sinh(pi -
     * 2*pi*y/n)). Example: zoom 0, x 0, y 0 gives lon -180, lat about 85.05; y 1 gives lat -85.05.
     */
    public LatLng tileCoordToLatLng(int x, int y, int zoom) {
        double n = Math.pow(2, zoom);
        double lon = x / n * 360.0 - 180.0;
        double lat = Math.PI - (2.0 * Math.PI * y) / n;
        lat = Math.atan(0.5 * (Math.exp(lat) - Math.exp(-lat)));
        lat *= (180 / Math.PI);
        return new LatLng(lat, lon);
    }


    private Intent mSaveSearchIntent;

    /**
     * Runs only while search results are shown. A layer change reruns the saved search. Otherwise
     * the visible area is rescanned, unless the saved search came back from a route.
     */
    public void changeResultUpdate(boolean isLayerSelection) {
        if (mRootActivity.isSearchResultAvailable()) {
            if (isLayerSelection) {
                mRootActivity.closeSearchResultLayout();
                searchResults(mSaveSearchIntent, true);
            } else if (mSaveSearchIntent == null || mSaveSearchIntent.getParcelableExtra("SearchRouteBack") == null) {
                scanScreenArea();
            }
        }
    }


    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object additionalInfo) {
        // Icons are resized to the current zoom on every fetch update, whatever the source.
        changeIconSize(getMap().getCameraPosition().zoom);
        ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();

        if (fetchable instanceof EventMapFeatureCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "EventMapFeatureCollection");
        }

        if (fetchable instanceof EventReportCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "EventReportCollection");
        }
        if (fetchable instanceof LordeTroLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "LordeTroLayerCollection");
        }
        if (fetchable instanceof FutureEventMapFeatureCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "FutureEventMapFeatureCollection");
        }
        if (fetchable instanceof FutureEventReportCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "FutureEventReportCollection");
        }
        if (fetchable instanceof CameraCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Camera");
            shareDataHelper.setCameraCollection((CameraCollection) fetchable);
            // Clears the camera loading flag once camera data has arrived.
            CameraHelper.saveCameraLoadingState(mRootActivity, false);
        }
        if (fetchable instanceof RwisCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Rwis ");
            shareDataHelper.setRwisCollection((RwisCollection) fetchable);
        }
        if (fetchable instanceof OverSizeLoadLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Over size load");
            shareDataHelper.setOverSizeLoadLayerCollection((OverSizeLoadLayerCollection) fetchable);
        }
        if (fetchable instanceof ChainStationLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Chain station");
            shareDataHelper.setChainStationLayerCollection((ChainStationLayerCollection) fetchable);
        }
        if (fetchable instanceof WeighStationLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Weigh station");
            shareDataHelper.setWeighStationLayerCollection((WeighStationLayerCollection) fetchable);
        }
        if (fetchable instanceof TruckStopsLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Truck station");
            shareDataHelper.setTruckStopsLayerCollection((TruckStopsLayerCollection) fetchable);
        }
        if (fetchable instanceof TruckRampsLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Truck Ramps");
            shareDataHelper.setTruckRampsLayerCollection((TruckRampsLayerCollection) fetchable);
        }
        if (fetchable instanceof MountainPassLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Mountain Pass");
            shareDataHelper.setMountainPassLayerCollection((MountainPassLayerCollection) fetchable);
        }
        if (fetchable instanceof ScenicBywaysLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Scenic Byways");
            shareDataHelper.setScenicBywaysLayerCollection((ScenicBywaysLayerCollection) fetchable);
        }
        if (fetchable instanceof ExpressLanesLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Express lanes");
            shareDataHelper.setExpressLanesLayerCollection((ExpressLanesLayerCollection) fetchable);
        }
        // Delay data is used once: event icons are refreshed only if the event layer is on, and
        // then this fragment stops listening.
        if (fetchable instanceof EventDelayCollection) {
            //refresh event icons with delay information
            if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                refreshEventMapFeatures();
            }
            getEventDelayCollection().removeListener(this);
        }
        if (fetchable instanceof RoadSignCollection) {
            ShareDataHelper.getShareInstance().setRoadSignCollection((RoadSignCollection) fetchable);

            MapLayerCollection mapLayerCollection = getMapLayerCollection();
            // Either sign layer turns on sign markers. They are only switched on here, never
            // switched off.
            boolean isRoadSignsEnabled = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                    mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);
            if (isRoadSignsEnabled) {
                getRoadSignsMarkerManager(getMap()).setShouldDisplayMarkers(isRoadSignsEnabled);
            }

        }
        if (fetchable instanceof SnowplowCollection) {
            ShareDataHelper.getShareInstance().setSnowplowCollection((SnowplowCollection) fetchable);
        }
    }

    /**
     * Triggers the refreshing of event icons. Should be called after delay information changes.
     */
    private void refreshEventMapFeatures() {
        RootActivity activity = mRootActivity;
        CrcLogger.LOG_INFO("MapManagerFragment", "Refreshing event icons with current delay information");
        getEventMapFeatureOverlayManager(getMap()).refresh(activity, getMap());
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        if (fetchable instanceof EventMapFeatureCollection || fetchable instanceof EventReportCollection) {
            Log.d("MapManagerFragment", "Error - Events");
        }
        if (fetchable instanceof CameraCollection) {
            Log.d("MapManagerFragment", "Error - Camera");
            list.add("Camera");
        } else if (fetchable instanceof EventDelayCollection) {
            // A failed delay fetch is not retried through this listener; it is removed, as after a
            // success.
            getEventDelayCollection().removeListener(this);
            CrcLogger.LOG_ERROR("MapManagerFragment", "Fetch of event delay information failed. Error code is " + errorCode);
        }
        if (fetchable instanceof EventMapFeatureCollection || fetchable instanceof EventReportCollection) {
            list.add("Event");
        }
        if (fetchable instanceof ChainStationLayerCollection) {
            list.add("Chain station");
        }
        if (fetchable instanceof WeighStationLayerCollection) {
            list.add("Weigh station");
        }
        if (fetchable instanceof TruckStopsLayerCollection) {
            list.add("Truck station");
        }
        if (fetchable instanceof TruckRampsLayerCollection) {
            list.add("Truck Ramps");
        }
        if (fetchable instanceof MountainPassLayerCollection) {
            list.add("Mountain Pass");
        }
        if (fetchable instanceof RestAreaCollection) {
            list.add("Rest Area");
        }
        if (fetchable instanceof OverSizeLoadLayerCollection) {
            list.add("Oversize Load");
        }
        String message = StringUtils.join(list, ',') + "\n services are temporarily unavailable.";
        // Skips the dialog while one is already open, so several failures in a row show one dialog
        // instead of a stack.
        if (!isDialogShowing) {
            showDialog(message);
        }
    }
}
