package crc.oneapp.ui.root.view;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.PolyUtil;
import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.modules.countyClosure.models.CountyClosureObject;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.modules.otherStateInfo.model.OtherStatesInfoObject;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.parkAndRide.model.ParkAndRideLayerObject;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tandemTrailer.model.TandemTrailerObject;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapManagerFragment extends Fragment
        implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener,
        Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface,
        CustomSearchClickInterface {

    private RootActivity mRootActivity;
    private static String PLACE_NAME = "";
    private final Set<String> list = new HashSet<>();

    /**
     * Returns the future event reports from futureEventsList that fall within, or for lines may
     * cross, the user-drawn area. Reports with no matching feature are dropped; the input list and
     * its order are kept otherwise.
     */
    private List<FutureEventReport> filterFutureEventForCustomDrawnEvents(List<FutureEventReport> futureEventsList, FutureEventMapFeatureCollection mListOfFutureEvents, Polygon polygon) {
        List<FutureEventReport> futureEvent = new ArrayList<>();
        for (FutureEventReport futureEventReport : futureEventsList) {
            for (FutureEventMapFeature futureEventFeature : mListOfFutureEvents.getAllModels()) {
                // Reports are joined to map features by id; a report whose id matches several
                // features is tested once per match and can be added more than once. Features of
                // any other geometry type add nothing.
                if (futureEventFeature.getTGEventMapFeature().getId().equals(futureEventReport.getId())) {
                    Log.d("MapManagerFragment", "Geometry: " + futureEventFeature.getGeometryType());
                    if (futureEventFeature.getGeometryType().compareTo(GeoJSONGeometryType.POINT) == 0 || futureEventFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_POINT) == 0) {
                        if (futureEventReport.getPrimaryPoint() != null) {
                            // A point or multi-point event is matched only by the first available
                            // end: the primary point when it is set, otherwise the secondary
                            // point, never both. The drawn area is read from the polygon's first
                            // hole, so the polygon must carry at least one hole or get(0) throws.
                            if (PolyUtil.containsLocation(futureEventReport.getPrimaryPoint(), polygon.getHoles().get(0), false)) {
                                futureEvent.add(futureEventReport);
                            }
                        } else if (futureEventReport.getSecondaryPoint() != null) {
                            if (PolyUtil.containsLocation(futureEventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)) {
                                futureEvent.add(futureEventReport);
                            }
                        }
                    } else if (futureEventFeature.getGeometryType().compareTo(GeoJSONGeometryType.LINE_STRING) == 0 || futureEventFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_LINE_STRING) == 0) {

                        // both end points lie outside the drawn area
                        if (futureEventReport.getPrimaryPoint() != null && !PolyUtil.containsLocation(futureEventReport.getPrimaryPoint(), polygon.getHoles().get(0), false)
                                && futureEventReport.getSecondaryPoint() != null && !PolyUtil.containsLocation(futureEventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)) {
                            // A line event whose two end points both sit outside the drawn area is
                            // still kept, since the line may cross the area between its ends; an
                            // event with only one end point set never takes this branch.
                            futureEvent.add(futureEventReport);
                        } else if (futureEventReport.getPrimaryPoint() != null) {
                            // When the primary point is set, it is tested first and the secondary
                            // point is tried only if the primary lies outside; the first match
                            // adds the report once.
                            if (PolyUtil.containsLocation(futureEventReport.getPrimaryPoint(), polygon.getHoles().get(0), false)) {
                                futureEvent.add(futureEventReport);
                            } else if (futureEventReport.getSecondaryPoint() != null) {
                                if (PolyUtil.containsLocation(futureEventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)) {
                                    futureEvent.add(futureEventReport);
                                }
                            }
                        } else if (futureEventReport.getSecondaryPoint() != null) {
                            // Mirror of the primary-first branch, reached only when the primary
                            // point is null, so the nested primary check below cannot match here.
                            if (PolyUtil.containsLocation(futureEventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)) {
                                futureEvent.add(futureEventReport);
                            } else if (futureEventReport.getPrimaryPoint() != null) {
                                if (PolyUtil.containsLocation(futureEventReport.getPrimaryPoint(), polygon.getHoles().get(0), false)) {
                                    futureEvent.add(futureEventReport);
                                }
                            }
                        }
                    }
                }
            }
        }
        return futureEvent;

    }

    /**
     * Builds the list header shown above search results. A pending PLACE_NAME overrides placeName
     * and is cleared on use, so it applies to one title only. With size 5 and place "Denver" the
     * title is "5 REPORTS AROUND \nDenver"; with size 0 the length flag picks between "RESULTS
     * AROUND" and "NO RESULTS AROUND".
     */
    private String getCustomTitle(boolean length, int size, String placeName) {

        String title;
        if (!PLACE_NAME.equals("")) {
            placeName = PLACE_NAME;
            PLACE_NAME = "";
        }
        StringBuilder mTitle = new StringBuilder();
        if (size != 0) {
            mTitle.append(size);
            mTitle.append(" REPORTS AROUND \n").append(placeName);
            title = mTitle.toString();
        } else {
            if (length) {
                mTitle.setLength(0);
                mTitle.append("RESULTS AROUND \n").append(placeName);
            } else {
                mTitle.setLength(0);
                mTitle.append("NO RESULTS AROUND \n").append(placeName);
            }
            title = mTitle.toString();
        }
        return title;
    }

    /**
     * Flattens every layer's items into one list of SearchReportModel rows, in a fixed order:
     * future events, events, weather stations, rest areas, plows, signs, then the remaining layers
     * in the order of the loops below. All list parameters but futureEventReportList are iterated
     * without a null check, so callers must pass empty lists rather than null.
     */
    private List<SearchReportModel> addAllLayers(List<crc.oneapp.eventreportskit.models.EventReport> eventReportList, List<FutureEventReport> futureEventReportList, List<StationReport> weatherStationsList, List<RestArea> restAreaList, List<RoadSign> signList, List<ChainStationLayerObject> chainStationLayerObjects, List<TruckRampsLayerObject> truckRampsLayerObjectList, List<TruckStopsLayerObject> truckStopsLayerObjectList, List<MountainPassLayerObject> mountainPassLayerObjectList, List<WeighStationLayerObject> weighStationLayerObjectList, List<Snowplow> snowplowList, List<ScenicBywayLayerObject> scenicBywayLayerObjectList,
                                             List<ExpressLaneLayerObject> expressLaneLayerObjectList, List<OtherStatesInfoObject> otherStatesInfoObjectList, List<ParkAndRideLayerObject> parkAndRideLayerObjectList,
                                             List<TandemTrailerObject> tandemTrailerObjectList, List<CountyClosureObject> countyClosureObjectList, List<OverSizedObject> overSizeLoadTripsListLayerObjectList) {
        boolean mPostedBridgeLayer = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);
        boolean mRoadSigns = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);
        List<SearchReportModel> searchResult = new ArrayList<>();

        if (futureEventReportList != null) {
            addFutureEventReportsToSearchResult(futureEventReportList, searchResult);
        }
        addEventReportsToSearchResult(eventReportList, searchResult);
        addWeatherStationToSearchResult(weatherStationsList, searchResult);
        addRestAreaToSearchResult(restAreaList, searchResult);
        addSnowPlowToSearchResult(snowplowList, searchResult);

        // Signs go through two filters that split one list: posted bridge signs and all other
        // signs. With only one of the two layer kinds selected, only that half is added; in every
        // other case, including neither selected, both halves are added.
        if (mPostedBridgeLayer && !mRoadSigns) {
            addPostedBridgeToSearchResult(signList, searchResult);
        } else if (!mPostedBridgeLayer && mRoadSigns) {
            addRoadSignToSearchResult(signList, searchResult);
        } else {
            addPostedBridgeToSearchResult(signList, searchResult);
            addRoadSignToSearchResult(signList, searchResult);
        }

        for (ChainStationLayerObject chainStationObject : chainStationLayerObjects) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("ChainStation");
            searchReportModel.setId(chainStationObject.getId());
            searchReportModel.setIcon(chainStationObject.getMarker().getIcon());
            searchReportModel.setHeader(chainStationObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(chainStationObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (TruckStopsLayerObject truckStopObject : truckStopsLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("TruckStop");
            searchReportModel.setId(truckStopObject.getId());
            searchReportModel.setIcon(truckStopObject.getMarker().getIcon());
            searchReportModel.setHeader(truckStopObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(truckStopObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (TruckRampsLayerObject truckRampsObject : truckRampsLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("TruckRamp");
            searchReportModel.setId(truckRampsObject.getId());
            searchReportModel.setIcon(truckRampsObject.getMarker().getIcon());
            searchReportModel.setHeader(truckRampsObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(truckRampsObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (MountainPassLayerObject mountainPassObject : mountainPassLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("MountainPass");
            searchReportModel.setId(mountainPassObject.getId());
            searchReportModel.setIcon(mountainPassObject.getMarker().getIcon());
            searchReportModel.setHeader(mountainPassObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(mountainPassObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (ScenicBywayLayerObject scenicBywayObject : scenicBywayLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("scenicByways");
            searchReportModel.setId(scenicBywayObject.getId());
            searchReportModel.setIcon(scenicBywayObject.getMarker().getIcon());
            searchReportModel.setHeader(scenicBywayObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            // Scenic byway border colours come as strings and are parsed here, so a value
            // Color.parseColor cannot read throws and stops the whole list build.
            searchReportModel.setResourceColorId(Color.parseColor(scenicBywayObject.getDisplay().getBorderColor()));
            searchResult.add(searchReportModel);
        }
        for (ExpressLaneLayerObject expressLaneObject : expressLaneLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("ExpressLane");
            searchReportModel.setId(expressLaneObject.getId());
            searchReportModel.setIcon(expressLaneObject.getMarker().getIcon());
            searchReportModel.setHeader(expressLaneObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            // The dark-blue marker maps to a fixed colour: substring(4, 12) of "rgb(4 84 165)" is
            // "4 84 165", which splits into red 4, green 84 and blue 165. Express lanes with any
            // other border colour get no resource colour set.
            if (expressLaneObject.getDisplay().getBorderColor().contains("--dark-blue")) {
                String color = "rgb(4 84 165)";
                String rgb = color.substring(4, 12);
                String[] rgbValues = rgb.split(" ");
                int red = Integer.parseInt(rgbValues[0]);
                int green = Integer.parseInt(rgbValues[1]);
                int blue = Integer.parseInt(rgbValues[2]);
                searchReportModel.setResourceColorId(Color.rgb(red, green, blue));
            }
            searchResult.add(searchReportModel);
        }
        for (WeighStationLayerObject weighStationObject : weighStationLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("WeighStation");
            searchReportModel.setId(weighStationObject.getId());
            searchReportModel.setIcon(weighStationObject.getMarker().getIcon());
            searchReportModel.setHeader(weighStationObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(weighStationObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (OtherStatesInfoObject otherStatesInfoObject : otherStatesInfoObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("otherStateInfo");
            searchReportModel.setId(otherStatesInfoObject.getId());
            searchReportModel.setIcon(otherStatesInfoObject.getMarker().getIcon());
            searchReportModel.setHeader(otherStatesInfoObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(otherStatesInfoObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (OverSizedObject overSizedObject : overSizeLoadTripsListLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("OverSizeLoad");
            // Trip ids are turned into strings so they can share the string id field with the
            // other layers.
            searchReportModel.setId(overSizedObject.getTripId() + "");
            searchReportModel.setIcon(overSizedObject.getIconUrl());
            searchReportModel.setHeader("US 83: Oversize Load");
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setModel(overSizedObject);
            // Oversize loads share one fixed header and colour for every trip rather than using
            // per-item display data.
            searchReportModel.setResourceColorId(Color.parseColor("#FF2AE3"));
            searchResult.add(searchReportModel);
        }
        for (ParkAndRideLayerObject parkAndRideObject : parkAndRideLayerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("ParkAndRide");
            searchReportModel.setId(parkAndRideObject.getId());
            searchReportModel.setIcon(parkAndRideObject.getMarker().getIcon());
            searchReportModel.setHeader(parkAndRideObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(parkAndRideObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (TandemTrailerObject tandemTrailerObject : tandemTrailerObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("TandemTrailer");
            searchReportModel.setId(tandemTrailerObject.getId());
            searchReportModel.setIcon(tandemTrailerObject.getMarker().getIcon());
            searchReportModel.setHeader(tandemTrailerObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(tandemTrailerObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        for (CountyClosureObject countyClosureObject : countyClosureObjectList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("CountyClosure");
            searchReportModel.setId(countyClosureObject.getId());
            searchReportModel.setIcon(countyClosureObject.getMarker().getIcon());
            searchReportModel.setHeader(countyClosureObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            searchReportModel.setResourceColorId(countyClosureObject.getDisplay().getBorderColor());
            searchResult.add(searchReportModel);
        }
        return searchResult;
    }


    /**
     * Adds each plow as either a location row or a camera row, depending on its display type, and
     * only when the matching plow layer is selected. A null or empty list adds nothing.
     */
    private void addSnowPlowToSearchResult(List<Snowplow> snowPlowsList, List<SearchReportModel> searchResult) {
        boolean mPlowCamera = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
        boolean mPlowLocation = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);

        if (snowPlowsList != null && snowPlowsList.size() > 0) {
            for (Snowplow plow : snowPlowsList) {
                SearchReportModel snowPlow = new SearchReportModel();
                if (plow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.LOCATION &&
                        mPlowLocation) {

                    String iconName = plow.getLocationIconName();
                    // The stored icon name's extension is swapped for ".svg"; a name with no dot
                    // gives index -1 and substring throws.
                    int dotIndex = iconName.indexOf('.');
                    iconName = iconName.substring(0, dotIndex);
                    snowPlow.setIcon(iconName + ".svg");
                    snowPlow.setType("PlowLocation");
                    snowPlow.setHeader(plow.getTitle(mRootActivity));
                    snowPlow.setDescription(plow.getLocationDescription());
                    snowPlow.setId(plow.getId());
                    snowPlow.setLinearReference(plow.getPrimaryPointLinearReference());
                    snowPlow.setRouteDesignator(plow.getRouteDesignator());
                    snowPlow.setModel(plow);
                    searchResult.add(snowPlow);

                } else if (plow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.CAMERA &&
                        mPlowCamera) {
                    snowPlow.setIcon("icon-camera-plow-fill-solid.svg");
                    snowPlow.setType("PlowCamera");
                    snowPlow.setHeader(plow.getRouteDesignator() + ": Snow Plow Camera");
                    snowPlow.setDescription(null);
                    snowPlow.setId(plow.getId());
                    snowPlow.setLinearReference(plow.getPrimaryPointLinearReference());
                    snowPlow.setRouteDesignator(plow.getRouteDesignator());
                    snowPlow.setModel(plow);
                    searchResult.add(snowPlow);
                }
            }
        }
    }

    /**
     * Converts live event reports to search rows. The short description is HTML and is flattened
     * to plain text, then its first letter is capitalized; an empty description throws on
     * substring(0, 1).
     */
    private void addEventReportsToSearchResult(List<crc.oneapp.eventreportskit.models.EventReport> eventReportsList, List<SearchReportModel> searchResult) {
        for (crc.oneapp.eventreportskit.models.EventReport eventReport : eventReportsList) {
            SearchReportModel eventReportObj = new SearchReportModel();
            eventReportObj.setType("Event");
            eventReportObj.setId(eventReport.getId());
            String iconName = EventReportViewHelper.getIconNameForEventReport(getActivity(), eventReport);
            eventReportObj.setIcon(iconName);
            Spanned formattedText = Html.fromHtml(eventReport.getShortDescription());
            String header = formattedText.toString();
            header = header.substring(0, 1).toUpperCase() + header.substring(1);
            // Only events starting beyond the future offset get their header rewritten with a time
            // status; those already under way keep the plain header.
            if (Constant.isBeyondFutureOffset(getActivity(), eventReport.m_tgEventReport.getBeginTime().getTime())) {
                header = Constant.getTimeStatus(getActivity(), eventReport.m_tgEventReport.getBeginTime().getTime(), header);
            }
            // Waze alert and jam ids replace the header built above entirely, so the time status
            // is lost for them. The alert label depends on the deployment: three of them say "Waze
            // Report", all others say "Citizen Update".
            if (eventReport.getId().contains("WazeAlerts")) {
                if (!Common.isThisColorado() && !Common.isThisMinnesota() && !Common.isThisPGC()) {
                    header = "Citizen Update: " + eventReport.getDescriptionHeader();
                } else {
                    header = "Waze Report: " + eventReport.getDescriptionHeader();
                }
            }
            if (eventReport.getId().contains("WazeJams")) {
                header = "Waze Traffic Report: " + eventReport.getDescriptionHeader();
            }
            eventReportObj.setHeader(header);
            eventReportObj.setCityReference(eventReport.m_tgEventReport.getEventDescription().getDescriptionBrief());
            eventReportObj.setRouteDesignator(eventReport.m_tgEventReport.getLocation().getRouteDesignator());
            // The linear reference is set only when a primary point exists; otherwise the row
            // keeps the model's default.
            if (eventReport.m_tgEventReport.getLocation().getPrimaryPoint() != null) {
                eventReportObj.setLinearReference(eventReport.m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference());
            }
            eventReportObj.setLocation(eventReport.m_tgEventReport.getLocation());
            eventReportObj.setModel(eventReport);
            searchResult.add(eventReportObj);
        }
    }

    /**
     * Same mapping as for live events, but every future event header gets its time status, with no
     * offset check. The report is wrapped in an EventReport only to look up its icon.
     */
    private void addFutureEventReportsToSearchResult(List<FutureEventReport> futureEventReportList, List<SearchReportModel> searchResult) {
        for (FutureEventReport futureEventReport : futureEventReportList) {
            crc.oneapp.eventreportskit.models.EventReport eventReport = new crc.oneapp.eventreportskit.models.EventReport(futureEventReport.m_tgEventReport);
            SearchReportModel eventReportObj = new SearchReportModel();
            eventReportObj.setType("FutureEvent");
            eventReportObj.setId(futureEventReport.getId());
            String iconName = EventReportViewHelper.getIconNameForEventReport(getActivity(), eventReport);
            eventReportObj.setIcon(iconName);
            Spanned formattedText = Html.fromHtml(futureEventReport.getShortDescription());
            String header = formattedText.toString();
            header = header.substring(0, 1).toUpperCase() + header.substring(1);
            header = Constant.getTimeStatus(getActivity(), futureEventReport.m_tgEventReport.getBeginTime().getTime(), header);
            if (futureEventReport.getId().contains("WazeAlerts")) {
                if (!Common.isThisColorado() && !Common.isThisMinnesota() && !Common.isThisPGC()) {
                    header = "Citizen Update: " + futureEventReport.getDescriptionHeader();
                } else {
                    header = "Waze Report: " + futureEventReport.getDescriptionHeader();
                }
            }
            if (futureEventReport.getId().contains("WazeJams")) {
                header = "Waze Traffic Report: " + futureEventReport.getDescriptionHeader();
            }
            eventReportObj.setHeader(header);
            eventReportObj.setCityReference(futureEventReport.m_tgEventReport.getEventDescription().getDescriptionBrief());
            eventReportObj.setRouteDesignator(futureEventReport.m_tgEventReport.getLocation().getRouteDesignator());
            if (futureEventReport.m_tgEventReport.getLocation().getPrimaryPoint() != null) {
                eventReportObj.setLinearReference(futureEventReport.m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference());
            }
            eventReportObj.setLocation(futureEventReport.m_tgEventReport.getLocation());
            eventReportObj.setModel(futureEventReport);
            searchResult.add(eventReportObj);
        }
    }


    /**
     * Iowa, Minnesota and Kansas colour rest areas by the parking icon colour; every other
     * deployment uses the rest area's own colour.
     */
    private void addRestAreaToSearchResult(List<RestArea> restAreasList, List<SearchReportModel> searchResult) {
        for (RestArea restArea : restAreasList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("RestArea");
            searchReportModel.setId(String.valueOf(restArea.getId()));
            searchReportModel.setIcon(restArea.getIconName(mRootActivity));
            if (Common.isThisIowa() || Common.isThisMinnesota() || Common.isThisKansas()) {
                searchReportModel.setColor(restArea.geTPIMSIconColor(mRootActivity));
            } else {
                searchReportModel.setColor(restArea.getColor(mRootActivity));
            }
            searchReportModel.setHeader(restArea.getTitle());
            searchReportModel.setCityReference(restArea.getNearbyCity());
            searchReportModel.setRouteDesignator(restArea.getRouteDesignator());
            searchReportModel.setLinearReference(restArea.getDotMiles());
            searchReportModel.setModel(restArea);
            searchResult.add(searchReportModel);
        }
    }

    /**
     * Leaves out blank or failed signs and posted bridge signs, so the two sign filters never add
     * the same sign twice.
     */
    private void addRoadSignToSearchResult(List<RoadSign> roadSignsList, List<SearchReportModel> searchResult) {
        for (RoadSign roadSign : roadSignsList) {
            if (roadSign.getStatus() == RoadSign.RoadSignStatus.BLANK ||
                    roadSign.getStatus() == RoadSign.RoadSignStatus.ERROR_OR_FAILURE) {
                // blank or failed signs are left out
            } else if (roadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                // posted bridge signs are added by addPostedBridgeToSearchResult
            } else {
                SearchReportModel searchReportModel = new SearchReportModel();
                searchReportModel.setType("Signs");
                searchReportModel.setId(roadSign.getId());
                searchReportModel.setIcon(roadSign.getIconName(mRootActivity));
                // This is a colour resource id, unlike the parsed colour ints other layers store
                // in the same field.
                searchReportModel.setResourceColorId(R.color.sign_side_color);
                searchReportModel.setHeader(roadSign.getName());
                searchReportModel.setCityReference(roadSign.getCityReference());
                searchReportModel.setRouteDesignator(roadSign.getRouteId());
                searchReportModel.setLinearReference(roadSign.getLinearReference());
                searchReportModel.setModel(roadSign);
                searchResult.add(searchReportModel);
            }
        }
    }

}
