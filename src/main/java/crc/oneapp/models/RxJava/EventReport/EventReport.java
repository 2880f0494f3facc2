/*
 * Maps one event report from the events JSON with Gson. Nested objects come from the eventReports
 * models, and the icons, times and quantities come from this package. The object exposes getters
 * only; nothing in it changes after deserialization. Optional values are boxed and read as null
 * when the key is absent. The exceptions are quantities, which starts as an empty list, and
 * detourIncluded, a primitive that falls back to false.
 */
package crc.oneapp.models.RxJava.EventReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.eventReports.models.AgencyAttribution;
import crc.oneapp.modules.eventReports.models.EventDescription;
import crc.oneapp.modules.eventReports.models.Location;
import crc.oneapp.modules.eventReports.models.MapBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * An event report as the events API returns it to the Retrofit/RxJava calls: its description,
 * location, icons, times and quantities. Util.Common turns it into the older TGEventReport-based
 * model field by field.
 */
public class EventReport {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * EventDescription, AgencyAttribution, MapBounds and Location are the eventReports models, not
     * the directions models of the same names.
     */
    @SerializedName("eventDescription")
    @Expose
    private EventDescription eventDescription;
    @SerializedName("agencyAttribution")
    @Expose
    private AgencyAttribution agencyAttribution;
    @SerializedName("icon")
    @Expose
    private Icon icon;
    @SerializedName("delayIcon")
    @Expose
    private Icon delayIcon;
    /**
     * Priority is boxed, so a report without "priority" gives null, which callers must handle
     * before unboxing.
     */
    @SerializedName("priority")
    @Expose
    private Integer priority;
    @SerializedName("bounds")
    @Expose
    private MapBounds bounds;
    @SerializedName("location")
    @Expose
    private Location location;
    /**
     * Each time carries its own UTC offset. timeZoneId separately names the zone as a string.
     */
    @SerializedName("beginTime")
    @Expose
    private DateWithUTCOffset beginTime;
    @SerializedName("updateTime")
    @Expose
    private DateWithUTCOffset updateTime;
    @SerializedName("timeZoneId")
    @Expose
    private String timeZoneId;
    /**
     * distanceWeight is a boxed Double and is null when the key is absent.
     */
    @SerializedName("distanceWeight")
    @Expose
    private Double distanceWeight;
    /**
     * The field starts as an empty list. A report with no "quantities" key therefore yields an
     * empty list rather than null.
     */
    @SerializedName("quantities")
    @Expose
    private List<Quantity> quantities = new ArrayList<>();
    /**
     * This is a primitive boolean, so it can never be null and defaults to false when the key is
     * absent.
     */
    @SerializedName("detourIncluded")
    @Expose
    private boolean detourIncluded;
    /**
     * active and verified are boxed, so null means the key was not sent. That is distinct from
     * false, and unboxing null throws.
     */
    @SerializedName("active")
    @Expose
    private Boolean active;
    @SerializedName("verified")
    @Expose
    private Boolean verified;

    public EventReport() {
    }

    public String getId() {
        return id;
    }

    public EventDescription getEventDescription() {
        return eventDescription;
    }

    public AgencyAttribution getAgencyAttribution() {
        return agencyAttribution;
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getDelayIcon() {
        return delayIcon;
    }

    public Integer getPriority() {
        return priority;
    }

    public MapBounds getBounds() {
        return bounds;
    }

    public Location getLocation() {
        return location;
    }

    public DateWithUTCOffset getBeginTime() {
        return beginTime;
    }

    public DateWithUTCOffset getUpdateTime() {
        return updateTime;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public Double getDistanceWeight() {
        return distanceWeight;
    }

    public List<Quantity> getQuantities() {
        return quantities;
    }

    /**
     * True when the event is (or includes) a detour; a report without the key is no detour.
     */
    public boolean getDetourIncluded() {
        return detourIncluded;
    }

    public Boolean getActive() {
        return active;
    }

    public Boolean getVerified() {
        return verified;
    }
}
