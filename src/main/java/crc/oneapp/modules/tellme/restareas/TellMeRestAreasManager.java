/*
 * Turns location fixes into spoken announcements of rest areas ahead on the current route. A
 * location that has moved far enough triggers a route-point lookup, and the result arrives through
 * the fetchable listener. The new point is compared with the previous one to get the direction of
 * travel, and areas within five miles ahead in that direction come from the shared rest area
 * collection. Areas not yet announced are turned into utterances and spoken, and their IDs are
 * recorded so they are not repeated. start begins a three-minute refresh of the collection and
 * clears prior state; stop cancels the refresh and discards the collection.
 */
package crc.oneapp.modules.tellme.restareas;

import android.location.Location;

import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.models.routes.RoutePoint;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.tellme.TellMeSessionService;
import crc.oneapp.modules.tellme.TellMeStringHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TellMeRestAreasManager implements Fetchable.FetchableListener {

    public static final String REST_AREA_UTTERANCE_ID = "RestArea";

    private static final String NEAREST_TOWN_KEY = "Nearest Town";
    /**
     * Look-ahead window passed to the collection when picking upcoming areas on either side of the
     * current linear reference.
     */
    private static final double REST_AREAS_DISTANCE_AWAY_MILES = 5.0;
    /**
     * Passed to fetchNear as the snapping distance for matching a location to a route.
     */
    private static final double ROUTE_SNAP_THRESHOLD_MILES = 0.05;

    //Roughly a 1/4 mile
    private static final double DISTANCE_CHANGE_MIN_THRESHOLD = 402.0;

    private TellMeSessionService m_tellMeSessionService;
    private RestAreaCollection m_restAreaCollection;
    /**
     * IDs already spoken; upcoming areas with these IDs are rejected before announcing. start and
     * stop replace it with an empty set.
     */
    private Set<Integer> m_announcedRestAreaIds;
    private Location m_currentLocation;
    /**
     * Latest route point; createMilesAwayString measures every distance from it.
     */
    private RoutePoint m_currentRoutePoint;
    private Timer m_restAreaUpdateTimer;

    public TellMeRestAreasManager(TellMeSessionService tellMeSessionService) {
        m_announcedRestAreaIds = new HashSet<>();
        m_tellMeSessionService = tellMeSessionService;
    }

    /**
     * Created lazily, so after stop nulls the field the next call builds a fresh, unfetched
     * collection.
     */
    private RestAreaCollection getRestAreaCollection() {
        if (m_restAreaCollection == null) {
            m_restAreaCollection = new RestAreaCollection();
        }
        return m_restAreaCollection;
    }

    public void setCurrentRoutePoint(RoutePoint newPoint) {
        RoutePoint oldPoint = m_currentRoutePoint;
        // Assigned before any announcing because createMilesAwayString reads this field, so spoken
        // distances are measured from the new point, not the old one.
        m_currentRoutePoint = newPoint;

        //Analyze which rest areas are next based on the new linear reference.
        ApproachingRestAreasCollection upcomingRestAreas = null;
        // On the first call oldPoint is still null, since start clears it.
        RoutePoint.RoutePointDirectionComparison comparison = newPoint.linearDirectionFrom(oldPoint);

        // Only ASCENDING and DESCENDING choose a lookup; any other comparison leaves
        // upcomingRestAreas null and the method returns without announcing.
        switch (comparison) {
            case ASCENDING: {
                //Get upstream
                upcomingRestAreas = getRestAreaCollection().getRestAreasAfterLinearRefOnRoute(
                        newPoint.getRouteName(),
                        newPoint.getLinearReference(),
                        REST_AREAS_DISTANCE_AWAY_MILES);
                break;
            }
            case DESCENDING: {
                //Get downstream
                upcomingRestAreas = getRestAreaCollection().getRestAreasBeforeLinearRefOnRoute(
                        newPoint.getRouteName(),
                        newPoint.getLinearReference(),
                        REST_AREAS_DISTANCE_AWAY_MILES);
                break;
            }
        }

        //Just return if nothing is coming up.
        if (upcomingRestAreas == null) {
            return;
        }

        // Remove any rest areas which have already been announced.
        upcomingRestAreas.rejectRestAreasWithIds(m_announcedRestAreaIds);

        // If every upcoming area was already announced, nothing is spoken.
        if (upcomingRestAreas.size() > 0) {
            announceNextRestAreas(upcomingRestAreas, comparison);
        }
    }

    public void setCurrentLocation(Location newLocation) {
        //Ignore if the distance has not changed enough.
        if (m_currentLocation != null) {
            // Location.distanceTo returns meters, matching the threshold's unit. For example, a
            // 300 m move is ignored and the stored location stays at the last accepted fix, so
            // several small moves add up until the total reaches 402 m.
            double distanceJumpMeters = newLocation.distanceTo(m_currentLocation);
            if (distanceJumpMeters < DISTANCE_CHANGE_MIN_THRESHOLD) {
                return;
            }
        }

        m_currentLocation = newLocation;

        // Runs only for accepted fixes. The route point arrives later through onFetchableUpdate
        // rather than being returned here.
        updateRoutePoint();
    }

    // Fetchable Listener Methods
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        // Route-point lookups are the only updates acted on; updates from any other Fetchable are
        // ignored.
        if (!(fetchable instanceof RoutePoint)) {
            return;
        }
        setCurrentRoutePoint((RoutePoint) fetchable);
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        //We will in effect skip updating the route point if this hits an error.
    }
    // END Fetchable Listener Methods


    public void start() {
        // Clearing both fields means the first new fix is always accepted, and the first route
        // point is compared against null.
        m_currentLocation = null;
        m_currentRoutePoint = null;
        m_announcedRestAreaIds = new HashSet<>();

        // The Timer is not a daemon, so its thread keeps running until stop cancels it.
        m_restAreaUpdateTimer = new Timer(false);
        // Starts with zero delay, so the collection is fetched immediately and then every three
        // minutes on the timer's thread.
        m_restAreaUpdateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateRestAreas();
            }
        }, 0, TimeUnit.MINUTES.toMillis(3));
    }

    public void stop() {
        // Dropping the collection forces the next session to fetch fresh data instead of reusing
        // stale areas.
        m_restAreaCollection = null;
        m_announcedRestAreaIds = new HashSet<>();

        if (m_restAreaUpdateTimer != null) {
            m_restAreaUpdateTimer.cancel();
            m_restAreaUpdateTimer = null;
        }
    }

    private void updateRestAreas() {
        getRestAreaCollection().fetch(m_tellMeSessionService);
    }

    private void updateRoutePoint() {
        if (m_currentLocation == null) {
            return;
        }

        // Each update uses a new RoutePoint with this manager as its listener, so a result reaches
        // setCurrentRoutePoint only when the fetch succeeds. Failures go to the empty
        // onFetchableFailure, and the previous point stays in place.
        RoutePoint newRoutePoint = new RoutePoint();
        newRoutePoint.addListener(this);
        newRoutePoint.fetchNear(
                m_tellMeSessionService,
                m_currentLocation.getLatitude(),
                m_currentLocation.getLongitude(),
                ROUTE_SNAP_THRESHOLD_MILES);
    }

    /**
     * Reached only after setCurrentRoutePoint found an ASCENDING or DESCENDING direction, so
     * comparison is always one of those two here.
     */
    private void announceNextRestAreas(ApproachingRestAreasCollection upcomingRestAreas, RoutePoint.RoutePointDirectionComparison comparison) {

        List<String> speechUtterances = convertToSpeechUtterances(upcomingRestAreas, comparison);
        Iterator<String> iterator = speechUtterances.iterator();

        while (iterator.hasNext()) {
            String utterance = iterator.next();
            // Every utterance is escaped and spoken in list order under the same utterance ID.
            String sanitizedSpeechUtterance = TellMeStringHelper.getEscapedStringForSpeech(m_tellMeSessionService, utterance);
            m_tellMeSessionService.speakText(sanitizedSpeechUtterance, REST_AREA_UTTERANCE_ID);
        }

        // Mark all of these upcoming areas as now announced.
        m_announcedRestAreaIds.addAll(upcomingRestAreas.allRestAreaIds());
    }

    /**
     * Flattens each approaching model into its utterances in collection order. For example, two
     * models give [approaching 1, spaces 1?, approaching 2, spaces 2?, next area], and only the
     * last model adds the trailing next-area sentence.
     */
    private List<String> convertToSpeechUtterances(ApproachingRestAreasCollection upcomingRestAreas, RoutePoint.RoutePointDirectionComparison comparison) {
        List<String> speechUtterances = new ArrayList<>();

        int size = upcomingRestAreas.size();
        for (int i = 0; i < size; i++) {
            ApproachingRestAreasModel approachingRestAreasModel = upcomingRestAreas.getApproachingRestAreas().get(i);
            boolean isLastInList = i == (size - 1);

            speechUtterances.addAll(convertToSpeechUtterances(approachingRestAreasModel, isLastInList, comparison));
        }

        return speechUtterances;
    }

    private List<String> convertToSpeechUtterances(ApproachingRestAreasModel model, boolean isLastInList, RoutePoint.RoutePointDirectionComparison comparison) {
        List<String> speechUtterances = new ArrayList<>(3);

        //First Just Report the Next Areas Based on Distance From Current
        speechUtterances.add(createUtteranceForUpcomingRestArea(model));

        //Add an utterance for the available spaces if available.
        String availableSpacesUtterance = createUtteranceForSpacesAvailable(model);
        // A null means no spaces sentence applies and is skipped. An empty string is still added.
        if (availableSpacesUtterance != null) {
            speechUtterances.add(availableSpacesUtterance);
        }

        //If this is the last in the list, add on the next rest area info.
        if (isLastInList) {
            //Add an utterance for the next rest areas
            speechUtterances.add(createUtteranceForNextRestArea(model, comparison));
        }

        return speechUtterances;
    }

    private String createUtteranceForUpcomingRestArea(ApproachingRestAreasModel model) {
        String milesAwayString = createMilesAwayString(model);

        // A group of areas is described together by location descriptions and distance; the
        // type-specific wording applies only to a single area.
        if (model.hasMultiple()) {
            return m_tellMeSessionService.getString(
                    R.string.tellme_rest_area_template_approaching_multiple,
                    model.getLocationDescriptions(),
                    milesAwayString);
        }

        // For a single area, REST_AREA and PARKING_LOT are named by the nearest-town entry of the
        // additional information, and PRIVATE_REST_AREA is named by its title.
        RestArea area = model.getRestAreas().get(0);
        String areaDescription;
        switch (area.getType()) {
            case REST_AREA:
                areaDescription = m_tellMeSessionService.getString(
                        R.string.tellme_rest_area_template_approaching_rest_area,
                        area.getAdditionalInformation().get(NEAREST_TOWN_KEY),
                        milesAwayString);
                break;
            case PARKING_LOT:
                areaDescription = m_tellMeSessionService.getString(
                        R.string.tellme_rest_area_template_approaching_parking_area,
                        area.getAdditionalInformation().get(NEAREST_TOWN_KEY),
                        milesAwayString);
                break;
            case PRIVATE_REST_AREA:
                areaDescription = m_tellMeSessionService.getString(
                        R.string.tellme_rest_area_template_approaching_truck_stop,
                        area.getTitle(),
                        milesAwayString);
                break;
            default:
                // Any other type produces an empty utterance, which the caller still adds to the
                // list.
                areaDescription = "";
                break;
        }

        return areaDescription;
    }

    private String createUtteranceForSpacesAvailable(ApproachingRestAreasModel model) {
        String availableSpacesString;

        // A group reports only its combined available spaces and skips the per-area checks below.
        if (model.hasMultiple()) {
            availableSpacesString = m_tellMeSessionService.getString(
                    R.string.tellme_rest_area_template_spaces_available_multiple,
                    model.getAvailableSpaces());
            return availableSpacesString;
        }

        RestArea area = model.getRestAreas().get(0);
        // Static areas, and areas whose data is not marked as trusted, get no spaces sentence.
        if (area.isStatic() || !area.getTrustData()) {
            //No available spaces string if rest areas are static.
            return null;
        }

        switch (area.getUsageRateType()) {
            case OPEN:
                availableSpacesString = m_tellMeSessionService.getString(
                        R.string.tellme_rest_area_template_spaces_available_green,
                        area.getAvailableSpots());
                break;
            case OPEN_BUSY:
                availableSpacesString = m_tellMeSessionService.getString(
                        R.string.tellme_rest_area_template_spaces_available_yellow,
                        area.getAvailableSpots());
                break;
            // Low availability uses a fixed sentence with no spot count, unlike OPEN and
            // OPEN_BUSY.
            case OPEN_LOW_AVAILABILITY:
                availableSpacesString = m_tellMeSessionService.getString(
                        R.string.tellme_rest_area_template_spaces_available_red);
                break;
            default:
                // Other usage types return an empty string rather than null, so the caller keeps
                // it.
                availableSpacesString = "";
                break;
        }

        return availableSpacesString;
    }

    private String createUtteranceForNextRestArea(ApproachingRestAreasModel model, RoutePoint.RoutePointDirectionComparison comparison) {
        // Looks beyond the last announced model, in the same direction of travel, for the next
        // area to mention.
        ApproachingRestAreasModel nextModel = null;
        switch (comparison) {
            case ASCENDING: {
                nextModel = getRestAreaCollection().getFirstUpstreamFromRestArea(model);
                break;
            }
            case DESCENDING: {
                nextModel = getRestAreaCollection().getFirstDownstreamFromRestArea(model);
                break;
            }
        }

        // With nothing further along the route, a fixed "none ahead" sentence is returned.
        if (nextModel == null) {
            return m_tellMeSessionService.getString(R.string.tellme_rest_area_template_next_approaching_none);
        }

        String milesAwayString = createMilesAwayString(nextModel);
        String nextRestAreaDescriptionString = "";
        RestArea area = null;

        if (nextModel.hasMultiple()) {
            // The next-area templates take the distance first and the description second, the
            // reverse of the approaching templates.
            nextRestAreaDescriptionString = m_tellMeSessionService.getString(
                    R.string.tellme_rest_area_template_next_approaching_multiple,
                    milesAwayString,
                    nextModel.getLocationDescriptions());
        } else {
            area = nextModel.getRestAreas().get(0);
            switch (area.getType()) {
                case REST_AREA:
                case PARKING_LOT:
                    nextRestAreaDescriptionString = m_tellMeSessionService.getString(
                            R.string.tellme_rest_area_template_next_approaching_rest_area,
                            milesAwayString,
                            area.getAdditionalInformation().get(NEAREST_TOWN_KEY));
                    break;
                case PRIVATE_REST_AREA:
                    nextRestAreaDescriptionString = m_tellMeSessionService.getString(
                            R.string.tellme_rest_area_template_next_approaching_truck_stop,
                            milesAwayString,
                            area.getTitle());
                    break;
                default:
                    // An unknown type returns an empty string at once, so no low-availability
                    // suffix is added.
                    return "";
            }
        }

        // area stays null for a group, so the low-availability suffix is only added after a single
        // area.
        if (area != null && area.getUsageRateType() == RestArea.RestAreaUsageRateType.OPEN_LOW_AVAILABILITY) {
            nextRestAreaDescriptionString += " " + m_tellMeSessionService.getString(R.string.tellme_rest_area_template_next_approaching_low_availability_suffix);
        }

        return nextRestAreaDescriptionString;
    }

    private String createMilesAwayString(ApproachingRestAreasModel model) {
        if (m_currentRoutePoint == null) {
            return "";
        }

        // Keep at most one digit after the decimal point
        String milesAwayString = String.valueOf(Math.abs(model.getLinearReference() - m_currentRoutePoint.getLinearReference()));
        String[] milesAwayParts = milesAwayString.split("\\.");
        if (milesAwayParts.length == 1) {
            milesAwayString = milesAwayParts[0];
        } else {
            // Truncates rather than rounds: a model at 112.37 and a current point at 108.2 give a
            // difference of about 4.17, which splits into "4" and "17…" and becomes "4.1".
            milesAwayString = milesAwayParts[0] + "." + milesAwayParts[1].charAt(0);
        }
        return milesAwayString;
    }
}
