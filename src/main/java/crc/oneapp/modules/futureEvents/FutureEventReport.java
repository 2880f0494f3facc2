/*
 * Wraps a TGEventReport, plus an optional FutureEventMapFeature, as an ItemWithLocation. Most
 * getters delegate to the report's description, location, icon and agency parts and assume
 * m_tgEventReport is set. fetch requests the report from the event-reports URL built by getURL,
 * and processJSONResponse swaps in the parsed model. Direction text is derived from the link
 * direction and the route's positive bearing, with route-number parity as a fallback when the
 * bearing is unknown. Both fields travel through Parcels inside a keyed Bundle.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.apikit.ApiError;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ItemWithLocation;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.CompassDirectionEnum;
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.eventreportskit.models.json.TGIconProperties;
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.eventreportskit.models.json.TGPointModel;
import crc.oneapp.eventreportskit.models.json.TGQuantity;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FutureEventReport extends ItemWithLocation {
    private static final String LOG_TAG = "FutureEventReport";
    public static final int DEFAULT_EVENT_PRIORITY = 5;

    /**
     * These keys must match between writeToParcel and the Parcel constructor, or fields come back
     * null.
     */
    protected static final String TG_EVENT_REPORT_KEY = "tgFutureEventReport";
    protected static final String EVENT_MAP_FEATURE_KEY = "eventMapFeature";
    public TGEventReport m_tgEventReport;
    public FutureEventMapFeature m_eventMapFeature;


    public static final Parcelable.Creator<FutureEventReport> CREATOR = new Parcelable.Creator<FutureEventReport>() {
        @Override
        public FutureEventReport createFromParcel(Parcel in) {
            return new FutureEventReport(in);
        }

        @Override
        public FutureEventReport[] newArray(int size) {
            return new FutureEventReport[size];
        }
    };


    /**
     * Leaves m_tgEventReport null. Getters that dereference it fail until processJSONResponse or
     * parceling supplies a report.
     */
    public FutureEventReport() {
        super();
    }


    /**
     * Builds a report holding only an id, which is enough for getURL and fetch to load the rest.
     */
    public FutureEventReport(String id) {
        super();

        m_tgEventReport = new TGEventReport();
        m_tgEventReport.setId(id);
    }


    public FutureEventReport(TGEventReport tgEventReport) {
        super();

        updateWithTGEventReport(tgEventReport);
    }

    public String getId() {
        return m_tgEventReport.getId();
    }


    public String getDescriptionHeader() {
        return m_tgEventReport.getEventDescription().getDescriptionHeader();
    }


    public String getDescriptionFull() {
        return m_tgEventReport.getEventDescription().getDescriptionFull();
    }


    public String getDescriptionBrief() {
        return m_tgEventReport.getEventDescription().getDescriptionBrief();
    }


    @Override
    public int getIconImageResource() {
        // Returns -1 as no local drawable, matching hasLocalIcon returning false. The icon is
        // named through getIconName instead.
        return -1;
    }


    @Override
    public String getIconName() {
        TGIconProperties iconProperties = m_tgEventReport.getIcon();

        // Returns null when the report carries no icon properties.
        return iconProperties != null ? iconProperties.getImage() : null;
    }


    /**
     * Returns the name of the Delay icon image.
     *
     * @return The name of the Delay icon image, or null if there is no delay icon.
     */
    public String getDelayIconName() {
        TGIconProperties iconProperties = m_tgEventReport.getDelayIcon();

        return iconProperties != null ? iconProperties.getImage() : null;
    }


    @Override
    public boolean hasLocalIcon() {
        return false;
    }


    /**
     * Get the name of the agency that supplied the incident.
     *
     * @return An agency name, or null if no name was supplied.
     */
    public String getAgencyName() {
        // Each agency getter returns null when there is no attribution, instead of failing.
        return m_tgEventReport.getAgencyAttribution() != null ? m_tgEventReport.getAgencyAttribution().getAgencyName() : null;
    }


    /**
     * Get the URL of the thumbnail icon for the agency that supplied the incident.
     *
     * @return A thumbnail icon URL, or null if no URL was supplied.
     */
    public String getAgencyIconURL() {
        return m_tgEventReport.getAgencyAttribution() != null ? m_tgEventReport.getAgencyAttribution().getAgencyIconURL() : null;
    }


    /**
     * Get the URL of the agency web site.
     *
     * @return An agency web site URL, or null if no URL was supplied.
     */
    public String getAgencyURL() {
        return m_tgEventReport.getAgencyAttribution() != null ? m_tgEventReport.getAgencyAttribution().getAgencyURL() : null;
    }


    public long getLastUpdatedTimestamp() {
        return m_tgEventReport.getUpdateTime().getTime();
    }


    /**
     * Returns the UTC offset of the event's update time.
     *
     * @return the UTC offset of the update time
     */
    public long getUtcOffset() {
        return m_tgEventReport.getUpdateTime().getUtcOffset();
    }


    public int getPriority() {
        return m_tgEventReport.getPriority();
    }


    @Override
    public String getRouteDesignator() {
        return m_tgEventReport.getLocation().getRouteDesignator();
    }


    public String getTellMeText() {
        return m_tgEventReport.getEventDescription().getTellMeText();
    }


    public String getLocationDescription() {
        return m_tgEventReport.getEventDescription().getLocationDescription();
    }

    /**
     * Get the lat/lon coordinates for the primary point of the event.
     *
     * @return the lat/lon coordinates for the primary point of the event.
     */
    public LatLng getPrimaryPoint() {
        TGPointModel tgPoint = m_tgEventReport.getLocation().getPrimaryPoint();

        // Returns a new LatLng on each call, or null when there is no primary point.
        return tgPoint != null ? new LatLng(tgPoint.getLat(), tgPoint.getLon()) : null;
    }


    /**
     * Get the lat/lon coordinates for the secondary point of the event.
     *
     * @return the lat/lon coordinates for the secondary point of the event, or null if no secondary point.
     */
    public LatLng getSecondaryPoint() {
        TGPointModel tgPoint = m_tgEventReport.getLocation().getSecondaryPoint();

        return tgPoint != null ? new LatLng(tgPoint.getLat(), tgPoint.getLon()) : null;
    }

    @Override
    public Double getPrimaryPointLinearReference() {
        // The linear reference is read from the primary point, or null when that point is missing.
        return m_tgEventReport.getLocation().getPrimaryPoint() != null ? m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference() : null;
    }

    public Double getSecondaryPointLinearReference() {
        return m_tgEventReport.getLocation().getSecondaryPoint() != null ? m_tgEventReport.getLocation().getSecondaryPoint().getLinearReference() : null;
    }

    public ArrayList<TGQuantity> getQuantities() {
        return m_tgEventReport.getQuantities();
    }

    public boolean hasCommercialVehicleRestriction() {
        // True whenever the quantities list exists, even if it is empty.
        return m_tgEventReport.getQuantities() != null;
    }

    /**
     * A missing reference ranks below a present one. For example, primary 12.5 and secondary 3.0
     * give a positive result, primary null and secondary 3.0 give -1, and both null give 0.
     */
    public int comparePrimaryPointAndSecondaryPoint() {
        Double firstDouble = getPrimaryPointLinearReference();
        Double secondarDouble = getSecondaryPointLinearReference();
        if (firstDouble == null && secondarDouble == null) {
            return 0;
        } else if (firstDouble != null && secondarDouble == null) {
            return 1;
        } else if (firstDouble == null && secondarDouble != null) {
            return -1;
        } else {
            return Double.compare(firstDouble, secondarDouble);
        }
    }


    /**
     * The text comes from the link direction: both directions give a fixed phrase, positive and
     * negative use route bearing, and non-directional or missing values give an empty string.
     * isShortName picks the shorter wording, for example Both Directions versus In Both
     * Directions.
     */
    public String getEventDirection(boolean isShortName) {
        String linkDirection = m_tgEventReport.getLocation().getLinkDirection();

        String direction = "";

        if (linkDirection != null) {
            TGLinkDirectionEnum linkDirectionEnum = TGLinkDirectionEnum.getLinkDirectionEnumByName(linkDirection);

            switch (linkDirectionEnum) {
                case BOTH_DIRECTIONS:
                    direction = isShortName ? "Both Directions" : "In Both Directions";
                    break;
                case POSITIVE_DIRECTION:
                    direction = getEventPositiveDirection(isShortName);
                    break;
                case NEGATIVE_DIRECTION:
                    direction = getEventNegativeDirection(isShortName);
                    break;
                case NOT_DIRECTIONAL:
                    break;
                default:
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unexpected link direction. Using its value directly");
                    // Other enum values fall back to the enum's own display name.
                    direction = linkDirectionEnum.getDisplayName(isShortName);
                    break;
            }
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Event " + getId() + " has no link direction.");
        }

        return direction;
    }

    public TGLinkDirectionEnum getLinkDirection() {
        // ANY_OTHER is returned when the location has no link direction string.
        TGLinkDirectionEnum tgLinkDirectionEnum = TGLinkDirectionEnum.ANY_OTHER;
        String linkDirection = m_tgEventReport.getLocation().getLinkDirection();
        if (linkDirection != null) {
            tgLinkDirectionEnum = TGLinkDirectionEnum.getLinkDirectionEnumByName(linkDirection);
        }

        return tgLinkDirectionEnum;
    }


    public String getEventPositiveDirection(boolean isShortName) {
        // The route's positive bearing is taken from its name through CompassDirectionEnum.
        CompassDirectionEnum tmpPositiveDirection = CompassDirectionEnum.getCompassDirectionEnumByName(m_tgEventReport.getLocation().getRoutePositiveBearing());

        String direction;
        if (tmpPositiveDirection != CompassDirectionEnum.UNKNOWN) {
            direction = tmpPositiveDirection.getDisplayName(isShortName);
        } else {
            int routeNumber = extractRouteNumber();
            CrcLogger.LOG_INFO(LOG_TAG, "No route positive bearing, using route number to determine direction");
            // Fallback when the bearing is unknown: an even route number gives E and an odd one
            // gives N. For example, I-80 gives E and US-101 gives N. A designator with no digits
            // gives 0, which counts as even, so E.
            direction = (routeNumber % 2 == 0) ? CompassDirectionEnum.E.getDisplayName(isShortName) : CompassDirectionEnum.N.getDisplayName(isShortName);
        }

        return direction;
    }

    public String getEventNegativeDirection(boolean isShortName) {
        CompassDirectionEnum tmpPositiveDirection = CompassDirectionEnum.getCompassDirectionEnumByName(m_tgEventReport.getLocation().getRoutePositiveBearing());
        // The negative direction is the opposite of the positive bearing. When that opposite is
        // UNKNOWN, the same parity rule gives W for even and S for odd.
        CompassDirectionEnum tmpNegativeDirection = tmpPositiveDirection.getOppositeDirection();

        String direction;
        if (tmpNegativeDirection != CompassDirectionEnum.UNKNOWN) {
            direction = tmpNegativeDirection.getDisplayName(isShortName);
        } else {
            int routeNumber = extractRouteNumber();
            CrcLogger.LOG_INFO(LOG_TAG, "No route negative bearing, using route number to determine direction");
            direction = (routeNumber % 2 == 0) ? CompassDirectionEnum.W.getDisplayName(isShortName) : CompassDirectionEnum.S.getDisplayName(isShortName);
        }

        return direction;
    }


    public String getTimeZoneId() {
        return m_tgEventReport.getTimeZoneId();
    }

    @Override
    public Double getDistanceWeight() {
        return m_tgEventReport.getDistanceWeight();
    }

    public FutureEventMapFeature getEventMapFeature() {
        return m_eventMapFeature;
    }

    public void setEventMapFeature(FutureEventMapFeature eventMapFeature) {
        this.m_eventMapFeature = eventMapFeature;
    }

    @Override
    public String getURL(Context context) {
        // Returns null instead of a URL when the context is destroyed, so no request address is
        // built.
        if (Common.isContextDestroyed(context)) {
            return null;
        }

        String eventId = getId();

        // Uri.encode escapes characters in the id, such as slashes or spaces, so the id stays one
        // path segment.
        return EventReportsController.getSharedInstance().getURL() + "/eventReports/" + Uri.encode(eventId);
    }


    @Override
    public void fetch(Context context) {
        // Both overloads pass TGEventReport.class, so the response is parsed into that model,
        // which processJSONResponse then checks for.
        fetch(context, TGEventReport.class, null, null);
    }


    @Override
    public void fetch(Context context, Map<String, String> params) {
        fetch(context, TGEventReport.class, params, null);
    }


    @Override
    public Object processJSONResponse(ApiResponseWrapper apiResponse) {
        ApiError error = null;

        // Returns null on success. A wrong instance type yields an ApiError with
        // UNEXPECTED_DATA_TYPE_CODE, and a failed request passes on the response's own error.
        if (apiResponse.wasRequestSuccessful()) {
            Object instance = apiResponse.getFirstInstance();

            if ((instance != null) && (instance instanceof TGEventReport)) {
                // Replaces the whole report reference. m_eventMapFeature is left unchanged.
                updateWithTGEventReport((TGEventReport) instance);
            } else {
                CrcLogger.LOG_ERROR("EventReport", "Error processing JSON Response. Response is not a TGEventReport instance.");

                error = new ApiError();
                error.setErrorCode(NetworkingHelper.UNEXPECTED_DATA_TYPE_CODE);
                error.setMessage("Unable to process event report");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Response from server was not successful. Reason is " + apiResponse.getErrorMessage());
            error = apiResponse.getError();
        }

        return error;
    }


    private void updateWithTGEventReport(TGEventReport tgEventReport) {
        m_tgEventReport = tgEventReport;
    }


    // Parcelable support methods


    protected FutureEventReport(Parcel in) {
        // The Bundle is read with this class's loader so the nested Parcelables can be recreated.
        // Since entries are looked up by key, their write order does not matter.
        Bundle bundle = in.readBundle(FutureEventReport.class.getClassLoader());

        m_tgEventReport = bundle.getParcelable(TG_EVENT_REPORT_KEY);
        m_eventMapFeature = bundle.getParcelable(EVENT_MAP_FEATURE_KEY);
    }


    @Override
    public void writeToParcel(Parcel out, int dataFlags) {
        // The capacity of 2 matches the two entries put below.
        Bundle bundle = new Bundle(2);

        bundle.putParcelable(TG_EVENT_REPORT_KEY, m_tgEventReport);
        bundle.putParcelable(EVENT_MAP_FEATURE_KEY, m_eventMapFeature);

        out.writeBundle(bundle);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getShortDescription() {
        // Returns NONE when there is no header. The header getter is called twice.
        return getDescriptionHeader() != null ? getDescriptionHeader() : "NONE";
    }

    private int extractRouteNumber() {
        String routeDesignator = getRouteDesignator();
        int routeNumber = 0;
        if (routeDesignator != null) {
            // Each run of digits overwrites the last, so the final number wins. For example, SR 12
            // Bus 7 gives 7. A digit run too long for an int makes parseInt throw
            // NumberFormatException.
            Pattern p = Pattern.compile("[0-9]+");
            Matcher m = p.matcher(routeDesignator);
            while (m.find())
                routeNumber = Integer.parseInt(m.group());
        }
        return routeNumber;
    }

}
