/*
 * Holds road-specific event filter values (a fips number, a route designator, one classification
 * string and two begin-date offsets) and turns them into Jackson ObjectNode query parameters. Gson
 * binds the fields by their @SerializedName keys, and Jackson binds the offset accessors by
 * @JsonProperty. getQueryParams fixes maxBeginDateOffset to 0, while getQueryParamsForFutureEvents
 * passes both stored offsets through. No value is checked before it is written into the node.
 */
package crc.oneapp.modules.eventReports.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.annotations.SerializedName;

public class EventReportObjectForRoadways {
  @SerializedName("fips")
  private Integer fips;

  @SerializedName("routeDesignator")
  private String routeDesignator;


  @SerializedName("minBeginDateOffset")
  private String minBeginDateOffset;
  @SerializedName("maxBeginDateOffset")
  private String maxBeginDateOffset;

  @SerializedName("eventClassifications")
  private String eventClassifications = null;


  public String getEventClassifications() {
    return eventClassifications;
  }

  public void setEventClassifications(String eventClassifications) {
    this.eventClassifications = eventClassifications;
  }

  public Integer getFips() {
    return fips;
  }

  public void setFips(Integer fips) {
    this.fips = fips;
  }

  public String getRouteDesignator() {
    return routeDesignator;
  }

  public void setRouteDesignator(String routeDesignator) {
    this.routeDesignator = routeDesignator;
  }


  @JsonProperty("minBeginDateOffset")
  public String getMinBeginDateOffset() {
    return minBeginDateOffset;
  }

  @JsonProperty("minBeginDateOffset")
  public void setMinBeginDateOffset(String minBeginDateOffset) {
    this.minBeginDateOffset = minBeginDateOffset;
  }

  @JsonProperty("maxBeginDateOffset")
  public String getMaxBeginDateOffset() {
    return maxBeginDateOffset;
  }

  @JsonProperty("maxBeginDateOffset")
  public void setMaxBeginDateOffset(String maxBeginDateOffset) {
    this.maxBeginDateOffset = maxBeginDateOffset;
  }

  public ObjectNode getQueryParams() {

    ObjectNode dynamicParams = JsonNodeFactory.instance.objectNode();
    dynamicParams.put("fips", this.fips);
    dynamicParams.put("routeDesignator", this.routeDesignator);
    dynamicParams.put("eventClassifications", eventClassifications);
    // The literal 0 is used instead of the field, so a stored maxBeginDateOffset only reaches
    // output through getQueryParamsForFutureEvents.
    dynamicParams.put("maxBeginDateOffset", 0);

    return dynamicParams;
  }

  public ObjectNode getQueryParamsForFutureEvents() {

    ObjectNode dynamicParams = JsonNodeFactory.instance.objectNode();
    dynamicParams.put("fips", this.fips);
    dynamicParams.put("routeDesignator", this.routeDesignator);
    dynamicParams.put("eventClassifications", eventClassifications);
    // Both offsets are strings, so the node carries them as JSON strings (for example "7"), not
    // numbers.
    dynamicParams.put("maxBeginDateOffset", maxBeginDateOffset);
    dynamicParams.put("minBeginDateOffset", minBeginDateOffset);

    return dynamicParams;
  }
}
