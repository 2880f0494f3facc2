package crc.oneapp.ui.root.view;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;

import crc.oneapp.MyAppInstance;
import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.direction.models.ViaWaypoint;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.favorites.fragments.model.Bounds;
import crc.oneapp.ui.favorites.fragments.model.EndWayPoint;
import crc.oneapp.ui.favorites.fragments.model.Leg;
import crc.oneapp.ui.favorites.fragments.model.StartWayPoint;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    private static boolean isPlace;
    private static RouteGoogleDirectionModel staticRouteGoogleDirectionModel;
    private GoogleMap mMap;
    private Polygon mutablePolygon;
    public LatLngBounds viewPort = null;
    private List<LatLng> placeOrCustomDrawnCoordinateList = null;
    private RootActivity mRootActivity;
    private ActivityResultLauncher<Intent> startFavoriteScreenAction;
    private final Set<String> list = new HashSet<>();

    private void showMaskedMap() {

        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();

        // Outer ring for the mask. Apart from the first point at exactly (90, -180), its vertices
        // stay just inside ±90 latitude and ±180 longitude, and the midpoints at longitude 0 and
        // latitude 0 keep every edge shorter than half the globe.
        List<LatLng> holeCoordinates = Arrays.asList(
                new LatLng(90f, -180f),
                new LatLng(-89.90f, -179.90f),
                new LatLng(-89.90f, 0f),
                new LatLng(-89.90f, 179.90f),
                new LatLng(0f, 179.90f),
                new LatLng(89.90f, 179.90f),
                new LatLng(89.90f, 0f),
                new LatLng(89.90f, -179.90f),
                new LatLng(0f, -179.90f));
        // The hole follows the four visible-region corners in order around the quadrilateral (far
        // left, far right, near right, near left), so its edges never cross. With a tilted camera
        // this shape is a trapezoid rather than a rectangle.
        List<LatLng> coordinates = Arrays.asList(
                new LatLng(visibleRegion.farLeft.latitude, visibleRegion.farLeft.longitude),
                new LatLng(visibleRegion.farRight.latitude, visibleRegion.farRight.longitude),
                new LatLng(visibleRegion.nearRight.latitude, visibleRegion.nearRight.longitude),
                new LatLng(visibleRegion.nearLeft.latitude, visibleRegion.nearLeft.longitude));
        // The outer ring spans nearly the whole globe and the visible region is cut out as a hole,
        // so everything except the current viewport is tinted. The field is overwritten on each
        // call, so removeMaskedMap only removes the polygon added most recently.
        mutablePolygon = mMap.addPolygon(new PolygonOptions().addAll(holeCoordinates).addHole(coordinates).fillColor(Color.parseColor("#330000ff")).strokeWidth(8f).strokeColor(Color.parseColor("#994287f5")));

    }

    /**
     * Masks everything outside the given place or hand-drawn shape. The list is kept in
     * placeOrCustomDrawnCoordinateList until removeMaskedMap clears it. The caller must pass a
     * closed, non-self-intersecting ring for the hole to render as expected.
     */
    private void showMaskedMap(List<LatLng> coordinates) {
        placeOrCustomDrawnCoordinateList = coordinates;
        // Same idea as the viewport mask, but these vertices sit closer to the poles and the
        // antimeridian (±89.99 / ±179.99).
        List<LatLng> holeCoordinates = Arrays.asList(
                new LatLng(90f, -180f),
                new LatLng(-89.99f, -179.99f),
                new LatLng(-89.99f, 0f),
                new LatLng(-89.99f, 179.99f),
                new LatLng(0f, 179.99f),
                new LatLng(89.99f, 179.99f),
                new LatLng(89.99f, 0f),
                new LatLng(89.99f, -179.99f),
                new LatLng(0f, -179.99f));
        mutablePolygon = mMap.addPolygon(new PolygonOptions().addAll(holeCoordinates).addHole(coordinates).fillColor(Color.parseColor("#330000ff")).strokeWidth(8f).strokeColor(Color.parseColor("#994287f5")));

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("MapManagerFragment", "onLowMemory()");
    }


    @Override
    public void createCustomPlaceFavorite(String placeName, int id) {
        if(mRootActivity == null){
            return;
        }
        if(!LoginHelper.readLoginState(mRootActivity)) {
            startActivity(new Intent(mRootActivity, AccountLoginAndRegistration.class));
            return;
        }
        // isPlace is static, so its value is shared by all instances of this fragment, not only
        // this one.
        if (isPlace) {
            // For a new place, the payload is built from viewPort. If viewPort is null, nothing is
            // launched and the call returns silently.
            if (id == 0) {
                Intent intent = null;
                String payLoad = null;

                UserPlaces model = new UserPlaces();
                Bounds bounds;
                if (viewPort != null) {
                    bounds = new Bounds();
                    bounds.setMinLat(viewPort.southwest.latitude);
                    bounds.setMinLon(viewPort.southwest.longitude);
                    bounds.setMaxLat(viewPort.northeast.latitude);
                    bounds.setMaxLon(viewPort.northeast.longitude);
                    model.setBounds(bounds);
                    model.setName(placeName);
                    model.setNormalDuration(0);
                    model.setCustomAreaShapeSource("CONFIG_DEFINED");

                    payLoad = new Gson().toJson(model);
                    intent = new Intent(mRootActivity, SettingsActivity.class);
                    intent.putExtra("activity", "RootActivity");
                    intent.putExtra("isPlace", true);
                    intent.putExtra("payLoad", payLoad);
                    // New favorites go through the result launcher, so this screen receives the
                    // outcome. Existing ones, below, use a plain startActivity.
                    startFavoriteScreenAction.launch(intent);
                }

            } else {
                Intent intent = null;
                intent = new Intent(mRootActivity, SettingsActivity.class);
                intent.putExtra("ID", id);
                intent.putExtra("isPlace", true);
                intent.putExtra("activity", "NotRootActivity");
                startActivity(intent);
            }
        } else {
            // A new trip is built from the static route model. It must hold at least one route
            // with at least one leg, otherwise get(0) throws.
            if (id == 0) {
                UserTrip model = new UserTrip();
                List<Leg> legs = new ArrayList<>();
                List<ViaWaypoint> waypoints = new ArrayList<>();

                // Only the first route and its first leg are read. Via waypoints split that single
                // leg into the trip's legs.
                waypoints = staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getViaWaypoint();

                // With n via waypoints this builds n + 1 legs. For example, waypoints A and B give
                // start→A, A→B and B→end. Only the real start and end carry addresses;
                // intermediate points carry coordinates only.
                if (waypoints != null && waypoints.size() > 0) {
                    Bounds bounds = null;
                    bounds = new Bounds();
                    bounds.setMinLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLat());
                    bounds.setMinLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLng());
                    bounds.setMaxLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLat());
                    bounds.setMaxLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLng());
                    model.setBounds(bounds);
                    for (int i = 0; i < waypoints.size(); i++) {

                        ViaWaypoint waypoint = waypoints.get(i);
                        Leg leg = new Leg();
                        // The first leg starts at the route's start location instead of a previous
                        // waypoint.
                        if (i == 0) {
                            StartWayPoint startWayPoint = new StartWayPoint();
                            startWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartAddress());
                            startWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLat());
                            startWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLng());
                            startWayPoint.setMajor(true);
                            leg.setStartWayPoint(startWayPoint);
                            EndWayPoint endWayPoint = new EndWayPoint();
                            endWayPoint.setLat(waypoint.getLocation().getLat());
                            endWayPoint.setLon(waypoint.getLocation().getLng());
                            // Intermediate endpoints are marked not major. The final end below is
                            // marked major.
                            endWayPoint.setMajor(false);
                            leg.setEndWayPoint(endWayPoint);
                        } else {
                            // Every later leg starts at the previous waypoint, so consecutive legs
                            // share a point.
                            ViaWaypoint viaWaypoint = waypoints.get(i - 1);
                            StartWayPoint startWayPoint = new StartWayPoint();
                            startWayPoint.setLat(viaWaypoint.getLocation().getLat());
                            startWayPoint.setLon(viaWaypoint.getLocation().getLng());
                            startWayPoint.setMajor(true);
                            leg.setStartWayPoint(startWayPoint);
                            EndWayPoint endWayPoint = new EndWayPoint();
                            endWayPoint.setLat(waypoint.getLocation().getLat());
                            endWayPoint.setLon(waypoint.getLocation().getLng());
                            endWayPoint.setMajor(false);
                            leg.setEndWayPoint(endWayPoint);
                        }
                        legs.add(leg);
                    }
                    // adding last leg
                    Leg leg = new Leg();

                    // The closing leg runs from the last waypoint to the route's end location. It
                    // is added after the loop because the loop only emits legs that end at a
                    // waypoint.
                    ViaWaypoint waypoint = waypoints.get(waypoints.size() - 1);
                    StartWayPoint startWayPoint = new StartWayPoint();
                    startWayPoint.setLat(waypoint.getLocation().getLat());
                    startWayPoint.setLon(waypoint.getLocation().getLng());
                    startWayPoint.setMajor(true);
                    leg.setStartWayPoint(startWayPoint);

                    EndWayPoint endWayPoint = new EndWayPoint();
                    endWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndAddress());
                    endWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLat());
                    endWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLng());
                    endWayPoint.setMajor(true);
                    leg.setEndWayPoint(endWayPoint);
                    legs.add(leg);
                    model.setLegs(legs);

                } else {
                    // With no via waypoints there is exactly one leg. Only in this branch are
                    // duration, distance and bounds set on the leg itself; the multi-leg branch
                    // sets bounds on the trip alone.
                    Leg leg = new Leg();
                    StartWayPoint startWayPoint = new StartWayPoint();
                    startWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartAddress());
                    startWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLat());
                    startWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLng());
                    startWayPoint.setMajor(true);
                    leg.setStartWayPoint(startWayPoint);
                    EndWayPoint endWayPoint = new EndWayPoint();
                    endWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndAddress());
                    endWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLat());
                    endWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLng());
                    endWayPoint.setMajor(true);
                    leg.setEndWayPoint(endWayPoint);
                    leg.setDurationSeconds(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDuration().getValue());
                    leg.setDistanceMeters(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDistance().getValue());
                    Bounds bounds = null;
                    bounds = new Bounds();
                    bounds.setMinLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLat());
                    bounds.setMinLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLng());
                    bounds.setMaxLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLat());
                    bounds.setMaxLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLng());
                    leg.setBounds(bounds);

                    legs.add(leg);
                    model.setLegs(legs);
                    model.setBounds(bounds);
                }
                // The name joins the start and end addresses, e.g. "Denver, CO to Boulder, CO".
                model.setName(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartAddress() + " to " + staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndAddress());
                model.setTravelMode("DRIVING");
                model.setLocalizedDistance(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDistance().getText());
                model.setLocalizedDuration(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDuration().getText());
                Intent intent = null;
                String payLoad = null;
                payLoad = new Gson().toJson(model);
                intent = new Intent(mRootActivity, SettingsActivity.class);
                intent.putExtra("activity", "RootActivity");
                intent.putExtra("isPlace", false);
                intent.putExtra("payLoad", payLoad);

                ((MyAppInstance) mRootActivity.getApplicationContext()).setMyData(staticRouteGoogleDirectionModel);
                startFavoriteScreenAction.launch(intent);
            } else {
                Intent intent = null;
                intent = new Intent(mRootActivity, SettingsActivity.class);
                intent.putExtra("ID", id);
                intent.putExtra("isPlace", false);
                intent.putExtra("activity", "NotRootActivity");
                startActivity(intent);
            }
        }
    }

    /**
     * Safe to call when no mask is shown. It also forgets the stored place or drawn shape.
     */
    public void removeMaskedMap() {
        if (mutablePolygon != null) {
            mutablePolygon.remove();
        }
        placeOrCustomDrawnCoordinateList = null;
    }

    /**
     * Flattens every layer into one search list, in a fixed order: future events, events, weather
     * stations, rest areas, snowplows, fueling stations, oversize loads, then signs. Only
     * futureEventReports may be null; the other lists are iterated directly and throw on null.
     */
    private List<SearchReportModel> addAllLayers(List<crc.oneapp.eventreportskit.models.EventReport> eventReports, List<FutureEventReport> futureEventReports, List<StationReport> stationReports, List<RestArea> restAreas, List<RoadSign> roadSigns, List<Snowplow> snowplows, List<FuelingStation> fuelingStations, List<OverSizedObject> overSizedObjects) {
        List<SearchReportModel> allLayerModelList = new ArrayList<>();
        boolean isShowPOSTED_BRIDGES = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);
        boolean isShowSIGNS = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) || MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);

        if (futureEventReports != null) {
            addFutureEventReportsToSearchResult(futureEventReports, allLayerModelList);
        }
        addEventReportsToSearchResult(eventReports, allLayerModelList);
        addWeatherStationToSearchResult(stationReports, allLayerModelList);
        addRestAreaToSearchResult(restAreas, allLayerModelList);
        addSnowPlowToSearchResult(snowplows, allLayerModelList);
        addFuelingStationToSearchResult(fuelingStations, allLayerModelList);
        addOverSizedLoadToSearchResult(overSizedObjects, allLayerModelList);
        // Posted bridges and road signs are both read from roadSigns. If exactly one of the two
        // layer groups is selected, only that group is added. If both or neither are selected,
        // both groups are added.
        if (isShowPOSTED_BRIDGES && !isShowSIGNS) {
            addPostedBridgeToSearchResult(roadSigns, allLayerModelList);
        } else if (!isShowPOSTED_BRIDGES && (isShowSIGNS)) {
            addRoadSignToSearchResult(roadSigns, allLayerModelList);
        } else {
            addPostedBridgeToSearchResult(roadSigns, allLayerModelList);
            addRoadSignToSearchResult(roadSigns, allLayerModelList);
        }

        return allLayerModelList;
    }

    private void addOverSizedLoadToSearchResult(List<OverSizedObject> overSizedObjects, List<SearchReportModel> allLayerModelList) {
        for (OverSizedObject overSizedObject : overSizedObjects) {
            SearchReportModel model = new SearchReportModel();
            model.setType("OverSizeLoad");
            // The numeric trip id is turned into a string by concatenating it with an empty
            // string, to fit the string id field.
            model.setId(overSizedObject.getTripId() + "");
            model.setModel(overSizedObject);
            allLayerModelList.add(model);
        }
    }

    private void addFuelingStationToSearchResult(List<FuelingStation> fuelingStations, List<SearchReportModel> allLayerModelList) {
        for (FuelingStation station : fuelingStations) {
            SearchReportModel model = new SearchReportModel();
            model.setType("FuelingStation");
            model.setId(station.getId());
            model.setModel(station);
            allLayerModelList.add(model);
        }
    }

    /**
     * Only signs whose type is exactly "POSTED_BRIDGE_WEIGHT_LIMIT" are added. Signs with BLANK or
     * ERROR_OR_FAILURE status are skipped first. A null sign type throws at the equals call.
     */
    private void addPostedBridgeToSearchResult(List<RoadSign> roadSigns, List<SearchReportModel> allLayerModelList) {
        for (RoadSign sign : roadSigns) {
            if (sign.getStatus() == RoadSign.RoadSignStatus.BLANK || sign.getStatus() == RoadSign.RoadSignStatus.ERROR_OR_FAILURE)
                continue;
            if (sign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                SearchReportModel model = new SearchReportModel();
                model.setType("PostedBridge");
                model.setId(sign.getId());
                model.setIcon(sign.getIconName(mRootActivity));
                model.setResourceColorId(R.color.sign_side_color);
                model.setHeader(sign.getName());
                model.setCityReference(sign.getCityReference());
                model.setRouteDesignator(sign.getRouteId());
                model.setLinearReference(sign.getLinearReference());
                model.setModel(sign);
                allLayerModelList.add(model);
            }
        }
    }


    /**
     * Weather stations get their icon and color from RwisValueConverter. Alert stations and
     * non-alert stations use different color lookups.
     */
    private void addWeatherStationToSearchResult(List<StationReport> stationReports, List<SearchReportModel> allLayerModelList) {
        RwisValueConverter converter = new RwisValueConverter();
        for (StationReport station : stationReports) {

            // When the resource flag splits weather stations into alert and no-alert layers, a
            // station is kept only if its own category is selected. If both toggles are off, every
            // station is skipped. Without the flag, all stations are included.
            if (mRootActivity.getResources().getBoolean(R.bool.rwis_separate_with_alert_and_no_alert)) {
                boolean rwisWithAlerts = MapLayerCollection.getSharedInstance(mRootActivity).isWeatherStationAlertSelected();
                boolean rwisWithNoAlerts = MapLayerCollection.getSharedInstance(mRootActivity).isWeatherStationNoAlertSelected();
                if ((rwisWithAlerts && station.stationHasAlerts()) || (rwisWithNoAlerts && !station.stationHasAlerts())) {

                } else {
                    continue;
                }
            }

            SearchReportModel model = new SearchReportModel();
            model.setType("Station");
            model.setId(String.valueOf(station.getStationId()));
            // The icon is stored as the string form of a resource id, not as a resource name.
            model.setIcon(String.valueOf(converter.iconResourceIdForStation(mRootActivity, station)));
            if (station.stationHasAlerts()) {
                model.setResourceColorId(converter.colorResourceIdForAlertStation(station));
            } else {
                model.setResourceColorId(converter.colorResourceIdForNotAlertStation(mRootActivity, station));
            }
            model.setHeader(station.getName());
            model.setCityReference(station.getLocation().getCityReference());
            model.setRouteDesignator(station.getLocation().getRouteId());
            model.setLinearReference(station.getLocation().getLinearReference());
            model.setModel(station);
            allLayerModelList.add(model);
        }
    }

}
