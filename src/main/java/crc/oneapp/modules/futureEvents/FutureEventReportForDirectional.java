/*
 * Wraps a single TGEventReport, plus an optional map feature, and exposes its fields for display.
 * Its main job is turning a link direction into compass text. Nearly every getter reads through
 * m_tgEventReport, so that field must be set by the id or report constructor, a fetch, or
 * unparcelling before they are called; the no-argument constructor leaves it null. getURL builds a
 * per-id address and fetch asks for a TGEventReport. processJSONResponse then replaces the wrapped
 * report and returns an ApiError, or null on success. Direction text comes first from the route's
 * positive bearing and otherwise from whether the route number is odd or even.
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
import crc.oneapp.util.Common;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FutureEventReportForDirectional extends ItemWithLocation {

    private static final String LOG_TAG = "EventReportForDirectional";

    public static final int DEFAULT_EVENT_PRIORITY = 5;

    /**
     * Bundle keys used by both writeToParcel and the parcel constructor.
     */
    protected static final String TG_EVENT_REPORT_KEY = "tgEventReport";
    protected static final String EVENT_MAP_FEATURE_KEY = "eventMapFeature";

    /**
     * Backing report for almost every getter. It is null after the no-argument constructor.
     */
    public TGEventReport m_tgEventReport;
    /**
     * Only set via setEventMapFeature or unparcelling. Replacing the report through
     * processJSONResponse leaves it unchanged.
     */
    public FutureEventMapFeature m_eventMapFeature;

    public FutureEventReportForDirectional() {}

    /**
     * Builds a report holding only the id. getURL encodes that id into the address, so a later
     * fetch can fill in the rest.
     */
    public FutureEventReportForDirectional(String id) {
        m_tgEventReport = new TGEventReport();
        m_tgEventReport.setId(id);
    }

    public FutureEventReportForDirectional(TGEventReport tgEventReport) {
        updateWithTGEventReport(tgEventReport);
    }

    public String getId() {
        return m_tgEventReport.getId();
    }

    /**
     * The description getters assume the report has an event description and will throw if it does
     * not.
     */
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
    public String getIconName() {
        // Null when the report carries no icon properties.
        String iconName = null;
        TGIconProperties tgIconProperties = m_tgEventReport.getIcon();
        if (tgIconProperties != null) {
            iconName = tgIconProperties.getImage();
        }
        return iconName;
    }

    public String getDelayIconName() {
        String iconName = null;
        TGIconProperties tgIconProperties = m_tgEventReport.getDelayIcon();
        if (tgIconProperties != null) {
            iconName = tgIconProperties.getImage();
        }
        return iconName;
    }

    @Override
    public int getIconImageResource() {
        // Reports no local image resource, consistent with hasLocalIcon returning false.
        return -1;
    }

    @Override
    public boolean hasLocalIcon() {
        return false;
    }

    public String getAgencyName() {
        String agencyName = null;
        // Each agency getter returns null when the report has no agency attribution instead of
        // failing.
        if (m_tgEventReport.getAgencyAttribution() != null) {
            agencyName = m_tgEventReport.getAgencyAttribution().getAgencyName();
        }
        return agencyName;
    }

    public String getAgencyIconURL() {
        String agencyIconURL = null;
        if (m_tgEventReport.getAgencyAttribution() != null) {
            agencyIconURL = m_tgEventReport.getAgencyAttribution().getAgencyIconURL();
        }
        return agencyIconURL;
    }

    public String getAgencyURL() {
        String agencyURL = null;
        if (m_tgEventReport.getAgencyAttribution() != null) {
            agencyURL = m_tgEventReport.getAgencyAttribution().getAgencyURL();
        }
        return agencyURL;
    }

    public long getLastUpdatedTimestamp() {
        // Assumes the report has an update time object.
        return m_tgEventReport.getUpdateTime().getTime();
    }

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
     * @return The primary point of this event as a LatLng
     */
    public LatLng getPrimaryPoint() {
        // Null when the location has no primary point. The location itself must be non-null.
        LatLng primaryPoint = null;
        TGPointModel tgPointModel = m_tgEventReport.getLocation().getPrimaryPoint();
        if (tgPointModel != null) {
            primaryPoint = new LatLng(tgPointModel.getLat(), tgPointModel.getLon());
        }
        return primaryPoint;
    }

    /**
     * @return The secondary point of this event as a LatLng
     */
    public LatLng getSecondaryPoint() {
        LatLng secondaryPoint = null;
        TGPointModel tgPointModel = m_tgEventReport.getLocation().getSecondaryPoint();
        if (tgPointModel != null) {
            secondaryPoint = new LatLng(tgPointModel.getLat(), tgPointModel.getLon());
        }
        return secondaryPoint;
    }

    @Override
    public Double getPrimaryPointLinearReference() {
        Double linearReference = null;
        if (m_tgEventReport.getLocation().getPrimaryPoint() != null) {
            linearReference = m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference();
        }
        return linearReference;
    }

    public Double getSecondaryPointLinearReference() {
        Double linearReference = null;
        if (m_tgEventReport.getLocation().getSecondaryPoint() != null) {
            linearReference = m_tgEventReport.getLocation().getSecondaryPoint().getLinearReference();
        }
        return linearReference;
    }

    /**
     * Orders the two linear references, treating a missing one as smaller. Both null gives 0,
     * primary only gives 1, and secondary only gives -1. Otherwise Double.compare is used, so 2.5
     * against 1.0 is positive.
     */
    public int comparePrimaryPointAndSecondaryPoint() {
        Double primaryPointLinearReference = getPrimaryPointLinearReference();
        Double secondaryPointLinearReference = getSecondaryPointLinearReference();
        int result = 0;
        if (primaryPointLinearReference == null && secondaryPointLinearReference == null) {
            result = 0;
        }
        else if (primaryPointLinearReference != null && secondaryPointLinearReference == null) {
            result = 1;
        }
        else if (primaryPointLinearReference == null && secondaryPointLinearReference != null) {
            result = -1;
        }
        else {
            result = Double.compare(primaryPointLinearReference, secondaryPointLinearReference);
        }
        return result;
    }

    public String getEventDirection(boolean isShortDirection) {
        // Stays empty when the link direction is missing or NOT_DIRECTIONAL.
        String direction = "";
        String directionName = m_tgEventReport.getLocation().getLinkDirection();
        if (directionName == null) {
            CrcLogger.LOG_WARNING(LOG_TAG, "Event " + getId() + " has no link direction.");
        }
        else {
            TGLinkDirectionEnum directionEnum = TGLinkDirectionEnum.getLinkDirectionEnumByName(directionName);
            switch (directionEnum) {
                case NOT_DIRECTIONAL:
                    break;
                case POSITIVE_DIRECTION:
                    direction = getEventPositiveDirection(isShortDirection);
                    break;
                case NEGATIVE_DIRECTION:
                    direction = getEventNegativeDirection(isShortDirection);
                    break;
                case BOTH_DIRECTIONS:
                    direction = isShortDirection ? "Both Directions" : "In Both Directions";
                    break;
                // Any other value, such as ANY_OTHER, falls back to the enum's own display name.
                default:
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unexpected link direction. Using its value directly");
                    direction = directionEnum.getDisplayName(isShortDirection);
            }
        }
        return direction;
    }

    public TGLinkDirectionEnum getLinkDirection() {
        // Fallback when the report has no link direction name.
        TGLinkDirectionEnum direction = TGLinkDirectionEnum.ANY_OTHER;
        String directionName = m_tgEventReport.getLocation().getLinkDirection();
        if (directionName != null) {
            direction = TGLinkDirectionEnum.getLinkDirectionEnumByName(directionName);
        }
        return direction;
    }

    public String getEventPositiveDirection(boolean isShortName) {
        String direction;
        // The route's positive bearing name is mapped to a compass value. UNKNOWN means no usable
        // bearing.
        CompassDirectionEnum compassDirectionEnum = CompassDirectionEnum.getCompassDirectionEnumByName(m_tgEventReport.getLocation().getRoutePositiveBearing());
        if (compassDirectionEnum != CompassDirectionEnum.UNKNOWN) {
            direction = compassDirectionEnum.getDisplayName(isShortName);
        }
        else {
            int routeNumber = extractRouteNumber();
            CrcLogger.LOG_INFO(LOG_TAG, "No route positive bearing, using route number to determine direction");
            // Fallback by route number parity: even numbers read as east and odd as north. For
            // example, "I-95" gives 95, which is odd, so north; "I-80" gives east. A designator
            // with no digits yields 0 and so east.
            direction = routeNumber % 2 == 0 ? CompassDirectionEnum.E.getDisplayName(isShortName) : CompassDirectionEnum.N.getDisplayName(isShortName);
        }
        return direction;
    }

    public String getEventNegativeDirection(boolean isShortName) {
        String direction;
        CompassDirectionEnum positiveDirectionEnum = CompassDirectionEnum.getCompassDirectionEnumByName(m_tgEventReport.getLocation().getRoutePositiveBearing());
        // The negative direction is the opposite of the positive bearing. If that is UNKNOWN, the
        // fallback mirrors the positive one: even gives west and odd gives south.
        CompassDirectionEnum negativeDirectionEnum = positiveDirectionEnum.getOppositeDirection();
        if (negativeDirectionEnum != CompassDirectionEnum.UNKNOWN) {
            direction = negativeDirectionEnum.getDisplayName(isShortName);
        }
        else {
            int routeNumber = extractRouteNumber();
            CrcLogger.LOG_INFO(LOG_TAG, "No route negative bearing, using route number to determine direction");
            direction = routeNumber % 2 == 0 ? CompassDirectionEnum.W.getDisplayName(isShortName) : CompassDirectionEnum.S.getDisplayName(isShortName);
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
        m_eventMapFeature = eventMapFeature;
    }

    @Override
    public String getURL(Context context) {
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        // Uri.encode escapes the id so that characters such as "/" or spaces stay inside one path
        // segment.
        return EventReportsController.getSharedInstance().getURL() + "/eventReports/" + Uri.encode(getId());
    }

    @Override
    public void fetch(Context context) {
        fetch(context, TGEventReport.class, (Map<String, String>) null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> queryParams) {
        fetch(context, TGEventReport.class, queryParams, null);
    }

    @Override
    public Object processJSONResponse(ApiResponseWrapper response) {
        // Null means success. Otherwise the returned ApiError describes the failure.
        ApiError error = null;
        if (response.wasRequestSuccessful()) {
            Object eventReport = response.getFirstInstance();
            // instanceof is false for null, so any non-report first instance lands in the error
            // branch.
            if (eventReport != null && eventReport instanceof TGEventReport) {
                updateWithTGEventReport((TGEventReport) eventReport);
            }
            else {
                CrcLogger.LOG_ERROR("EventReport", "Error processing JSON Response. Response is not a TGEventReport instance.");
                error = new ApiError();
                error.setErrorCode(NetworkingHelper.UNEXPECTED_DATA_TYPE_CODE);
                error.setMessage("Unable to process event report");
            }
        }
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Response from server was not successful. Reason is " + response.getErrorMessage());
            // Hands back the error that came with the response rather than building one.
            error = response.getError();
        }
        return error;
    }

    private void updateWithTGEventReport(TGEventReport eventReport) {
        // Replaces the entire wrapped report. Values read from the previous one are not kept.
        m_tgEventReport = eventReport;
    }

    @Override
    public String getShortDescription() {
        // "NONE" stands in when the report has no description header.
        return getDescriptionHeader() != null ? getDescriptionHeader() : "NONE";
    }

    /**
     * Pull the route number out of the route designator
     *
     * @return The int value of the route number. So "US-1" would get back 1.
     *      Returns 0 if there is no number
     */
    private int extractRouteNumber() {
        // Keeps the last run of digits found. For example, "US-1" gives 1 and "SR 9 Bus 20" gives
        // 20. A digit run too large for an int would make parseInt throw NumberFormatException.
        int routeNumber = 0;
        String routeDesignator = getRouteDesignator();
        if (routeDesignator != null) {
            Pattern numberPattern = Pattern.compile("[0-9]+");
            Matcher numberMatcher = numberPattern.matcher(routeDesignator);
            while (numberMatcher.find()) {
                routeNumber = Integer.parseInt(numberMatcher.group());
            }
        }
        return routeNumber;
    }

    /// PARCELABLE SUPPORT

    protected FutureEventReportForDirectional(Parcel in) {
        // Uses FutureEventReport's class loader so the Bundle can recreate the stored parcelables.
        // Either field is null if its key is absent.
        Bundle bundle = in.readBundle(FutureEventReport.class.getClassLoader());
        m_tgEventReport = bundle.getParcelable(TG_EVENT_REPORT_KEY);
        m_eventMapFeature = bundle.getParcelable(EVENT_MAP_FEATURE_KEY);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Both fields are written under the keys that the parcel constructor reads back.
        Bundle bundle = new Bundle(2);
        bundle.putParcelable(TG_EVENT_REPORT_KEY, m_tgEventReport);
        bundle.putParcelable(EVENT_MAP_FEATURE_KEY, m_eventMapFeature);
        parcel.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This creator builds this class, so unparcelling goes through the constructor above.
     */
    public static final Parcelable.Creator<FutureEventReportForDirectional> CREATOR
            = new Parcelable.Creator<FutureEventReportForDirectional>() {
        @Override
        public FutureEventReportForDirectional createFromParcel(Parcel in) {
            return new FutureEventReportForDirectional(in);
        }

        @Override
        public FutureEventReportForDirectional[] newArray(int size) {
            return new FutureEventReportForDirectional[size];
        }
    };
}
