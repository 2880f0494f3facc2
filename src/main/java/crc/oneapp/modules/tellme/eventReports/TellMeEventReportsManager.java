package crc.oneapp.modules.tellme.eventReports;

import android.location.Location;
import android.widget.Toast;

import androidx.car.app.CarAppService;

import crc.oneapp.MyAppInstance;
import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.helpers.AndroidAutoHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.routes.RoutePoint;
import crc.oneapp.modules.tellme.TellMeSessionService;
import crc.oneapp.modules.tellme.TellMeStringHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TellMeEventReportsManager implements Fetchable.FetchableListener
{
    private static final String LOG_TAG = "TellMeEventReportsManager";
    private static final double SPEED_THRESHOLD = 40.0;
    private static final double RURAL_DISTANCE_THRESHOLD_HIGH_SPEED = 4.0;
    private static final double RURAL_DISTANCE_THRESHOLD_LOW_SPEED = 2.0;
    private static final double METRO_DISTANCE_THRESHOLD_HIGH_SPEED = 2.0;
    private static final double METRO_DISTANCE_THRESHOLD_LOW_SPEED = 1.0;
    public static final String EVENT_REPORT_UTTERANCE_ID = "EventReport";
    private RoutePoint m_currentRoutePoint;
    private RoutePoint m_previousRoutePoint;
    private EventReportCollection m_eventCollection;
    private Set<String> m_announcedEventIds = new HashSet<>();
    private EventReport m_lastAnnouncedEvent;
    private TellMeSessionService m_tellMeSessionService;
    private List<EventReport> m_eventReportsList = new ArrayList<>();
    private CarAppService carAppService;
    private Location m_currentLocation;

    public TellMeEventReportsManager(TellMeSessionService tellMeSessionService)
    {
        m_tellMeSessionService = tellMeSessionService;
    }

    private EventReportCollection getEventCollection() {
        if (m_eventCollection == null) {
            m_eventCollection = new EventReportCollection();
        }
        return m_eventCollection;
    }

    /**
     * Starts listening for events and triggers announcements.
     */
    public void start()
    {
        m_currentLocation = null;
        m_previousRoutePoint = null;
        m_currentRoutePoint = null;
        m_announcedEventIds = new HashSet<>();
        m_lastAnnouncedEvent = null;
    }

    /**
     * Stops listening and clears announced event IDs.
     */
    public void stop()
    {
        m_eventCollection = null;
        m_announcedEventIds = new HashSet<>();
    }

    /**
     * Sets the current location and checks if it's necessary to update the current route point.
     *
     * @param location the new location to set
     */
    public void setCurrentLocation(Location location)
    {
        // The first fix is always accepted; after that, only moves of at least 0.05 meters, as
        // Location.distanceTo measures, refresh the route point and events.
        if (m_currentLocation == null || location.distanceTo(m_currentLocation) >= 0.05)  // Handle null case
        {
            m_currentLocation = location;
            updateRoutePoint();

            // Events are refetched only when nothing has been announced yet or the last announced
            // event has been passed.
            if (m_lastAnnouncedEvent == null || hasPassedEvent(m_lastAnnouncedEvent))
            {
                updateEvents(new EventUpdateCallback() {
                    @Override
                    public void onEventsUpdated(boolean hasEvents) {
                    }
                });
            }
        }
    }

    private boolean hasPassedEvent(EventReport event)
    {
        if (m_currentRoutePoint != null && m_previousRoutePoint != null)
        {
            double eventLinearReference = event.getLocation().getPrimaryPoint().getLinearReference();
            double currentLinearReference = m_currentRoutePoint.getLinearReference();

            // Check if the event has been passed (i.e., the user's position is beyond the event's position).
            return currentLinearReference > m_previousRoutePoint.getLinearReference() ? currentLinearReference > eventLinearReference : currentLinearReference < eventLinearReference;

        }
        CrcLogger.LOG_INFO(LOG_TAG, "Event has not passed");
        return false;
    }


    /**
     * Fetches or creates a RoutePoint based on the current location.
     */
    private void updateRoutePoint()
    {
        if (m_currentLocation == null)
        {
            return;
        }

        RoutePoint routePoint = new RoutePoint();
        // The route point result arrives asynchronously, so the events check in setCurrentLocation
        // may still see the previous route points.
        routePoint.addListener(this); // This manager is notified when the RoutePoint is fetched

        // Fetch the RoutePoint near the current location within a radius of 0.05
        routePoint.fetchNear(m_tellMeSessionService,
                m_currentLocation.getLatitude(),
                m_currentLocation.getLongitude(),
                0.05);
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object o) {
        if (fetchable instanceof RoutePoint)
        {
            RoutePoint fetchedRoutePoint = (RoutePoint) fetchable;
            setCurrentRoutePoint(fetchedRoutePoint);
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int i) {
        CrcLogger.LOG_INFO(LOG_TAG, "onFetchableFailure");
    }

    /**
     * Sets the current route point and checks if it has changed since the last update.
     *
     * @param routePoint the new route point to set
     */
    public void setCurrentRoutePoint(RoutePoint routePoint)
    {
        // An unchanged point keeps the previous route point, so the travel direction is still
        // measured against the last different point.
        if (m_currentRoutePoint != null && areRoutePointsEqual(m_currentRoutePoint, routePoint))
        {
            CrcLogger.LOG_DEBUG(LOG_TAG, "RoutePoint unchanged. Current Linear Reference: " + routePoint.getLinearReference());
        }
        else
        {
            m_previousRoutePoint = m_currentRoutePoint;  // Update previous route point before changing current
            m_currentRoutePoint = routePoint;
            CrcLogger.LOG_INFO(LOG_TAG, "RoutePoint updated:");
            if (m_previousRoutePoint != null)
            {
                CrcLogger.LOG_DEBUG(LOG_TAG, "Previous RoutePoint: " + m_previousRoutePoint.getLinearReference());
            }
            CrcLogger.LOG_DEBUG(LOG_TAG, "Current RoutePoint: " + m_currentRoutePoint.getLinearReference());
        }
    }

    /**
     * Compares two RoutePoint objects based on their linear reference, route ID, and route name.
     *
     * @param routePoint1 The first RoutePoint to compare.
     * @param routePoint2 The second RoutePoint to compare.
     * @return true if the RoutePoints are the same, false otherwise.
     */
    private boolean areRoutePointsEqual(RoutePoint routePoint1, RoutePoint routePoint2)
    {
        // Compare based on linear reference, route ID, and route name
        return routePoint1 != null && routePoint2 != null &&
                routePoint1.getLinearReference() == routePoint2.getLinearReference() &&
                routePoint1.getRouteId() == routePoint2.getRouteId() &&
                routePoint1.getRouteName().equals(routePoint2.getRouteName());
    }


    /**
     * Updates the events for the current location and triggers a callback when done.
     *
     * @param callback the callback to notify when events are updated
     */
    private void updateEvents(EventUpdateCallback callback) {
        String[] eventClassificationsArray = m_tellMeSessionService.getResources().getStringArray(R.array.tellme_event_classifications);
        String eventTeaTypeStr = String.join(", ", eventClassificationsArray);

        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(m_tellMeSessionService).create(ApiService.class);
        Call<List<EventReport>> call = apiService.getEventReportsList(eventTeaTypeStr);

        call.enqueue(new Callback<List<EventReport>>() {
            @Override
            public void onResponse(Call<List<EventReport>> call, Response<List<EventReport>> response)
            {
                if (response.body() != null)
                {
                    // A successful response replaces the whole list; an empty body or a failure
                    // clears it.
                    m_eventReportsList = response.body();
                    checkProximityAndAnnounceEvent();
                    callback.onEventsUpdated(!m_eventReportsList.isEmpty()); // Notify if events were found
                }
                else
                {
                    m_eventReportsList = new ArrayList<>();
                    callback.onEventsUpdated(false); // No events found
                }
            }

            @Override
            public void onFailure(Call<List<EventReport>> call, Throwable t) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Failed to fetch events: " + t.getMessage());
                m_eventReportsList = new ArrayList<>();
                callback.onEventsUpdated(false); // Error occurred, notify that no events were found
            }
        });
    }

    // Callback interface
    interface EventUpdateCallback {
        void onEventsUpdated(boolean hasEvents);
    }

    private void showNoEventsPopup()
    {
        Toast.makeText(m_tellMeSessionService, "No events found", Toast.LENGTH_SHORT).show();
    }


    /**
     * Checks the proximity of the user to events and announces the closest event within the threshold.
     */
    private void checkProximityAndAnnounceEvent()
    {
        // Both route points are needed to tell the travel direction; without them nothing is
        // announced or posted.
        if (m_currentRoutePoint == null || m_previousRoutePoint == null) {
            return;
        }

        EventReport closestEventInDirection = findClosestUnannouncedEventInDirection();

        if (closestEventInDirection != null && isWithinDistanceThreshold(closestEventInDirection)) {
            announceEvent(closestEventInDirection);
            m_lastAnnouncedEvent = closestEventInDirection;
        } else
        {
            // When there is nothing to announce, an empty EventReport is posted so observers of
            // the live data can clear the shown event.
            packageEventReportToSend(new EventReport());
        }
    }

    /**
     * Finds the closest event in the user's travel direction that hasn't been announced yet.
     *
     * @return the closest EventReport in the user's travel direction or null if none found
     */
    private EventReport findClosestUnannouncedEventInDirection() {
        EventReport closestEvent = null;
        double closestDistance = Double.MAX_VALUE;

        List<EventReport> filteredEvents = filterEventsByRouteAndTravelDirection();

        for (EventReport eventReport : filteredEvents) {
            double eventReference = eventReport.getLocation().getPrimaryPoint().getLinearReference();
            double distance = Math.abs(eventReference - m_currentRoutePoint.getLinearReference());
            boolean ascending = m_currentRoutePoint.linearDirectionFrom(m_previousRoutePoint) == RoutePoint.RoutePointDirectionComparison.ASCENDING;
            if (ascending ? eventReference < m_currentRoutePoint.getLinearReference() : eventReference > m_currentRoutePoint.getLinearReference()) {
                continue;
            }

            // Announced IDs are skipped, so an event is spoken at most once until start or stop
            // resets the set.
            if (distance < closestDistance && !m_announcedEventIds.contains(eventReport.getId())) {
                closestEvent = eventReport;
                closestDistance = distance;
            }
        }

        return closestEvent;
    }

    /**
     * Checks if the given event is within the distance threshold to be announced.
     *
     * @param eventReport the event to check
     * @return true if the event is within the distance threshold, false otherwise
     */
    private boolean isWithinDistanceThreshold(EventReport eventReport)
    {
        double eventReference = eventReport.getLocation().getPrimaryPoint().getLinearReference();
        double distance = Math.abs(eventReference - m_currentRoutePoint.getLinearReference());

        double dynamicThreshold = determineDistanceThreshold(m_currentLocation);
        return distance <= dynamicThreshold;
    }

    /**
     * Announces the event using the text-to-speech service and marks it as announced.
     *
     * @param eventReport the event to announce
     */
    private void announceEvent(EventReport eventReport)
    {
        String utterText = createEventAnnouncement(eventReport);
        utterText = TellMeStringHelper.getEscapedStringForSpeech(m_tellMeSessionService, utterText);

        m_tellMeSessionService.speakText(utterText, EVENT_REPORT_UTTERANCE_ID);
        m_announcedEventIds.add(eventReport.getId());
        packageEventReportToSend(eventReport);
    }

    private void packageEventReportToSend(EventReport eventReport)
    {
        ((MyAppInstance) m_tellMeSessionService.getApplication()).getEventReportLiveData().postValue(eventReport);
    }

    /**
     * Determines the distance threshold to use based on the current location and speed.
     *
     * @param currentLocation the current location
     * @return the distance threshold in miles
     */
    private double determineDistanceThreshold(Location currentLocation) {
        boolean isMetroArea = isMetroLocation(currentLocation);
        // 2.23694 converts m/s to mph, for example 20 m/s is about 44.7 mph, which is at or above
        // the 40 mph threshold.
        double speedInMph = currentLocation.getSpeed() * 2.23694; // Convert from m/s to mph

        if (isMetroArea) {
            // The metro branch is never taken while isMetroLocation returns false.
            return speedInMph < SPEED_THRESHOLD ? METRO_DISTANCE_THRESHOLD_LOW_SPEED : METRO_DISTANCE_THRESHOLD_HIGH_SPEED;
        } else {
            return speedInMph < SPEED_THRESHOLD ? RURAL_DISTANCE_THRESHOLD_LOW_SPEED : RURAL_DISTANCE_THRESHOLD_HIGH_SPEED;
        }
    }


    /**
     * Determines whether the given location is within a metro area. Currently always reports
     * a non-metro area.
     *
     * @param location the location to check
     * @return always false
     */
    private boolean isMetroLocation(Location location)
    {
        return false;
    }

    /**
     * Filters events by the current route and user's travel direction.
     *
     * @return a list of EventReports that match the user's route and travel direction
     */
    private List<EventReport> filterEventsByRouteAndTravelDirection()
    {
        List<EventReport> filteredEvents = new ArrayList<>();

        for (EventReport eventReport : m_eventReportsList)
        {
            // Check if the event's route designator matches the current route name
            if (eventReport.getLocation().getRouteDesignator().equals(m_currentRoutePoint.getRouteName()) && isEventInUserDirection(eventReport))
            {
                filteredEvents.add(eventReport);
            }
        }

        return filteredEvents;
    }


    /**
     * Determines if the event is in the user's travel direction.
     *
     * @param eventReport the event to check
     * @return true if the event is in the user's travel direction, false otherwise
     */
    private boolean isEventInUserDirection(EventReport eventReport)
    {
        // Events that are not directional or that go both ways match either travel direction; any
        // other comparison result excludes every event.
        RoutePoint.RoutePointDirectionComparison comparison = m_currentRoutePoint.linearDirectionFrom(m_previousRoutePoint);

        // If traveling in ascending direction
        if (comparison == RoutePoint.RoutePointDirectionComparison.ASCENDING)
        {
            switch (eventReport.getLocation().getLinkDirection())
            {
                case "POSITIVE_DIRECTION":
                case "BOTH_DIRECTIONS":
                case "NOT_DIRECTIONAL":
                    return true;
            }
        }
        // If traveling in descending direction
        else if (comparison == RoutePoint.RoutePointDirectionComparison.DESCENDING)
        {
            switch (eventReport.getLocation().getLinkDirection())
            {
                case "NEGATIVE_DIRECTION":
                case "BOTH_DIRECTIONS":
                case "NOT_DIRECTIONAL":
                    return true;
            }
        }
        CrcLogger.LOG_INFO(LOG_TAG, "Event is not in user direction");
        return false;
    }

    /**
     * Creates a formatted event announcement string.
     *
     * @param eventReport the event to create an announcement for
     * @return the formatted announcement string
     */
    private String createEventAnnouncement(EventReport eventReport)
    {
        String eventType;
        if (eventReport.getDetourIncluded())
        {
            eventType = m_tellMeSessionService.getString(R.string.detour_text);
        }
        else
        {
            eventType = eventReport.getEventDescription().getTellMeText();
        }

        // Calculate the distance rounded to one decimal place
        double distance = Math.abs(eventReport.getLocation().getPrimaryPoint().getLinearReference() - m_currentRoutePoint.getLinearReference());
        // Rounds to tenths, for example 2.46 becomes 24.6, then 25, then 2.5.
        distance = Math.round(distance * 10.0) / 10.0; // Round to 1 decimal place

        String location = "On " + eventReport.getLocation().getRouteDesignator() + " - " + distance + "mi";

        // The short location text is stored for the car display as a side effect of building the
        // announcement.
        AndroidAutoHelper.saveLocationStringToSharedPreferences(m_tellMeSessionService, location);

        return m_tellMeSessionService.getString(
                R.string.tellme_eventReport_template_next_approaching_event,
                eventType,
                String.format("%.1f", distance)
        );
    }

}
