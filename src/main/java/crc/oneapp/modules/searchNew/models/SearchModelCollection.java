/*
 * Builds one flat list of SearchModel entries from the many map-layer lists the app loads, so
 * cameras, events, weather stations, signs, plows and other items can be listed and searched
 * together. addAllModels hands each non-empty list to a per-type adder, and each adder maps that
 * type's fields onto a new SearchModel and appends it to the shared mModels list. Some adders
 * filter items by null checks, plow display type or weather-layer toggles, and pick icons and
 * colours by region or event timing. The sort method copies the gathered list into a new
 * collection and orders the copy by route number, route name and linear reference. The Context is
 * used for string and boolean resources, icon and colour lookups, and the shared map-layer state.
 */
package crc.oneapp.modules.searchNew.models;

import android.content.Context;
import android.text.Html;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.serverEvent.ServerEvent;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchModelCollection {
    private static String LOG_TAG = "SearchModelCollection";
    /**
     * The list that every adder appends to, in call order. setAllModels swaps in a new list, and
     * getAllModels hands out this same list, so changes a caller makes to it show up here.
     */
    private ArrayList<SearchModel> mModels;
    private Context mContext;

    /**
     * Starts with an empty list. The context is kept for resource lookups during later add and
     * sort calls.
     */
    public SearchModelCollection(Context context) {
        mModels = new ArrayList<>();
        mContext = context;
    }

    /**
     * Copies the given entries into a new list sized to match, so later adds here do not touch the
     * caller's list. A null argument throws on models.size().
     */
    public void setAllModels(ArrayList<SearchModel> models) {
        mModels = new ArrayList<>(models.size());
        mModels.addAll(models);
    }

    public ArrayList<SearchModel> getAllModels() {
        return mModels;
    }

    /**
     * A null or empty list is skipped without calling its adder. The adders run in a fixed order
     * that differs slightly from the parameter order: rest areas are added before weather
     * stations. That order is the list order until sorting, and because Collections.sort is
     * stable, entries that compare equal keep this order afterwards.
     */
    public void addAllModels(List<Camera> newCameraList,
                             List<ServerEvent> newEventReportList,
                             List<EventReport> futureEventsList,
                             List<StationReport> newRwisList,
                             List<RestArea> restAreaList,
                             List<RoadSign> signsList,
                             List<ChainStationLayerObject> chainStationList,
                             List<TruckStopsLayerObject> truckStopsList,
                             List<TruckRampsLayerObject> truckRampsList,
                             List<MountainPassLayerObject> mountainPassList,
                             List<WeighStationLayerObject> weighStationList,
                             List<Snowplow> snowplowList,
                             List<Snowplow> snowplowCameraList,
                             List<FuelingStation> fuelingStationList,
                             List<OverSizedObject> oversizedObjectsList) {

        if (newCameraList != null && newCameraList.size() > 0) {
            addCameraToSearchModel(newCameraList);
        }

        if (newEventReportList != null && newEventReportList.size() > 0) {
            addServerEventToSearchModel(newEventReportList);
        }

        if (futureEventsList != null && futureEventsList.size() > 0) {
            addFutureServerEventToSearchModel(futureEventsList);
        }

        if (restAreaList != null && restAreaList.size() > 0) {
            addRestAreaToSearchModel(restAreaList);
        }

        if (newRwisList != null && newRwisList.size() > 0) {
            addRwisToSearchModel(newRwisList);
        }

        if (signsList != null && signsList.size() > 0) {
            addSignToSearchModel(signsList);
        }

        if (chainStationList != null && chainStationList.size() > 0) {
            addChainStationToSearchModel(chainStationList);
        }

        if (truckStopsList != null && truckStopsList.size() > 0) {
            addTruckStopsToSearchModel(truckStopsList);
        }

        if (truckRampsList != null && truckRampsList.size() > 0) {
            addTruckRampToSearchModel(truckRampsList);
        }

        if (mountainPassList != null && mountainPassList.size() > 0) {
            addMountainPassToSearchModel(mountainPassList);
        }

        if (weighStationList != null && weighStationList.size() > 0) {
            addWeightStationsModel(weighStationList);
        }

        if (snowplowList != null && snowplowList.size() > 0) {
            addSnowplowsModel(snowplowList);
        }

        if (snowplowCameraList != null && snowplowCameraList.size() > 0) {
            addSnowplowsCameraModel(snowplowCameraList);
        }

        if (fuelingStationList != null && fuelingStationList.size() > 0) {
            addFuelingStationModel(fuelingStationList);
        }

        if (oversizedObjectsList != null && oversizedObjectsList.size() > 0) {
            addOverSizeLoadsModel(oversizedObjectsList);
        }
    }

    /**
     * Null cameras are skipped. The city reference becomes the description and the camera's linear
     * reference becomes the sort key, so getCameraLocation() must not return null for a non-null
     * camera.
     */
    public void addCameraToSearchModel(List<Camera> cameraList) {
        for (Camera camera : cameraList) {
            if (camera != null) {
                SearchModel searchModel = new SearchModel();
                searchModel.setType(SearchModel.SEARCH_TYPE.CAMERA);
                searchModel.setId(camera.getId());
                searchModel.setIconName(camera.getIconName());
                searchModel.setHeader(camera.getName());
                searchModel.setDescription(camera.getCameraLocation().getCityReference());
                searchModel.setLinearReference(camera.getCameraLocation().getLinearReference());
                searchModel.setRouteDesignator(camera.getRouteDesignator());
                mModels.add(searchModel);
            }
        }
    }

    /**
     * Elements are not null-checked here. The numeric trip id becomes a string through
     * concatenation with "". Each entry gets the same header text from a string resource, and the
     * whole object is stored as the model.
     */
    public void addOverSizeLoadsModel(List<OverSizedObject> overSizedObjects) {
        for (OverSizedObject overSizedObject : overSizedObjects) {
            SearchModel searchModel = new SearchModel();
            searchModel.setType(SearchModel.SEARCH_TYPE.OVER_SIZE_LOAD);
            searchModel.setId(overSizedObject.getTripId() + "");
            searchModel.setIconName(overSizedObject.getIconUrl());
            searchModel.setHeader(mContext.getString(R.string.overSizedLoadStatus));
            searchModel.setModel(overSizedObject);
            mModels.add(searchModel);
        }
    }

    /**
     * An entry is built only when a report has both an event report and a map feature. Otherwise
     * it is dropped without notice.
     */
    public void addServerEventToSearchModel(List<ServerEvent> eventReportList) {
        for (ServerEvent model : eventReportList) {
            crc.oneapp.eventreportskit.models.EventReport eventReport = model.getEventReport();
            EventMapFeature eventMapFeature = model.getEventMapFeature();
            if (eventReport != null && eventMapFeature != null) {
                SearchModel searchModel = new SearchModel();
                searchModel.setType(SearchModel.SEARCH_TYPE.EVENT);
                searchModel.setId(model.getEventReport().getId());

                String iconPath = EventReportViewHelper.getIconNameForEventReport(mContext, eventReport);
                searchModel.setIconName(iconPath);

                // Html.fromHtml turns the short description's markup into plain text before it is
                // used as the header.
                String description = Html.fromHtml(eventReport.getShortDescription()).toString();
                // Capitalises the first character of the plain-text description. An empty short
                // description is left as it is.
                if (!description.isEmpty()) {
                    description = description.substring(0, 1).toUpperCase() + description.substring(1);
                }

                // Events whose begin time is past the configured future offset are treated as
                // scheduled. Their header goes through Constant.getTimeStatus and they get the
                // fixed colour also used for future events. Any other event takes its colour from
                // its map feature.
                if (Constant.isBeyondFutureOffset(mContext, eventReport.m_tgEventReport.getBeginTime().getTime())) {
                    description = Constant.getTimeStatus(mContext, eventReport.m_tgEventReport.getBeginTime().getTime(), description);
                    searchModel.setColor("#0D61AA");
                } else {
                    String color = eventMapFeature.getColor();
                    searchModel.setColor(color);
                }
                //WazeAlerts events
                if (eventReport.getId().contains("WazeAlerts")) {
                    if (Common.isThisColorado() || Common.isThisMinnesota() || Common.isThisPGC()) {
                        description = "Waze Report: " + eventReport.getDescriptionHeader();
                    } else {
                        description = "Citizen Update: " + eventReport.getDescriptionHeader();
                    }
                }
                //WazeJams events
                if (eventReport.getId().contains("WazeJams")) {
                    description = "Waze Traffic Report: " + eventReport.getDescriptionHeader();
                }

                searchModel.setHeader(description);
                searchModel.setDescription(eventReport.getDescriptionBrief());
                searchModel.setLinearReference(eventReport.getPrimaryPointLinearReference());
                searchModel.setRouteDesignator(eventReport.getRouteDesignator());
                // The whole ServerEvent is stored so a selected result can open the full event.
                searchModel.setModel(model);
                mModels.add(searchModel);
            }
        }
    }

    /**
     * Each future event gets the FUTURE type, a header from Constant.getTimeStatus, and the fixed
     * scheduled colour. The icon depends on the region and on how far away the begin time is.
     */
    public void addFutureServerEventToSearchModel(List<EventReport> futureEventsList) {
        for (EventReport eventReport : futureEventsList) {
            SearchModel searchModel = new SearchModel();
            searchModel.setType(SearchModel.SEARCH_TYPE.FUTURE);
            searchModel.setId(eventReport.getId());

            String iconPath = null;
            if (Common.isThisMassDOT()) {
                iconPath = "/future/icon-scheduled-event-fill-solid.svg";
            } else {
                // The milliseconds between now and the begin time. For an upcoming event this is
                // negative, so the checks below use Math.abs. The result is compared directly with
                // the two resource values, which are parsed as longs and must be numeric strings.
                long offSet = Calendar
                        .getInstance(TimeZone.getTimeZone(mContext.getString(R.string.events_origintimezone)))
                        .getTimeInMillis() - eventReport.getBeginTime().getTime();
                String futureEventDateOffsetUntilIconChange = mContext.getString(R.string.futureOffsetUntilIconChange);
                String futureEventsMaxOffset = mContext.getResources().getString(R.string.setMaxBeginDateOffset);
                // index stays 0 when the image is null. The first branch is skipped for a null
                // image, so such an event falls through to the dated icon below.
                int index = 0;
                if (eventReport.getIcon().getImage() != null) {
                    index = eventReport.getIcon().getImage().indexOf('.');
                }

                // Three icon cases. When the event has an image and begins within the icon-change
                // offset, the image name up to its first '.' gets ".svg", for example
                // "closure.png" becomes "closure.svg". Within the max offset, a dated icon is
                // used. Beyond both, iconPath stays null.
                if (eventReport.getIcon().getImage() != null && Math.abs(offSet) < Long.parseLong(futureEventDateOffsetUntilIconChange)) {
                    String iconName = eventReport.getIcon().getImage().substring(0, index);
                    iconPath = iconName + ".svg";
                } else if (Math.abs(offSet) < Long.parseLong(futureEventsMaxOffset)) {
                    // The day of the month is taken in the events' origin time zone, not the
                    // device's zone. An event beginning on the 7th in that zone with priority 1
                    // gets "/future/icon-scheduled-event-7-fill-solid-shazam.svg", and other
                    // priorities get the name without "-shazam".
                    int futureEventBeginningDayOfTheMonth = LocalDateTime
                            .ofInstant(Instant.ofEpochMilli(eventReport.getBeginTime().getTime()), ZoneId.of(mContext.getString(R.string.events_origintimezone)))
                            .getDayOfMonth();
                    if (eventReport.getPriority() == 1) {
                        iconPath = "/future/icon-scheduled-event-" + futureEventBeginningDayOfTheMonth + "-fill-solid-shazam.svg";
                    } else {
                        iconPath = "/future/icon-scheduled-event-" + futureEventBeginningDayOfTheMonth + "-fill-solid.svg";
                    }
                }
            }
            searchModel.setIconName(iconPath);

            // The header is the plain text of the description header, passed through
            // Constant.getTimeStatus.
            String description = Html.fromHtml(eventReport.getEventDescription().getDescriptionHeader()).toString();
            description = Constant.getTimeStatus(mContext, eventReport.getBeginTime().getTime(), description);

            searchModel.setHeader(description);
            searchModel.setDescription(eventReport.getEventDescription().getDescriptionBrief());
            searchModel.setLinearReference(eventReport.getLocation().getPrimaryPoint().getLinearReference());
            searchModel.setRouteDesignator(eventReport.getLocation().getRouteDesignator());
            searchModel.setColor("#0D61AA");
            mModels.add(searchModel);
        }
    }

    /**
     * Null rest areas are skipped. The DOT mile value is used as the linear reference for sorting.
     */
    public void addRestAreaToSearchModel(List<RestArea> restAreaList) {
        for (RestArea restArea : restAreaList) {
            if (restArea != null) {
                SearchModel searchModel = new SearchModel();
                searchModel.setType(SearchModel.SEARCH_TYPE.REST_AREA);
                searchModel.setId(String.valueOf(restArea.getId()));
                searchModel.setIconName(restArea.getIconName(mContext));
                searchModel.setHeader(restArea.getTitle());
                searchModel.setDescription(restArea.getNearbyCity());
                searchModel.setLinearReference(restArea.getDotMiles());
                searchModel.setRouteDesignator(restArea.getRouteDesignator());
                // For the regions checked here, the colour comes from geTPIMSIconColor. Every
                // other region uses getColor.
                if (Common.isThisIowa() || Common.isThisMinnesota() || Common.isThisKansas()) {
                    searchModel.setColor(restArea.geTPIMSIconColor(mContext));
                } else {
                    searchModel.setColor(restArea.getColor(mContext));
                }
                mModels.add(searchModel);
            }
        }
    }

    /**
     * One converter is shared across all stations in the loop and supplies both the icon resource
     * and the alert colour.
     */
    public void addRwisToSearchModel(List<StationReport> stationReportsList) {
        RwisValueConverter rwisValueConverter = new RwisValueConverter();
        for (StationReport stationReport : stationReportsList) {
            if (stationReport != null) {
                // When the resource flag is set, a station is added only if its alert state
                // matches a layer toggle that is on. With both toggles on, every station is added.
                // With neither on, none are. Both toggles are read from the shared
                // MapLayerCollection for each station.
                if (mContext.getResources().getBoolean(R.bool.rwis_separate_with_alert_and_no_alert)) {
                    boolean isWeatherStationAlertSelected = MapLayerCollection.getSharedInstance(mContext).isWeatherStationAlertSelected();
                    boolean isWeatherStationNoAlertSelected = MapLayerCollection.getSharedInstance(mContext).isWeatherStationNoAlertSelected();
                    if ((isWeatherStationAlertSelected && stationReport.stationHasAlerts())
                            || (isWeatherStationNoAlertSelected && !stationReport.stationHasAlerts())) {
                        SearchModel searchModel = new SearchModel();
                        searchModel.setType(SearchModel.SEARCH_TYPE.RWIS);
                        searchModel.setId(String.valueOf(stationReport.getStationId()));
                        searchModel.setIconName(null); // null because we are using iconResourceId for this.
                        searchModel.setIconResourceId(rwisValueConverter.iconResourceIdForStation(mContext, stationReport));
                        searchModel.setHeader(stationReport.getName());
                        searchModel.setDescription(stationReport.getLocation().getCityReference());
                        searchModel.setLinearReference(stationReport.getLocation().getLinearReference());
                        searchModel.setRouteDesignator(stationReport.getRouteDesignator());
                        searchModel.setColor(rwisValueConverter.colorForAlertStation(mContext, stationReport));
                        mModels.add(searchModel);
                    }
                } else {
                    // Without the flag, every non-null station is added with the same fields as
                    // the filtered branch.
                    SearchModel searchModel = new SearchModel();
                    searchModel.setType(SearchModel.SEARCH_TYPE.RWIS);
                    searchModel.setId(String.valueOf(stationReport.getStationId()));
                    searchModel.setIconName(null); // null because we are using iconResourceId for this.
                    searchModel.setIconResourceId(rwisValueConverter.iconResourceIdForStation(mContext, stationReport));
                    searchModel.setHeader(stationReport.getName());
                    searchModel.setDescription(stationReport.getLocation().getCityReference());
                    searchModel.setLinearReference(stationReport.getLocation().getLinearReference());
                    searchModel.setRouteDesignator(stationReport.getRouteDesignator());
                    searchModel.setColor(rwisValueConverter.colorForAlertStation(mContext, stationReport));
                    mModels.add(searchModel);
                }
            }
        }
    }

    /**
     * Null signs are skipped. The sign type must not be null, since equals is called on it.
     */
    public void addSignToSearchModel(List<RoadSign> signList) {
        for (RoadSign roadSign : signList) {
            if (roadSign != null) {
                SearchModel searchModel = new SearchModel();

                // Only this exact sign type string is grouped as a posted bridge. Every other type
                // falls under SIGNS.
                if (roadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                    searchModel.setType(SearchModel.SEARCH_TYPE.POSTED_BRIDGE);
                } else {
                    searchModel.setType(SearchModel.SEARCH_TYPE.SIGNS);
                }

                searchModel.setId(roadSign.getId());
                searchModel.setIconName(roadSign.getIconName(mContext));
                searchModel.setHeader(roadSign.getName());
                searchModel.setDescription(roadSign.getCityReference());
                searchModel.setLinearReference(roadSign.getLinearReference());
                // The route id, not a route designator, is the route value this entry is sorted
                // by.
                searchModel.setRouteDesignator(roadSign.getRouteId());
                searchModel.setModel(roadSign);
                mModels.add(searchModel);
            }
        }
    }

    public void addChainStationToSearchModel(List<ChainStationLayerObject> chainStationList) {
        for (ChainStationLayerObject chainStation : chainStationList) {
        }
    }

    public void addTruckStopsToSearchModel(List<TruckStopsLayerObject> truckStopsList) {
        for (TruckStopsLayerObject truckStops : truckStopsList) {
        }
    }

    public void addTruckRampToSearchModel(List<TruckRampsLayerObject> truckRampsList) {
        for (TruckRampsLayerObject truckRamp : truckRampsList) {
        }
    }

    public void addMountainPassToSearchModel(List<MountainPassLayerObject> mountainPassList) {
        for (MountainPassLayerObject mountainPass : mountainPassList) {
        }
    }

    public void addWeightStationsModel(List<WeighStationLayerObject> weighStationList) {
        for (WeighStationLayerObject weightStation : weighStationList) {
        }
    }

    /**
     * Only plows whose display type is LOCATION are added from this list. Other plows and null
     * entries are skipped.
     */
    public void addSnowplowsModel(List<Snowplow> snowplowsList) {
        for (Snowplow snowplow : snowplowsList) {
            if (snowplow != null && snowplow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.LOCATION) {
                SearchModel searchModel = new SearchModel();
                String iconName = snowplow.getLocationIconName();
                // The icon extension is swapped for ".svg". For example, "plow.png" becomes
                // "plow.svg". A name without a '.' is kept whole.
                int index = iconName.indexOf('.');
                String modifiedIconName = index >= 0 ? iconName.substring(0, index) : iconName;
                searchModel.setType(SearchModel.SEARCH_TYPE.PLOW_LOCATION);
                searchModel.setIconName(modifiedIconName + ".svg");
                // The plow object is stored as the model alongside its title, location description
                // and route.
                searchModel.setHeader(snowplow.getTitle(mContext));
                searchModel.setDescription(snowplow.getLocationDescription());
                searchModel.setId(snowplow.getId());
                searchModel.setLinearReference(snowplow.getPrimaryPointLinearReference());
                searchModel.setRouteDesignator(snowplow.getRouteDesignator());
                searchModel.setModel(snowplow);
                mModels.add(searchModel);

            }
        }
    }

    /**
     * Only plows whose display type is CAMERA are added from this list. Every entry gets the same
     * plow-camera icon and has no description.
     */
    public void addSnowplowsCameraModel(List<Snowplow> snowplowsCameraList) {
        for (Snowplow snowplow : snowplowsCameraList) {
            if (snowplow != null && snowplow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.CAMERA) {
                SearchModel searchModel = new SearchModel();
                searchModel.setIconName("icon-camera-plow-fill-solid.svg");
                searchModel.setType(SearchModel.SEARCH_TYPE.PLOW_CAMERA);
                // The header is the route followed by a fixed suffix, for example "I-70" gives
                // "I-70: Snow Plow Camera". A null route is concatenated as the text "null".
                searchModel.setHeader(snowplow.getRouteDesignator() + ": Snow Plow Camera");
                searchModel.setDescription(null); // No Description
                searchModel.setId(snowplow.getId());
                searchModel.setLinearReference(snowplow.getPrimaryPointLinearReference());
                searchModel.setRouteDesignator(snowplow.getRouteDesignator());
                searchModel.setModel(snowplow);
                mModels.add(searchModel);
            }
        }
    }

    /**
     * Only the icon, type, id and model are set. The route stays unset, so these entries fall to
     * the end after sorting.
     */
    public void addFuelingStationModel(List<FuelingStation> fuelingStationList) {
        for (FuelingStation fuelingStation : fuelingStationList) {
            if (fuelingStation != null) {
                SearchModel searchModel = new SearchModel();
                searchModel.setIconName("icon-ev-fill.svg");
                searchModel.setType(SearchModel.SEARCH_TYPE.FUELING_STATION);
                searchModel.setId(fuelingStation.getId());
                searchModel.setModel(fuelingStation);
                mModels.add(searchModel);
            }
        }
    }

    /**
     * Sorts a copy and returns it in a new collection, leaving this collection's list in its
     * original order. The context parameter hides the field of the same name and is only used to
     * build the new collection. Any exception is logged and gives null, so callers must check for
     * null.
     */
    public SearchModelCollection sortByRouteLinearReferenceAndName(Context mContext) {
        try {
            // Entries with the same route string are ordered by linear reference. For different
            // routes, the first digit run in each route is compared. For example, "I 95" and "I
            // 395" give 95 - 395 = -300, so "I 95" comes first. Routes without digits come after
            // those with digits and are ordered among themselves by string comparison.
            Comparator<SearchModel> comparator = (o1, o2) -> {

                Double it_didnt_obey_sooner_linearReference1 = o1.getLinearReference();
                String routePlusName1 = o1.getRouteDesignator();
                Double it_didnt_obey_sooner_linearReference2 = o2.getLinearReference();
                String routePlusName2 = o2.getRouteDesignator();

                // Handle null cases
                if (routePlusName1 == null && routePlusName2 == null) {
                    return 0;
                }
                if (routePlusName1 == null) {
                    return 1; // Null goes to the bottom
                }
                if (routePlusName2 == null) {
                    return -1; // Null goes to the bottom
                }

                // Both comparisons are computed up front, though the route string comparison is
                // used only on the equal-route path and as a tie-breaker.
                int routeComparison = routePlusName1.compareTo(routePlusName2);
                int linearReferenceComparison = compareLinearReferences(it_didnt_obey_sooner_linearReference1, it_didnt_obey_sooner_linearReference2);

                if (routeComparison == 0) {
                    return linearReferenceComparison;
                } else {
                    int numberInsideRoute1 = getFirstNumberInsideOfRouteName(routePlusName1);
                    int numberInsideRoute2 = getFirstNumberInsideOfRouteName(routePlusName2);

                    // getFirstNumberInsideOfRouteName returns 0 both when there are no digits and
                    // for a route such as "SR 0", so both are handled as routes without digits.
                    if (numberInsideRoute1 == 0 && numberInsideRoute2 == 0) {
                        return routeComparison;
                    } else if (numberInsideRoute1 == 0) {
                        return 1; // routePlusName1 without digits goes to the bottom
                    } else if (numberInsideRoute2 == 0) {
                        return -1; // routePlusName2 without digits goes to the bottom
                    } else {
                        if (numberInsideRoute1 == numberInsideRoute2) {
                            // Routes that differ only outside their number, such as "I 95" and "US
                            // 95", are ordered by linear reference. When the linear references are
                            // also equal, the route string decides.
                            return (linearReferenceComparison == 0) ? routeComparison : linearReferenceComparison;
                        } else {
                            // Compares by the difference of the two route numbers. For example,
                            // "US 6" against "I 25" gives 6 - 25 = -19, so "US 6" sorts first even
                            // though "I" comes before "US" as a string.
                            return numberInsideRoute1 - numberInsideRoute2;
                        }
                    }
                }
            };


            // setAllModels copies mModels into a new list, so sorting that list below leaves this
            // collection's order unchanged.
            SearchModelCollection searchModelCollection = new SearchModelCollection(mContext);
            searchModelCollection.setAllModels(mModels);
            Collections.sort(searchModelCollection.getAllModels(), comparator);
            return searchModelCollection;
        } catch (NullPointerException ne) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error Null exception: " + ne);
            return null;
        } catch (Exception e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error Exception: " + e);
            return null;
        }
    }

    /**
     * Get first number inside of route name
     *
     * @param input : route name (I 95, I 395...)
     * @return : first number inside of route name (95, 395,...). Return 0 if the input string doesn't contain any digits.
     */
    private int getFirstNumberInsideOfRouteName(String input) {
        // Regular expression pattern to match the first group of digits
        Pattern pattern = Pattern.compile("\\d+");
        // Only the first digit run counts, so "US 2 Bus 12" gives 2. Leading zeros are dropped, so
        // "SR 007" gives 7. A run too long for an int makes parseInt throw NumberFormatException,
        // which ends up in the sort method's catch and makes it return null.
        Matcher matcher = pattern.matcher(input);

        // Find the first match
        if (matcher.find()) {
            // Extract the number from the matched group
            String numberStr = matcher.group(0);
            // Convert the extracted string to an integer and return it
            return Integer.parseInt(numberStr);
        } else {
            // Return 0 if no digits are found
            return 0;
        }
    }

    /**
     * Compare two Double values, handling null values.
     */
    private int compareLinearReferences(Double ref1, Double ref2) {
        // Unlike null routes in the comparator, which sort last, a null linear reference sorts
        // before any number. For example, null against 12.5 gives -1, and two nulls compare as
        // equal.
        if (ref1 == null && ref2 == null) {
            return 0;
        } else if (ref1 == null) {
            return -1;
        } else if (ref2 == null) {
            return 1;
        } else {
            return Double.compare(ref1, ref2);
        }
    }
}
