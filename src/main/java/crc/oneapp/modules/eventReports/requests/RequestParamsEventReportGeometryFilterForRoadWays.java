/*
 * Holds a roadway variant of the geometry event filter and turns it into request parameters. It
 * differs from the other geometry filter in two ways: maxBeginDateOffset is typed Double, and
 * there is no min begin offset. getFetchParams returns a string-valued map, and getQueryParams
 * returns a Jackson node carrying the same fixed values as numbers. Both builders read only
 * geometry and eventClassifications from the fields. Padding, offsets, bearing margin and
 * minEndDateOffset are held only for whoever reads the accessors.
 */
package crc.oneapp.modules.eventReports.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.eventReports.models.Geometry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParamsEventReportGeometryFilterForRoadWays {
  @SerializedName("geometry")
  private Geometry geometry;

  @SerializedName("geometryPadding")
  private Double geometryPadding;

  @SerializedName("eventBearingMarginOfError")
  private Integer eventBearingMarginOfError;

  @SerializedName("maxBeginDateOffset")
  private Double maxBeginDateOffset;

  @SerializedName("minEndDateOffset")
  private Integer minEndDateOffset;

  @SerializedName("eventClassifications")
  private List<String> eventClassifications = null;


  @JsonProperty("eventClassifications")
  public List<String> getEventClassifications() {
    return eventClassifications;
  }

  @JsonProperty("eventClassifications")
  public void setEventClassifications(List<String> eventClassifications) {
    this.eventClassifications = eventClassifications;
  }

  @JsonProperty("maxBeginDateOffset")
  public Double getMaxBeginDateOffset() {
    return maxBeginDateOffset;
  }

  @JsonProperty("maxBeginDateOffset")
  public void setMaxBeginDateOffset(Double maxBeginDateOffset) {
    this.maxBeginDateOffset = maxBeginDateOffset;
  }

  @JsonProperty("minEndDateOffset")
  public Integer getMinEndDateOffset() {
    return minEndDateOffset;
  }

  @JsonProperty("minEndDateOffset")
  public void setMinEndDateOffset(Integer minEndDateOffset) {
    this.minEndDateOffset = minEndDateOffset;
  }

  @JsonProperty("geometry")
  public Geometry getGeometry() {
    return geometry;
  }

  @JsonProperty("geometry")
  public void setGeometry(Geometry geometry) {
    this.geometry = geometry;
  }

  @JsonProperty("geometryPadding")
  public Double getGeometryPadding() {
    return geometryPadding;
  }

  @JsonProperty("geometryPadding")
  public void setGeometryPadding(Double geometryPadding) {
    this.geometryPadding = geometryPadding;
  }

  @JsonProperty("eventBearingMarginOfError")
  public Integer getEventBearingMarginOfError() {
    return eventBearingMarginOfError;
  }

  @JsonProperty("eventBearingMarginOfError")
  public void setEventBearingMarginOfError(Integer eventBearingMarginOfError) {
    this.eventBearingMarginOfError = eventBearingMarginOfError;
  }

  /**
   * Adds classifications only when the list is non-null and non-empty. Priority, padding and max
   * offset are fixed strings, whatever the fields hold. For example, with classifications ["A"]
   * and no geometry, the map has five keys: eventClassifications, minPriority "0", maxPriority
   * "10", geometryPadding "0.001" and maxBeginDateOffset "0".
   */
  public Map<String, Object> getFetchParams() {
    Map<String, Object> body = new HashMap<>();
    if (eventClassifications != null) {
      if (eventClassifications.size() > 0)
        body.put("eventClassifications", eventClassifications);
    }

    body.put("minPriority", "0");
    body.put("maxPriority", "10");
    body.put("geometryPadding", "0.001");
    body.put("maxBeginDateOffset", "0");

    if (geometry != null)
      body.put("geometry", geometry);

    return body;
  }

  /**
   * Same fixed values as numbers instead of strings; eventClassifications is sent as an empty
   * array if null.
   */
  public ObjectNode getQueryParams() {

    ObjectNode dynamicParams = JsonNodeFactory.instance.objectNode();
    // valueToTree turns the Geometry into a nested JSON object; a new mapper is built per call.
    ObjectMapper oMapper = new ObjectMapper();

// object to JsonNode conversion
    dynamicParams.set("geometry", oMapper.valueToTree(geometry));
    dynamicParams.put("minPriority", 0);
    dynamicParams.put("maxPriority", 10);
    dynamicParams.put("geometryPadding", 0.001);
    // Fixed at 0; the stored Double offset is not consulted.
    dynamicParams.put("maxBeginDateOffset", 0);

    ArrayNode eventClassificationsArray = dynamicParams.putArray("eventClassifications");
    if (eventClassifications != null) {
      for (String str : eventClassifications) {
        eventClassificationsArray.add(str);
      }
    }
    return dynamicParams;
  }
}
