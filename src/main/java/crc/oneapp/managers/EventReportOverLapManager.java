/*
 * Builds event-report queries for a route or a roadway. Geometry filters wrap coordinates in a
 * MultiLineString with fixed padding and bearing margin. Roadway objects identify the road by fips
 * code and route designator instead. Classifications for current events come from the caller or
 * from the user's selection in MapLayerCollection, while future-event queries use the
 * futureEventClassifications string array with caller-supplied begin offsets. Roadway objects send
 * classifications as one comma-joined string, and geometry filters send them as a list.
 */
package crc.oneapp.managers;

import android.content.Context;

import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.eventReports.models.Geometry;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilterForRoadWays;
import crc.oneapp.ui.root.view.RootActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventReportOverLapManager {
    private String LOG_TAG = EventReportOverLapManager.class.getSimpleName();
    // request params
    private Double MAX_BEGIN_DATE_OFFSET = 60 * 60 * 24 * 60 * 1000.0;
    private Integer MIN_END_DATE_OFFSET = 0;

    private Double GEOMETRY_PADDING = 0.001;
    private Integer EVENT_BEARING_MARGIN_OF_ERROR = 10;
    private String TYPE_MULTI = "MultiLineString";

    public RequestParamsEventReportGeometryFilter createRequestParametersGeometryFilter(Context c, RouteGoogleDirectionModel routeGoogleDirectionModel, List<String> eventClassifications,String maxBeginDateOffset, String minBeginDateOffset) {
        List<List<List<Double>>> tLSections = routeGoogleDirectionModel.getCoordinates();

        RequestParamsEventReportGeometryFilter requestParamsEventReportGeometryFilter = new RequestParamsEventReportGeometryFilter();

        // Set even when null. The minimum offset, by contrast, is set only when supplied.
        requestParamsEventReportGeometryFilter.setMaxBeginDateOffset(maxBeginDateOffset);
        if( minBeginDateOffset != null ){
            requestParamsEventReportGeometryFilter.setMinBeginDateOffset(minBeginDateOffset);
        }
        requestParamsEventReportGeometryFilter.setGeometryPadding(GEOMETRY_PADDING);
        requestParamsEventReportGeometryFilter.setEventBearingMarginOfError(EVENT_BEARING_MARGIN_OF_ERROR);
        // eventClassifications must not be null, since size() would throw. An empty list is
        // swapped for a fresh empty list.
        if(eventClassifications.size() > 0){
            requestParamsEventReportGeometryFilter.setEventClassifications(eventClassifications);
        } else {
            requestParamsEventReportGeometryFilter.setEventClassifications(new ArrayList<>());
        }

        crc.oneapp.modules.eventReports.models.Geometry geometry = new crc.oneapp.modules.eventReports.models.Geometry();
        geometry.setType(TYPE_MULTI);
        geometry.setCoordinates(new ArrayList<Object>(tLSections));
        requestParamsEventReportGeometryFilter.setGeometry(geometry);
        // logging
        ObjectNode queryParams = requestParamsEventReportGeometryFilter.getQueryParams();
        CrcLogger.LOG_INFO(LOG_TAG,  "query params = " + queryParams.toString());
        return requestParamsEventReportGeometryFilter;
    }

    /**
     * Uses the fixed sixty-day begin offset and a zero end offset. Classifications come from the
     * selection shared through MapLayerCollection, and the coordinates are wrapped in a new list.
     */
    public RequestParamsEventReportGeometryFilterForRoadWays createRequestParametersGeometryFilterForRoadWay(Context cc, ArrayList<Object> coordinates) {
        ArrayList<String> selectedEventClassifications = MapLayerCollection.getSharedInstance(cc).getSelectedEventClassifications();
        RequestParamsEventReportGeometryFilterForRoadWays requestParameters = new RequestParamsEventReportGeometryFilterForRoadWays();
        requestParameters.setMaxBeginDateOffset(MAX_BEGIN_DATE_OFFSET);
        requestParameters.setMinEndDateOffset(MIN_END_DATE_OFFSET);
        requestParameters.setGeometryPadding(GEOMETRY_PADDING);
        requestParameters.setEventBearingMarginOfError(EVENT_BEARING_MARGIN_OF_ERROR);
        requestParameters.setEventClassifications(selectedEventClassifications);

        Geometry geometry = new Geometry();
        geometry.setType(TYPE_MULTI);
        geometry.setCoordinates(new ArrayList<Object>(coordinates));
        requestParameters.setGeometry(geometry);
        return requestParameters;
    }

    public EventReportObjectForRoadways createEventReportObjectForRoadways(Context cc,int fips, String routeDesignator) {
        List<String> selectedEventClassifications = MapLayerCollection.getSharedInstance(cc).getSelectedEventClassifications();
        EventReportObjectForRoadways eventReportObjectForRoadways = new EventReportObjectForRoadways();
        eventReportObjectForRoadways.setFips(fips);
        eventReportObjectForRoadways.setRouteDesignator(routeDesignator);
        // Double concatenation uses Double.toString, so the value is sent as 5.184E9 rather than
        // as a plain integer.
        eventReportObjectForRoadways.setMaxBeginDateOffset(MAX_BEGIN_DATE_OFFSET+ "");
        StringBuilder sb = new StringBuilder();
        // Every item is followed by a comma, so X and Y become "X,Y," with a trailing comma. An
        // empty selection becomes an empty string.
        for(String item : selectedEventClassifications){
            sb.append(item).append(",");
        }
        eventReportObjectForRoadways.setEventClassifications(sb.toString());
        return eventReportObjectForRoadways;
    }


    public RequestParamsEventReportGeometryFilter createRequestParametersGeometryFilterForFutureEvent(Context c, RouteGoogleDirectionModel routeGoogleDirectionModel,
                                                                                                      String maxBeginDateOffset, String minBeginDateOffset) {
        List<String> ecList = new ArrayList<>();
        // Copied into an ArrayList because the list from Arrays.asList cannot grow.
        ecList.addAll(Arrays.asList(c.getResources().getStringArray(R.array.futureEventClassifications)));
        List<List<List<Double>>> tLSections = routeGoogleDirectionModel.getCoordinates();

        RequestParamsEventReportGeometryFilter requestParamsEventReportGeometryFilter = new RequestParamsEventReportGeometryFilter();

        requestParamsEventReportGeometryFilter.setMaxBeginDateOffset(maxBeginDateOffset);
        // Unlike createRequestParametersGeometryFilter, both offsets are set here as given,
        // including null, and the query is not logged.
        requestParamsEventReportGeometryFilter.setMinBeginDateOffset(minBeginDateOffset);

        requestParamsEventReportGeometryFilter.setGeometryPadding(GEOMETRY_PADDING);
        requestParamsEventReportGeometryFilter.setEventBearingMarginOfError(EVENT_BEARING_MARGIN_OF_ERROR);
        requestParamsEventReportGeometryFilter.setEventClassifications(ecList);

        crc.oneapp.modules.eventReports.models.Geometry geometry = new crc.oneapp.modules.eventReports.models.Geometry();
        geometry.setType(TYPE_MULTI);
        geometry.setCoordinates(new ArrayList<Object>(tLSections));
        requestParamsEventReportGeometryFilter.setGeometry(geometry);

        return requestParamsEventReportGeometryFilter;
    }

    /**
     * Mirrors createEventReportObjectForRoadways, but takes classifications from the resource
     * array and uses the caller's begin offsets in place of the fixed sixty days.
     */
    public EventReportObjectForRoadways createFutureEventReportObjectForRoadways(RootActivity rootActivity, int fips, String routName,String maxTimeOffSet, String minTimeOffSet) {

        List<String> futurEventClassifications = new ArrayList<>();
        futurEventClassifications.addAll(Arrays.asList(rootActivity.getResources().getStringArray(R.array.futureEventClassifications)));

        EventReportObjectForRoadways eventReportObjectForRoadways = new EventReportObjectForRoadways();
        eventReportObjectForRoadways.setFips(fips);
        eventReportObjectForRoadways.setRouteDesignator(routName);
        eventReportObjectForRoadways.setMaxBeginDateOffset(maxTimeOffSet);
        eventReportObjectForRoadways.setMinBeginDateOffset(minTimeOffSet);
        StringBuilder sb = new StringBuilder();
        for(String ec : futurEventClassifications){
            sb.append(ec).append(",");
        }
        eventReportObjectForRoadways.setEventClassifications(sb.toString());

        return eventReportObjectForRoadways;
    }

}
