package crc.oneapp.eventreportskit.models;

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
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.eventreportskit.models.json.TGIconProperties;
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.eventreportskit.models.json.TGPointModel;
import crc.oneapp.util.Common;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Represents an event report from the Events API, with support for direction display.</p>
 */
public class EventReportForDirectional extends ItemWithLocation {
	// This is essentially a wrapper class for a TGEventReport object, which keeps the generated
	// model objects separate from the objects that support them.

	private static final String LOG_TAG = "EventReportForDirectional";
	protected static final String EVENT_MAP_FEATURE_KEY = "eventMapFeature";
	protected static final String TG_EVENT_REPORT_KEY = "tgEventReport";
	public static final int DEFAULT_EVENT_PRIORITY = 5;

	/**
	 * Held by reference, not copied; every getter reads through it, so it must be set before any
	 * accessor is called. The no-arg constructor leaves it null.
	 */
	public TGEventReport m_tgEventReport;
	public EventMapFeature m_eventMapFeature;


	public EventReportForDirectional() {}

	/**
	 * Only the id is filled in, so getters that reach into the description, location or update
	 * time will fail until a fetch replaces the report through processJSONResponse.
	 */
	public EventReportForDirectional(String eventReportID) {
		m_tgEventReport = new TGEventReport();
		m_tgEventReport.setId(eventReportID);
	}

	public EventReportForDirectional(TGEventReport eventReport) {
		updateWithTGEventReport(eventReport);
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
	public String getIconName() {
		TGIconProperties iconProperties = m_tgEventReport.getIcon();
		return iconProperties != null ? iconProperties.getImage() : null;
	}

	public String getDelayIconName() {
		TGIconProperties iconProperties = m_tgEventReport.getDelayIcon();
		return iconProperties != null ? iconProperties.getImage() : null;
	}

	public String getAgencyName() {
		return (m_tgEventReport.getAgencyAttribution() != null) ? m_tgEventReport.getAgencyAttribution().getAgencyName() : null;
	}

	public String getAgencyIconURL() {
		return (m_tgEventReport.getAgencyAttribution() != null) ? m_tgEventReport.getAgencyAttribution().getAgencyIconURL(): null;
	}

	public String getAgencyURL() {
		return (m_tgEventReport.getAgencyAttribution() != null) ? m_tgEventReport.getAgencyAttribution().getAgencyURL() : null;
	}

	public long getLastUpdatedTimestamp() {
		return m_tgEventReport.getUpdateTime().getTime();
	}

	public long getUtcOffset() { return m_tgEventReport.getUpdateTime().getUtcOffset(); }

	public int getPriority() {return m_tgEventReport.getPriority();}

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

	public LatLng getPrimaryPoint() {
		TGPointModel point = m_tgEventReport.getLocation().getPrimaryPoint();
		return (point != null) ? new LatLng(point.getLat(), point.getLon()) : null;
	}

	public LatLng getSecondaryPoint() {
		TGPointModel point = m_tgEventReport.getLocation().getSecondaryPoint();
		return (point != null) ? new LatLng(point.getLat(), point.getLon()) : null;
	}

	@Override
	public Double getPrimaryPointLinearReference() {
		return m_tgEventReport.getLocation().getPrimaryPoint() != null
				? Double.valueOf(m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference())
				: null;
	}
	
	public Double getSecondaryPointLinearReference() {
		return m_tgEventReport.getLocation().getSecondaryPoint() != null
				? Double.valueOf(m_tgEventReport.getLocation().getSecondaryPoint().getLinearReference())
				: null;
	}
	
	/**
	 * Compares the primary and secondary point linear references.
	 * @return {@code 0} if both linear references are equal. Returns a negative integer, zero, or a
	 * 		    positive integer as this event report's primary point linear reference is less
	 * 		    than, equal to, or greater than the secondary point linear reference.
	 */
	public int comparePrimaryPointAndSecondaryPoint() {
		// Either linear reference is null when its point is missing, so nulls are ranked before
		// Double.compare is reached.
		Double primaryPointLRM = getPrimaryPointLinearReference();
		Double secondaryPointLRM = getSecondaryPointLinearReference();

		// Nulls are considered equivalent, non-null is considered greater than null
		if (primaryPointLRM == null && secondaryPointLRM == null) {
			return 0;
		} else if (primaryPointLRM != null && secondaryPointLRM == null) {
			return 1; // primaryPointLRM is greater
		} else if (primaryPointLRM == null && secondaryPointLRM != null) {
			return -1; // secondaryPointLRM is greater
		} else {
			return Double.compare(primaryPointLRM, secondaryPointLRM);
		}
	}

	/**
	 * Get the direction to display under the event description.
	 * @param useShortName whether or not to use the short or long version of the compass direction
	 * @return the direction to display under the event description
	 */
	public String getEventDirection(boolean useShortName) {
		String eventDirection = "";

		// A null link direction is logged and yields the empty string, the same result as
		// NOT_DIRECTIONAL.
		String linkDirectionEnumString = m_tgEventReport.getLocation().getLinkDirection();
		if (linkDirectionEnumString != null) {
			TGLinkDirectionEnum activeLinkDirectionEnum = TGLinkDirectionEnum.getLinkDirectionEnumByName(linkDirectionEnumString);
			switch (activeLinkDirectionEnum) {
				case NOT_DIRECTIONAL:
					break; // This is translated to the empty string
				case BOTH_DIRECTIONS:
					eventDirection = useShortName ? "Both Directions" : "In Both Directions";
					break;
				case POSITIVE_DIRECTION:
					eventDirection = getEventPositiveDirection(useShortName);
					break;
				case NEGATIVE_DIRECTION:
					eventDirection = getEventNegativeDirection(useShortName);
					break;
				default:	// TGLinkDirectionEnum.ANY_OTHER
					CrcLogger.LOG_WARNING(LOG_TAG, "Unexpected link direction. Using its value directly");
					// Unrecognised direction names fall through to the enum's own display name
					// rather than a blank.
					eventDirection = activeLinkDirectionEnum.getDisplayName(useShortName);
					break;
			}
		} else {
			CrcLogger.LOG_WARNING(LOG_TAG, "Event " + getId() + " has no link direction.");
		}

		return eventDirection;
	}

	/**
	 * @return the link direction for the event as a TGLinkDirectionEnum
	 */
	public TGLinkDirectionEnum getLinkDirection() {
		// Defaults to ANY_OTHER when the location carries no link direction, so callers never get
		// null from this method.
		TGLinkDirectionEnum linkDirection = TGLinkDirectionEnum.ANY_OTHER;
		String linkDirectionEnumString = m_tgEventReport.getLocation().getLinkDirection();
		if ( linkDirectionEnumString != null ) {
			linkDirection = TGLinkDirectionEnum.getLinkDirectionEnumByName(linkDirectionEnumString);
		}

		return linkDirection;
	}

	public String getEventPositiveDirection(boolean useShortName) {
		// An unparseable or missing bearing maps to UNKNOWN, which sends the lookup to the
		// route-number fallback.
		CompassDirectionEnum cardinalDirection = CompassDirectionEnum.getCompassDirectionEnumByName(m_tgEventReport.getLocation().getRoutePositiveBearing());
		String direction;
		if (cardinalDirection != CompassDirectionEnum.UNKNOWN) {
			direction = cardinalDirection.getDisplayName(useShortName);
		} else {
			// The route positive bearing is unknown, so the route number is used to pick the cardinal direction:
			// even route numbers are treated as East/West, odd ones as North/South (e.g. I-10 is East/West)
			int routeNumber = extractRouteNumber();

			CrcLogger.LOG_INFO(LOG_TAG, "No route positive bearing, using route number to determine direction");

			// With no digits in the designator the route number stays 0, which is even, so the
			// fallback picks East.
			direction = routeNumber % 2 == 0 ? CompassDirectionEnum.E.getDisplayName(useShortName) : CompassDirectionEnum.N.getDisplayName(useShortName);
		}

		return direction;
	}

	public String getEventNegativeDirection(boolean useShortName) {
		// The opposite of UNKNOWN must stay UNKNOWN for the fallback below to be reached.
		CompassDirectionEnum cardinalDirection = CompassDirectionEnum.getCompassDirectionEnumByName(m_tgEventReport.getLocation().getRoutePositiveBearing()).getOppositeDirection();
		String direction;
		if (cardinalDirection != CompassDirectionEnum.UNKNOWN) {
			direction = cardinalDirection.getDisplayName(useShortName);
		} else {
			// The route positive bearing is unknown, so the route number is used to pick the cardinal direction:
			// even route numbers are treated as East/West, odd ones as North/South (e.g. I-10 is East/West)
			int routeNumber = extractRouteNumber();

			CrcLogger.LOG_INFO(LOG_TAG, "No route negative bearing, using route number to determine direction");

			// Mirrors the positive case: an even route number (including 0 when none is found)
			// gives West, an odd one gives South.
			direction = routeNumber % 2 == 0 ? CompassDirectionEnum.W.getDisplayName(useShortName) : CompassDirectionEnum.S.getDisplayName(useShortName);
		}

		return direction;
	}
	
	public String getTimeZoneId() {
		return m_tgEventReport.getTimeZoneId();
	}

	@Override
	public Double getDistanceWeight() {return m_tgEventReport.getDistanceWeight();}

	public EventMapFeature getEventMapFeature() {
		return m_eventMapFeature;
	}

	public void setEventMapFeature(EventMapFeature mMapFeature) {
		this.m_eventMapFeature = mMapFeature;
	}
	
	// required methods

	@Override
	public String getURL(Context context) {
		// Returns null rather than building a URL once the context is gone.
		if (Common.isContextDestroyed(context)) return null;
		return EventReportsController.getSharedInstance().getURL()
					   		 + "/eventReports/"
					   		 + Uri.encode(getId());
	}

	@Override
	public void fetch(Context context) {
		fetch(context, TGEventReport.class, null, null);
	}
	
	@Override
	public void fetch(Context context, Map<String, String> withParameters) {
		fetch(context, TGEventReport.class, withParameters, null);
	}

	@Override
	public int getIconImageResource() {
		return -1;
	}

	@Override
	public boolean hasLocalIcon() {
		return false;
	}

	@Override
	public Object processJSONResponse(ApiResponseWrapper wrapper) {
		ApiError potentialError = null;

		if (wrapper.wasRequestSuccessful()) {
			// Verify that the object in the response is a TGEventReport
			Object obj = wrapper.getFirstInstance();
			// Any other payload type is treated as a failure with error code 1001, and the current
			// report is left unchanged.
			if (obj != null && obj instanceof TGEventReport) {
				updateWithTGEventReport((TGEventReport) obj);
			} else {
				CrcLogger.LOG_ERROR("EventReport", "Error processing JSON Response. Response is not a TGEventReport instance.");
				
				potentialError = new ApiError();
				potentialError.setErrorCode(NetworkingHelper.UNEXPECTED_DATA_TYPE_CODE);
				potentialError.setMessage("Unable to process event report");
			}
		} else {
			CrcLogger.LOG_ERROR(LOG_TAG, "Response from server was not successful. Reason is " + wrapper.getErrorMessage());
			// On failure the wrapper's own error is passed back; null means success.
			potentialError = wrapper.getError();
		}
	
		return potentialError;
	}	
	
	private void updateWithTGEventReport(TGEventReport tgEventReport) {
		m_tgEventReport = tgEventReport;
	}


	private int extractRouteNumber() {
		String routeDesignator = getRouteDesignator();
		int routeNumber = 0;
		if (routeDesignator != null) {
			// Every run of digits is matched and the last one wins, so "US-290 Loop 1" gives 1.
			// Integer.parseInt throws on a run too long for an int.
			Pattern integerPattern = Pattern.compile("[0-9]+");
			Matcher matcher = integerPattern.matcher(routeDesignator);
			while (matcher.find()) {
				// We'll pick the last number found (e.g. for 'US-290 Loop 1', 290 and then 1 would be found, and 1 is used because it's last)
				routeNumber = Integer.parseInt(matcher.group());
			}
		}

		return routeNumber;
	}
	
	@Override
	public String getShortDescription() {
		return getDescriptionHeader() != null ? getDescriptionHeader() : "NONE";
	}

	protected EventReportForDirectional(Parcel in) {
		// The Bundle is read with this class's loader, and CREATOR builds an instance of this
		// class, so the unparcelled type keeps its direction behaviour.
		Bundle bundle = in.readBundle(EventReportForDirectional.class.getClassLoader());
		m_tgEventReport = bundle.getParcelable(TG_EVENT_REPORT_KEY);
		m_eventMapFeature = bundle.getParcelable(EVENT_MAP_FEATURE_KEY);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Both fields go into a single Bundle keyed by name, so the read side must use the same
		// keys; either value may be null.
		Bundle bundle = new Bundle(2);
		bundle.putParcelable(TG_EVENT_REPORT_KEY, m_tgEventReport);
		bundle.putParcelable(EVENT_MAP_FEATURE_KEY, m_eventMapFeature);
		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator<EventReportForDirectional> CREATOR = new Parcelable.Creator<EventReportForDirectional>() {
		@Override
		public EventReportForDirectional createFromParcel(Parcel in) {
			return new EventReportForDirectional(in);
		}

		@Override
		public EventReportForDirectional[] newArray(int size) {
			return new EventReportForDirectional[size];
		}
	};
}
