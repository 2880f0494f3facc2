/*
 * Holds a geometry-based event filter: a Geometry, a padding, a bearing margin, begin and end date
 * offsets and a list of classifications. Gson and Jackson bind the values under the same keys.
 * Three builders turn the filter into request shapes. getFetchParams gives a string-valued map
 * with fixed defaults. getQueryParams gives a Jackson node that uses the stored padding and max
 * offset. getQueryParamsForFuture adds fixed priority and padding values plus both stored begin
 * offsets. None of the builders reads eventBearingMarginOfError or minEndDateOffset.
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

public class RequestParamsEventReportGeometryFilter {
  @SerializedName("geometry")
  private Geometry geometry;

  @SerializedName("geometryPadding")
  private Double geometryPadding;

  @SerializedName("eventBearingMarginOfError")
  private Integer eventBearingMarginOfError;

  @SerializedName("maxBeginDateOffset")
  private String maxBeginDateOffset;
  @SerializedName("minBeginDateOffset")
  private String minBeginDateOffset;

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
   * Builds a plain map for a request body. Classifications are added only when the list is
   * non-null and non-empty, so an empty list leaves the key out. The priority range 0–10, padding
   * "0.001" and maxBeginDateOffset "0" are fixed strings and ignore the fields. Geometry is added
   * only when set. For example, with no classifications and no geometry the map holds exactly four
   * keys.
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

  public ObjectNode getQueryParams() {

    ObjectNode dynamicParams = JsonNodeFactory.instance.objectNode();
    // A new ObjectMapper is created on every call; valueToTree converts the Geometry object into a
    // JSON tree so it nests as an object rather than a string.
    ObjectMapper oMapper = new ObjectMapper();

// object to JsonNode conversion
    dynamicParams.set("geometry", oMapper.valueToTree(geometry));
    // Unlike getFetchParams, these two come from the fields, so an unset padding or offset is
    // written as a JSON null rather than a default.
    dynamicParams.put("geometryPadding", getGeometryPadding());
    dynamicParams.put("maxBeginDateOffset", getMaxBeginDateOffset());

    // The loop is skipped when eventClassifications was never set; a null or empty list
    // gives an empty array.
    ArrayNode eventClassificationsArray = dynamicParams.putArray("eventClassifications");
    if (eventClassifications != null) {
      for (String str : eventClassifications) {
        eventClassificationsArray.add(str);
      }
    }
    return dynamicParams;
  }

  /**
   * Builds the future-events query. The priority range 0–10 and padding 0.001 are numeric
   * literals, and any stored geometryPadding is ignored. Both begin offsets are copied from the
   * fields as strings. Classifications always appear as an array, which is empty when the list is
   * null.
   */
  public ObjectNode getQueryParamsForFuture() {
    ObjectNode dynamicParams = JsonNodeFactory.instance.objectNode();

    ObjectMapper oMapper = new ObjectMapper();

// object to JsonNode conversion
    dynamicParams.set("geometry", oMapper.valueToTree(geometry));
    dynamicParams.put("minPriority", 0);
    dynamicParams.put("maxPriority", 10);
    dynamicParams.put("geometryPadding", 0.001);
    dynamicParams.put("maxBeginDateOffset", maxBeginDateOffset);
    dynamicParams.put("minBeginDateOffset", minBeginDateOffset);
    ArrayNode eventClassificationsArray = dynamicParams.putArray("eventClassifications");
    if (eventClassifications != null) {
      for (String str : eventClassifications) {
        eventClassificationsArray.add(str);
      }
    }
    return dynamicParams;
  }
}
