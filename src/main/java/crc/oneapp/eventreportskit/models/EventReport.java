package crc.oneapp.eventreportskit.models;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiError;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ItemWithLocation;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.eventreportskit.models.json.TGAgencyAttribution;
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

public class EventReport extends ItemWithLocation
{
    //Define member variables
    public TGEventReport m_tgEventReport;
    public EventMapFeature m_eventMapFeature;

    //Keys used by other parcelable types
    protected static final String EVENT_MAP_FEATURE_KEY = "eventMapFeature";

    //Used to define a default event priority if we don't know it
    public static final int DEFAULT_EVENT_PRIORITY = 5;
    //Keys used for parcelable
    protected static final String TG_EVENT_REPORT_KEY = "tgEventReport";
    //Logging tag
    private static final String LOG_TAG = "EventReport";

    public EventReport()
    {
    }

    public EventReport(String eventId)
    {
        m_tgEventReport = new TGEventReport();
        m_tgEventReport.setId(eventId);
    }

    public EventReport(TGEventReport tGEventReport)
    {
        updateWithTGEventReport(tGEventReport);
    }

    public String getId()
    {
        return m_tgEventReport.getId();
    }

    public String getDescriptionHeader()
    {
        return m_tgEventReport.getEventDescription().getDescriptionHeader();
    }

    public String getDescriptionFull()
    {
        return m_tgEventReport.getEventDescription().getDescriptionFull();
    }

    public String getDescriptionBrief()
    {
        return m_tgEventReport.getEventDescription().getDescriptionBrief();
    }

    /**
     * Get the appropriate icon image name from the list of available icons. Note that verified takes
     * precedent over active.
     *
     * @return
     */
    @Override
    public String getIconName()
    {
        //Return value
        String returnedIcon = null;

        //Verified images take precedent over active images
        final Boolean active = m_tgEventReport.getActive();
        final Boolean verified = m_tgEventReport.getVerified();
        final TGIconProperties tgip = m_tgEventReport.getIcon();

        // Verified wins over active, and inactive is used only when both flags are known and
        // false. If either flag is null the plain image is used.
        if (tgip != null)
        {
            //If either of these is null, we want to use the image and let someone handle if it's
            //null in the end.
            if (active == null || verified == null)
            {
                returnedIcon = tgip.getImage();
            } else
            {
                if (verified)
                {
                    returnedIcon = tgip.getVerifiedImage();
                } else if (active)
                {
                    returnedIcon = tgip.getImage();
                } else
                {
                    returnedIcon = tgip.getInactiveImage();
                }

                //Try to account for oddball cases where verified is true, but verified icon is null
                if (returnedIcon == null)
                {
                    returnedIcon = tgip.getImage();
                }
            }
        }

        return returnedIcon;
    }

    public String getDelayIconName()
    {
        //Return variable
        String returnedIcon = null;

        //Verified images take precedent over active images
        final Boolean active = m_tgEventReport.getActive();
        final Boolean verified = m_tgEventReport.getVerified();
        final TGIconProperties delayIcon = m_tgEventReport.getDelayIcon();

        // Same precedence as getIconName, applied to the delay icon.
        if (delayIcon != null)
        {
            //If either of these is null, we want to use the image and let someone handle it down
            //the line if image is also null.
            if (verified == null || active == null)
            {
                returnedIcon = delayIcon.getImage();
            } else
            {
                if (verified)
                {
                    returnedIcon = delayIcon.getVerifiedImage();
                } else if (active)
                {
                    returnedIcon = delayIcon.getImage();
                } else
                {
                    returnedIcon = delayIcon.getInactiveImage();
                }

                //Try to account for cases where verified is true, but verified icon is null
                if (returnedIcon == null)
                {
                    returnedIcon = delayIcon.getImage();
                }
            }
        }

        return returnedIcon;
    }

    public String getAgencyName()
    {
        return (m_tgEventReport.getAgencyAttribution() != null)
                ? m_tgEventReport.getAgencyAttribution().getAgencyName() : null;
    }

    public String getAgencyIconURL()
    {
        return (m_tgEventReport.getAgencyAttribution() != null)
                ? m_tgEventReport.getAgencyAttribution().getAgencyIconURL() : null;
    }

    public String getAgencyURL()
    {
        return (m_tgEventReport.getAgencyAttribution() != null)
                ? m_tgEventReport.getAgencyAttribution().getAgencyURL() : null;
    }

    @SuppressWarnings("unused")
    public long getLastUpdatedTimestamp()
    {
        return m_tgEventReport.getUpdateTime().getTime();
    }

    @SuppressWarnings("unused")
    public long getUtcOffset()
    {
        return m_tgEventReport.getUpdateTime().getUtcOffset();
    }

    @SuppressWarnings("unused")
    public int getPriority()
    {
        return m_tgEventReport.getPriority();
    }

    @Override
    public String getRouteDesignator()
    {
        return m_tgEventReport.getLocation().getRouteDesignator();
    }

    @SuppressWarnings("unused")
    public String getTellMeText()
    {
        return m_tgEventReport.getEventDescription().getTellMeText();
    }

    @SuppressWarnings("unused")
    public String getLocationDescription()
    {
        return m_tgEventReport.getEventDescription().getLocationDescription();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    private boolean isWazeEvent()
    {
        TGAgencyAttribution aga = m_tgEventReport.getAgencyAttribution();
        // Tests for a substring, so any agency name containing "Waze" counts.
        return (aga != null && aga.getAgencyName().contains("Waze"));
    }

    public String displayHeadline()
    {
        //By default we show the description, but secondary point and event descriptions
        //override this behavior
        return m_tgEventReport.getEventDescription().getDescriptionHeader();
    }

    public String displaySubline()
    {
        //By default we show the short description, but secondary point and event descriptions
        //override this behavior
        return m_tgEventReport.getEventDescription().getDescriptionBrief();
    }

    public LatLng getPrimaryPoint()
    {
        TGPointModel point = m_tgEventReport.getLocation().getPrimaryPoint();

        return (point != null) ? new LatLng(point.getLat(), point.getLon()) : null;
    }

    public LatLng getSecondaryPoint()
    {
        TGPointModel point = m_tgEventReport.getLocation().getSecondaryPoint();

        return (point != null) ? new LatLng(point.getLat(), point.getLon()) : null;
    }


    @Override
    public Double getPrimaryPointLinearReference()
    {
        return (m_tgEventReport.getLocation().getPrimaryPoint() != null)
                ? m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference() : null;
    }

    public Double getSecondaryPointLinearReference()
    {
        return (m_tgEventReport.getLocation().getSecondaryPoint() != null)
                ? m_tgEventReport.getLocation().getSecondaryPoint().getLinearReference() : null;
    }

    @SuppressWarnings("WeakerAccess")
    public ArrayList<TGQuantity> getQuantities()
    {
        return m_tgEventReport.getQuantities();
    }

    public boolean hasCommercialVehicleRestriction()
    {
        return m_tgEventReport.getQuantities() != null;
    }

    /**
     * Compare this event's primary and secondary point.
     *
     * @return 1 if primary is after secondary
     * -1 if secondary is after primary
     * or 0 if they are equal (same route)
     */
    public int comparePrimaryPointAndSecondaryPoint()
    {
        Double primaryPoint = getPrimaryPointLinearReference();
        Double secondaryPoint = getSecondaryPointLinearReference();

        if (primaryPoint == null && secondaryPoint == null)
        {
            return 0;
        }

        //For purposes of comparison, if one of the points is null and the other is not, 
        //we return a value so the non-null point sorts later
        if (primaryPoint != null && secondaryPoint == null)
        {
            return 1;
        } else if (primaryPoint == null && secondaryPoint != null)
        {
            return -1;
        }

        //If we made it this far, then we need to compare doubles. Do this the long way because
        //double in primitive and Double in boxed and we can't compare the two with operators
        //(even though boxed gets auto-unboxed first)
        return Double.compare(primaryPoint, secondaryPoint);


    }


    public String getEventDirection(boolean shortDisplay)
    {
        //Get the link direction
        String linkDirection = m_tgEventReport.getLocation().getLinkDirection();
        String retval = "";

        if (linkDirection != null)
        {
            TGLinkDirectionEnum directionEnum = TGLinkDirectionEnum.getLinkDirectionEnumByName(linkDirection);
            // Both direction strings come from the route positive bearing. NOT_DIRECTIONAL and a
            // missing link direction both give an empty string.
            switch (directionEnum)
            {
                case BOTH_DIRECTIONS:
                    retval = shortDisplay ? "Both Directions" : "In Both Directions";
                    break;
                case POSITIVE_DIRECTION:
                    retval = getEventPositiveDirection(shortDisplay);
                    break;
                case NEGATIVE_DIRECTION:
                    retval = getEventNegativeDirection(shortDisplay);
                    break;
                case NOT_DIRECTIONAL:
                    break;
                default:
                    CrcLogger.LOG_WARNING(LOG_TAG, "Unexpected link direction. Using its value directly");
                    retval = directionEnum.getDisplayName(shortDisplay);
                    break;
            }
        } else
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "Event " + getId() + " has no link direction.");
        }
        return retval;
    }

    public TGLinkDirectionEnum getLinkDirection()
    {
        // With no link direction on the location, ANY_OTHER is returned rather than null.
        TGLinkDirectionEnum directionEnum = TGLinkDirectionEnum.ANY_OTHER;

        String linkDirection = m_tgEventReport.getLocation().getLinkDirection();

        if (linkDirection != null)
        {
            directionEnum = TGLinkDirectionEnum.getLinkDirectionEnumByName(linkDirection);
        }

        return directionEnum;
    }

    public String getEventPositiveDirection(boolean shortDisplay)
    {
        CompassDirectionEnum cde = CompassDirectionEnum.getCompassDirectionEnumByName(m_tgEventReport.getLocation().getRoutePositiveBearing());

        //Default to using route number if we didn't succeed
        if (cde == CompassDirectionEnum.UNKNOWN)
        {
            int routeNumber = extractRouteNumber();
            CrcLogger.LOG_INFO(LOG_TAG, "No route positive bearing, using route number to determine direction");
            cde = routeNumber % 2 == 0 ? CompassDirectionEnum.E : CompassDirectionEnum.N;
        }

        return cde.getDisplayName(shortDisplay);
    }

    public String getEventNegativeDirection(boolean shortDisplay)
    {
        String routePositiveBearing = m_tgEventReport.getLocation().getRoutePositiveBearing();
        // The opposite of UNKNOWN is UNKNOWN, so a missing or unmatched bearing still reaches the
        // parity fallback below.
        CompassDirectionEnum cde = CompassDirectionEnum.getCompassDirectionEnumByName(routePositiveBearing).getOppositeDirection();

        //Default to using route number if we didn't succeed
        if (cde == CompassDirectionEnum.UNKNOWN)
        {
            int routeNumber = extractRouteNumber();
            CrcLogger.LOG_INFO(LOG_TAG, "No route negative bearing, using route number to determine direction");

            //NOTE: This is reversed cause this block handles the case where we don't have a positive
            //bearing so we need a negative direction
            cde = routeNumber % 2 == 0 ? CompassDirectionEnum.W : CompassDirectionEnum.S;
        }

        //Get the proper direction
        return cde.getDisplayName(shortDisplay);
    }

    @SuppressWarnings("SameReturnValue")
    public String getTimeZoneId()
    {
        return m_tgEventReport.getTimeZoneId();
    }

    @Override
    public Double getDistanceWeight()
    {
        return m_tgEventReport.getDistanceWeight();
    }

    public EventMapFeature getEventMapFeature()
    {
        return m_eventMapFeature;
    }

    @SuppressWarnings("SameParameterValue")
    public void setEventMapFeature(EventMapFeature eventMapFeature)
    {
        m_eventMapFeature = eventMapFeature;
    }

    private int getCategory()
    {
        return m_tgEventReport.getHeadlinePhrase().getCategory();
    }

    private int getCode()
    {
        return m_tgEventReport.getHeadlinePhrase().getCode();
    }

    @Override
    public String getURL(Context context)
    {
        String apiKey;

        // Returns null when the context is gone, so callers must handle a null URL.
        if (Common.isContextDestroyed(context))
        {
            return null;
        } else
        {
            apiKey = context.getResources().getString(R.string.tgevents_api_base);
        }

        // The id is URI-encoded so characters such as '/' or spaces cannot change the request
        // path.
        return apiKey + "/eventReports/" + Uri.encode(getId());

    }

    @Override
    public void fetch(Context context)
    {
        fetch(context, TGEventReport.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params)
    {
        fetch(context, TGEventReport.class, params, null);
    }

    @Override
    public Object processJSONResponse(ApiResponseWrapper wrapper)
    {
        ApiError error = null;

        // Returns null on success; otherwise returns an ApiError, either error 1001 for a response
        // of the wrong type or the wrapper's own error.
        if (wrapper.wasRequestSuccessful())
        {
            Object tGEventReport = wrapper.getFirstInstance();

            if (tGEventReport != null && tGEventReport instanceof TGEventReport)
            {
                updateWithTGEventReport((TGEventReport) tGEventReport);
            } else
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error processing JSON Response. Response is not a TGEventReport instance.");
                error = new ApiError();
                error.setErrorCode(NetworkingHelper.UNEXPECTED_DATA_TYPE_CODE);
                error.setMessage("Unable to process event report");
            }
        } else
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Response from server was not successful. Reason is " + wrapper.getErrorMessage());
            error = wrapper.getError();
        }
        return error;
    }

    private void updateWithTGEventReport(TGEventReport tGEventReport)
    {
        m_tgEventReport = tGEventReport;
    }

    public boolean isWorkerPresenceEvent()
    {
        boolean isWorkerPresence = false;

        // Only categories 3 and 4 count as worker presence. The code value is fetched but never
        // used.
        int category = getCategory();
        getCode();

        if (category == 3 || category == 4)
        {
            isWorkerPresence = true;
        }

        return isWorkerPresence;
    }

    //region parcelable

    protected EventReport(Parcel in)
    {
        Bundle bundle = in.readBundle(EventReport.class.getClassLoader());
        m_tgEventReport = bundle.getParcelable(TG_EVENT_REPORT_KEY);
        m_eventMapFeature = bundle.getParcelable(EVENT_MAP_FEATURE_KEY);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle(2);
        bundle.putParcelable(TG_EVENT_REPORT_KEY, m_tgEventReport);
        bundle.putParcelable(EVENT_MAP_FEATURE_KEY, m_eventMapFeature);

        dest.writeBundle(bundle);
    }

    //endregion


    @Override
    public String getShortDescription()
    {
        // "NONE" is returned for a missing header so list labels are never null.
        return (getDescriptionHeader() != null) ? getDescriptionHeader() : "NONE";
    }

    private int extractRouteNumber()
    {
        int routeNumber = 0;
        String routeDesignator = getRouteDesignator();
        if (routeDesignator != null)
        {

            // Keeps the last run of digits found, so "US 2 Bus 20" yields 20. No digits gives 0. A
            // run too large for an int makes parseInt throw.
            Pattern pattern = Pattern.compile("[0-9]+");
            Matcher m = pattern.matcher(routeDesignator);
            while (m.find())
            {
                String digits = m.group();
                routeNumber = Integer.parseInt(digits);
            }
        }
        return routeNumber;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<EventReport> CREATOR = new Parcelable.Creator<EventReport>()
    {
        @Override
        public EventReport createFromParcel(Parcel parcel)
        {
            return new EventReport(parcel);
        }

        @Override
        public EventReport[] newArray(int size)
        {
            return new EventReport[size];
        }
    };

    @Override
    public int getIconImageResource()
    {
        //We should always override the icon name if we have a local icon
        return -1;
    }

    @Override
    public boolean hasLocalIcon()
    {
        return false;
    }
}
