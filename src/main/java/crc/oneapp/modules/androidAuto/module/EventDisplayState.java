/*
 * Holds an event report together with the current and previous route points as one immutable
 * value; all three references are fixed at construction and only read back through getters, so
 * callers pass it around as a snapshot. Nothing here checks for null, so any field may come back
 * null.
 */
package crc.oneapp.modules.androidAuto.module;

import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.routes.RoutePoint;

public class EventDisplayState {
    private final EventReport eventReport;
    private final RoutePoint currentRoutePoint;
    private final RoutePoint previousRoutePoint;

    // Constructor to initialize all fields
    public EventDisplayState(EventReport eventReport, RoutePoint currentRoutePoint, RoutePoint previousRoutePoint) {
        this.eventReport = eventReport;
        this.currentRoutePoint = currentRoutePoint;
        this.previousRoutePoint = previousRoutePoint;
    }

    // Accessor methods
    public EventReport getEventReport() {
        return eventReport;
    }

    public RoutePoint getCurrentRoutePoint() {
        return currentRoutePoint;
    }

    public RoutePoint getPreviousRoutePoint() {
        return previousRoutePoint;
    }


}
