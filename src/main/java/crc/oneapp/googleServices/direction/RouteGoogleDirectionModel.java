/*
 * Holds one parsed Directions reply, made of geocoded waypoints, routes and a status, and derives
 * map and display data from it. Every helper reads only routes.get(0), and all but
 * getFinalDefinitions read only its first leg, so each one expects at least one route with one
 * leg. Step polylines are decoded with PolyUtil into LatLng points, either as one flat list
 * (getAllPoints) or grouped per step as [longitude, latitude] pairs (getCoordinates). The three
 * fields go through the Parcel constructor, writeToParcel and readFromParcel in one fixed order.
 */
package crc.oneapp.googleServices.direction;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import crc.oneapp.googleServices.direction.models.DirectionStep;
import crc.oneapp.googleServices.direction.models.Distance;
import crc.oneapp.googleServices.direction.models.Duration;
import crc.oneapp.googleServices.direction.models.GeocodedWaypoint;
import crc.oneapp.googleServices.direction.models.Leg;
import crc.oneapp.googleServices.direction.models.Route;
import crc.oneapp.googleServices.direction.models.Step;
import crc.oneapp.helpers.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * For Jackson, these annotations name the JSON keys and leave null fields out when the object is
 * written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "geocoded_waypoints",
    "routes",
    "status"
})
public class RouteGoogleDirectionModel implements Parcelable
{
    @JsonProperty("geocoded_waypoints")
    private List<GeocodedWaypoint> geocodedWaypoints = null;
    @JsonProperty("routes")
    private List<Route> routes = null;
    @JsonProperty("status")
    private String status;

    public RouteGoogleDirectionModel()
    {
    }

    @JsonProperty("geocoded_waypoints") public List<GeocodedWaypoint> getGeocodedWaypoints()
    {
        return geocodedWaypoints;
    }

    @JsonProperty("geocoded_waypoints") public void setGeocodedWaypoints(List<GeocodedWaypoint> geocodedWaypoints)
    {
        this.geocodedWaypoints = geocodedWaypoints;
    }

    @JsonProperty("routes") public List<Route> getRoutes()
    {
        return routes;
    }

    @JsonProperty("routes") public void setRoutes(List<Route> routes)
    {
        this.routes = routes;
    }

    @JsonProperty("status") public String getStatus()
    {
        return status;
    }

    @JsonProperty("status") public void setStatus(String status)
    {
        this.status = status;
    }

    // Helper Methods //

    private List<Step> getLegSteps() {
        // get steps
        return routes.get(0).getLegs().get(0).getSteps();
    }

    // Returns one list per step, each holding that step's decoded points as two-element lists. For
    // example, a step whose polyline decodes to (lat 10, lng 20) and (lat 11, lng 21) adds
    // [[20,10],[21,11]]. A null or empty step list gives an empty result.
    public List<List<List<Double>>> getCoordinates() {
        List<List<List<Double>>> coordinates = new ArrayList<>();
        List<Step> steps = getLegSteps();
        if (steps != null && steps.size() > 0) {
            List<List<Double>> points;

            for (Step step : steps) {
                points = new ArrayList<>();

                // Each step carries its own encoded polyline, so the decoding is done per step.
                List<LatLng> subPoints = PolyUtil.decode(step.getPolyline().getPoints());

                for (LatLng point : subPoints) {
                    // each point is stored as [longitude, latitude]
                    List<Double> xy = new ArrayList<>();
                    xy.add(point.longitude);
                    xy.add(point.latitude);
                    points.add(xy);
                }
                coordinates.add(points);
            }
        }
        return coordinates;
    }

    // Concatenates the decoded points of every step in step order into one list of LatLng values.
    public List<LatLng> getAllPoints() {
        List<LatLng> points = new ArrayList<>();
        for (Step step : getLegSteps()) {
            points.addAll(PolyUtil.decode(step.getPolyline().getPoints()));
        }
        return points;
    }

    // Copies only the instruction text and the display text of duration and distance, not their
    // numeric values.
    public ArrayList<DirectionStep> getDirectionSteps(){
        ArrayList<DirectionStep> directionSteps = new ArrayList<>();
        DirectionStep directionStep;
        for (Step step: getLegSteps()) {
            directionStep = new DirectionStep();
            directionStep.setHtmlInstructions(step.getHtmlInstructions());
            directionStep.setDuration(step.getDuration().getText());
            directionStep.setDistance(step.getDistance().getText());
            directionSteps.add(directionStep);
        }
        return directionSteps;
    }

    // Takes the end address of the last leg of the first route, while getEndAddress takes it from
    // the first leg.
    public String getFinalDefinitions(){
        List<Leg> legs = routes.get(0).getLegs();
        return legs.get(legs.size()-1).getEndAddress();
    }

    // Prefers the traffic-aware duration of the first leg when it is present and otherwise falls
    // back to the plain duration.
    public Duration getDuration() {
        List<Leg> legs = routes.get(0).getLegs();
        Duration duration;
        if(legs.get(0).getDurationInTraffic() != null){
            duration = legs.get(0).getDurationInTraffic();
        }else {
            duration = legs.get(0).getDuration();
        }
        return duration;
    }

    public Distance getDistance(){
        return routes.get(0).getLegs().get(0).getDistance();
    }

    public String  getStartAddress(){
        return routes.get(0).getLegs().get(0).getStartAddress();
    }

    public String  getEndAddress(){
        return routes.get(0).getLegs().get(0).getEndAddress();
    }

    // Compares traffic time with normal time on the first leg. For example, 1500 s in traffic
    // against 1200 s expected gives a delay of 300 s, which TimeHelper formats with the "hr" and
    // "min" units. No delay, or a faster time in traffic, gives "".
    public String getDelayString() {

        String trafficDelayText = "";
        List<Leg> legs = routes.get(0).getLegs();

        // intValue truncates both values to whole seconds before they are compared.
        double trafficSeconds = legs.get(0).getDurationInTraffic().getValue().intValue();
        double expectedSeconds = legs.get(0).getDuration().getValue().intValue();

        if (trafficSeconds > expectedSeconds) {
            int delaySeconds = (int) (trafficSeconds - expectedSeconds);
            trafficDelayText = TimeHelper.textForSeconds(delaySeconds, "hr", "min", " and ");
        }
        return trafficDelayText;
    }

    //region Parcelable
    protected RouteGoogleDirectionModel(Parcel source)
    {
        // Must follow the order writeToParcel uses: geocoded waypoints, then routes, then status.
        geocodedWaypoints = source.createTypedArrayList(GeocodedWaypoint.CREATOR);
        routes = source.createTypedArrayList(Route.CREATOR);
        status = source.readString();
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(geocodedWaypoints);
        dest.writeTypedList(routes);
        dest.writeString(status);
    }

    public static final Creator<RouteGoogleDirectionModel> CREATOR = new Creator<RouteGoogleDirectionModel>()
    {
        @Override public RouteGoogleDirectionModel createFromParcel(Parcel source)
        {
            return new RouteGoogleDirectionModel(source);
        }

        @Override public RouteGoogleDirectionModel[] newArray(int size)
        {
            return new RouteGoogleDirectionModel[size];
        }
    };

    // Refills an existing instance in the same order as the Parcel constructor.
    public void readFromParcel(Parcel source)
    {
        geocodedWaypoints = source.createTypedArrayList(GeocodedWaypoint.CREATOR);
        routes = source.createTypedArrayList(Route.CREATOR);
        status = source.readString();
    }
    //endregion
}
